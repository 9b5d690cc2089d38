// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.predicates.LootItemCondition.
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition {
}
