// Stand-in for Forge's net.minecraftforge.registries.RegisterEvent.
package net.minecraftforge.registries;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

// Mod-bus event, one per registry, in ForgeRegistries.ALL order.
public class RegisterEvent extends Event {
    /**
     * Forge's register(key, id, supplier) helpers are absent, so entries arrive only through
     * getForgeRegistry.
     */
    private final IForgeRegistry<?> registry;

    private RegisterEvent(IForgeRegistry<?> registry) { this.registry = registry; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registry.getRegistryKey(); }

    @SuppressWarnings("unchecked")
    public <T> IForgeRegistry<T> getForgeRegistry() { return (IForgeRegistry<T>) registry; }

    public static void postAll(Consumer<Event> modBuses) {
        for (IForgeRegistry<?> registry : ForgeRegistries.ALL) modBuses.accept(new RegisterEvent(registry));
    }
}
