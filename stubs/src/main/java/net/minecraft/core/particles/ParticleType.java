// Stand-in for Minecraft's net.minecraft.core.particles.ParticleType.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

/** Plain: particles are not simulated by the host. */
public abstract class ParticleType<T extends ParticleOptions> {
    private final ParticleOptions.Deserializer<T> deserializer;

    /**
     * overrideLimiter is dropped, whereas Minecraft keeps it and returns it from
     * getOverrideLimiter.
     */
    @SuppressWarnings("deprecation")
    protected ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) {
        this.deserializer = deserializer;
    }

    @SuppressWarnings("deprecation")
    public ParticleOptions.Deserializer<T> m_123743_() { return deserializer; }

    /** codec */
    public abstract Codec<T> m_7652_();
}
