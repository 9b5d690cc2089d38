/*
 * Declares the weapon podium block through a DeferredRegister, so the block is built only when
 * Forge fires block registration, after register(bus) has hooked the register onto the mod event
 * bus.
 */
package dev.fenlelor.lhmiracleroad.registry;

import dev.fenlelor.lhmiracleroad.block.WeaponPodiumBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class BlockRegistry {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "lhmiracleroad");

    /**
     * The podium BlockItem in ItemsRegistry resolves this entry, which works because Forge
     * registers blocks before items.
     */
    public static final RegistryObject<Block> WEAPON_PODIUM = BLOCKS.register("weapon_podium",
            () -> new WeaponPodiumBlock(BlockBehaviour.Properties.m_284310_()));

    private BlockRegistry() {
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
