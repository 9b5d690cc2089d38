/*
 * Hooks Forge and Curios events to keep equipment effects current on the server. The attribute
 * modifier events add weight to item and curio modifiers directly, while the equipment and curio
 * change events only put the player's UUID in CHANGED. At the end of that player's tick the mark
 * is used up once: the shield modifier, the curio levels and the penalties are refreshed. The load
 * update runs on every tick, whether or not the player was marked.
 */
package dev.fenlelor.lhmiracleroad.event;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.items.curio.talisman.BigShieldTalisman;
import dev.fenlelor.lhmiracleroad.tool.CurioEquipmentTool;
import dev.fenlelor.lhmiracleroad.tool.ItemPunishmentTool;
import dev.fenlelor.lhmiracleroad.tool.SyncTool;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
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
    /**
     * A set, so several changes in one tick lead to a single refresh. It is shared by all the
     * handlers below.
     */
    private static final Set<UUID> CHANGED = ConcurrentHashMap.newKeySet();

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
            // Only server players are marked; the same event on the client side is ignored.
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
        // Only the END phase of a server player passes this check, so each player is handled once
        // per tick and on the server only.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // remove tests the mark and clears it in one step, so a change that arrives after this
        // point stays marked for the next tick.
        if (CHANGED.remove(player.m_20148_())) {
            BigShieldTalisman.refreshModifier(player);
            player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).ifPresent(capability -> {
                // A packet goes out only when refreshLevels returns true, not on every marked
                // tick.
                if (CurioEquipmentTool.refreshLevels(player, capability)) {
                    SyncTool.synchronizationClient(capability, player);
                }
                ItemPunishmentTool.refreshPenalties(player, capability);
            });
        }
        ItemPunishmentTool.updateLoad(player);
    }
}
