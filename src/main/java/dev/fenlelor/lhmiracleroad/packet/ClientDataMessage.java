/*
 * Carries one JSON object from server to client, written as a single string and parsed back on
 * receipt. handle dispatches on the object's "key" field on the main client thread. Only
 * "soulItems" changes ClientData; other keys are ignored. installEquipmentSnapshot is a separate
 * static entry point that restores per-entry equipment data and rule flags from a snapshot object
 * into ClientData.
 */
package dev.fenlelor.lhmiracleroad.packet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.config.SoulItemConfig;
import dev.fenlelor.lhmiracleroad.data.ClientData;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;
import dev.fenlelor.lhmiracleroad.tool.data.DataCompressTool;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ClientDataMessage(JsonObject data) {
    public ClientDataMessage(FriendlyByteBuf buf) {
        this(readJsonObject(buf));
    }

    /**
     * Throws if the string is not valid JSON or its top level is not an object, so decoding fails
     * instead of yielding a partial message.
     */
    private static JsonObject readJsonObject(FriendlyByteBuf buf) {
        String jsonStr = buf.m_130277_();
        return JsonParser.parseString(jsonStr).getAsJsonObject();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(data.toString());
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The work is enqueued so ClientData is changed on the main thread rather than the network
        // thread.
        context.enqueueWork(() -> {
            String key = LHMiracleRoadTool.isAsString(this.data.get("key"));
            switch (key) {
                case "soulItems" -> ClientData.setSoulRewards(SoulItemConfig.fromJson(LHMiracleRoadTool.isAsJsonObject(this.data.get("data"))));
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Expects "data" as an object mapping entry names to compressed equipment, plus an int
     * "occupationLevelBase". Every entry is restored into a local map before ClientData is
     * touched, so if one restore throws, the client state stays as it was.
     */
    public static void installEquipmentSnapshot(JsonObject snapshot) {
        Map<String, Map<String, JsonObject>> equipment = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : snapshot.getAsJsonObject("data").entrySet()) {
            equipment.put(entry.getKey(), DataCompressTool.equipmentDataRestore(entry.getValue().getAsJsonObject()));
        }

        var common = LHMiracleRoadConfig.COMMON;
        ClientData.setOccupationLevelBase(snapshot.get("occupationLevelBase").getAsInt());
        ClientData.resetEquipment(new ClientData.EquipmentRules(
                equipmentFlag(snapshot, "weightEnabled", common.ENABLE_EQUIPMENT_WEIGHT.get()),
                equipmentFlag(snapshot, "offhandWeightEnabled", common.IS_OFFHAND_CALCULATE_HEAVY.get()),
                equipmentFlag(snapshot, "attributePenaltiesEnabled", common.IS_SKILL_POINTS_RESTRICT.get())
        ));
        ClientData.EQUIPMENT.putAll(equipment);
    }

    /**
     * A flag missing from the snapshot falls back to this side's common config value: for example,
     * no "weightEnabled" key uses ENABLE_EQUIPMENT_WEIGHT.
     */
    private static boolean equipmentFlag(JsonObject snapshot, String key, boolean fallback) {
        return snapshot.has(key) ? snapshot.get(key).getAsBoolean() : fallback;
    }
}
