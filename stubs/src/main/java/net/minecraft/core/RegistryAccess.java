// Stand-in for Minecraft's net.minecraft.core.RegistryAccess.
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSources;

// The one access of the game; only the data-driven damage types are asked for.
public interface RegistryAccess {
    RegistryAccess GAME = new RegistryAccess() {};

    @SuppressWarnings("unchecked")
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        // Only the damage-type key resolves, whereas Minecraft's registry access also serves the
        // other registries.
        if (!key.equals(Registries.f_268580_)) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<E>) DamageSources.registry();
    }
}
