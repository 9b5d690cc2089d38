// Stand-in for Forge's net.minecraftforge.common.loot.IGlobalLootModifier.
package net.minecraftforge.common.loot;

public interface IGlobalLootModifier {
}
