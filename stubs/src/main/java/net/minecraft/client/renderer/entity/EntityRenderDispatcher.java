// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

// The renderer of each entity type, made as its provider is registered at the client's start.
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.m_174009_(new EntityRendererProvider.Context()));
    }

    // An entity whose type has no renderer cannot be drawn: the frame fails.
    public EntityRenderer<?> m_114382_(Entity entity) {
        EntityRenderer<?> renderer = renderers.get(entity.m_6095_());
        // Minecraft returns null here and picks players' renderers by skin model.
        if (renderer == null) throw new IllegalStateException("No renderer registered for " + BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
        return renderer;
    }
}
