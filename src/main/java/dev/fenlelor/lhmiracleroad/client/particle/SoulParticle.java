/*
 * Drives a glowing sprite particle that first keeps its spawn velocity and then, if it has an
 * owner entity id, homes in on the owner's middle and disappears within 0.5 blocks of it. The
 * Provider builds each particle from a SoulParticleOption and passes its owner id through. The
 * constructor sets f_107225_ from the spawn distance. Each tick looks the owner up again by id, so
 * an unset or missing owner leaves the particle on its plain motion.
 */
package dev.fenlelor.lhmiracleroad.client.particle;

import dev.fenlelor.lhmiracleroad.client.particle.soul.SoulParticleOption;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

public class SoulParticle extends TextureSheetParticle {
    protected final SpriteSet sprite;
    /**
     * -1 means no owner; any other value is looked up in the level every tick.
     */
    public int ownerId;

    public SoulParticle(ClientLevel level, double posX, double posY, double posZ, SpriteSet spriteSet , double xd, double yd, double zd, int ownerId) {
        super(level, posX, posY, posZ, xd, yd, zd);
        this.sprite = spriteSet;
        this.ownerId = ownerId;
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.m_6569_(this.f_107223_.m_188501_() * 1.75F+1f);
        this.f_107219_ = false;
        Entity owner = getEntity();
        if (owner != null) {
            Vec3 ownerCenter = getOwnerPosition(owner);
            double dx = posX - ownerCenter.f_82479_;
            double dy = posY - ownerCenter.f_82480_;
            double dz = posZ - ownerCenter.f_82481_;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // The (int) cast binds to distance before the multiply, so at 12.7 blocks with both
            // draws zero this is max(36, 30) = 36; close spawns fall back to 30 plus a draw.
            this.f_107225_ = Math.max((int) distance * 3 + this.f_107223_.m_188503_(5), 30 + this.f_107223_.m_188503_(5));
        } else {
            // Without an owner the count is shorter, and f_107226_ is set to -0.1.
            this.f_107225_ = 20+ this.f_107223_.m_188503_(5);
            this.f_107226_ = -0.1f;
        }

        this.m_108339_(spriteSet);
    }

    public Entity getEntity(){
        // Yields null both for -1 and when the level finds no entity with that id, which both
        // callers check.
        return ownerId ==-1?null:f_107208_.m_6815_(ownerId);
    }

    public Vec3 getOwnerPosition(Entity owner){
        // Aims half the owner's m_20206_ above its position rather than at its feet.
        return owner.m_20182_().m_82520_(0,owner.m_20206_()*0.5f,0);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        Entity owner = getEntity();
        if(owner != null){
            Vec3 ownerPos = getOwnerPosition(owner);
            Vec3 currentPos = new Vec3(this.f_107212_, this.f_107213_, this.f_107214_);
            double distance = currentPos.m_82554_(ownerPos);
            // Homing starts only once f_107224_ passes half of f_107225_; before that the particle
            // keeps its spawn motion.
            if(this.f_107224_ > this.f_107225_ * 0.5){
                // Keeps 20% of the old velocity and adds a pull toward the owner that grows with
                // distance, so far particles catch up faster.
                double baseSpeedFactor = 0.5 + (distance / 50.0) * 0.5;
                double speedMultiplier = 1.8 * baseSpeedFactor;
                Vec3 direction = ownerPos.m_82546_(currentPos).m_82541_();
                Vec3 finalDirection = direction.m_82490_(speedMultiplier);
                this.f_107215_ = this.f_107215_ * 0.2 + finalDirection.f_82479_;
                this.f_107216_ = this.f_107216_ * 0.2 + finalDirection.f_82480_;
                this.f_107217_ = this.f_107217_ * 0.2 + finalDirection.f_82481_;
                double accelerationFactor = 1.0 + (distance / 200.0);
                this.f_107215_ *= (1.075 * accelerationFactor);
                this.f_107216_ *= (1.075 * accelerationFactor);
                this.f_107217_ *= (1.075 * accelerationFactor);
                // Worked case at distance 10 from rest: base factor 0.6, pull 1.08, acceleration
                // 1.05, so speed reaches 1.08 × 1.075 × 1.05 ≈ 1.219 and is clamped to the cap 1 +
                // 0.1 × 0.5 = 1.05.
                double maxSpeed = 1.0 + (distance / 100.0) * 0.5;
                Vec3 velocity = new Vec3(this.f_107215_, this.f_107216_, this.f_107217_);
                if (velocity.m_82553_() > maxSpeed) {
                    velocity = velocity.m_82541_().m_82490_(maxSpeed);
                    this.f_107215_ = velocity.f_82479_;
                    this.f_107216_ = velocity.f_82480_;
                    this.f_107217_ = velocity.f_82481_;
                }
                // Distance was measured before this tick's velocity change, and the early return
                // skips the sprite update for a removed particle.
                if (distance < 0.5) {
                    this.m_107274_();
                    return;
                }
            }
        }
        m_108339_(sprite);

    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SoulParticleOption> {
        private final SpriteSet sprite;
        public Provider(SpriteSet spriteSet){this.sprite = spriteSet;}
        @Override
        public Particle m_6966_(SoulParticleOption option, ClientLevel level, double posX, double posY, double posZ, double xd, double yd, double zd) {
            return new SoulParticle(level,posX,posY,posZ,this.sprite,xd,yd,zd,option.getOwnerId());
        }
    }

    @NotNull
    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    // full brightness
    @Override
    public int m_6355_(float partialTick) {
        return 15728880;
    }

}
