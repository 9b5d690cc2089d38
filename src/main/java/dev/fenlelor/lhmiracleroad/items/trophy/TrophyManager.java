/*
 * Holds the server's and the client's trophy tables as JSON trees. The server tables begin as the
 * defaults, one empty group list for each grade. load and reloadFromEditor replace them whole from
 * the config file. snapshot hands out a deep copy to send or edit, and setClientSnapshot stores a
 * deep copy of what a client received. Since neither field is ever edited in place, swapping
 * volatile references is enough for readers on other threads.
 */
package dev.fenlelor.lhmiracleroad.items.trophy;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.fenlelor.lhmiracleroad.config.strengthen.StrengthenConfig;
import dev.fenlelor.lhmiracleroad.tool.NameTool;

import java.io.IOException;
import java.util.List;

/**
 * Trophy loot tables: for each trophy grade, weighted groups of weighted item entries, kept in
 * config/lhmiracleroad/trophy.json. The server's tables are synced to clients as a snapshot.
 */
public final class TrophyManager {
    /** Relative to the mod's config folder. */
    public static final String FILE = "trophy.json";
    private static final List<String> GRADES = List.of(NameTool.COMMON, NameTool.EXQUISITE, NameTool.RARE, NameTool.EPIC, NameTool.LEGEND);

    /** Replaced whole on every reload, never changed in place. */
    private static volatile JsonObject serverTables = defaults();
    /**
     * Null until a snapshot arrives, and set back to null when leaving a server.
     */
    private static volatile JsonObject clientTables;

    private TrophyManager() {
    }

    public static void load() {
        // Used at startup; falls back to the defaults through the supplier passed to
        // StrengthenConfig.load.
        serverTables = StrengthenConfig.load(StrengthenConfig.file(FILE), TrophyManager::defaults);
    }

    /**
     * A missing file gives the defaults; a file that is not a JSON object throws and keeps the
     * current tables.
     */
    public static void reloadFromEditor() throws IOException {
        // Unlike load, a read failure reaches the caller, and serverTables is only assigned after
        // a successful read.
        serverTables = StrengthenConfig.read(StrengthenConfig.file(FILE), TrophyManager::defaults);
    }

    /** A copy of the server's tables, in the shape the editor and the client snapshot use. */
    public static JsonObject snapshot() {
        // A deep copy, so changes by the caller never reach the live tables.
        return serverTables.deepCopy();
    }

    /** The tables the server sent; null clears them when leaving a server. */
    public static void setClientSnapshot(JsonObject json) {
        // The copy keeps later changes to the message's JSON out of the stored tables.
        clientTables = json == null ? null : json.deepCopy();
    }

    /** Every grade starts with no groups. */
    private static JsonObject defaults() {
        JsonObject tables = new JsonObject();
        // One entry for each grade in GRADES order, each an empty array of groups.
        GRADES.forEach(grade -> tables.add(grade, new JsonArray()));
        return tables;
    }
}
