/*
 * Turns the equipment section of PunishmentConfig into a JSON tree of namespace, then path, then
 * item data, so it can be sent as one object. It turns one namespace of that tree back into a map.
 * Compress works on the whole config, while restore takes a single namespace, so a caller walks
 * the outer object and restores each namespace in turn.
 */
package dev.fenlelor.lhmiracleroad.tool.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.fenlelor.lhmiracleroad.config.punishment.PunishmentConfig;

import java.util.HashMap;
import java.util.Map;

/** Packs the server's equipment config into one JSON object for the client, and unpacks it. */
public class DataCompressTool {
    /** {namespace: {path: item data}} from PunishmentConfig.getEquipment(). */
    public static JsonObject equipmentDataCompress() {
        JsonObject result = new JsonObject();
        PunishmentConfig.getEquipment().forEach((namespace, items) -> {
            JsonObject packed = new JsonObject();
            // Each item's data is deep-copied, so later changes to the packed tree never reach the
            // config's own JSON objects.
            items.forEach((path, data) -> packed.add(path, data.deepCopy()));
            result.add(namespace, packed);
        });
        return result;
    }

    /** One namespace's {path: item data} back as a map; members that are not objects are dropped. */
    public static Map<String, JsonObject> equipmentDataRestore(JsonObject namespace) {
        Map<String, JsonObject> items = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : namespace.entrySet()) {
            // Object values are put into the map as they are, with no copy, so the map shares them
            // with the given tree.
            if (entry.getValue().isJsonObject()) {
                items.put(entry.getKey(), entry.getValue().getAsJsonObject());
            }
        }
        return items;
    }
}
