/*
 * Boots the mod. The constructor runs once at load and wires everything onto the mod event bus:
 * the deferred content registers, the common setup listener, the two config specs and the network
 * channels. The JSON configs and trophies are read later, in commonSetup, when that event fires.
 */
package dev.fenlelor.lhmiracleroad;

import dev.fenlelor.lhmiracleroad.abnormal.sync.AbnormalNetwork;
import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.compat.IronsSpellbooksCompat;
import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.config.ShowGuiAttributeConfig;
import dev.fenlelor.lhmiracleroad.config.SoulItemConfig;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.config.initItem.InitItemConfig;
import dev.fenlelor.lhmiracleroad.config.occupation.OccupationConfig;
import dev.fenlelor.lhmiracleroad.config.punishment.PunishmentConfig;
import dev.fenlelor.lhmiracleroad.config.strengthen.StrengthenConfig;
import dev.fenlelor.lhmiracleroad.config.strengthen.WeaponTypeConfig;
import dev.fenlelor.lhmiracleroad.items.trophy.TrophyManager;
import dev.fenlelor.lhmiracleroad.packet.PlayerChannel;
import dev.fenlelor.lhmiracleroad.registry.BlockRegistry;
import dev.fenlelor.lhmiracleroad.registry.EffectRegistry;
import dev.fenlelor.lhmiracleroad.registry.EnchantmentRegistry;
import dev.fenlelor.lhmiracleroad.registry.EntityRegistry;
import dev.fenlelor.lhmiracleroad.registry.ItemsRegistry;
import dev.fenlelor.lhmiracleroad.registry.ParticleRegistry;
import dev.fenlelor.lhmiracleroad.registry.LootModifierRegistry;
import dev.fenlelor.lhmiracleroad.registry.MenuRegistry;
import dev.fenlelor.lhmiracleroad.registry.SoundRegistry;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("lhmiracleroad")
public class LHMiracleRoad {
    /**
     * Public and static, so any class can log under the mod id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("lhmiracleroad");

    public LHMiracleRoad() {
        // The mod bus carries registry and lifecycle events, so every register call below must get
        // this bus and not the game-wide one.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Every DeferredRegister of the mod is registered here, on the mod bus (items, blocks,
        // entities, effects, particles, menus, attributes and loot modifiers join as they come).
        SoundRegistry.register(bus);
        EnchantmentRegistry.register(bus);
        EffectRegistry.register(bus);
        BlockRegistry.register(bus);
        ItemsRegistry.register(bus);
        MenuRegistry.register(bus);
        LootModifierRegistry.register(bus);
        EntityRegistry.register(bus);
        ParticleRegistry.register(bus);
        LHMiracleRoadAttributes.ATTRIBUTES.register(bus);
        // Bound to this instance through the method reference; it fires once, during common setup,
        // not in the constructor.
        bus.addListener(this::commonSetup);

        // COMMON_SPEC is loaded on both server and client, CLIENT_SPEC only on a client.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, LHMiracleRoadConfig.COMMON_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, LHMiracleRoadConfig.CLIENT_SPEC);

        // The packet channels are set up here, in the constructor, before any connection can open.
        PlayerChannel.register();
        AbnormalNetwork.register();
        IronsSpellbooksCompat.register();
    }

    /**
     * The JSON configs load once the registries are filled: punishment and starter item files name
     * items, and starter items load before occupations, which copy them.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        InitItemConfig.load();
        OccupationConfig.load();
        PunishmentConfig.load();
        // The loaders take no arguments and keep what they read in static state of their own
        // classes; the event itself is not used.
        SoulItemConfig.load();
        ShowGuiAttributeConfig.load();
        WeaponTypeConfig.load();
        CurioConfig.load();
        StrengthenConfig.load();
        TrophyManager.load();
    }
}
