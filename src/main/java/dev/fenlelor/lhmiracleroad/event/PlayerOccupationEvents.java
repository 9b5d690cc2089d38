/*
 * Attaches the occupation attribute and curio capabilities to every player and carries them
 * through login, death and respawn. On login the shared data is synced before the occupation is
 * applied again. On clone both capabilities are copied from the old player through their NBT form,
 * and on respawn reapply runs again. reapply restores the occupation and penalties only for a
 * player with an occupation id, but always syncs the capability to the client. The nested
 * ModEvents class registers both capability types on the mod bus.
 */
package dev.fenlelor.lhmiracleroad.event;

import dev.fenlelor.lhmiracleroad.capability.PlayerCurio;
import dev.fenlelor.lhmiracleroad.capability.PlayerCurioProvider;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttribute;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.tool.ItemPunishmentTool;
import dev.fenlelor.lhmiracleroad.tool.PlayerAttributeTool;
import dev.fenlelor.lhmiracleroad.tool.SyncTool;
import dev.fenlelor.lhmiracleroad.tool.data.SynchronizationData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gives players their occupation and curio capabilities and keeps them across login, death and
 * respawn. The occupation's attribute modifiers are transient, so they are applied again each time.
 */
@Mod.EventBusSubscriber(modid = "lhmiracleroad", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerOccupationEvents {
    /**
     * Both providers are attached under the mod's namespace, and these ids are the keys the
     * attached data is saved under.
     */
    private static final ResourceLocation CAPABILITY_ID = new ResourceLocation("lhmiracleroad", "player_occupation_attribute");
    private static final ResourceLocation CURIO_CAPABILITY_ID = new ResourceLocation("lhmiracleroad", "player_curio");

    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Attached to client and server players alike; the type check leaves every other entity
        // without them.
        if (event.getObject() instanceof Player) {
            event.addCapability(CAPABILITY_ID, new PlayerOccupationAttributeProvider());
            event.addCapability(CURIO_CAPABILITY_ID, new PlayerCurioProvider());
        }
    }

    /** Data and config first, so the client knows the catalog when the occupation id arrives. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        SynchronizationData.synchronization(player);
        reapply(player);
    }

    /** The occupation and the Hunter Mark kill count stay with the player after death. */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        // A dead player's capabilities are already invalidated; they are revived just to be read.
        original.reviveCaps();
        // The copy goes through serializeNBT and deserializeNBT, so only what the capability
        // writes to NBT reaches the new player.
        original.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER)
                .ifPresent(old -> event.getEntity().getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER)
                        .ifPresent(capability -> capability.deserializeNBT(old.serializeNBT())));
        original.getCapability(PlayerCurioProvider.PLAYER_CURIO_PROVIDER).ifPresent(old -> event.getEntity()
                .getCapability(PlayerCurioProvider.PLAYER_CURIO_PROVIDER).ifPresent(curio -> curio.deserializeNBT(old.serializeNBT())));
        // Invalidating again after the read puts the old player's capabilities back in the state
        // they had before reviveCaps.
        original.invalidateCaps();
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // The clone copies the stored data but not the transient modifiers, so respawn applies
        // them to the new entity.
        if (event.getEntity() instanceof ServerPlayer player) reapply(player);
    }

    private static void reapply(ServerPlayer player) {
        player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).ifPresent(capability -> {
            String occupationId = capability.getOccupationId();
            // A null or blank id skips both the restore and the penalty refresh.
            if (occupationId != null && !occupationId.isBlank()) {
                PlayerAttributeTool.restoreConfiguredOccupation(player, capability);
                ItemPunishmentTool.refreshPenalties(player, capability);
            }
            // The sync is sent even without an occupation, so the client receives the capability's
            // current state in either case.
            SyncTool.synchronizationClient(capability, player);
        });
    }

    @Mod.EventBusSubscriber(modid = "lhmiracleroad", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModEvents {
        @SubscribeEvent
        public static void registerCapabilities(RegisterCapabilitiesEvent event) {
            // Registering the two interfaces lets Forge provide the Capability instances that the
            // providers are looked up by.
            event.register(PlayerOccupationAttribute.class);
            event.register(PlayerCurio.class);
        }
    }
}
