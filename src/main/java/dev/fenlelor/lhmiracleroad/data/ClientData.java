/*
 * Holds static snapshots that other code writes through setters and reads back: keyed JSON
 * equipment entries, equipment weight and penalty rules, weapon types, soul rewards, an occupation
 * level base, an occupation catalog and starter item previews. A reset replaces the equipment map
 * and its rules together. The level base falls back to the common config value until one is set.
 */
package dev.fenlelor.lhmiracleroad.data;

import com.google.common.collect.Maps;
import com.google.gson.JsonObject;

import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.config.SoulItemConfig;
import dev.fenlelor.lhmiracleroad.config.initItem.StarterItemPreview;
import dev.fenlelor.lhmiracleroad.config.occupation.Occupation;
import dev.fenlelor.lhmiracleroad.config.strengthen.WeaponTypeConfig;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class ClientData {
    /**
     * Maps an outer key to inner keys and JSON objects; every resetEquipment call empties it.
     */
    public static final Map<String,Map<String, JsonObject>> EQUIPMENT = new ConcurrentHashMap<>();

    /**
     * Null until the first resetEquipment call, which is exactly what hasEquipmentSnapshot
     * reports.
     */
    private static volatile EquipmentRules equipmentRules;

    private static volatile WeaponTypeConfig.WeaponTypes weaponTypes;

    private static volatile SoulItemConfig.Rewards soulRewards;

    private static Integer occupationLevelBase;

    public static final NavigableMap<String, Occupation> OCCUPATION_CATALOG = new TreeMap<>();

    public static final Map<String, StarterItemPreview> STARTER_ITEM_PREVIEWS = Maps.newHashMap();

    /**
     * The old entries are cleared before the new rules go in, so entries from an earlier snapshot
     * are not kept alongside them.
     */
    public static void resetEquipment(EquipmentRules rules) {
        EQUIPMENT.clear();
        equipmentRules = rules;
    }

    public static boolean hasEquipmentSnapshot() {
        return equipmentRules != null;
    }

    public static EquipmentRules getEquipmentRules() {
        return equipmentRules;
    }

    public static WeaponTypeConfig.WeaponTypes getWeaponTypes() {
        return weaponTypes;
    }

    public static void setWeaponTypes(WeaponTypeConfig.WeaponTypes types) {
        weaponTypes = types;
    }

    public static SoulItemConfig.Rewards getSoulRewards() {
        return soulRewards;
    }

    public static void setSoulRewards(SoulItemConfig.Rewards rewards) {
        soulRewards = rewards;
    }

    /**
     * Null means unset: after setOccupationLevelBase(null) this returns the config LEVEL_BASE
     * again.
     */
    public static int occupationLevelBase() {
        return occupationLevelBase == null ? LHMiracleRoadConfig.COMMON.LEVEL_BASE.get() : occupationLevelBase;
    }

    public static void setOccupationLevelBase(Integer value) {
        occupationLevelBase = value;
    }

    public record EquipmentRules(boolean weightEnabled,
                                 boolean offhandWeightEnabled,
                                 boolean attributePenaltiesEnabled) {}
}
