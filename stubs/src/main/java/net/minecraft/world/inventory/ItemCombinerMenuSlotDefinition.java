// Stand-in for Minecraft's net.minecraft.world.inventory.ItemCombinerMenuSlotDefinition.
package net.minecraft.world.inventory;

public class ItemCombinerMenuSlotDefinition {
}
