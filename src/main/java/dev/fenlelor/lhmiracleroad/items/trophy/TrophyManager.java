package dev.fenlelor.lhmiracleroad.items.trophy;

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
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Trophy loot tables: for each trophy grade, weighted groups of weighted item entries, kept in
 * config/lhmiracleroad/trophy.json. The server's tables are synced to clients as a snapshot.
 */
public final class TrophyManager {
    /** Relative to the mod's config folder. */
    public static final String FILE = "trophy.json";
    private static final List<String> GRADES = List.of("common", "exquisite", "rare", "epic", "legend");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Replaced whole on every reload, never changed in place. */
    private static volatile JsonObject serverTables = defaults();
    private static volatile JsonObject clientTables;

    private TrophyManager() {
    }

    public static void load() {
        Path file = file();
        try {
            if (Files.notExists(file)) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(defaults()) + "\n");
            }
            reloadFromEditor();
        } catch (IOException | RuntimeException exception) {
            LHMiracleRoad.LOGGER.warn("Could not read trophy config {}. Using defaults.", file, exception);
            serverTables = defaults();
        }
    }

    /**
     * A missing file gives the defaults; a file that is not a JSON object throws and keeps the
     * current tables.
     */
    public static void reloadFromEditor() throws IOException {
        Path file = file();
        if (Files.notExists(file)) {
            serverTables = defaults();
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonElement data = GSON.fromJson(reader, JsonElement.class);
            if (!(data instanceof JsonObject tables)) throw new IOException("Expected an object of trophy grades in " + file);
            serverTables = tables;
        } catch (JsonParseException exception) {
            throw new IOException("Invalid trophy config " + file, exception);
        }
    }

    /** A copy of the server's tables, in the shape the editor and the client snapshot use. */
    public static JsonObject snapshot() {
        return serverTables.deepCopy();
    }

    /** The tables the server sent; null clears them when leaving a server. */
    public static void setClientSnapshot(JsonObject json) {
        clientTables = json == null ? null : json.deepCopy();
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("lhmiracleroad").resolve(FILE);
    }

    /** Every grade starts with no groups. */
    private static JsonObject defaults() {
        JsonObject tables = new JsonObject();
        GRADES.forEach(grade -> tables.add(grade, new JsonArray()));
        return tables;
    }
}
