/*
 * String keys shared across the mod for attribute names, elemental types and rarity tiers, held as
 * public static constants so that every use spells the same lowercase snake_case text.
 */
package dev.fenlelor.lhmiracleroad.tool;

/**
 * Holds constants only. Each value is the lowercase form of its constant's name, so a new key
 * should follow the same pattern to stay consistent with the existing ones.
 */
public class NameTool {

    /**
     * Attribute keys such as health, damage, armor, speed, luck, critical hits, damage reduction
     * and soul gain, each a plain identifier with no namespace prefix.
     */
    public static final String MAX_HEALTH = "max_health";
    public static final String ATTACK_DAMAGE = "attack_damage";
    public static final String RANGED_DAMAGE = "ranged_damage";
    public static final String BURDEN = "burden";
    public static final String HEAVY = "heavy";
    public static final String ARMOR = "armor";
    public static final String ARMOR_TOUGHNESS = "armor_toughness";
    public static final String ATTACK_SPEED = "attack_speed";
    public static final String MOVEMENT_SPEED = "movement_speed";
    public static final String LUCK = "luck";
    public static final String HEALING = "healing";
    public static final String HUNGER = "hunger";
    public static final String JUMP = "jump";
    public static final String INIT_DIFFICULTY_LEVEL = "init_difficulty_level";
    public static final String MINING_SPEED = "mining_speed";
    public static final String BOW_MINING_SPEED = "bow_mining_speed";
    public static final String CRITICAL_HIT_RATE = "critical_hit_rate";
    public static final String CRITICAL_HIT_DAMAGE = "critical_hit_damage";
    public static final String DAMAGE_REDUCTION = "damage_reduction";
    public static final String SOUL_INCREASE = "soul_increase";
    public static final String DAMAGE_ADDITION = "damage_addition";
    /**
     * Magic damage addition and the five *_ATTRIBUTE_DAMAGE keys cover magic, flame, lightning,
     * dark, holy and soul damage.
     */
    public static final String MAGIC_DAMAGE_ADDITION = "magic_damage_addition";
    public static final String MAGIC_ATTRIBUTE_DAMAGE = "magic_attribute_damage";
    public static final String FLAME_ATTRIBUTE_DAMAGE = "flame_attribute_damage";
    public static final String LIGHTNING_ATTRIBUTE_DAMAGE = "lightning_attribute_damage";
    public static final String DARK_ATTRIBUTE_DAMAGE = "dark_attribute_damage";
    public static final String HOLY_ATTRIBUTE_DAMAGE = "holy_attribute_damage";
    public static final String SOUL_ATTRIBUTE_DAMAGE = "soul_attribute_damage";
    /**
     * The abnormal-status group pairs a damage key and a buildup key for each of bleed, frost,
     * poison and burn, plus the two general ABNORMAL_DAMAGE and ABNORMAL_BUILDUP keys.
     */
    public static final String ABNORMAL_DAMAGE = "abnormal_damage";
    public static final String ABNORMAL_BLEED_DAMAGE = "abnormal_bleed_damage";
    public static final String ABNORMAL_FROST_DAMAGE = "abnormal_frost_damage";
    public static final String ABNORMAL_POISON_DAMAGE = "abnormal_poison_damage";
    public static final String ABNORMAL_BURN_DAMAGE = "abnormal_burn_damage";
    public static final String ABNORMAL_BLEED_BUILDUP = "abnormal_bleed_buildup";
    public static final String ABNORMAL_FROST_BUILDUP = "abnormal_frost_buildup";
    public static final String ABNORMAL_POISON_BUILDUP = "abnormal_poison_buildup";
    public static final String ABNORMAL_BURN_BUILDUP = "abnormal_burn_buildup";
    public static final String ABNORMAL_BUILDUP = "abnormal_buildup";
    public static final String ARMOR_PENETRATION = "armor_penetration";


    /**
     * Bare element and damage-type names, separate from the *_attribute_damage keys above.
     */
    public static final String FLAME = "flame";
    public static final String LIGHTNING = "lightning";
    public static final String DARK = "dark";
    public static final String BLOOD = "blood";
    public static final String SHARP = "sharp";
    public static final String POISON = "poison";
    public static final String ICE = "ice";
    public static final String SOUL = "soul";
    public static final String HOLY = "holy";

    /**
     * Rarity tier names, kept beside their existing translations.
     */
    public static final String COMMON = "common";         // 普通
    public static final String EXQUISITE = "exquisite";   // 精良
    public static final String RARE = "rare";             // 稀有
    public static final String EPIC = "epic";             // 史诗
    public static final String LEGEND = "legend";           // 传奇

}
