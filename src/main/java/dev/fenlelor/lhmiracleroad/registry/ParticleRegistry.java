/*
 * Declares the mod's particle types: seven plain SimpleParticleTypes that carry no data, and two
 * typed ones, soul and photon, whose options are read through a deserializer and serialized
 * through a codec. The type helper builds those two, because ParticleType needs a subclass to say
 * which codec handles its options. Nothing is created until register(bus) hooks PARTICLES onto the
 * mod event bus, and the suppliers run only at particle type registration.
 */
package dev.fenlelor.lhmiracleroad.registry;

import com.mojang.serialization.Codec;

import dev.fenlelor.lhmiracleroad.client.particle.common.PhotonParticleOption;
import dev.fenlelor.lhmiracleroad.client.particle.soul.SoulParticleOption;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ParticleRegistry {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "lhmiracleroad");

    /**
     * All seven plain types are built the same way and differ only in registry name, so any
     * per-particle look or motion has to come from whatever provider draws each name.
     */
    public static final RegistryObject<SimpleParticleType> COLD_FIRE_PARTICLE = PARTICLES.register("cold_fire", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> FIRE_PARTICLE = PARTICLES.register("fire", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> SNOW_FLAKE = PARTICLES.register("snow_flake", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> LIGHTNING = PARTICLES.register("lightning", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> POISON = PARTICLES.register("poison", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> BLEED = PARTICLES.register("bleed", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> DARK = PARTICLES.register("dark", () -> new SimpleParticleType(false));
    /**
     * Soul and photon particles carry options, so they need both a deserializer, which reads them
     * from a command string or the network buffer, and a codec; the two must describe the same
     * fields, or a particle read one way differs from one read the other.
     */
    public static final RegistryObject<ParticleType<SoulParticleOption>> SOUL_PARTICLE = PARTICLES.register("soul",
            () -> type(SoulParticleOption.DESERIALIZER, SoulParticleOption.CODEC));
    public static final RegistryObject<ParticleType<PhotonParticleOption>> PHOTON = PARTICLES.register("photon",
            () -> type(PhotonParticleOption.DESERIALIZER, PhotonParticleOption.CODEC));

    private ParticleRegistry() {
    }

    /**
     * Call once with the mod event bus during mod construction; get() on any entry throws until
     * particle types have been registered.
     */
    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }

    /**
     * The suppression covers ParticleOptions.Deserializer, which the library marks deprecated but
     * ParticleType's constructor still requires.
     */
    @SuppressWarnings("deprecation")
    private static <T extends ParticleOptions> ParticleType<T> type(ParticleOptions.Deserializer<T> deserializer, Codec<T> codec) {
        // Overriding m_7652_ to return the captured codec is the only thing the anonymous subclass
        // adds, and it is what ties each option type to its codec.
        return new ParticleType<>(false, deserializer) {
            @Override
            public Codec<T> m_7652_() {
                return codec;
            }
        };
    }
}
