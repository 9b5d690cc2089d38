// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.parameters.LootContextParam.
package net.minecraft.world.level.storage.loot.parameters;

/**
 * Params with one name are equal here, unlike Minecraft's, which compare by identity.
 */
public record LootContextParam<T>(String name) {
}
