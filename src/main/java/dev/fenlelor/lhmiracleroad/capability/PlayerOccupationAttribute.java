/*
 * Per-player state of the occupation system, held by PlayerOccupationAttributeProvider. Plain
 * fields with getters and setters. serializeNBT and deserializeNBT turn the saved fields into a
 * CompoundTag and back, writing the two level maps as nested tags of int values keyed by type id.
 * The map getters hand out the live maps, so changes made through them go into this object, while
 * the map setters take a copy.
 */
package dev.fenlelor.lhmiracleroad.capability;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * A player's occupation: its id, the level of each attribute type, points, souls and the limits
 * that were in force when it was applied. The modifier record and the active penalties are kept
 * only in memory, because the modifiers they name are transient and re-applied on login.
 */
public class PlayerOccupationAttribute {
    private String occupationId;
    /**
     * Attribute type id -> level the player has put into it.
     */
    private Map<String, Integer> occupationAttributeLevel = new HashMap<>();
    /**
     * Type id -> extra levels from curios, read with a default of 0.
     */
    private Map<String, Integer> curioAttributeLevel = new HashMap<>();
    /** "attributeKey#typeId" -> the modifier applied for it. */
    private final Map<String, AttributeModifier> attributeModifier = new HashMap<>();
    /**
     * Modifier id -> the attribute it belongs to. serializeNBT does not write it, and
     * deserializeNBT leaves it untouched.
     */
    private final Map<UUID, Attribute> activeEquipmentPenalties = new HashMap<>();
    private int occupationLevel;
    /**
     * Unspent points; addPoints adds any int, negative included.
     */
    private int points;
    /** Souls held. */
    private int occupationExperience;
    private int maxLevel;
    /** Below 1 means no per-player override. */
    private int attributeMaxLevel;
    /**
     * Kept as text and saved only when non-null.
     */
    private String empiricalCalculationFormula;

    public String getOccupationId() {
        return occupationId;
    }

    public void setOccupationId(String occupationId) {
        this.occupationId = occupationId;
    }

    /**
     * The live map, so a put through it is saved with the rest.
     */
    public Map<String, Integer> getOccupationAttributeLevel() {
        return occupationAttributeLevel;
    }

    /** Replaces the stored map, so a map read earlier keeps the old levels. */
    public void setOccupationAttributeLevel(Map<String, Integer> levels) {
        this.occupationAttributeLevel = new HashMap<>(levels);
    }

    /**
     * Adds or overwrites the level of one type.
     */
    public void putOccupationAttributeLevel(String typeId, int level) {
        occupationAttributeLevel.put(typeId, level);
    }

    public Map<String, Integer> getCurioAttributeLevel() {
        return curioAttributeLevel;
    }

    public void setCurioAttributeLevel(Map<String, Integer> levels) {
        this.curioAttributeLevel = new HashMap<>(levels);
    }

    /**
     * A type with no curio entry counts as 0.
     */
    public int getCurioAttributeLevelValue(String typeId) {
        return curioAttributeLevel.getOrDefault(typeId, 0);
    }

    /**
     * Also live; clearAttributeModifier empties this same map.
     */
    public Map<String, AttributeModifier> getAttributeModifier() {
        return attributeModifier;
    }

    public void addAttributeModifier(String key, AttributeModifier modifier) {
        attributeModifier.put(key, modifier);
    }

    /**
     * Forgets the recorded modifiers only; nothing here removes them from the player.
     */
    public void clearAttributeModifier() {
        attributeModifier.clear();
    }

    /**
     * Returned live, so changes made through it go into this object.
     */
    public Map<UUID, Attribute> getActiveEquipmentPenalties() {
        return activeEquipmentPenalties;
    }

    public int getOccupationLevel() {
        return occupationLevel;
    }

    public void setOccupationLevel(int occupationLevel) {
        this.occupationLevel = occupationLevel;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Adds to the current count: 3 points plus 2 gives 5.
     */
    public void addPoints(int points) {
        this.points += points;
    }

    public int getOccupationExperience() {
        return occupationExperience;
    }

    public void setOccupationExperience(int occupationExperience) {
        this.occupationExperience = occupationExperience;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getAttributeMaxLevel() {
        return attributeMaxLevel;
    }

    public void setAttributeMaxLevel(int attributeMaxLevel) {
        this.attributeMaxLevel = attributeMaxLevel;
    }

    public String getEmpiricalCalculationFormula() {
        return empiricalCalculationFormula;
    }

    public void setEmpiricalCalculationFormula(String empiricalCalculationFormula) {
        this.empiricalCalculationFormula = empiricalCalculationFormula;
    }

    /** The saved form, also sent to the client and copied on respawn. A null id is left out. */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        if (occupationId != null) tag.m_128359_("occupationId", occupationId);
        // Each level map becomes a nested tag: a type id mapped to 5 becomes an int entry 5 under
        // that id.
        tag.m_128365_("occupationAttributeLevel", levelsTag(occupationAttributeLevel));
        tag.m_128365_("curioAttributeLevel", levelsTag(curioAttributeLevel));
        tag.m_128405_("occupationLevel", occupationLevel);
        tag.m_128405_("points", points);
        tag.m_128405_("occupationExperience", occupationExperience);
        tag.m_128405_("maxLevel", maxLevel);
        // Saved as it is, so a value below 1 still means no override after loading.
        tag.m_128405_("attributeMaxLevel", attributeMaxLevel);
        if (empiricalCalculationFormula != null) {
            tag.m_128359_("empiricalCalculationFormula", empiricalCalculationFormula);
        }
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        // A missing id reads back as null, matching serializeNBT, which leaves a null id out.
        occupationId = tag.m_128441_("occupationId") ? tag.m_128461_("occupationId") : null;
        // A new map is built, so maps read earlier through the getters no longer belong to this
        // object.
        occupationAttributeLevel = levels(tag.m_128469_("occupationAttributeLevel"));
        curioAttributeLevel = levels(tag.m_128469_("curioAttributeLevel"));
        occupationLevel = tag.m_128451_("occupationLevel");
        points = tag.m_128451_("points");
        occupationExperience = tag.m_128451_("occupationExperience");
        maxLevel = tag.m_128451_("maxLevel");
        attributeMaxLevel = tag.m_128451_("attributeMaxLevel");
        empiricalCalculationFormula = tag.m_128441_("empiricalCalculationFormula")
                ? tag.m_128461_("empiricalCalculationFormula") : null;
    }

    private static CompoundTag levelsTag(Map<String, Integer> levels) {
        CompoundTag tag = new CompoundTag();
        levels.forEach(tag::m_128405_);
        return tag;
    }

    private static Map<String, Integer> levels(CompoundTag tag) {
        Map<String, Integer> levels = new HashMap<>();
        // Builds a fresh map from every key of the tag.
        for (String key : tag.m_128431_()) levels.put(key, tag.m_128451_(key));
        return levels;
    }
}
