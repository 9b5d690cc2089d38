// Stand-in for Minecraft's net.minecraft.world.inventory.ItemCombinerMenu.
package net.minecraft.world.inventory;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
}
