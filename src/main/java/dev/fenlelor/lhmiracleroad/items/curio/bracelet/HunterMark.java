/*
 * Refreshes a hunter-mark effect on an entity from a kill count stored in its PlayerCurioProvider
 * capability, working only when the entity's counter is a multiple of 20. The effect level follows
 * the kill count, capped by a config stat.
 */
package dev.fenlelor.lhmiracleroad.items.curio.bracelet;

import dev.fenlelor.lhmiracleroad.capability.PlayerCurioProvider;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.registry.EffectRegistry;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class HunterMark {
    public static final int HUNTER_MARK_MAX_ADDITION = 200;
    /**
     * 猎人标记
     * 每20 tick 刷新一次效果
     */
    public static void setHunterMark(LivingEntity livingEntity, boolean equipHunterMark) {
        if (livingEntity.f_19797_ % 20 != 0) {
            return;
        }
        // Entities without the capability are skipped. equipHunterMark is stored either way, but
        // the effect below depends only on the kill count and the cap.
        livingEntity.getCapability(PlayerCurioProvider.PLAYER_CURIO_PROVIDER).ifPresent(
                curio -> {
                    curio.setEquipHunterMark(equipHunterMark);
                    int hunterMarkMaxAddition = CurioConfig.Stat.HUNTER_MARK_MAX_ADDITION.integer(livingEntity.m_9236_().f_46443_);
                    MobEffect hunterMark = EffectRegistry.HUNTER_MARK.get();
                    MobEffectInstance eff = livingEntity.m_21124_(hunterMark);
                    if (eff != null && eff.m_19564_() >= hunterMarkMaxAddition) {
                        livingEntity.m_21195_(hunterMark);
                    }
                    // 击杀数大于0时，按击杀数（不超过上限）重新施加一次效果
                    if (hunterMarkMaxAddition > 0 && curio.getHunterMarkKillAmount() > 0) {
                        // The amplifier is zero-based, so min(kills, cap) - 1 makes the level
                        // equal the kill count: 5 kills give amplifier 4, and 250 kills with a cap
                        // of 200 give 199. The 300-tick duration outlasts the 20-tick refresh.
                        livingEntity.m_7292_(new MobEffectInstance(hunterMark, 300, Math.min(curio.getHunterMarkKillAmount(), hunterMarkMaxAddition) - 1, false, false, true));
                    }
                }
        );
    }
}
