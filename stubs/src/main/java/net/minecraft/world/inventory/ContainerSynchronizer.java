// Stand-in for Minecraft's net.minecraft.world.inventory.ContainerSynchronizer.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/**
 * Only slot changes pass through here; the game's synchronizer also sends initial data, the
 * carried stack and data values.
 */
public interface ContainerSynchronizer {
    void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack);
}
