/*
 * Turns damage from the irons_spellbooks mod's damage types into abnormal-status buildup on the
 * damaged entity, and only does so when that mod is loaded. register adds a LivingDamageEvent
 * listener. onLivingDamage maps the damage type id to an AbnormalType with abnormalFor and scales
 * the damage amount with buildupFor, which uses config multipliers and the attacker's attributes.
 * It then passes the buildup and a maximum derived from the target to AbnormalTool. isFireDamage
 * uses the same id mapping so callers can ask whether a source counts as fire.
 */
package dev.fenlelor.lhmiracleroad.compat;

import dev.fenlelor.lhmiracleroad.abnormal.AbnormalTool;
import dev.fenlelor.lhmiracleroad.abnormal.AbnormalType;
import dev.fenlelor.lhmiracleroad.attributes.AttributeInstanceAccess;
import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;

public final class IronsSpellbooksCompat {
    private static final String MOD_ID = "irons_spellbooks";

    private IronsSpellbooksCompat() {
    }

    /**
     * Nothing happens until this is called. Whether the mod is loaded is checked once, here.
     * LOWEST priority means the listener sees the amount after other listeners have changed it,
     * and the false argument means cancelled events are not delivered.
     */
    public static void register() {
        if (ModList.get().isLoaded(MOD_ID)) {
            MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, IronsSpellbooksCompat::onLivingDamage);
        }
    }

    private static void onLivingDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        float amount = event.getAmount();
        // Stops when the check on the target's level holds, when the final amount is zero,
        // negative, NaN or infinite, or when the source's m_7639_ entity is not a LivingEntity,
        // because buildup needs a living attacker for its attributes.
        if (target.m_9236_().m_5776_() || amount <= 0f || !Float.isFinite(amount)
                || !(event.getSource().m_7639_() instanceof LivingEntity attacker)) return;
        ResourceLocation damageId = damageId(event.getSource());
        AbnormalType type = abnormalFor(damageId);
        if (type == null) return;
        float buildup = buildupFor(type, amount, attacker.m_21204_());
        if (buildup <= 0f || !Float.isFinite(buildup)) return;

        // BURN takes its cap from a single target value, while the other types combine two.
        int max = type == AbnormalType.BURN ? AbnormalTool.getBurnMaxBuildup(target.m_21233_())
                : AbnormalTool.getMaxBuildup(target.m_21233_(), target.m_21230_());
        AbnormalTool.setAbnormalBuildup(type, buildup, max, target, attacker);
    }

    public static boolean isFireDamage(DamageSource damageSource) {
        // The mod check is repeated here because this can be called whether or not register added
        // the listener.
        return ModList.get().isLoaded(MOD_ID) && abnormalFor(damageId(damageSource)) == AbnormalType.BURN;
    }

    private static ResourceLocation damageId(DamageSource damageSource) {
        // An empty Optional from m_203543_ becomes null, which abnormalFor treats as no match.
        return damageSource.m_269150_().m_203543_().map(ResourceKey::m_135782_).orElse(null);
    }

    /**
     * Example: FROST, amount 10 and an ice multiplier of 0.5 give 5. The per-type attribute then
     * adjusts that initial value through AttributeInstanceAccess. The result is multiplied by the
     * total ABNORMAL_BUILDUP attribute's m_22135_ value. Either attribute step is skipped when the
     * map has no instance for it.
     */
    static float buildupFor(AbnormalType type, float amount, AttributeMap attributes) {
        LHMiracleRoadConfig.Common config = LHMiracleRoadConfig.COMMON;
        double multiplier = switch (type) {
            case BURN -> config.IRONS_FIRE_BUILDUP_MULTIPLIER.get();
            case FROST -> config.IRONS_ICE_BUILDUP_MULTIPLIER.get();
            case POISON -> config.IRONS_NATURE_BUILDUP_MULTIPLIER.get();
            case BLEED -> config.IRONS_BLOOD_BUILDUP_MULTIPLIER.get();
        };
        double value = amount * multiplier;
        // Returns 0 for a zero or negative multiplier or an overflow, which makes onLivingDamage
        // stop before touching AbnormalTool.
        if (value <= 0d || !Double.isFinite(value)) return 0f;

        var typeAttribute = switch (type) {
            case BURN -> LHMiracleRoadAttributes.ABNORMAL_BURN_BUILDUP;
            case FROST -> LHMiracleRoadAttributes.ABNORMAL_FROST_BUILDUP;
            case POISON -> LHMiracleRoadAttributes.ABNORMAL_POISON_BUILDUP;
            case BLEED -> LHMiracleRoadAttributes.ABNORMAL_BLEED_BUILDUP;
        };
        if (attributes.m_22146_(typeAttribute) instanceof AttributeInstanceAccess access) {
            value = access.lh_miracle_road$computeIncreasedValueForInitial(value);
        }
        AttributeInstance total = attributes.m_22146_(LHMiracleRoadAttributes.ABNORMAL_BUILDUP);
        if (total != null) value *= total.m_22135_();
        return (float) value;
    }

    static AbnormalType abnormalFor(ResourceLocation damageId) {
        // Only ids in the irons_spellbooks namespace match, and the path must equal one of the
        // cases exactly; any other path yields null.
        if (damageId == null || !MOD_ID.equals(damageId.m_135827_())) return null;
        return switch (damageId.m_135815_()) {
            case "fire_magic", "fire_field" -> AbnormalType.BURN;
            case "ice_magic" -> AbnormalType.FROST;
            case "nature_magic", "poison_cloud" -> AbnormalType.POISON;
            case "blood_magic" -> AbnormalType.BLEED;
            default -> null;
        };
    }
}
