// Stand-in for Forge's net.minecraftforge.common.loot.IGlobalLootModifier.
package net.minecraftforge.common.loot;

import com.google.gson.JsonArray;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
    // The host has no loot condition types: only empty condition lists are read.
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.of(json -> {
        if (!json.getAsJsonArray().isEmpty()) throw new UnsupportedOperationException("Loot conditions are not supported: " + json);
        return new LootItemCondition[0];
    }, conditions -> new JsonArray());

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
    Codec<? extends IGlobalLootModifier> codec();
}
