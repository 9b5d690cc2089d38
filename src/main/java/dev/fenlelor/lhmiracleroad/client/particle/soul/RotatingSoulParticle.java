/*
 * A client particle that picks its sprite frame from its age. The constructor rounds the lifetime
 * set by SoulParticle up to a whole number of loop cycles, and the sprite override maps age and
 * lifetime to a frame index through frameForAge. Provider creates one particle per
 * SoulParticleOption and passes its owner id on to the superclass.
 */
package dev.fenlelor.lhmiracleroad.client.particle.soul;

import dev.fenlelor.lhmiracleroad.client.particle.SoulParticle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 旋转的灵魂粒子：
 *     0 → 7 逐帧播放一次
 *     之后在第 2 帧到第 7 帧之间循环
 *     生命周期最后播放第 8 → 10 帧
 */
public class RotatingSoulParticle extends SoulParticle {

    private static final int TICKS_PER_FRAME = 3;
    private static final int LOOP_START = 2;
    private static final int LOOP_END = 7;
    private static final int LAST_FRAME = 10;
    /**
     * Frames 2 to 7 inclusive make 6 loop frames, or 18 ticks per cycle at 3 ticks per frame.
     */
    private static final int LOOP_FRAMES = LOOP_END - LOOP_START + 1;

    RotatingSoulParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, double xSpeed, double ySpeed, double zSpeed, int ownerId) {
        super(level, x, y, z, sprites, xSpeed, ySpeed, zSpeed, ownerId);
        // Replaces the value the superclass constructor set, so frameForAge later receives the
        // aligned lifetime.
        this.f_107225_ = alignLifetime(this.f_107225_);
    }

    /** 生命周期对齐到完整的循环单位 */
    static int alignLifetime(int lifetime) {
        int firstEndAge = 32;
        int loopTicks = LOOP_FRAMES * TICKS_PER_FRAME;
        int extraTicks = Math.max(0, lifetime - firstEndAge);
        // Extra ticks past 32 are rounded up to whole 18-tick cycles: lifetime 40 gives extra 8,
        // rounded to 18, so 50; any lifetime of 32 or less becomes exactly 32.
        return firstEndAge + ((extraTicks + loopTicks - 1) / loopTicks) * loopTicks;
    }

    static int frameForAge(int age, int lifetime) {
        int frame = age / TICKS_PER_FRAME;
        if (frame <= LOOP_END) {
            return frame;
        }
        // When fewer than 3 whole frames remain, the closing frames play: with lifetime 50, age 42
        // leaves 2 frames and shows 8, and age 48 leaves 0 and shows 10.
        int framesRemaining = (lifetime - age) / TICKS_PER_FRAME;
        if (framesRemaining < 3) {
            return LAST_FRAME - framesRemaining;
        }
        // Frame 8 maps back to 2, frame 9 to 3, and so on: age 27 gives frame 9, so 2 + (9 - 7 -
        // 1) % 6 = 3.
        return LOOP_START + (frame - LOOP_END - 1) % LOOP_FRAMES;
    }

    @Override
    public void m_108339_(SpriteSet sprites) {
        if (!this.f_107220_) {
            // Passes the computed frame index and LAST_FRAME to the sprite set on every sprite
            // update.
            m_108337_(sprites.m_5819_(frameForAge(this.f_107224_, this.f_107225_), LAST_FRAME));
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SoulParticleOption> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SoulParticleOption option, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new RotatingSoulParticle(level, x, y, z, this.sprites, xSpeed, ySpeed, zSpeed, option.getOwnerId());
        }
    }
}
