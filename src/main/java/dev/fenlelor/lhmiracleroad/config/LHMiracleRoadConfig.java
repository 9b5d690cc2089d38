/*
 * Builds both Forge config specs once, in the static initialiser, and exposes the typed value
 * handles the rest of the mod reads. Each push opens a group and each pop closes it, so the pairs
 * must stay balanced or later options land in the wrong group and break the two-level layout.
 * COMMON holds the base, soul, loot and irons_spellbooks groups, and CLIENT holds abnormal_hud.
 */
package dev.fenlelor.lhmiracleroad.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The mod's Forge configs, files lhmiracleroad-common.toml and lhmiracleroad-client.toml. Every
 * option sits exactly two levels deep, group.key, which the in-game editor relies on. Editor saves
 * of COMMON refresh online players only when the "base" group changed, so every option that
 * players are refreshed from sits in "base".
 */
public class LHMiracleRoadConfig {
    public static final Common COMMON;
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Client CLIENT;
    public static final ForgeConfigSpec CLIENT_SPEC;

    static {
        // Each holder's constructor defines its options on the builder, so it has to run before
        // build() for those options to be part of the spec.
        ForgeConfigSpec.Builder common = new ForgeConfigSpec.Builder();
        COMMON = new Common(common);
        COMMON_SPEC = common.build();
        ForgeConfigSpec.Builder client = new ForgeConfigSpec.Builder();
        CLIENT = new Client(client);
        CLIENT_SPEC = client.build();
    }

    /**
     * The editor offers these constant names for the anchor option, because its default is an
     * enum. hudAnchorLabel lower-cases them for translation.
     */
    public enum AbnormalHudAnchor {LEFT, RIGHT, TOP, CROSSHAIR, TOP_RIGHT}

    public static class Common {
        public final ForgeConfigSpec.IntValue LEVEL_BASE;
        public final ForgeConfigSpec.IntValue MAX_LEVEL;
        public final ForgeConfigSpec.IntValue ATTRIBUTE_MAX_LEVEL;
        public final ForgeConfigSpec.ConfigValue<String> EMPIRICAL_CALCULATION_FORMULA;
        public final ForgeConfigSpec.ConfigValue<String> EXPERIENCE_ACQUISITION_FORMULA;
        public final ForgeConfigSpec.DoubleValue INIT_BURDEN;
        public final ForgeConfigSpec.BooleanValue ENABLE_EQUIPMENT_WEIGHT;
        public final ForgeConfigSpec.BooleanValue IS_OFFHAND_CALCULATE_HEAVY;
        public final ForgeConfigSpec.BooleanValue IS_SKILL_POINTS_RESTRICT;
        public final ForgeConfigSpec.DoubleValue PUNISHMENT_OVERWEIGHT;
        public final ForgeConfigSpec.DoubleValue PUNISHMENT_BIASED_WEIGHT;
        public final ForgeConfigSpec.DoubleValue PUNISHMENT_NORMAL;
        public final ForgeConfigSpec.DoubleValue PUNISHMENT_LIGHT;
        public final ForgeConfigSpec.DoubleValue SOUL_LOSS_COUNT;
        public final ForgeConfigSpec.BooleanValue DARK_SOUL;
        public final ForgeConfigSpec.BooleanValue ENABLE_LOOT_EQUIPMENT_UPGRADES;
        public final ForgeConfigSpec.DoubleValue IRONS_FIRE_BUILDUP_MULTIPLIER;
        public final ForgeConfigSpec.DoubleValue IRONS_ICE_BUILDUP_MULTIPLIER;
        public final ForgeConfigSpec.DoubleValue IRONS_NATURE_BUILDUP_MULTIPLIER;
        public final ForgeConfigSpec.DoubleValue IRONS_BLOOD_BUILDUP_MULTIPLIER;

        Common(ForgeConfigSpec.Builder builder) {
            builder.push("base");
            // Worked through: with level_base 10 and four attributes summing to 52, level = 52 -
            // 4*10 + 1 = 13. With every attribute at 10, the level is 1.
            LEVEL_BASE = builder.comment("Attribute level that counts as occupation level 0: level = sum of attribute levels - attributes * level_base + 1")
                    .defineInRange("level_base", 10, 0, 100000);
            MAX_LEVEL = builder.comment("Highest occupation level")
                    .defineInRange("max_level", 802, 1, 1000000);
            // 0 is the off value here, which is why the range starts at 0.
            ATTRIBUTE_MAX_LEVEL = builder.comment("Highest level of every attribute; 0 uses each attribute's own max_lv")
                    .defineInRange("attribute_max_level", 0, 0, 100000);
            // Default at x1 = 5: 0.02*125 + 3.06*25 + 105.6*5 - 895 = 2.5 + 76.5 + 528 - 895 =
            // -288, so that step costs nothing.
            EMPIRICAL_CALCULATION_FORMULA = builder.comment("Souls needed to go up from occupation level x1; a negative result costs nothing")
                    .define("empirical_calculation_formula", "0.02*x1^3+3.06*x1^2+105.6*x1-895");
            EXPERIENCE_ACQUISITION_FORMULA = builder.comment("Souls gained, from the values x1 to x6")
                    .define("experience_acquisition_formula", "x1");
            INIT_BURDEN = builder.comment("Base value of the burden attribute, the weight a player carries without penalty")
                    .defineInRange("init_burden", 40.0, 0.0, 1000000.0);
            ENABLE_EQUIPMENT_WEIGHT = builder.comment("Equipment adds weight, and the load slows the player")
                    .define("enable_equipment_weight", true);
            IS_OFFHAND_CALCULATE_HEAVY = builder.comment("The offhand item counts towards the weight")
                    .define("is_offhand_calculate_heavy", true);
            IS_SKILL_POINTS_RESTRICT = builder.comment("Equipment whose attribute requirements are unmet gives its penalties")
                    .define("is_skill_points_restrict", true);
            // Each of the four punishment fractions is held to -1..1. The defaults run from -0.6
            // when overweight to 0 at a light load.
            PUNISHMENT_OVERWEIGHT = builder.comment("Movement speed change (a fraction of the base) when overweight")
                    .defineInRange("punishment_overweight", -0.6, -1.0, 1.0);
            PUNISHMENT_BIASED_WEIGHT = builder.comment("Movement speed change (a fraction of the base) at a heavy load")
                    .defineInRange("punishment_biased_weight", -0.3, -1.0, 1.0);
            PUNISHMENT_NORMAL = builder.comment("Movement speed change (a fraction of the base) at a normal load")
                    .defineInRange("punishment_normal", -0.1, -1.0, 1.0);
            PUNISHMENT_LIGHT = builder.comment("Movement speed change (a fraction of the base) at a light load")
                    .defineInRange("punishment_light", 0.0, -1.0, 1.0);
            builder.pop();

            builder.push("soul");
            // At the default 0, nothing is lost. At 0.25, a death with 100 souls loses 25 and
            // leaves 75 in the soul.
            SOUL_LOSS_COUNT = builder.comment("Share of a dead player's souls lost for good; the rest stays in the soul left where they died. 1 leaves no soul")
                    .defineInRange("soul_loss_count", 0.0, 0.0, 1.0);
            DARK_SOUL = builder.comment("A player keeps one soul in the world: dying again removes the earlier one")
                    .define("dark_soul", true);
            builder.pop();

            builder.push("loot");
            ENABLE_LOOT_EQUIPMENT_UPGRADES = builder.comment("Weapons and equipment found in loot may come strengthened or with a gem")
                    .define("enable_loot_equipment_upgrades", true);
            builder.pop();

            builder.push("irons_spellbooks");
            // Each multiplier scales spell damage into buildup: at 0.5, 20 fire damage gives 10
            // burn buildup.
            IRONS_FIRE_BUILDUP_MULTIPLIER = builder.comment("Burn buildup per point of fire spell damage")
                    .defineInRange("irons_fire_buildup_multiplier", 0.5, 0.0, 100.0);
            IRONS_ICE_BUILDUP_MULTIPLIER = builder.comment("Frost buildup per point of ice spell damage")
                    .defineInRange("irons_ice_buildup_multiplier", 0.5, 0.0, 100.0);
            IRONS_NATURE_BUILDUP_MULTIPLIER = builder.comment("Poison buildup per point of nature spell damage")
                    .defineInRange("irons_nature_buildup_multiplier", 0.5, 0.0, 100.0);
            IRONS_BLOOD_BUILDUP_MULTIPLIER = builder.comment("Bleed buildup per point of blood spell damage")
                    .defineInRange("irons_blood_buildup_multiplier", 0.5, 0.0, 100.0);
            builder.pop();
        }
    }

    public static class Client {
        public final ForgeConfigSpec.BooleanValue ABNORMAL_HUD_ENABLED;
        public final ForgeConfigSpec.EnumValue<AbnormalHudAnchor> ABNORMAL_HUD_ANCHOR;
        public final ForgeConfigSpec.IntValue ABNORMAL_HUD_OFFSET_X;
        public final ForgeConfigSpec.IntValue ABNORMAL_HUD_OFFSET_Y;

        Client(ForgeConfigSpec.Builder builder) {
            builder.push("abnormal_hud");
            ABNORMAL_HUD_ENABLED = builder.comment("Show the abnormal status bars of the entity in view")
                    .define("enabled", true);
            // defineEnum takes the enum type from the default, which lets the editor list every
            // anchor as a choice.
            ABNORMAL_HUD_ANCHOR = builder.comment("Where the bars sit on the screen")
                    .defineEnum("anchor", AbnormalHudAnchor.CROSSHAIR);
            ABNORMAL_HUD_OFFSET_X = builder.comment("Horizontal shift of the bars, in GUI pixels")
                    .defineInRange("offset_x", 0, -10000, 10000);
            ABNORMAL_HUD_OFFSET_Y = builder.comment("Vertical shift of the bars, in GUI pixels")
                    .defineInRange("offset_y", 0, -10000, 10000);
            builder.pop();
        }
    }
}
