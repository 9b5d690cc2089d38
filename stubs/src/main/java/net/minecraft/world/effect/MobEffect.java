// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;

    /**
     * The color is discarded here; Minecraft keeps it.
     */
    protected MobEffect(MobEffectCategory category, int color) { this.category = category; }

    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; }

    // Runs on the ticks m_6584_ picks.
    public void m_6742_(LivingEntity entity, int amplifier) {}

    public boolean m_6584_(int duration, int amplifier) { return false; }
}
