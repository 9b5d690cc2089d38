/*
 * Keeps two kinds of punishment data under the config folder lhmiracleroad/punishment: per-item
 * equipment JSON files grouped by namespace folder, and a punishment.json array of presets. load
 * seeds missing files from defaults bundled in the mod file. It then parses every equipment file
 * and the presets into two volatile immutable maps, and replaces each map whole, so a reader sees
 * either the old snapshot or the new one. reloadFromEditor re-reads the same files without seeding
 * anything. addPreset and createFromIronSword change files on disk through writeJson, which writes
 * a temp file and then moves it into place.
 */
package dev.fenlelor.lhmiracleroad.config.punishment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dev.fenlelor.lhmiracleroad.LHMiracleRoad;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.FileUtil;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public final class PunishmentConfig {

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();
    private static final Path PATH = FMLPaths.CONFIGDIR.get()
            .resolve("lhmiracleroad").resolve("punishment");
    private static final String PRESETS_FILE = "punishment.json";

    /**
     * Maps namespace to item path to that item's raw JSON, for example "minecraft" to "iron_sword"
     * to its object; only load and reloadFromEditor replace it.
     */
    private static volatile Map<String, Map<String, JsonObject>> equipment = Map.of();
    /**
     * Keyed by preset id; stays empty until load or reloadFromEditor succeeds.
     */
    private static volatile Map<String, Preset> presets = Map.of();

    private PunishmentConfig() {
    }

    /**
     * Creates the config for a custom item from the built-in iron sword template.
     */
    public static void createFromIronSword(ResourceLocation itemId, String punishmentId, int heavy) throws IOException {
        if (!ForgeRegistries.ITEMS.containsKey(itemId) || ForgeRegistries.ITEMS.getValue(itemId) == Items.f_41852_) {
            throw new IllegalArgumentException("Unknown item: " + itemId);
        }
        String namespace = itemId.m_135827_();
        // The namespace becomes a directory name, and "." or ".." would resolve to the punishment
        // folder itself or to its parent.
        if (namespace.equals(".") || namespace.equals("..")) {
            throw new IllegalArgumentException("Invalid item namespace: " + namespace);
        }
        Path target = FileUtil.m_133736_(PATH.resolve(namespace),
                itemId.m_135815_(), ".json");
        // The template always comes from the bundled defaults, not from the user's copy in the
        // config folder.
        Path template = defaultsPath().resolve("minecraft").resolve("iron_sword.json");
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(template)) {
            data = GSON.fromJson(reader, JsonObject.class);
        }
        applyPreset(data, punishmentId, heavy);
        writeJson(target, data);
    }

    /**
     * Sets the heavy value and tags every attribute requirement with the preset id,
     * copying the preset's need points when it defines them.
     */
    private static void applyPreset(JsonObject data, String punishmentId, int heavy) {
        data.addProperty("heavy", heavy);
        Preset preset = presets.get(punishmentId);
        for (JsonElement requirement : data.getAsJsonArray("attribute_need")) {
            JsonObject need = requirement.getAsJsonObject();
            need.addProperty("punishment_id", punishmentId);
            // Uses the current presets snapshot: an unknown punishmentId is still written as
            // punishment_id, but need_points is then left as the template has it.
            if (preset != null && preset.needPoints() != null) {
                need.addProperty("need_points", preset.needPoints());
            }
        }
    }

    /**
     * Synchronized so two callers cannot both read punishment.json, append, and overwrite each
     * other's entry. Returns false without writing when an entry already has this id.
     */
    public static synchronized boolean addPreset(String id,double value, int needPoints, Collection<String> attributes) throws IOException {
        Path target = PATH.resolve(PRESETS_FILE);
        // Before the user file exists, editing starts from the bundled presets so they are kept in
        // the new file.
        JsonArray entries = readPresets(Files.notExists(target) ? defaultsPath().resolve(PRESETS_FILE) : target);
        for (JsonElement entry : entries) {
            if (id.equals(presetId(entry))) {
                return false;
            }
        }
        JsonArray effects = new JsonArray();
        for (String attribute : attributes) {
            JsonObject effect = new JsonObject();
            effect.addProperty("attribute", attribute);
            effect.addProperty("value", value);
            // Every listed attribute gets the same value and the multiply_total operation; for
            // example, two attributes with value 0.5 produce two effect objects.
            effect.addProperty("operation", "multiply_total");
            effects.add(effect);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("need_points", needPoints);
        entry.add("punishments", effects);
        entries.add(entry);
        writeJson(target, entries);
        // The index is rebuilt from the array just written, so lookups match the file without
        // reading it again.
        presets = indexPresets(entries);
        return true;
    }

    private static void writeJson(Path target, JsonElement data) throws IOException {
        Files.createDirectories(target.getParent());
        // The temp file is created in the target's own folder, so the move stays within one
        // filesystem.
        Path temp = Files.createTempFile(target.getParent(), "punishment-", ".tmp");
        try {
            Files.writeString(temp, GSON.toJson(data) + "\n");
            try {
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                // Where an atomic move is not supported, a plain replacing move is used instead.
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            // After a successful move the temp file is gone and this does nothing; after a failure
            // it removes the leftover.
            Files.deleteIfExists(temp);
        }
    }

    /**
     * On IOException the error is logged and the maps already in place are kept.
     */
    public static void load() {
        try {
            Files.createDirectories(PATH);
            Path defaults = defaultsPath();
            Path presetsFile = PATH.resolve(PRESETS_FILE);
            if (Files.notExists(presetsFile)) {
                // The bundled presets are copied only when the file is absent, so user edits
                // survive a restart.
                Files.copy(defaults.resolve(PRESETS_FILE), presetsFile);
            }
            List<Path> files = equipmentFiles(PATH);
            // Defaults are copied only when the folder has no equipment files and no
            // .editor-managed marker, so a folder deliberately emptied by the editor is not
            // refilled.
            if (files.isEmpty() && !Files.exists(PATH.resolve(".editor-managed"))) {
                for (Path source : equipmentFiles(defaults)) {
                    // Resolving through a string lets a path from the mod file's filesystem be
                    // mapped into the config folder.
                    Path target = PATH.resolve(defaults.relativize(source).toString());
                    Files.createDirectories(target.getParent());
                    if (Files.notExists(target)) Files.copy(source, target);
                }
                files = equipmentFiles(PATH);
            }
            Map<String, Map<String, JsonObject>> loadedEquipment = new HashMap<>();
            for (Path file : files) {
                loadEquipment(file, loadedEquipment);
            }
            equipment = Map.copyOf(loadedEquipment);
            // loadPresets logs a read failure and returns an empty map instead of throwing, so
            // equipment still loads.
            presets = loadPresets(presetsFile);
        } catch (IOException ex) {
            LHMiracleRoad.LOGGER.error("Failed to initialize punishment config at {}", PATH, ex);
        }
    }

    /**
     * Both reads finish before either field is assigned, so a failure (for example a broken
     * punishment.json) leaves both maps unchanged. Unlike load, nothing is created or copied.
     */
    public static void reloadFromEditor() throws IOException {
        Path presetsFile = PATH.resolve(PRESETS_FILE);
        Map<String, Preset> loadedPresets = indexPresets(readPresets(Files.exists(presetsFile) ? presetsFile
                : defaultsPath().resolve(PRESETS_FILE)));
        Map<String, Map<String, JsonObject>> loadedEquipment = new HashMap<>();
        for (Path file : equipmentFiles(PATH)) loadEquipment(file, loadedEquipment);
        equipment = Map.copyOf(loadedEquipment);
        presets = loadedPresets;
    }

    private static Path defaultsPath() {
        return ModList.get().getModFileById("lhmiracleroad").getFile()
                .findResource("defaults", "lhmiracleroad", "punishment");
    }

    /**
     * Only .json files at least one folder deep count: root/punishment.json has one name element
     * and is skipped, while root/minecraft/iron_sword.json has two. Sorting fixes the load order.
     */
    private static List<Path> equipmentFiles(Path root) throws IOException {
        try (Stream<Path> paths = Files.walk(root)) {
            return paths.filter(Files::isRegularFile)
                    .filter(file -> root.relativize(file).getNameCount() > 1)
                    .filter(file -> file.getFileName().toString().endsWith(".json"))
                    .sorted()
                    .toList();
        }
    }

    private static void loadEquipment(Path file,
                                      Map<String, Map<String, JsonObject>> loaded) {
        // Example: PATH/minecraft/tools/iron_sword.json gives namespace "minecraft" and name
        // "tools/iron_sword". Backslashes are turned into '/' for Windows separators.
        Path relative = PATH.relativize(file);
        String namespace = relative.getName(0).toString();
        String name = relative.subpath(1, relative.getNameCount())
                .toString().replace('\\', '/');
        ResourceLocation id = ResourceLocation.m_214293_(namespace,
                name.substring(0, name.length() - ".json".length()));
        // A null id means the folder or file name cannot form a resource location.
        if (id == null) {
            LHMiracleRoad.LOGGER.warn("Invalid item ID for punishment config {}", file);
            return;
        }
        // Files for items that are not in the registry are skipped without a warning.
        if (!ForgeRegistries.ITEMS.containsKey(id)) return;
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject data = GSON.fromJson(reader, JsonObject.class);
            // An empty file parses to null and is skipped.
            if (data != null) {
                // If two files map to the same id, the one later in sorted order replaces the
                // earlier one.
                loaded.computeIfAbsent(id.m_135827_(), ignored -> new HashMap<>())
                        .put(id.m_135815_(), data);
            }
        } catch (IOException | JsonParseException ex) {
            LHMiracleRoad.LOGGER.warn("Failed to read equipment punishment config {}",
                    file, ex);
        }
    }

    private static Map<String, Preset> loadPresets(Path file) {
        try {
            return indexPresets(readPresets(file));
        } catch (IOException ex) {
            LHMiracleRoad.LOGGER.warn("Failed to read punishment presets {}", file, ex);
            return Map.of();
        }
    }

    private static JsonArray readPresets(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonArray entries = GSON.fromJson(reader, JsonArray.class);
            // An empty presets file parses to null and is reported as an IOException.
            if (entries == null) throw new IOException(
                    "Expected an array of punishment presets in " + file);
            return entries;
        } catch (JsonParseException ex) {
            // Parse errors are wrapped so that callers handle a single exception type.
            throw new IOException("Invalid punishment presets in " + file, ex);
        }
    }

    /**
     * Entries without a string id or without a "punishments" array are dropped; with duplicate ids
     * the later entry wins.
     */
    private static Map<String, Preset> indexPresets(JsonArray entries) {
        Map<String, Preset> result = new HashMap<>();
        for (JsonElement entry : entries) {
            String id = presetId(entry);
            if (id == null) continue;
            JsonObject data = entry.getAsJsonObject();
            JsonElement effects = data.get("punishments");
            if (effects != null && effects.isJsonArray()) {
                result.put(id, new Preset(effects.getAsJsonArray(),
                        readNeedPoints(data.get("need_points"))));
            }
        }
        return Map.copyOf(result);
    }

    private static String presetId(JsonElement entry) {
        if (!entry.isJsonObject()) return null;
        JsonElement id = entry.getAsJsonObject().get("id");
        return id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isString() ? id.getAsString() : null;
    }

    /**
     * need_points must be a non-negative whole number: 3 or 3.0 gives 3, while 2.5, -1 or 1e20
     * (which overflows int) give null.
     */
    private static Integer readNeedPoints(JsonElement value) {
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            return null;
        }
        try {
            int points = value.getAsBigDecimal().intValueExact();
            return points >= 0 ? points : null;
        } catch (ArithmeticException | NumberFormatException ex) {
            return null;
        }
    }

    public static Map<String, Map<String, JsonObject>> getEquipment() {
        return equipment;
    }

    public static JsonArray getPunishment(String id) {
        Preset p = presets.get(id);
        // Returns the same JsonArray object held in the snapshot, not a copy.
        return p == null ? null : p.effects();
    }

    public static Set<String> getPunishmentIds() {
        // The key set of an immutable map, fixed to the snapshot current at the time of the call.
        return presets.keySet();
    }

    private record Preset(JsonArray effects, Integer needPoints) { }
}
