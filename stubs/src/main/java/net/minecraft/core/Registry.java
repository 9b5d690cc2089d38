// Stand-in for Minecraft's net.minecraft.core.Registry.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Implemented only by MappedRegistry. Iterating gives the values in registration order. */
public interface Registry<T> extends Iterable<T> {
    /** key: this registry's own key. */
    ResourceKey<? extends Registry<T>> m_123023_();

    /** getKey: the id of a registered value, or null. */
    ResourceLocation m_7981_(T value);

    /** get: the value with that id, or null. */
    T m_7745_(ResourceLocation id);

    /** containsKey */
    boolean m_7804_(ResourceLocation id);

    /** keySet */
    Set<ResourceLocation> m_6566_();

    /** getId: the numeric id (registration order), -1 when not registered. */
    int m_7447_(T value);

    /** byId: the value with that numeric id, or null. */
    T m_7942_(int id);

    /** wrapAsHolder: the holder of a registered value. */
    Holder<T> m_263177_(T value);

    /** getHolderOrThrow */
    default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        // Only the key's location is looked up, so a key naming another registry with the same
        // location still resolves here; Minecraft matches the whole key.
        T value = m_7745_(key.m_135782_());
        if (value == null) throw new IllegalStateException("Missing key in " + m_123023_() + ": " + key);
        return (Holder.Reference<T>) m_263177_(value);
    }

    /** getTag: the tag's contents; empty when no tag file defines it or a required entry is missing. */
    Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag);

    /** register(registry, id, value) */
    static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }
}
