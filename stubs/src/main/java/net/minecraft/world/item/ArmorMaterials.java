// Stand-in for Minecraft's net.minecraft.world.item.ArmorMaterials.
package net.minecraft.world.item;

/**
 * Three materials, with no toughness, enchantability, sound or repair item.
 */
public enum ArmorMaterials {
    // Durability multiplier, then the defense of helmet, chestplate, leggings and boots.
    LEATHER(5, 1, 3, 2, 1), CHAIN(15, 2, 5, 4, 1), IRON(15, 2, 6, 5, 2);

    final int durability;
    final int[] defense;

    ArmorMaterials(int durability, int... defense) { this.durability = durability; this.defense = defense; }
}
