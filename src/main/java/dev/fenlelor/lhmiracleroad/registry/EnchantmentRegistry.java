/*
 * Holds a deferred enchantment register under the lhmiracleroad namespace; register attaches it to
 * the given event bus so queued enchantments are added during Forge registry setup.
 */
package dev.fenlelor.lhmiracleroad.registry;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentRegistry {
    public static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister.create(
        ForgeRegistries.ENCHANTMENTS, "lhmiracleroad"
    );

    public static void register(IEventBus bus) {
        ENCHANTMENTS.register(bus);
    }
}
