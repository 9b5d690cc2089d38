/*
 * Registers the codec for the randomize-equipment global loot modifier, so Forge can decode loot
 * modifier JSON whose type is lhmiracleroad:randomize_equipment_loot.
 */
package dev.fenlelor.lhmiracleroad.registry;

import com.mojang.serialization.Codec;

import dev.fenlelor.lhmiracleroad.data.loot.RandomizeEquipmentLoot;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Serializers of the mod's global loot modifiers, named by the "type" of their JSON. */
public final class LootModifierRegistry {
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIER_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "lhmiracleroad");

    /**
     * The supplier hands out RandomizeEquipmentLoot's existing CODEC constant instead of building
     * a new codec, so the registry holds that same object.
     */
    public static final RegistryObject<Codec<RandomizeEquipmentLoot>> RANDOMIZE_EQUIPMENT_LOOT =
            LOOT_MODIFIER_SERIALIZERS.register("randomize_equipment_loot", () -> RandomizeEquipmentLoot.CODEC);

    private LootModifierRegistry() {
    }

    /**
     * Must be hooked onto the mod event bus before loot modifiers are read, or JSON naming this
     * type cannot be decoded.
     */
    public static void register(IEventBus bus) {
        LOOT_MODIFIER_SERIALIZERS.register(bus);
    }
}
