// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrownTrident.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ThrownTrident extends AbstractArrow {
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) { super(type, level, "trident"); }

    /**
     * Takes no trident stack, unlike the game's constructor, which keeps the thrown stack.
     */
    public ThrownTrident(Level level, LivingEntity thrower) { super(EntityType.f_20487_, thrower, level, "trident"); }

    @Override
    protected float damage() { return 8.0F; }
}
