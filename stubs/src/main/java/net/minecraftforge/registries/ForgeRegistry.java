// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry.
package net.minecraftforge.registries;

import java.util.Set;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

// A view over a vanilla registry (the same objects as BuiltInRegistries), or for Forge's own registries a plain map.
class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Registry<V> vanilla;
    private final BiMap<ResourceLocation, V> own = HashBiMap.create();

    @SuppressWarnings("unchecked")
    ForgeRegistry(Registry<V> vanilla) {
        this.key = (ResourceKey<Registry<V>>) vanilla.m_123023_();
        this.vanilla = vanilla;
    }

    ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
        this.vanilla = null;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override
    public void register(ResourceLocation id, V value) {
        // Map-backed entries are accepted at any time here, while Forge's registry throws once it
        // is locked.
        if (vanilla != null) Registry.m_122965_(vanilla, id, value);
        else if (own.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate id " + id + " in " + key);
    }

    @Override
    public boolean containsKey(ResourceLocation id) { return vanilla != null ? vanilla.m_7804_(id) : own.containsKey(id); }
    @Override
    public V getValue(ResourceLocation id) { return vanilla != null ? vanilla.m_7745_(id) : own.get(id); }
    @Override
    public ResourceLocation getKey(V value) { return vanilla != null ? vanilla.m_7981_(value) : own.inverse().get(value); }
    @Override
    public Set<ResourceLocation> getKeys() { return vanilla != null ? vanilla.m_6566_() : own.keySet(); }
}
