// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    // inGround: each tick, whether the arrow sits in a block that is not air (its flight is the subclass's).
    protected boolean f_36703_;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    @Override
    public void m_8119_() { super.m_8119_(); f_36703_ = !m_9236_().m_8055_(BlockPos.m_274446_(m_20182_())).m_60795_(); }

    // isNoPhysics (a returning loyalty trident): nothing here sets it.
    public boolean m_36797_() { return false; }
}
