// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level, "arrow"); }

    public Arrow(Level level, LivingEntity shooter) { super(EntityType.f_20548_, shooter, level, "arrow"); }

    // 2 for each block a tick of its speed, rounded up (no critical hits here).
    @Override
    protected float damage() { return (float) Math.ceil(m_20184_().m_82553_() * 2.0); }
}
