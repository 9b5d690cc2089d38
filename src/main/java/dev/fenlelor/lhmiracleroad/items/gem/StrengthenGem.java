/*
 * Strengthen gem items and the event hook that turns strengthen levels into attribute modifiers. A
 * gem covers a range of levels and costs more the higher the level in that range. strengthen and
 * strengthenTo write the new level onto a one-item copy. addStrengthenBonus runs on every
 * ItemAttributeModifierEvent. It reads the level back and adds flat modifiers from the level's
 * JSON entry in StrengthenConfig. It chooses the armour or weapon category by the item and the
 * slot being queried.
 */
package dev.fenlelor.lhmiracleroad.items.gem;

import com.google.gson.JsonObject;

import dev.fenlelor.lhmiracleroad.config.strengthen.StrengthenConfig;
import dev.fenlelor.lhmiracleroad.config.strengthen.WeaponTypeConfig;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.thread.EffectiveSide;

/**
 * Raises a weapon's or armour piece's strengthen level (lh_gem.strengthen_lv, 0 to 10). Each gem
 * serves the levels minLv to maxLv, and takes one more gem for each level above minLv. A
 * strengthened stack wears the bonuses StrengthenConfig gives its category and level.
 */
@Mod.EventBusSubscriber(modid = "lhmiracleroad")
public class StrengthenGem extends Item {
    /**
     * Maps each JSON field name of a weapon level entry to the attribute it raises.
     */
    private static final Map<String, Attribute> WEAPON_BONUSES = Map.of("attack", Attributes.f_22281_, "attack_speed", Attributes.f_22283_);
    /**
     * Maps each JSON field name of an armour level entry to the attribute it raises.
     */
    private static final Map<String, Attribute> ARMOR_BONUSES = Map.of("armor", Attributes.f_22284_, "armor_toughness", Attributes.f_22285_);
    private final int minLv;
    private final int maxLv;

    public StrengthenGem(int minLv, int maxLv) {
        super(new Item.Properties());
        this.minLv = minLv;
        this.maxLv = maxLv;
    }

    /** A copy of one of the stack, a level higher. */
    public static ItemStack strengthen(ItemStack stack) {
        CompoundTag gem = stack.m_41737_("lh_gem");
        // A stack with no lh_gem tag counts as level 0, so its first strengthen gives level 1.
        return strengthenTo(stack, (gem == null ? 0 : gem.m_128451_("strengthen_lv")) + 1);
    }

    /** A copy of one of the stack at strengthen level lv. */
    public static ItemStack strengthenTo(ItemStack stack, int lv) {
        ItemStack result = stack.m_255036_(1);
        CompoundTag gem = result.m_41784_().m_128469_("lh_gem");
        // Overwrites any earlier level; other keys inside lh_gem, such as an infusion type, are
        // kept.
        gem.m_128405_("strengthen_lv", lv);
        result.m_41784_().m_128365_("lh_gem", gem);
        return result;
    }

    /** Gems needed to strengthen from level lv; null when this gem does not serve that level. */
    public static Integer getStrengthenGemCount(ItemStack gem, int lv) {
        // Non-gem items and levels outside the gem's range give null, not zero, so callers can
        // tell "wrong gem" from a count.
        if (!(gem.m_41720_() instanceof StrengthenGem strengthenGem) || lv < strengthenGem.minLv || lv > strengthenGem.maxLv) return null;
        // Example: a gem serving levels 3 to 5 needs 1 gem at level 3, 2 at level 4 and 3 at level
        // 5.
        return lv - strengthenGem.minLv + 1;
    }

    /** Melee weapons in the main hand and armour in its slot get their level's attack or armour bonuses. */
    @SubscribeEvent
    public static void addStrengthenBonus(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        CompoundTag gem = stack.m_41737_("lh_gem");
        int lv = gem == null ? 0 : gem.m_128451_("strengthen_lv");
        // Unstrengthened stacks, and any negative level, get no bonus.
        if (lv <= 0) return;
        EquipmentSlot slot = event.getSlotType();
        Map<String, Attribute> bonuses;
        JsonObject level;
        // The side chosen here decides whether the client or the server copy of StrengthenConfig
        // is read.
        boolean client = EffectiveSide.get().isClient();
        // Armour only counts in its own slot, so an armour piece queried for another slot gets
        // nothing.
        if (stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == slot) {
            bonuses = ARMOR_BONUSES;
            level = StrengthenConfig.level("armor", lv, client);
        } else if (slot == EquipmentSlot.MAINHAND && (stack.m_41720_() instanceof SwordItem || WeaponTypeConfig.contains(stack, WeaponTypeConfig.Type.MELEE))) {
            bonuses = WEAPON_BONUSES;
            level = StrengthenConfig.level("weapon", lv, client);
        } else {
            return;
        }
        // A level with no entry in the config adds nothing.
        if (level == null) return;
        bonuses.forEach((field, attribute) -> {
            // A missing field counts as 0 and is skipped below, so a level may raise just one of
            // its two attributes.
            double amount = level.has(field) ? level.get(field).getAsDouble() : 0;
            // A name-based UUID from the slot and the field is the same on every query, so each
            // slot and field always gets the same modifier id.
            UUID id = UUID.nameUUIDFromBytes(("lhmiracleroad:strengthen/" + slot.m_20751_() + "/" + field).getBytes(StandardCharsets.UTF_8));
            if (amount != 0) event.addModifier(attribute, new AttributeModifier(id, "Strengthen bonus", amount, AttributeModifier.Operation.ADDITION));
        });
    }
}
