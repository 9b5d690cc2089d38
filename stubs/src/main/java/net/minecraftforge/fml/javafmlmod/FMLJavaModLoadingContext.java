// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modEventBus;

    private FMLJavaModLoadingContext(IEventBus modEventBus) { this.modEventBus = modEventBus; }

    // The context of the mod being constructed, set by the host's ModLoader.
    public static FMLJavaModLoadingContext get() { return current; }
    /**
     * Forge has no such setter, and get returns null until this has been called.
     */
    public static void set(IEventBus modEventBus) { current = new FMLJavaModLoadingContext(modEventBus); }
    public IEventBus getModEventBus() { return modEventBus; }
}
