/*
 * Runs a forging station with three inputs (a weapon or equipment piece, a gem-type item and a
 * hammer) that shows one upgraded item in the output slot. Each time the inputs change, the result
 * is rebuilt, and the `error` and `soulCost` fields are set for the screen to read. Taking the
 * result consumes the inputs, damages the hammer and deducts the stored soul cost. It then plays
 * sounds at the block and builds the result again. There are three upgrade paths: strengthen gems
 * raise `strengthen_lv`, attribute gems or the whetstone change the weapon's attributes, and an
 * ancient core turns a netherite hammer into the ancient hammer.
 */
package dev.fenlelor.lhmiracleroad.client.screen.weaponPodium;

import dev.fenlelor.lhmiracleroad.items.gem.AttributeGem;
import dev.fenlelor.lhmiracleroad.items.gem.StrengthenGem;
import dev.fenlelor.lhmiracleroad.registry.BlockRegistry;
import dev.fenlelor.lhmiracleroad.registry.ItemsRegistry;
import dev.fenlelor.lhmiracleroad.registry.MenuRegistry;
import dev.fenlelor.lhmiracleroad.registry.TagsRegistry;
import dev.fenlelor.lhmiracleroad.tool.GemTool;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ItemCombinerMenuSlotDefinition;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Input slots 0, 1 and 2 hold the weapon, the gem and the hammer; slot 3 holds the result.
 */
public class WeaponPodiumMenu extends ItemCombinerMenu {
    public WeaponPodiumMenu(int containerId, Inventory inventory, ContainerLevelAccess containerLevelAccess) {
        super(MenuRegistry.WEAPON_PODIUM_MENU.get(), containerId, inventory, containerLevelAccess);
    }

    // 记录额外的掉落物
    private final List<ItemStack> additionalDrops = new ArrayList<>();

    /**
     * Used when the menu is opened from a network buffer; the buffer is ignored and the null level
     * access is used, so the block callback in the take handler does nothing with this instance.
     */
    public WeaponPodiumMenu(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        this(containerId, inventory, ContainerLevelAccess.f_39287_);
    }

    // 错误提示
    private WeaponPodiumError error = WeaponPodiumError.NONE;
    /**
     * Set while the result is built, so the take handler deducts exactly the amount that was
     * checked against the player's souls.
     */
    private int soulCost = 0;

    public WeaponPodiumError getError() {
        return error;
    }

    public int getSoulCost() {
        return soulCost;
    }

    @Override
    protected boolean m_6560_(Player player, boolean hasStack) {
        // Taking is never refused here, because every failed check already leaves the result slot
        // empty.
        return true;
    }

    @Override
    protected void m_142365_(Player player, ItemStack itemStack) {
        ItemStack sword = this.f_39769_.m_8020_(0);
        // One weapon leaves slot 0, since the result item replaces it.
        sword.m_41774_(1); // 减少武器
        ItemStack gem = this.f_39769_.m_8020_(1);
        if (gem.m_204117_(TagsRegistry.STRENGTHEN_GEM)) {
            CompoundTag lh_gem = sword.m_41784_().m_128469_("lh_gem");
            int strengthenLV = lh_gem.m_128451_("strengthen_lv");
            // The count is worked out again from the same level used when the result was built, so
            // the number of gems taken matches the number that was required.
            Integer gemCount = StrengthenGem.getStrengthenGemCount(gem, strengthenLV);
            if (gemCount != null) {
                gem.m_41774_(gemCount); // 打造成功后消耗强化宝石
            }else {
                gem.m_41774_(1);
            }
        } else {
            gem.m_41774_(1); // An attribute gem, the whetstone or the ancient core: one is taken.
        }
        ItemStack hammer = this.f_39769_.m_8020_(2);
        // The hammer loses 200 durability on each forge; the lambda runs if that breaks it.
        hammer.m_41622_(200, player, (entity) -> {
            entity.m_21190_(player.m_7655_());
        });
        // A zero cost, as on any path that set none, skips the deduction.
        if (this.soulCost > 0) {
            GemTool.deductSoul(player, this.soulCost);
        }
        // Runs only when the menu has a real level and position.
        this.f_39770_.m_39292_((level, pos) -> {
            level.m_5594_(null, pos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.8F, 1.1F);
            level.m_5594_(null, pos, SoundEvents.f_144242_, SoundSource.BLOCKS, 1.0F, 1.0F);
            // 掉落所有多余的物品
            additionalDrops.forEach(stack -> {
                if (!stack.m_41619_()) {
                    level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, stack));
                }
            });
            additionalDrops.clear();

        });
        // Builds the result again from what is left in the inputs, so leftover gems can be used
        // for the next strengthen straight away.
        this.m_6640_();
    }

    @Override
    protected boolean m_8039_(BlockState pState) {
        return pState.m_60713_(BlockRegistry.WEAPON_PODIUM.get());
    }

    @Override
    public void m_6640_() {
        ItemStack result = ItemStack.f_41583_;
        // 清空额外掉落物
        additionalDrops.clear();
        ItemStack baseItemStack = this.f_39769_.m_8020_(0);
        ItemStack gemItemStack = this.f_39769_.m_8020_(1);
        ItemStack hammerItemStack = this.f_39769_.m_8020_(2);
        error = WeaponPodiumError.NONE; // 初始化错误
        soulCost = 0; // 初始化灵魂量
        // If any of the three inputs is empty, the output is cleared and no error is shown.
        if (baseItemStack.m_41619_() || gemItemStack.m_41619_() || hammerItemStack.m_41619_()) {
            this.f_39768_.m_6836_(0, ItemStack.f_41583_);
            return;
        }
        // 无法在已进行词条变更/元素变更的武器上转换元素
        if (gemItemStack.m_204117_(TagsRegistry.GEM) && GemTool.hasFixedInfusion(baseItemStack)) {
            error = WeaponPodiumError.NOT_METAMORPHOSIS;
            this.f_39768_.m_6836_(0, ItemStack.f_41583_);
            return;
        }
        // 锤子等级检查
        if (gemItemStack.m_204117_(TagsRegistry.GEM) && hammerItemStack.m_150930_(ItemsRegistry.HAMMER_IRON.get())) {
            error = WeaponPodiumError.HAMMER_LEVEL_LOW; // 铁锤无法使用宝石
            this.f_39768_.m_6836_(0, ItemStack.f_41583_);
            return;
        }
        if (gemItemStack.m_204117_(TagsRegistry.ADVANCED_GEM) && hammerItemStack.m_150930_(ItemsRegistry.HAMMER_NETHERITE.get())) {
            error = WeaponPodiumError.HAMMER_LEVEL_LOW; // 下界合金锤无法使用高级宝石
            this.f_39768_.m_6836_(0, ItemStack.f_41583_);
            return;
        }
        // 强化宝石强化
        if (gemItemStack.m_204117_(TagsRegistry.STRENGTHEN_GEM)) {
            CompoundTag lh_gem = baseItemStack.m_41784_().m_128469_("lh_gem");
            // A weapon with no `lh_gem` data reads as level 0.
            int strengthenLV = lh_gem.m_128451_("strengthen_lv");
            // Levels 0 to 9 can be strengthened; a weapon at level 10 or above is refused.
            if (strengthenLV > 9) { // 达到10级，无法再强化
                error = WeaponPodiumError.MAX_LEVEL;
                this.f_39768_.m_6836_(0, ItemStack.f_41583_);
                return;
            }
            // A null result means this gem does not fit the weapon's current level. Otherwise it
            // is the number of gems needed: if it returns 3 and the slot holds 2, GEM_NOT_ENOUGH
            // is set.
            Integer gemCount = StrengthenGem.getStrengthenGemCount(gemItemStack, strengthenLV);
            int gemItemStackCount = gemItemStack.m_41613_(); // 获取当前格内宝石数量
            if (gemCount == null) {
                error = WeaponPodiumError.STRENGTHEN_LV_DEFICIENCY; // 不正确的强化宝石
                this.f_39768_.m_6836_(0, ItemStack.f_41583_);
                return;
            } else if (gemItemStackCount < gemCount) {
                error = WeaponPodiumError.GEM_NOT_ENOUGH; // 数量不足
                this.f_39768_.m_6836_(0, ItemStack.f_41583_);
                return;
            } else if (!LHMiracleRoadTool.itemIsWeaponsAndEquipmentAll(baseItemStack)) {
                error = WeaponPodiumError.NOT_STRENGTHEN; // 武器不对
                this.f_39768_.m_6836_(0, ItemStack.f_41583_);
                return;
            }
            // The cost depends only on the current level, so it is independent of which gem is
            // used.
            soulCost = GemTool.getStrengthenGemSoulCount(strengthenLV);
            if (GemTool.isSoulInsufficient(this.f_39771_, soulCost)) {
                error = WeaponPodiumError.SOUL_NOT_SUFFICIENT; // 灵魂不足
                this.f_39768_.m_6836_(0, ItemStack.f_41583_);
                return;
            }
            result = StrengthenGem.strengthen(baseItemStack);
        }
        // 宝石词条变更
        else if (gemItemStack.m_204117_(TagsRegistry.GEM)) {
            // Attribute changes accept only weapons, a narrower set than the weapons and equipment
            // that strengthening accepts.
            if (!LHMiracleRoadTool.itemIsWeaponsAll(baseItemStack)) {
                error = WeaponPodiumError.NOT_METAMORPHOSIS; // 武器不对
                this.f_39768_.m_6836_(0, ItemStack.f_41583_);
                return;
            }
            CompoundTag lh_gem = baseItemStack.m_41784_().m_128469_("lh_gem");
            // Once a weapon has a stored `type`, only the whetstone can change it again.
            if (lh_gem.m_128441_("type")) {
                if (!gemItemStack.m_150930_(ItemsRegistry.WHETSTONE.get())) {
                    error = WeaponPodiumError.REPEAT_METAMORPHOSIS; // 重复变化需要使用磨刀石
                    this.f_39768_.m_6836_(0, ItemStack.f_41583_);
                    return;
                }
            }
            soulCost = GemTool.getAttributeGemSoulCount(gemItemStack);
            if (GemTool.isSoulInsufficient(this.f_39771_, soulCost)) {
                error = WeaponPodiumError.SOUL_NOT_SUFFICIENT; // 灵魂不足
                this.f_39768_.m_6836_(0, ItemStack.f_41583_);
                return;
            }
            result = AttributeGem.attributeStrengthen(baseItemStack, gemItemStack);
        }
        // 远古核心-> 升华锤
        else if (gemItemStack.m_150930_(ItemsRegistry.ANCIENT_CORE.get())) {
            if (!baseItemStack.m_150930_(ItemsRegistry.HAMMER_NETHERITE.get())) {
                error = WeaponPodiumError.HAMMER_NETHERITE; // 仅可用于下届合金锤进化为升华锤
                this.f_39768_.m_6836_(0, ItemStack.f_41583_);
                return;
            }
            // Upgrading a hammer has a fixed cost of 5000 souls.
            soulCost = 5000;
            if (GemTool.isSoulInsufficient(this.f_39771_, soulCost)) {
                error = WeaponPodiumError.SOUL_NOT_SUFFICIENT; // 灵魂不足
                this.f_39768_.m_6836_(0, ItemStack.f_41583_);
                return;
            }
            result = new ItemStack(ItemsRegistry.HAMMER_ANCIENT.get());
            // The netherite hammer's tag is copied onto the new hammer, so its stored data carries
            // over without sharing the input's tag.
            CompoundTag nbt = baseItemStack.m_41783_();
            if (nbt != null) {
                result.m_41751_(nbt.m_6426_());
            }
        }
        // If no branch matched the gem, `result` is still empty, so the output is cleared.
        this.f_39768_.m_6836_(0, result);
    }

    /**
     * Slot filters: slot 0 takes weapons and equipment at (26,40); slot 1 takes gems, strengthen
     * gems or the ancient core at (75,40); slot 2 takes hammers at (51,20); slot 3 is the result
     * at (133,40).
     */
    protected ItemCombinerMenuSlotDefinition m_266183_() {
        return ItemCombinerMenuSlotDefinition.m_266303_()
                .m_266197_(0, 26, 40, LHMiracleRoadTool::itemIsWeaponsAndEquipmentAll)
                .m_266197_(1, 75, 40, stack -> stack.m_204117_(TagsRegistry.GEM) || stack.m_204117_(TagsRegistry.STRENGTHEN_GEM) || stack.m_150930_(ItemsRegistry.ANCIENT_CORE.get()))
                .m_266197_(2, 51, 20, stack -> stack.m_204117_(TagsRegistry.HAMMERS))
                .m_266198_(3, 133, 40)
                .m_266441_();
    }

    @Override
    public boolean m_5882_(ItemStack pStack, Slot pSlot) {
        // Keeps the result slot out of double-click collection, so a forge only happens through an
        // explicit take.
        return pSlot.f_40218_ != this.f_39768_ && super.m_5882_(pStack, pSlot);
    }
}
