/*
 * Client particle for the element types and photons. The constructor fixes the speed and a short
 * random lifetime and picks the first sprite. Each tick then either waits out delay or moves, ages
 * and picks the sprite for its new age. Provider builds it plain; PhotonProvider adds colour,
 * scale and delay.
 */
package dev.fenlelor.lhmiracleroad.client.particle.common;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The mod's element particles (fire, cold fire, snow, lightning, poison, bleed, dark) and the
 * photon dot: a short full-bright particle that keeps its spawn speed, passes through blocks and
 * shows its sprites in age order.
 */
public class GlowParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    /**
     * Ticks left before the particle starts; 0 unless PhotonProvider sets it.
     */
    private int delay;

    GlowParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        // Sets the speed again after the super constructor, so the particle moves at exactly the
        // given speed.
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.f_107219_ = false;
        // Lifetime is 8 ticks plus a random extra.
        this.f_107225_ = 8 + this.f_107223_.m_188503_(6);
        // Picks the first sprite before any tick.
        m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        // While waiting, the whole tick is skipped, with no movement and no aging, so the lifetime
        // only starts after the delay: a delay of 5 and a lifetime of 10 keep it for 15 ticks.
        if (delay > 0) {
            delay--;
            return;
        }
        super.m_5989_();
        // Picks the sprite again after the age has advanced, so frames follow age.
        m_108339_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    @Override
    public int m_6355_(float partialTick) {
        return 15728880;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new GlowParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class PhotonProvider implements ParticleProvider<PhotonParticleOption> {
        private final SpriteSet sprites;

        public PhotonProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(PhotonParticleOption option, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            GlowParticle particle = new GlowParticle(level, x, y, z, xd, yd, zd, sprites);
            particle.m_107253_(option.red(), option.green(), option.blue());
            particle.m_6569_(option.scale());
            // Set after construction, so the first sprite is already chosen and the dot shows it
            // during the wait.
            particle.delay = option.delay();
            return particle;
        }
    }
}
