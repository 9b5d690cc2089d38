/*
 * Registers two sound events in the "lhmiracleroad" namespace through a deferred register, whose
 * suppliers run only once the register is attached to the event bus. Each entry's registry name
 * matches the path of the resource location passed to the sound factory.
 */
package dev.fenlelor.lhmiracleroad.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SoundRegistry {

    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(
            ForgeRegistries.SOUND_EVENTS,
            "lhmiracleroad"
    );

    public static final RegistryObject<SoundEvent> SOUL_CRUSH = SOUNDS.register(
            "item.soul_crush",
            () -> SoundEvent.m_262824_(new ResourceLocation("lhmiracleroad", "item.soul_crush"))
    );

    public static final RegistryObject<SoundEvent> SOUL_CRUSH_FAIL = SOUNDS.register(
            "item.soul_crush_fail",
            () -> SoundEvent.m_262824_(new ResourceLocation("lhmiracleroad", "item.soul_crush_fail"))
    );

    private SoundRegistry() {
    }

    /**
     * Must be given the mod event bus before the registry events fire; until then SOUL_CRUSH and
     * SOUL_CRUSH_FAIL cannot be resolved.
     */
    public static void register(IEventBus modBus) {
        SOUNDS.register(modBus);
    }
}
