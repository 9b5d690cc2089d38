package dev.fenlelor.lhmiracleroad.event;

import dev.fenlelor.lhmiracleroad.capability.PlayerCurio;
import dev.fenlelor.lhmiracleroad.capability.PlayerCurioProvider;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.items.curio.talisman.BigShieldTalisman;
import dev.fenlelor.lhmiracleroad.tool.CurioEquipmentTool;
import dev.fenlelor.lhmiracleroad.tool.ItemPunishmentTool;
import dev.fenlelor.lhmiracleroad.tool.SyncTool;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;
import top.theillusivec4.curios.api.event.CurioChangeEvent;

/**
 * Equipment weight, requirement penalties, curio levels and the load penalty. Weight rides on the
 * item and curio modifier events; any equipment or curio change marks the player, who is
 * refreshed at the end of that player tick, once the new modifiers are in place.
 */
@Mod.EventBusSubscriber(modid = "lhmiracleroad", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EquipmentEvents {
    private static final ResourceLocation CAPABILITY_ID = new ResourceLocation("lhmiracleroad", "player_curio");
    private static final Set<UUID> CHANGED = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            event.addCapability(CAPABILITY_ID, new PlayerCurioProvider());
        }
    }

    @SubscribeEvent
    public static void addWeight(ItemAttributeModifierEvent event) {
        ItemPunishmentTool.addWeight(event);
    }

    @SubscribeEvent
    public static void addCurioWeight(CurioAttributeModifierEvent event) {
        ItemPunishmentTool.addCurioWeight(event);
    }

    @SubscribeEvent
    public static void equipmentChange(LivingEquipmentChangeEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CHANGED.add(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void curioChange(CurioChangeEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CHANGED.add(player.m_20148_());
        }
    }

    /** The load is updated every tick, as BURDEN also moves with occupation levels. */
    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (CHANGED.remove(player.m_20148_())) {
            BigShieldTalisman.refreshModifier(player);
            player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).ifPresent(capability -> {
                if (CurioEquipmentTool.refreshLevels(player, capability)) {
                    SyncTool.synchronizationClient(capability, player);
                }
                ItemPunishmentTool.refreshPenalties(player, capability);
            });
        }
        ItemPunishmentTool.updateLoad(player);
    }

    /** The Hunter Mark kill count stays with the player after death. */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        original.reviveCaps();
        original.getCapability(PlayerCurioProvider.PLAYER_CURIO_PROVIDER).ifPresent(old -> event.getEntity()
                .getCapability(PlayerCurioProvider.PLAYER_CURIO_PROVIDER).ifPresent(curio -> curio.deserializeNBT(old.serializeNBT())));
        original.invalidateCaps();
    }

    @Mod.EventBusSubscriber(modid = "lhmiracleroad", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModEvents {
        @SubscribeEvent
        public static void registerCapabilities(RegisterCapabilitiesEvent event) {
            event.register(PlayerCurio.class);
        }
    }
}
