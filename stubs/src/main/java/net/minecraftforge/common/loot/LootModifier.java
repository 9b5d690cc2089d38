// Stand-in for Forge's net.minecraftforge.common.loot.LootModifier.
package net.minecraftforge.common.loot;

public abstract class LootModifier implements IGlobalLootModifier {
}
