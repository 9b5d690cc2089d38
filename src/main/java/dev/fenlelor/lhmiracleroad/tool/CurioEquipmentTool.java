/*
 * Computes the occupation levels that equipped talismans grant, and keeps the player's stored
 * curio levels and attribute modifiers in step with what is worn. equippedLevels scans the Curios
 * inventory and sums a configured amount for each matching occupation type. refreshLevels compares
 * that map with the one stored in PlayerOccupationAttribute, stores the new map and asks
 * PlayerAttributeTool to recompute rewards only for types whose totals moved. refreshModifiers
 * separately re-syncs modifier values on equipped curio items, handling BigShieldTalisman last
 * through its own method.
 */
package dev.fenlelor.lhmiracleroad.tool;

import com.google.common.collect.Multimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttribute;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.data.loot.nbt.CreedTalismanData;
import dev.fenlelor.lhmiracleroad.data.loot.nbt.MiraculousTalismanData;
import dev.fenlelor.lhmiracleroad.items.curio.CreedTalismanItem;
import dev.fenlelor.lhmiracleroad.items.curio.LHMiracleRoadCurioItem;
import dev.fenlelor.lhmiracleroad.items.curio.MiraculousTalismanItem;
import dev.fenlelor.lhmiracleroad.items.curio.talisman.BigShieldTalisman;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CurioEquipmentTool {

    private CurioEquipmentTool() {
    }

    /**
     * Returns a new map keyed by occupation type, left empty when the player has no Curios
     * inventory. Example: two creed talismans naming the same type, with CREED_TALISMAN_LEVEL at
     * 2, give that type 4.
     */
    public static Map<String, Integer> equippedLevels(final ServerPlayer player, final Set<String> occupationTypes) {
        final Map<String, Integer> result = new HashMap<>();
        CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
            final List<SlotResult> equipped = curios.findCurios(item ->
                    item.m_41720_() instanceof CreedTalismanItem
                            || item.m_41720_() instanceof MiraculousTalismanItem);
            for (final SlotResult slot : equipped) {
                final ItemStack stack = slot.stack();
                if (stack.m_41720_() instanceof CreedTalismanItem) {
                    addLevel(result, occupationTypes,
                            CreedTalismanData.getCreedTalismanData(stack),
                            CurioConfig.Stat.CREED_TALISMAN_LEVEL.integer(false));
                } else {
                    // A miraculous talisman can name several types, and each string entry adds
                    // MIRACULOUS_TALISMAN_LEVEL. Non-string entries are skipped, and a null array
                    // skips the whole stack.
                    final JsonArray attributes = MiraculousTalismanData.getMiraculousTalismanData(stack);
                    if (attributes == null) continue;
                    final int amount = CurioConfig.Stat.MIRACULOUS_TALISMAN_LEVEL.integer(false);
                    for (final JsonElement element : attributes) {
                        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) continue;
                        addLevel(result, occupationTypes, element.getAsString(), amount);
                    }
                }
            }
        });
        return result;
    }

    private static void addLevel(final Map<String, Integer> result, final Set<String> occupationTypes,
                                 final String type, final int amount) {
        // Null types, unknown occupation types and non-positive configured amounts add nothing, so
        // a config value of 0 makes that talisman kind grant no levels.
        if (type == null || amount <= 0 || !occupationTypes.contains(type)) {
            return;
        }
        // Repeats are summed, so an existing 2 plus an amount of 3 becomes 5.
        result.merge(type, amount, Integer::sum);
    }

    /**
     * Returns true only when the equipped totals differ from the stored ones. Keys come from the
     * occupation level map, so talismans count only for types already present there.
     */
    public static boolean refreshLevels(final ServerPlayer player, final PlayerOccupationAttribute occupationData) {
        final Map<String, Integer> currentLevels = occupationData.getOccupationAttributeLevel();
        final Map<String, Integer> previousLevels = occupationData.getCurioAttributeLevel();
        final Map<String, Integer> equippedLevels = equippedLevels(player, currentLevels.keySet());
        if (previousLevels.equals(equippedLevels)) {
            return false;
        }
        // The new totals are stored before the loop, so they are already on occupationData when
        // refreshAttributeRewards is called with it.
        occupationData.setCurioAttributeLevel(equippedLevels);

        // The union of old and new keys is taken so that a type present only in previousLevels,
        // whose talisman was removed, is also refreshed.
        final Set<String> changedTypes = new HashSet<>(previousLevels.keySet());
        changedTypes.addAll(equippedLevels.keySet());
        for (final String type : changedTypes) {
            if (!currentLevels.containsKey(type)) continue;
            // A missing entry counts as 0. With previous {a=2} and equipped {}, 2 is compared with
            // 0 and type a is refreshed, while types with equal totals are skipped.
            if (previousLevels.getOrDefault(type, 0).equals(equippedLevels.getOrDefault(type, 0))) {
                continue;
            }
            PlayerAttributeTool.refreshAttributeRewards(player, occupationData, type, currentLevels.get(type));
        }
        return true;
    }

    /**
     * Applies every talisman's live attribute modifier values without relying on
     * the attribute instance's duplicate rejection. The modifier UUID is the Curios
     * slot UUID, so the current instance can safely be replaced by the freshly
     * generated value.
     */
    public static void refreshModifiers(final ServerPlayer player) {
        CuriosApi.getCuriosInventory(player).ifPresent(curios -> {
            final List<SlotResult> equipped = curios.findCurios(item ->
                    item.m_41720_() instanceof LHMiracleRoadCurioItem);
            for (final SlotResult slot : equipped) {
                final ItemStack stack = slot.stack();
                final LHMiracleRoadCurioItem item = (LHMiracleRoadCurioItem) stack.m_41720_();
                // BigShieldTalisman is left out here because it is handled by its own
                // refreshModifier call after the loop.
                if (item instanceof BigShieldTalisman) {
                    continue;
                }
                final SlotContext slotContext = slot.slotContext();
                // The slot UUID is both passed to the item and used to find the matching modifier
                // on the player.
                final UUID uuid = CuriosApi.getSlotUuid(slotContext);
                // Keys of the item's own modifiers decide which attributes are checked, and the
                // full set from CuriosApi.getAttributeModifiers supplies the new values.
                final Set<Attribute> attributes = item.getAttributeModifiers(slotContext, uuid, stack).keySet();
                if (attributes.isEmpty()) {
                    continue;
                }
                final Multimap<Attribute, AttributeModifier> modifiers =
                        CuriosApi.getAttributeModifiers(slotContext, uuid, stack);
                for (final Attribute attribute : attributes) {
                    final AttributeInstance instance = player.m_21051_(attribute);
                    if (instance == null) {
                        continue;
                    }
                    // Only a modifier already present under this UUID is updated; when none
                    // exists, nothing is added.
                    final AttributeModifier current = instance.m_22111_(uuid);
                    if (current == null) {
                        continue;
                    }
                    for (final AttributeModifier generated : modifiers.get(attribute)) {
                        if (!uuid.equals(generated.m_22209_())) continue;
                        // The swap happens only when either compared value differs, so unchanged
                        // modifiers stay in place. The first generated modifier with the matching
                        // UUID is used and the loop then stops.
                        if (current.m_22218_() != generated.m_22218_()
                                || current.m_22217_() != generated.m_22217_()) {
                            instance.m_22130_(current);
                            instance.m_22118_(generated);
                        }
                        break;
                    }
                }
            }
        });
        // This call runs even when the player has no Curios inventory.
        BigShieldTalisman.refreshModifier(player);
    }
}
