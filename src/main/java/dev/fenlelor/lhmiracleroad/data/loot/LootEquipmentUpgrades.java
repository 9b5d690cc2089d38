/*
 * Randomly upgrades a looted weapon or piece of equipment. A stack with no strengthen level may be
 * strengthened to a rolled level, and a weapon with no infusion may be infused with a random gem
 * from the gem tag. Both chances start from fixed bases, are raised by loot luck and are clamped
 * to 0..1. The infusion is applied to the stack that was already strengthened.
 */
package dev.fenlelor.lhmiracleroad.data.loot;

import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.items.gem.AttributeGem;
import dev.fenlelor.lhmiracleroad.items.gem.StrengthenGem;
import dev.fenlelor.lhmiracleroad.registry.TagsRegistry;
import dev.fenlelor.lhmiracleroad.tool.GemTool;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class LootEquipmentUpgrades {
    private static final double WEAPON_STRENGTHEN_CHANCE = 0.12;
    private static final double EQUIPMENT_STRENGTHEN_CHANCE = 0.08;
    private static final double INFUSION_CHANCE = 0.05;
    private static final int MAX_LOOT_LEVEL = 9;

    private LootEquipmentUpgrades() {}

    /**
     * Empty stacks, a disabled config flag and items that are not weapons or equipment all come
     * back unchanged.
     */
    public static ItemStack apply(ItemStack stack, RandomSource random, float luck) {
        if (stack.m_41619_()
                || !LHMiracleRoadConfig.COMMON.ENABLE_LOOT_EQUIPMENT_UPGRADES.get()
                || !LHMiracleRoadTool.itemIsWeaponsAndEquipmentAll(stack)) return stack;
        boolean weapon = LHMiracleRoadTool.itemIsWeaponsAll(stack);
        CompoundTag gem = stack.m_41737_("lh_gem");
        // Because of short-circuit evaluation, a stack that already has a strengthen level draws
        // no random number here.
        boolean shouldStrengthen = (gem == null || gem.m_128451_("strengthen_lv") <= 0)
                && random.m_188500_() < chance(weapon ? WEAPON_STRENGTHEN_CHANCE : EQUIPMENT_STRENGTHEN_CHANCE, luck);
        boolean shouldInfuse = weapon
                && GemTool.getInfusion(stack).isEmpty()
                && random.m_188500_() < chance(INFUSION_CHANCE, luck);
        ItemStack updated = shouldStrengthen ? StrengthenGem.strengthenTo(stack, rollLevel(random)) : stack;
        if (shouldInfuse) {
            List<ItemStack> gems = BuiltInRegistries.f_257033_.m_203431_(TagsRegistry.GEM).stream()
                    .flatMap(HolderSet.Named::m_203614_)
                    .map(Holder::m_203334_)
                    .map(Item::m_7968_)
                    .filter(item -> GemTool.getGemType(item) != null)
                    .toList();
            // An empty tag, or a tag whose items all lack a gem type, skips infusion. An empty
            // infusion result keeps the strengthened stack.
            if (!gems.isEmpty()) {
                ItemStack infused = AttributeGem.attributeStrengthen(updated, gems.get(random.m_188503_(gems.size())));
                if (!infused.m_41619_()) updated = infused;
            }
        }
        return updated;
    }

    static double chance(double base, float luck) {
        // NaN or infinite luck counts as zero. The clamp keeps even a large luck bonus from going
        // past certainty.
        float safeLuck = Float.isFinite(luck) ? luck : 0;
        return Mth.m_14008_(base + LHMiracleRoadTool.getLuckBonus(base * 2, safeLuck), 0.0, 1.0);
    }

    // Weighted roll: level 1 is most likely, each higher level one weight less.
    static int rollLevel(RandomSource random) {
        // The total weight is 1+2+...+9 = 45, and level n has weight 10 - n: level 1 is 9/45 = 20%
        // and level 9 is 1/45. Tracing roll 20: minus 9 leaves 11 (level 2), minus 8 leaves 3
        // (level 3), and 3 < 7 stops at level 3.
        int roll = random.m_188503_((MAX_LOOT_LEVEL * (MAX_LOOT_LEVEL + 1)) / 2);
        int level = 1;
        int weight = MAX_LOOT_LEVEL;
        while (roll >= weight) {
            roll -= weight--;
            level++;
        }
        return level;
    }
}
