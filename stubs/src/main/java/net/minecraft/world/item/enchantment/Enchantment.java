// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment.
package net.minecraft.world.item.enchantment;

/**
 * Empty here; Minecraft's Enchantment holds rarity, category and equipment slots.
 */
public abstract class Enchantment {
}
