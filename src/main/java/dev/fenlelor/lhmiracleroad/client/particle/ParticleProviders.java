/*
 * Runs once on the client's mod bus when particle providers are registered. Seven element types
 * share GlowParticle.Provider. The photon type uses PhotonProvider to read colour, scale and delay
 * from its options, and the soul type gets RotatingSoulParticle.Provider.
 */
package dev.fenlelor.lhmiracleroad.client.particle;

import dev.fenlelor.lhmiracleroad.client.particle.common.GlowParticle;
import dev.fenlelor.lhmiracleroad.client.particle.soul.RotatingSoulParticle;
import dev.fenlelor.lhmiracleroad.registry.ParticleRegistry;

import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/** Gives every particle type of ParticleRegistry its provider, with the sprites of its particle JSON. */
@Mod.EventBusSubscriber(modid = "lhmiracleroad", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ParticleProviders {
    private ParticleProviders() {
    }

    @SubscribeEvent
    public static void register(RegisterParticleProvidersEvent event) {
        // A type added to ParticleRegistry that should glow must be added to this list, or it gets
        // no provider here.
        for (RegistryObject<SimpleParticleType> type : List.of(ParticleRegistry.COLD_FIRE_PARTICLE, ParticleRegistry.FIRE_PARTICLE,
                ParticleRegistry.SNOW_FLAKE, ParticleRegistry.LIGHTNING, ParticleRegistry.POISON, ParticleRegistry.BLEED, ParticleRegistry.DARK)) {
            event.registerSpriteSet(type.get(), GlowParticle.Provider::new);
        }
        // Photon takes PhotonParticleOption, so it needs the provider that reads those fields.
        event.registerSpriteSet(ParticleRegistry.PHOTON.get(), GlowParticle.PhotonProvider::new);
        event.registerSpriteSet(ParticleRegistry.SOUL_PARTICLE.get(), RotatingSoulParticle.Provider::new);
    }
}
