/*
 * Mixin accessor that lets mod code read a field of AbstractArrow by casting the arrow to this
 * interface.
 */
package dev.fenlelor.lhmiracleroad.mixin;

import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads an arrow's in-ground flag (a protected field) for the projectile trails. */
@Mixin(AbstractArrow.class)
public interface AbstractArrowTrailAccessor {
    @Accessor("f_36703_")
    boolean lh_miracle_road$isInGround();
}
