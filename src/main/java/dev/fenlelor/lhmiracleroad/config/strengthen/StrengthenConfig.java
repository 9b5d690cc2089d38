/*
 * Loads the table of strengthen bonuses from JSON and answers lookups for one category and level.
 * load() writes the defaults when the file is missing and falls back to them on any failure, while
 * reloadFromEditor() lets a read failure propagate, so the table already loaded stays. snapshot()
 * hands out a deep copy for sending, and the client keeps its own deep copy of what it receives.
 * level() picks the client or server table, then scans that category's array for the entry with
 * the matching lv.
 */
package dev.fenlelor.lhmiracleroad.config.strengthen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dev.fenlelor.lhmiracleroad.LHMiracleRoad;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Bonuses of strengthen levels +1 to +10 for each equipment category, kept in
 * config/lhmiracleroad/strengthen/strengthen.json. Clients use the snapshot the server sends.
 */
public final class StrengthenConfig {
    /** Relative to the mod's config folder. */
    public static final String FILE = "strengthen/strengthen.json";
    /**
     * Pretty printing applies only to the defaults file written on first load; reading ignores it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Replaced whole on every reload, never changed in place. */
    private static volatile JsonObject serverLevels = defaults();
    /**
     * Null until the client receives a snapshot, and again after it is cleared; level() then falls
     * back to serverLevels.
     */
    private static volatile JsonObject clientLevels;

    private StrengthenConfig() {
    }

    public static void load() {
        // Never throws, because load(Path, Supplier) already turns every failure into the
        // defaults.
        serverLevels = load(file(FILE), StrengthenConfig::defaults);
    }

    /**
     * A missing file gives the defaults; a file that is not a JSON object throws and keeps the
     * current levels.
     */
    public static void reloadFromEditor() throws IOException {
        serverLevels = read(file(FILE), StrengthenConfig::defaults);
    }

    /** Writes the defaults when the file is missing; a file that cannot be read gives the defaults. */
    public static JsonObject load(Path file, Supplier<JsonObject> defaults) {
        try {
            if (Files.notExists(file)) {
                // The parent folders are created first, because writeString fails when the
                // strengthen folder does not exist yet.
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(defaults.get()) + "\n");
            }
            // The defaults just written are read back here, so a first run goes through the same
            // parsing as an edited file.
            return read(file, defaults);
        } catch (IOException | RuntimeException exception) {
            // RuntimeException is caught as well, so an unwrapped Gson or file error still falls
            // back to the defaults instead of propagating.
            LHMiracleRoad.LOGGER.warn("Could not read config {}. Using defaults.", file, exception);
            return defaults.get();
        }
    }

    /** The JSON object in the file, or the defaults when it is missing. */
    public static JsonObject read(Path file, Supplier<JsonObject> defaults) throws IOException {
        if (Files.notExists(file)) return defaults.get();
        try (Reader reader = Files.newBufferedReader(file)) {
            // Valid JSON that is an array or a primitive fails the instanceof check, and so does
            // an empty file, for which Gson returns null.
            if (!(GSON.fromJson(reader, JsonElement.class) instanceof JsonObject data)) throw new IOException("Expected a JSON object in " + file);
            return data;
        } catch (JsonParseException exception) {
            // Malformed JSON is rethrown as IOException, so callers of read only have one
            // exception type to handle.
            throw new IOException("Invalid config " + file, exception);
        }
    }

    public static JsonObject snapshot() {
        // A deep copy, so a caller that changes or sends the result cannot change the table
        // level() reads.
        return serverLevels.deepCopy();
    }

    /** The levels the server sent; null clears them when leaving a server. */
    public static void setClientSnapshot(JsonObject json) {
        // Stored as a copy, so later changes the caller makes to the received object do not reach
        // clientLevels.
        clientLevels = json == null ? null : json.deepCopy();
    }

    /**
     * Bonuses of strengthen level lv of a category: the synced levels on a client that has them,
     * else the server's; null when the category has no such level.
     */
    public static JsonObject level(String category, int lv, boolean client) {
        // On the server, or on a client before any snapshot arrives, this reads serverLevels,
        // which holds the local file or the defaults.
        JsonObject levels = client && clientLevels != null ? clientLevels : serverLevels;
        // A missing category, or one whose value is not an array, gives null instead of throwing.
        if (!(levels.get(category) instanceof JsonArray entries)) return null;
        for (JsonElement entry : entries) {
            // Entries that are not objects or have no lv are skipped. The first match wins, so a
            // later entry with the same lv is never returned.
            if (entry instanceof JsonObject level && level.has("lv") && level.get("lv").getAsInt() == lv) return level;
        }
        return null;
    }

    /** A file in the mod's config folder. */
    public static Path file(String relative) {
        // For example, FILE resolves to the config folder plus
        // lhmiracleroad/strengthen/strengthen.json.
        return FMLPaths.CONFIGDIR.get().resolve("lhmiracleroad").resolve(relative);
    }

    /**
     * Each level adds a tenth to durability and a fixed step to each bonus; level 10 gives, for
     * example, +5 attack and +0.2 attack speed.
     */
    private static JsonObject defaults() {
        // Each array pairs a field name with its step per level. LinkedHashMap keeps the
        // categories in this order in the written file.
        Map<String, Object[]> steps = new LinkedHashMap<>();
        steps.put("weapon", new Object[]{"attack", 0.5, "attack_speed", 0.02});
        steps.put("ranged_weapon", new Object[]{"ranged_attack", 0.05});
        steps.put("magic_staffs", new Object[]{"magic_damage", 0.05});
        steps.put("tool", new Object[]{"mining_speed", 0.1});
        steps.put("armor", new Object[]{"armor", 0.5, "armor_toughness", 0.25});
        JsonObject result = new JsonObject();
        steps.forEach((category, fields) -> {
            JsonArray levels = new JsonArray();
            for (int lv = 1; lv <= 10; lv++) {
                JsonObject level = new JsonObject();
                level.addProperty("lv", lv);
                // Gives 1.1 at lv 1, rising to (10 + 10) / 10.0 = 2.0 at lv 10.
                level.addProperty("durability_magnification", (10 + lv) / 10.0);
                for (int index = 0; index < fields.length; index += 2) {
                    // The step times lv is rounded to three decimals. For example, ranged_attack
                    // at lv 3 gives 0.05 * 3 * 1000 = 150 after rounding, and 150 / 1000.0 = 0.15.
                    level.addProperty((String) fields[index], Math.round((double) fields[index + 1] * lv * 1000) / 1000.0);
                }
                levels.add(level);
            }
            result.add(category, levels);
        });
        return result;
    }
}
