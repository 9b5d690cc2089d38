// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

// A duration of -1 never runs out.
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffect m_19544_() { return effect; }

    public int m_19564_() { return amplifier; }

    public boolean m_19575_() { return showIcon; }

    // A higher amplifier replaces level and duration; the same one with a longer duration extends it.
    public boolean m_19558_(MobEffectInstance other) {
        // Unlike Minecraft, no weaker but longer effect is kept hidden to resume later, and the
        // ambient flag is always copied.
        boolean changed = other.ambient != ambient || other.visible != visible || other.showIcon != showIcon;
        if (other.amplifier > amplifier || other.amplifier == amplifier && duration != -1 && (other.duration == -1 || other.duration > duration)) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        }
        ambient = other.ambient;
        visible = other.visible;
        showIcon = other.showIcon;
        return changed;
    }

    // One tick; false once the effect has run out.
    public boolean tick(LivingEntity entity) {
        if (duration == 0) return false;
        if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
        if (duration > 0) duration--;
        return duration != 0;
    }
}
