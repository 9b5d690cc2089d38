/*
 * Turns a player's configured occupation into per-attribute levels and attribute modifiers, all
 * stored in the PlayerOccupationAttribute capability. The public entry points look up the
 * Occupation by the stored or given id. They then funnel into applyConfiguredOccupation for a
 * whole rebuild, or applyConfiguredRewards for a single attribute type. Every modifier added is
 * recorded in the capability's modifier map under the key "attributeRegistryName#typeId", and the
 * old modifier is removed through that record before a new one is added. For that reason the map
 * must match what is on the player. Upgrades are priced by quoteUpgrade before anything changes:
 * each step uses a free point if one is left, otherwise souls from the formula.
 */
package dev.fenlelor.lhmiracleroad.tool;

import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttribute;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.config.initItem.InitItemConfig;
import dev.fenlelor.lhmiracleroad.config.occupation.Occupation;
import dev.fenlelor.lhmiracleroad.config.occupation.OccupationAttribute;
import dev.fenlelor.lhmiracleroad.config.occupation.OccupationConfig;
import dev.fenlelor.lhmiracleroad.config.occupation.PointsReward;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

public class PlayerAttributeTool {

    /**
     * Acts only when the capability has no occupation yet (id null or blank). Calling it again
     * therefore neither resets levels nor grants starting items twice, and an unknown occupation
     * id returns silently.
     */
    public static void initOccupation(ServerPlayer player, String occupationId) {
        Occupation configured = OccupationConfig.getOccupation(occupationId);
        if (configured == null) return;
        player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER)
                .ifPresent(attribute -> {
                    if (attribute.getOccupationId() == null || attribute.getOccupationId().isBlank()) {
                        // resetLevels=true starts every type at its configured initial level;
                        // recoverHealth=true refills health when a max-health reward is applied.
                        applyConfiguredOccupation(player, configured, attribute, true, true);
                        InitItemConfig.grantToPlayer(player, occupationId);
                        // Runs after the occupation, levels and modifiers are stored, so the
                        // penalty refresh sees the new state.
                        ItemPunishmentTool.refreshPenalties(player, attribute);
                    }
                });
    }

    /**
     * Keeps the stored levels but heals. refreshConfiguredOccupation below differs only in not
     * healing; instead health is clamped to the new maximum.
     */
    public static void restoreConfiguredOccupation(ServerPlayer player, PlayerOccupationAttribute attribute) {
        Occupation configured = OccupationConfig.getOccupation(attribute.getOccupationId());
        if (configured != null) applyConfiguredOccupation(player, configured, attribute, false, true);
    }

    public static void refreshConfiguredOccupation(ServerPlayer player, PlayerOccupationAttribute attribute) {
        Occupation configured = OccupationConfig.getOccupation(attribute.getOccupationId());
        if (configured != null) applyConfiguredOccupation(player, configured, attribute, false, false);
    }

    private static void applyConfiguredOccupation(ServerPlayer player, Occupation occupation,
                                                  PlayerOccupationAttribute attribute,
                                                  boolean resetLevels, boolean recoverHealth) {
        // Removes every recorded modifier first, so rewards from a previous occupation, or from a
        // type no longer configured, do not stay on the player.
        clearOccupationModifiers(player, attribute);
        player.m_21051_(LHMiracleRoadAttributes.BURDEN).m_22100_(
                LHMiracleRoadConfig.COMMON.INIT_BURDEN.get());

        // Reset starts from an empty map; otherwise a copy of the stored levels is used.
        // computeIfAbsent keeps existing levels and gives newly configured types their init_lv,
        // e.g. {str:15} plus config {str:10, dex:10} gives {str:15, dex:10}.
        Map<String, Integer> levels = resetLevels ? new HashMap<>()
                : new HashMap<>(attribute.getOccupationAttributeLevel());
        if (occupation.getOccupationAttributes() != null) {
            for (OccupationAttribute type : occupation.getOccupationAttributes()) {
                String id = type.getType_id();
                if (id != null && !id.isBlank()) {
                    levels.computeIfAbsent(id, key -> type.getInit_lv());
                }
            }
        }
        // Curio levels must be stored before the rewards loop, because applyConfiguredRewards adds
        // them to each type's level.
        attribute.setCurioAttributeLevel(CurioEquipmentTool.equippedLevels(player, levels.keySet()));
        if (occupation.getOccupationAttributes() != null) {
            for (OccupationAttribute type : occupation.getOccupationAttributes()) {
                String id = type.getType_id();
                if (id != null && !id.isBlank()) {
                    applyConfiguredRewards(player, attribute, type, levels.get(id), recoverHealth);
                }
            }
        }
        // Without healing, lowering max health could leave current health above it, so it is
        // clamped down.
        if (!recoverHealth && player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
        attribute.setOccupationId(occupation.getId());
        attribute.setOccupationAttributeLevel(levels);
        if (resetLevels) {
            // Derived occupation level is the sum of levels minus LEVEL_BASE per type, plus 1. For
            // example, three types at level 10 with LEVEL_BASE 10 give 30 - 30 + 1 = 1.
            int total = levels.values().stream().mapToInt(Integer::intValue).sum();
            attribute.setOccupationLevel(total - levels.size()
                    * LHMiracleRoadConfig.COMMON.LEVEL_BASE.get() + 1);
        }
        attribute.setEmpiricalCalculationFormula(LHMiracleRoadConfig.COMMON.EMPIRICAL_CALCULATION_FORMULA.get());
        // A positive per-player attribute cap is preserved; only an unset value (<1) takes the
        // config default. MAX_LEVEL, by contrast, is overwritten every time.
        if (attribute.getAttributeMaxLevel() < 1) {
            attribute.setAttributeMaxLevel(LHMiracleRoadConfig.COMMON.ATTRIBUTE_MAX_LEVEL.get());
        }
        attribute.setMaxLevel(LHMiracleRoadConfig.COMMON.MAX_LEVEL.get());
    }

    /**
     * Linear search returning the first configured type with the given id, or null when none
     * matches or the list is null.
     */
    private static OccupationAttribute configuredAttribute(Occupation occupation, String typeId) {
        if (occupation.getOccupationAttributes() == null) return null;
        for (OccupationAttribute type : occupation.getOccupationAttributes()) {
            if (typeId.equals(type.getType_id())) return type;
        }
        return null;
    }

    private static void applyConfiguredRewards(ServerPlayer player, PlayerOccupationAttribute attributes,
                                               OccupationAttribute type, int level, boolean recoverHealth) {
        // Rewards scale with the stored level plus any curio bonus for the same type, e.g. level
        // 12 plus curio 3 is computed as 15.
        int effectiveLevel = level + attributes.getCurioAttributeLevelValue(type.getType_id());
        for (PointsReward reward : type.getPointsRewards()) {
            String attributeId = reward.getAttribute_id();
            if (attributeId == null || attributeId.isBlank()) continue;
            AttributeModifier.Operation operation = LHMiracleRoadTool.stringConversionOperation(reward.getOperation());
            if (operation == null) continue;
            String namespace = reward.getMod_id();
            // A missing mod_id defaults to "minecraft"; an attribute_id already containing ":" is
            // used as written and ignores mod_id.
            if (namespace == null || namespace.isBlank()) namespace = "minecraft";
            ResourceLocation id = ResourceLocation.m_135820_(attributeId.contains(":")
                    ? attributeId : namespace + ":" + attributeId);
            // An id that fails to parse comes back null and skips this reward instead of throwing.
            if (id == null) continue;
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
            // Bare vanilla names are retried with the "generic." prefix, so "minecraft:max_health"
            // resolves as "minecraft:generic.max_health".
            if (attribute == null && id.m_135827_().equals("minecraft") && !id.m_135815_().contains(".")) {
                attribute = ForgeRegistries.ATTRIBUTES.getValue(
                        new ResourceLocation("minecraft", "generic." + id.m_135815_()));
            }
            if (attribute == null) continue;
            AttributeInstance instance = player.m_21051_(attribute);
            if (instance == null) continue;
            // Including the type id keeps rewards from different types on the same attribute
            // separate, so re-applying one type replaces only its own modifier.
            String key = ForgeRegistries.ATTRIBUTES.getKey(attribute) + "#" + type.getType_id();
            double amount = LHMiracleRoadTool.calculateTotalIncrease(effectiveLevel, reward.getValue(),
                    reward.getLv_promote_value(), reward.getLv_promote(), reward.getMin());
            // Each modifier gets a random UUID, so this map entry is the only handle for removing
            // it. Removing it before adding the new one makes re-application replace rather than
            // stack.
            AttributeModifier oldModifier = attributes.getAttributeModifier().remove(key);
            if (oldModifier != null) instance.m_22130_(oldModifier);
            // A zero amount leaves no modifier and no map entry; the old one has already been
            // removed above.
            if (amount != 0) {
                AttributeModifier modifier = new AttributeModifier(UUID.randomUUID(), "", amount, operation);
                instance.m_22118_(modifier);
                attributes.addAttributeModifier(key, modifier);
            }
            // With recoverHealth, a reward on Attributes.f_22276_ refills health to the new
            // maximum.
            if (recoverHealth && attribute == Attributes.f_22276_) player.m_21153_(player.m_21233_());
        }
    }

    private static void clearOccupationModifiers(ServerPlayer player, PlayerOccupationAttribute attribute) {
        // Each key is converted back to an attribute so the modifier can be removed from the
        // matching instance; afterwards the whole map is emptied.
        attribute.getAttributeModifier().forEach((key, modifier) -> {
            Attribute playerAttribute = LHMiracleRoadTool.stringConversionAttribute(key);
            AttributeInstance instance = playerAttribute == null ? null
                    : player.m_21051_(playerAttribute);
            if (instance != null) instance.m_22130_(modifier);
        });
        attribute.clearAttributeModifier();
    }

    /**
     * Re-applies one type's rewards at the given level without healing, then clamps health to the
     * possibly lower maximum; unknown occupations or types are ignored.
     */
    public static void refreshAttributeRewards(ServerPlayer player, PlayerOccupationAttribute attribute,
                                               String typeId, int level) {
        Occupation occupation = OccupationConfig.getOccupation(attribute.getOccupationId());
        if (occupation == null) return;
        OccupationAttribute type = configuredAttribute(occupation, typeId);
        if (type == null) return;
        applyConfiguredRewards(player, attribute, type, level, false);
        if (player.m_21223_() > player.m_21233_()) player.m_21153_(player.m_21233_());
    }

    /**
     * 为职业属性加点（1 或 10 级），优先消耗点数，不足时按经验公式消耗魂
     */
    public static void points(ServerPlayer player, String attributeTypeName, int count) {
        // Only single steps or steps of ten are accepted; any other count is ignored.
        if (count != 1 && count != 10) return;
        Optional<PlayerOccupationAttribute> optionalPlayerOccupationAttribute =
                player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).resolve();
        if (optionalPlayerOccupationAttribute.isEmpty()) return;
        PlayerOccupationAttribute attribute = optionalPlayerOccupationAttribute.get();
        String occupationId = attribute.getOccupationId();
        if (occupationId == null || occupationId.isBlank()) return;
        Occupation occupation = OccupationConfig.getOccupation(occupationId);
        OccupationAttribute type = occupation == null ? null
                : configuredAttribute(occupation, attributeTypeName);
        if (type == null) return;

        Integer currentLevel = attribute.getOccupationAttributeLevel().get(attributeTypeName);
        if (currentLevel == null) return;
        // The cap is the per-player override when set, else the type's max_lv.
        if (!isWithinAttributeLimit(attribute, currentLevel, type.getMax_lv(), count)) return;

        String formula = LHMiracleRoadConfig.COMMON.EMPIRICAL_CALCULATION_FORMULA.get();
        // Pricing happens before any state changes; null means over the occupation max level or
        // unable to pay, and nothing is modified.
        UpgradePayment payment = quoteUpgrade(attribute, count, formula);
        if (payment == null) return;

        int newLevel = currentLevel + count;
        // Rewards are applied for the new level, with healing, before the level itself is stored.
        applyConfiguredRewards(player, attribute, type, newLevel, true);
        attribute.putOccupationAttributeLevel(attributeTypeName, newLevel);
        attribute.setPoints(payment.remainingPoints());
        attribute.setOccupationExperience(payment.remainingSouls());
        // The occupation level rises by the same count, one per attribute level bought.
        attribute.setOccupationLevel(attribute.getOccupationLevel() + count);
        ItemPunishmentTool.refreshPenalties(player, attribute);
    }

    public static boolean isWithinAttributeLimit(PlayerOccupationAttribute attribute, int level,
                                                 int configuredLimit, int count) {
        // The long cast keeps level + count from overflowing int, e.g. level 95 with count 10
        // against a limit of 99 gives 105 > 99, which is rejected.
        return (long) level + count <= attributeLevelLimit(attribute, configuredLimit);
    }

    public static int attributeLevelLimit(PlayerOccupationAttribute attribute, int configuredLimit) {
        int override = attribute.getAttributeMaxLevel();
        // Any positive override replaces the configured limit, even one that is lower.
        return override > 0 ? override : configuredLimit;
    }

    /** Applies the exact cost rules used for a real upgrade without changing the player. */
    public static boolean canPayForUpgrade(PlayerOccupationAttribute attribute, int count) {
        // Uses the formula stored on the capability, which applyConfiguredOccupation copies from
        // config.
        return quoteUpgrade(attribute, count,
                attribute.getEmpiricalCalculationFormula()) != null;
    }

    /**
     * What would be left after paying: unspent points and souls.
     */
    private record UpgradePayment(int remainingPoints, int remainingSouls) {}

    private static UpgradePayment quoteUpgrade(PlayerOccupationAttribute attribute, int count, String formula) {
        int level = attribute.getOccupationLevel();
        // Rejects when the whole batch would pass the max occupation level, with a long cast to
        // avoid overflow.
        if ((long) level + count > attribute.getMaxLevel()) return null;
        int points = attribute.getPoints();
        int souls = attribute.getOccupationExperience();
        // Points are spent first. For example, level 5, count 10 and 3 points use 3 points, then
        // pay souls at levels 8 through 14, with each step priced at its own level.
        for (int i = 0; i < count; i++) {
            if (points > 0) {
                points--;
            } else {
                // With no points left, a blank formula means the step cannot be paid.
                if (formula == null || formula.isBlank()) return null;
                // Negative formula results are treated as free (0), never as a soul gain.
                int cost = Math.max(0,
                        LHMiracleRoadTool.evaluateUpgradeSoulCost(formula, level + i));
                if (souls < cost) return null;
                souls -= cost;
            }
        }
        return new UpgradePayment(points, souls);
    }

    /**
     * Rebuilds from initial levels and heals, then refreshes penalties; points and souls are not
     * refunded here.
     */
    public static void resetLevel(ServerPlayer player, PlayerOccupationAttribute attribute) {
        Occupation configured = OccupationConfig.getOccupation(attribute.getOccupationId());
        if (configured != null) {
            applyConfiguredOccupation(player, configured, attribute, true, true);
            ItemPunishmentTool.refreshPenalties(player, attribute);
        }
    }

    public static void resetLevelReturnPoints(ServerPlayer player, PlayerOccupationAttribute attribute) {
        Occupation occupation = OccupationConfig.getOccupation(attribute.getOccupationId());
        if (occupation == null) return;

        // Captured before the reset so the refund can compare earlier levels with the initial
        // ones.
        Map<String, Integer> previousLevels = attribute.getOccupationAttributeLevel();
        resetLevel(player, attribute);

        int points = 0;
        for (Map.Entry<String, Integer> entry : attribute.getOccupationAttributeLevel().entrySet()) {
            int initial = entry.getValue();
            // Refunds one point per level above the initial value, e.g. previous 15 and initial 10
            // refunds 5. Types absent before count as initial and refund 0, and levels below
            // initial refund nothing.
            points += Math.max(0, previousLevels.getOrDefault(entry.getKey(), initial) - initial);
        }
        attribute.addPoints(points);
    }

    public static void resetOccupation(ServerPlayer player, PlayerOccupationAttribute playerOccupationAttribute) {
        // Drops the occupation and its modifiers but leaves stored levels, points and souls as
        // they are, then syncs the client.
        playerOccupationAttribute.setOccupationId(null);
        clearOccupationModifiers(player, playerOccupationAttribute);
        SyncTool.synchronizationClient(playerOccupationAttribute, player);
        ItemPunishmentTool.refreshPenalties(player, playerOccupationAttribute);
    }
}
