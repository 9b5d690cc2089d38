// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    /**
     * The context is ignored here, whereas Minecraft takes the dispatcher and font from it.
     */
    protected EntityRenderer(EntityRendererProvider.Context context) {}
}
