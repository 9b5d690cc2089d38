// Stand-in for Minecraft's net.minecraft.world.item.ItemDisplayContext.
package net.minecraft.world.item;

/**
 * Has no constants, unlike the game's enum of render contexts.
 */
public enum ItemDisplayContext {
}
