/*
 * Declares the Hunter Mark mob effect through a DeferredRegister that register(bus) hooks onto the
 * mod event bus.
 */
package dev.fenlelor.lhmiracleroad.registry;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class EffectRegistry {
    /**
     * HUNTER_MARK below is an empty anonymous MobEffect subclass because MobEffect's constructor
     * is protected; it overrides nothing, so it has only the inherited behaviour.
     */
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "lhmiracleroad");

    /** Kept on a Hunter Mark wearer by HunterMark.setHunterMark; its amplifier is the kill count less one. */
    public static final RegistryObject<MobEffect> HUNTER_MARK = EFFECTS.register("hunter_mark",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x8B1A1A) {
            });

    private EffectRegistry() {
    }

    /**
     * Call once with the mod event bus during mod construction; HUNTER_MARK.get() throws until
     * effect registration has run.
     */
    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
    }
}
