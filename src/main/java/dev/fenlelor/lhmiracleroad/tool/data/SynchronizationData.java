/*
 * Sends the server's gameplay configuration to a single player's client, one packet per data set,
 * through PlayerChannel or ConfigEditorPackets. The full sync covers weapon types, strengthening,
 * trophies, soul rewards, curios, item previews, the occupation catalog and equipment. Soul
 * rewards and curios have their own public methods, so either can be sent again without the full
 * sync.
 */
package dev.fenlelor.lhmiracleroad.tool.data;

import com.google.gson.JsonObject;

import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.config.SoulItemConfig;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.config.editor.ConfigEditorPackets;
import dev.fenlelor.lhmiracleroad.config.editor.ConfigSection;
import dev.fenlelor.lhmiracleroad.config.strengthen.StrengthenConfig;
import dev.fenlelor.lhmiracleroad.config.strengthen.WeaponTypeConfig;
import dev.fenlelor.lhmiracleroad.items.trophy.TrophyManager;
import dev.fenlelor.lhmiracleroad.packet.ClientDataMessage;
import dev.fenlelor.lhmiracleroad.packet.InitItemPreviewMessage;
import dev.fenlelor.lhmiracleroad.packet.OccupationCatalogMessage;
import dev.fenlelor.lhmiracleroad.packet.PlayerChannel;
import dev.fenlelor.lhmiracleroad.packet.WeaponTypesMessage;

import net.minecraft.server.level.ServerPlayer;

public class SynchronizationData {
    /**
     * 同步数据和配置
     */
    public static void synchronization(ServerPlayer player) {
        // Weapon types travel as their own message rather than as a config editor section.
        PlayerChannel.sendToClient(new WeaponTypesMessage(WeaponTypeConfig.forSide(false)), player);
        ConfigEditorPackets.syncGameplay(player, ConfigSection.STRENGTHEN, StrengthenConfig.snapshot());
        ConfigEditorPackets.syncGameplay(player, ConfigSection.TROPHY, TrophyManager.snapshot());
        syncSoulRewards(player);
        syncCurios(player);
        InitItemPreviewMessage.sendAll(player);
        OccupationCatalogMessage.sendAll(player);
        // The equipment section combines the compressed equipment data under "data" with four
        // common config values, read when this runs, under fixed keys that the receiving side must
        // match.
        JsonObject equipment = new JsonObject();
        equipment.add("data", DataCompressTool.equipmentDataCompress());
        LHMiracleRoadConfig.Common config = LHMiracleRoadConfig.COMMON;
        equipment.addProperty("occupationLevelBase", config.LEVEL_BASE.get());
        equipment.addProperty("weightEnabled", config.ENABLE_EQUIPMENT_WEIGHT.get());
        equipment.addProperty("offhandWeightEnabled", config.IS_OFFHAND_CALCULATE_HEAVY.get());
        equipment.addProperty("attributePenaltiesEnabled", config.IS_SKILL_POINTS_RESTRICT.get());
        ConfigEditorPackets.syncGameplay(player, ConfigSection.EQUIPMENT, equipment);
    }

    /**
     * Sends the current curio snapshot on its own, as the CURIO config editor section.
     */
    public static void syncCurios(ServerPlayer player) {
        ConfigEditorPackets.syncGameplay(
                player,
                ConfigSection.CURIO,
                CurioConfig.snapshot()
        );
    }

    /**
     * Soul rewards go out as a generic ClientDataMessage tagged with "key" set to "soulItems" and
     * the serialized list under "data", not as a config editor section.
     */
    public static void syncSoulRewards(ServerPlayer player) {
        JsonObject entries = new JsonObject();
        entries.addProperty("key", "soulItems");
        entries.add("data", SoulItemConfig.toJson(SoulItemConfig.forSide(false)));
        PlayerChannel.sendToClient(new ClientDataMessage(entries), player);
    }
}
