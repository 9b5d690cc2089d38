/*
 * Turns hits into status buildup on a target and decides when a status triggers. getMaxBuildup and
 * getBurnMaxBuildup size the gauge, and abnormalBuildupRaise scales an amount. setAbnormalBuildup
 * takes both and updates the target's AbnormalData held by AbnormalProvider. It then syncs the
 * result with SyncAbnormalPacket and, on a trigger, deals the damage.
 */
package dev.fenlelor.lhmiracleroad.abnormal;

import dev.fenlelor.lhmiracleroad.abnormal.capability.AbnormalProvider;
import dev.fenlelor.lhmiracleroad.abnormal.sync.AbnormalNetwork;
import dev.fenlelor.lhmiracleroad.abnormal.sync.SyncAbnormalPacket;
import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.generator.SpellDamageTypes;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;

import net.minecraft.Util;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.network.PacketDistributor;

/**
 * Abnormal status buildup. Buildup gathers on the target until it reaches the maximum; then the
 * status triggers: the gauge empties and the target takes a share of its maximum health as magic
 * damage from the attacker. Every change is sent to the clients tracking the target.
 */
public final class AbnormalTool {
    /** Resistance of a target with no health and armor. */
    private static final int BASE_MAX_BUILDUP = 60;
    /**
     * A 20-health target takes 20 × 0.1 = 2 damage per trigger.
     */
    private static final float TRIGGER_DAMAGE_RATIO = 0.1F;

    private AbnormalTool() {
    }

    /** Scales a buildup by the attacker's general buildup attribute; unchanged when it has none. */
    public static float abnormalBuildupRaise(float buildup, LivingEntity attacker) {
        // A null instance leaves the buildup as given. Otherwise the instance's value is the
        // multiplier: the attribute's default of 1 changes nothing, and 1.5 turns 20 into 30.
        AttributeInstance total = attacker.m_21051_(LHMiracleRoadAttributes.ABNORMAL_BUILDUP);
        return total == null ? buildup : (float) (buildup * total.m_22135_());
    }

    /** Example: 20 health and 2 armor give 60 + 40 + 8 = 108. */
    public static int getMaxBuildup(float maxHealth, int armor) {
        // Negative armor counts as zero, so it never pulls the gauge below the health part.
        return BASE_MAX_BUILDUP + Math.round(maxHealth * 2) + Math.max(0, armor) * 4;
    }

    /** Armor does not keep fire out, so burn resistance grows with health only. */
    public static int getBurnMaxBuildup(float maxHealth) {
        // 20 health gives 60 + 40 = 100.
        return BASE_MAX_BUILDUP + Math.round(maxHealth * 2);
    }

    public static void setAbnormalBuildup(AbnormalType type, float buildup, int maximum, LivingEntity target, LivingEntity attacker) {
        if (target.m_9236_().m_5776_()) return;
        target.getCapability(AbnormalProvider.CAPABILITY).ifPresent(capability -> {
            AbnormalData data = capability.get(type);
            long now = Util.m_137550_();
            // The maximum is overwritten on every hit, so the gauge takes the size passed with the
            // latest hit.
            data.maxBuildup = maximum;
            data.lastAttacker = attacker.m_20148_();
            data.lastAttackTime = now;
            // Capped at the maximum: 100 of 108 plus 20 gives min(120, 108) = 108, which triggers,
            // and the 12 over the cap are lost.
            data.buildup = Math.min(data.buildup + buildup, maximum);
            boolean triggered = data.buildup >= maximum;
            if (triggered) {
                data.buildup = 0;
                data.lastTriggerMillis = now;
            }
            // A triggered gauge is back at 0 and so inactive.
            data.active = data.buildup > 0;
            // The packet carries the value after any trigger (0 on a trigger) with the flag. It
            // goes to the target itself and to everyone tracking it.
            AbnormalNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                    new SyncAbnormalPacket(target.m_19879_(), type, data.buildup, maximum, triggered));
            if (triggered) {
                LHMiracleRoadTool.hurtPreservingCooldown(target,
                        LHMiracleRoadTool.getDamageSource(attacker, SpellDamageTypes.MAGIC),
                        target.m_21233_() * TRIGGER_DAMAGE_RATIO);
            }
        });
    }
}
