/*
 * Starts one game, builds loot lists of a single item and runs them through Forge's
 * LootModifierManager with a fixed seed. Counts of stacks that gained a strengthen level or an
 * infusion are then compared with expected ranges. The level helper reads strengthen_lv from the
 * lh_gem tag, giving 0 when the tag is missing. Other tests call LootEquipmentUpgrades directly:
 * apply with a random source and luck, chance with a base chance and luck, and rollLevel with a
 * scripted random source. enableUpgrades rewrites the loaded common config and reapplies it. The
 * test that turns upgrades off turns them back on in finally, because the config is shared.
 */
package dev.fenlelor.lhmiracleroad.data.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.items.gem.StrengthenGem;
import dev.fenlelor.lhmiracleroad.tool.GemTool;

import host.Launcher;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loot equipment upgrades through Forge's global loot modifiers, and the rules of the rolls. */
class LootEquipmentUpgradesTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void start() {
        Launcher.start(gameDir);
    }

    static ItemStack stack(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
    }

    static ObjectArrayList<ItemStack> loot(String id, int count, Map<LootContextParam<?>, Object> params, float luck) {
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        for (int i = 0; i < count; i++) loot.add(stack(id));
        // Seed 42 makes the counts the same on every run; luck goes into the context.
        return LootModifierManager.modifyLoot(loot, new LootContext(params, RandomSource.m_216335_(42), luck));
    }

    static int level(ItemStack stack) {
        CompoundTag gem = stack.m_41737_("lh_gem");
        // A stack with no lh_gem tag counts as level 0.
        return gem == null ? 0 : gem.m_128451_("strengthen_lv");
    }

    static void enableUpgrades(boolean enabled) {
        // Sets the value in the loaded config data, then calls afterReload so the spec reflects
        // it.
        ConfigTracker.INSTANCE.fileMap().get("lhmiracleroad-common.toml").getConfigData().set("loot.enable_loot_equipment_upgrades", enabled);
        LHMiracleRoadConfig.COMMON_SPEC.afterReload();
    }

    @Test
    void chestLootComesStrengthenedOrInfusedButBlockDropsDoNot() {
        // Empty params stand for chest loot here; the block-drop case below adds a block state.
        ObjectArrayList<ItemStack> swords = loot("minecraft:iron_sword", 1000, Map.of(), 0);
        assertEquals(1000, swords.size());
        long strengthened = swords.stream().filter(stack -> level(stack) > 0).count();
        long infused = swords.stream().filter(stack -> !GemTool.getInfusion(stack).isEmpty()).count();
        // 12% strengthened and 5% infused, on average.
        assertTrue(strengthened > 80 && strengthened < 160, "strengthened " + strengthened);
        assertTrue(infused > 25 && infused < 80, "infused " + infused);
        // No stack rises above level 9 and every stack stays a single item.
        assertTrue(swords.stream().allMatch(stack -> level(stack) <= 9 && stack.m_41613_() == 1));
        Set<String> types = swords.stream().map(GemTool::getInfusion).filter(type -> !type.isEmpty()).collect(Collectors.toSet());
        assertTrue(types.contains("holy") && types.contains("flame"), types.toString());

        Map<LootContextParam<?>, Object> broken = new HashMap<>();
        // With a block state in the context, none of the 200 swords gets any tag.
        broken.put(LootContextParams.f_81461_, Blocks.f_50069_.m_49966_());
        assertTrue(loot("minecraft:iron_sword", 200, broken, 0).stream().noneMatch(ItemStack::m_41782_));
    }

    @Test
    void onlyWeaponsAreInfusedAndNothingChangesWhenTheConfigIsOff() {
        ObjectArrayList<ItemStack> armour = loot("minecraft:iron_helmet", 500, Map.of(), 0);
        // Armour can be strengthened but is never infused.
        assertTrue(armour.stream().anyMatch(stack -> level(stack) > 0));
        assertTrue(armour.stream().allMatch(stack -> GemTool.getInfusion(stack).isEmpty()));
        // Bread is not equipment and gets no tag.
        assertTrue(loot("minecraft:bread", 100, Map.of(), 0).stream().noneMatch(ItemStack::m_41782_));
        enableUpgrades(false);
        try {
            assertTrue(loot("minecraft:iron_sword", 200, Map.of(), 0).stream().noneMatch(ItemStack::m_41782_));
        } finally {
            enableUpgrades(true);
        }
    }

    @Test
    void aStrengthenedWeaponKeepsItsLevelAndAnInfusedOneItsGem() {
        // A level 5 sword, and a copy of it whose gem type is set to ice.
        ItemStack level5 = StrengthenGem.strengthenTo(stack("minecraft:iron_sword"), 5);
        ItemStack infused = level5.m_41777_();
        infused.m_41737_("lh_gem").m_128359_("type", "ice");
        for (int seed = 0; seed < 300; seed++) {
            RandomSource random = RandomSource.m_216335_(seed);
            // Even with luck 1000, none of the 300 seeds changes an existing level or an existing
            // infusion.
            assertEquals(5, level(LootEquipmentUpgrades.apply(level5, random, 1000)));
            assertEquals("ice", GemTool.getInfusion(LootEquipmentUpgrades.apply(infused, random, 1000)));
        }
        // With huge luck every roll is certain; with huge bad luck none is.
        ItemStack plain = stack("minecraft:iron_sword");
        assertTrue(level(LootEquipmentUpgrades.apply(plain, RandomSource.m_216335_(1), 1000)) > 0);
        // With luck -1000 no roll succeeds, and apply returns the very same stack object.
        assertSame(plain, LootEquipmentUpgrades.apply(plain, RandomSource.m_216335_(1), -1000));
        // NaN luck leaves the base chance of 0.12 unchanged.
        assertEquals(0.12, LootEquipmentUpgrades.chance(0.12, Float.NaN), 1e-9);
    }

    @Test
    void levelOneIsRolledMostAndLevelNineLeast() {
        // Walk every roll of the 45 weights: level n comes up 10 - n times.
        int[] next = {0};
        // m_188503_ hands out 0 to 44 in turn and asserts the bound is 45; the other two methods
        // return 0.
        RandomSource rolls = new RandomSource() {
            @Override public double m_188500_() { return 0; }
            @Override public float m_188501_() { return 0; }
            @Override public int m_188503_(int bound) { assertEquals(45, bound); return next[0]++; }
        };
        // Index 0 stays unused, since levels run from 1 to 9.
        int[] counts = new int[10];
        // 45 = 9 + 8 + … + 1, so visiting each index once gives level 1 nine times and level 9
        // once.
        for (int roll = 0; roll < 45; roll++) counts[LootEquipmentUpgrades.rollLevel(rolls)]++;
        for (int level = 1; level <= 9; level++) assertEquals(10 - level, counts[level], "level " + level);
    }
}
