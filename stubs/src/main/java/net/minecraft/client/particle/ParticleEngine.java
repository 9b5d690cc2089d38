// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

// The providers by particle type and the live particles, ticked with the client level.
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Every lookup on this sprite set yields a new blank sprite, unlike Minecraft, where the
        // set holds the sprites loaded for the type.
        providers.put(type, registration.create((age, lifetime) -> new TextureAtlasSprite()));
    }

    // A type with no provider makes no particle.
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> void createParticle(T options, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        Particle particle = provider == null ? null : provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        // The particle joins at once with no cap, whereas Minecraft queues it for the next tick
        // and keeps at most 16384 per render type.
        if (particle != null) particles.add(particle);
    }

    public List<Particle> particles() { return particles; }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) particle.m_5989_();
        particles.removeIf(particle -> !particle.isAlive());
    }

    public interface SpriteParticleRegistration<T extends ParticleOptions> { ParticleProvider<T> create(SpriteSet sprites); }
}
