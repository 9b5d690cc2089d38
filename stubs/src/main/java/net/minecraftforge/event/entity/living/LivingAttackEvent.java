// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingAttackEvent.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LivingAttackEvent extends LivingEvent {
    /**
     * Drops source and amount, which Forge's event keeps and exposes.
     */
    public LivingAttackEvent(LivingEntity entity, DamageSource source, float amount) {
        super(entity);
    }

    @Override
    public boolean isCancelable() { return true; }
}
