// Stand-in for Minecraft's net.minecraft.world.entity.projectile.AbstractArrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    // inGround: it stopped inside a solid block, where it stays.
    protected boolean f_36703_;
    private final ResourceLocation damageType;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, String damageType) {
        super(type, level);
        this.damageType = new ResourceLocation(damageType);
    }

    // Shot by the shooter, from 0.1 below its eyes.
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level, String damageType) {
        this(type, level, damageType);
        m_6034_(shooter.m_20185_(), shooter.m_146892_().f_82480_ - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    // The damage of a hit.
    protected abstract float damage();

    // Until in ground, each tick a step by its velocity, which gravity then lowers by 0.05. A solid block on
    // the step ends it just inside that block, in ground; before that, on the server, the first living entity
    // on it (not the owner) is hurt with the arrow's damage type, the owner as attacker, and the arrow is gone.
    @Override
    public void m_8119_() {
        super.m_8119_();
        // Stays in ground forever here; Minecraft's arrow despawns after 1200 ticks there.
        if (f_36703_) return;
        Vec3 from = m_20182_(), motion = m_20184_(), to = from.m_82549_(motion);
        BlockHitResult block = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        f_36703_ = block.m_6662_() == HitResult.Type.BLOCK;
        if (f_36703_) to = block.m_82450_().m_82549_(motion.m_82541_().m_82490_(0.05));
        EntityHitResult hit = m_9236_().f_46443_ ? null : ProjectileUtil.m_37287_(this, from, to, m_20191_().m_82369_(motion).m_82400_(1.0),
                e -> e instanceof LivingEntity && e != m_19749_() && e.m_6084_(), Double.MAX_VALUE);
        if (hit != null) {
            DamageSource source = new DamageSource(DamageSources.holder(ResourceKey.m_135785_(Registries.f_268580_, damageType)), this, m_19749_());
            ((LivingEntity) hit.m_82443_()).m_6469_(source, damage());
            // Always removed after a hit here; Minecraft's bounces back off a target that took no
            // damage.
            m_146870_();
            return;
        }
        m_146884_(to);
        // No drag here; Minecraft's scales the velocity by 0.99 each tick, 0.6 in water, before
        // gravity.
        m_20256_(f_36703_ ? Vec3.f_82478_ : motion.m_82520_(0, -0.05, 0));
    }

    // isNoPhysics (a returning loyalty trident): nothing here sets it.
    public boolean m_36797_() { return false; }
}
