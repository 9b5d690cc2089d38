// Stand-in for Forge's net.minecraftforge.client.event.EntityRenderersEvent.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    // On the mod bus; the renderers go to the client's entity render dispatcher.
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final EntityRenderDispatcher dispatcher;

        public RegisterRenderers(EntityRenderDispatcher dispatcher) { this.dispatcher = dispatcher; }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType, EntityRendererProvider<T> entityRendererProvider) { dispatcher.register(entityType, entityRendererProvider); }
    }
}
