/*
 * A global loot modifier that passes every generated stack through LootEquipmentUpgrades, using
 * the loot context's random source and luck. Its codec carries only the standard loot conditions,
 * so it has no settings of its own.
 */
package dev.fenlelor.lhmiracleroad.data.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public final class RandomizeEquipmentLoot extends LootModifier {
    public static final Codec<RandomizeEquipmentLoot> CODEC = RecordCodecBuilder.create(instance -> codecStart(instance)
            .apply(instance, RandomizeEquipmentLoot::new));

    private RandomizeEquipmentLoot(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot,
                                                 LootContext context) {
        // Loot whose context has this parameter is returned as is. Otherwise each slot is replaced
        // in place, which keeps the list's size and order.
        if (context.m_78936_(LootContextParams.f_81461_)) return loot;
        for (int i = 0; i < loot.size(); i++) {
            loot.set(i, LootEquipmentUpgrades.apply(loot.get(i), context.m_230907_(), context.m_78945_()));
        }
        return loot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
