/*
 * Keeps occupation definitions in a static id-keyed map loaded from JSON files under the config
 * folder's lhmiracleroad/Occupation directory, where each file holds one occupation object or an
 * array of them. load seeds six built-in defaults when the folder holds no JSON file and then
 * calls reloadFromEditor, which parses every file, drops rewards of mods that are not loaded and
 * records the "outcast" entry as a JSON template. createFromOutcast copies that template into a
 * new file under a new id, and resetDefaults rewrites only the entries whose ids match a built-in
 * default. Templates and files keep every reward; filtering applies only to the parsed objects in
 * the map.
 */
package dev.fenlelor.lhmiracleroad.config.occupation;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import dev.fenlelor.lhmiracleroad.LHMiracleRoad;
import dev.fenlelor.lhmiracleroad.config.initItem.InitItemConfig;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

public class OccupationConfig {
    /**
     * Used for all reading and for writing seeded and created files; pretty printing only affects
     * output.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Used only for reset files: it also writes null members, so explicit nulls in entries copied
     * unchanged from existing files survive the rewrite.
     */
    private static final Gson RESET_GSON = GSON.newBuilder().serializeNulls().create();
    /**
     * The anonymous subclass captures the generic List<Occupation> type, so Gson builds Occupation
     * elements when a file holds an array.
     */
    private static final Type OCCUPATION_LIST_TYPE = new TypeToken<List<Occupation>>() {
    }.getType();
    private static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("lhmiracleroad").resolve("Occupation");
    /**
     * Filled by reloadFromEditor, createFromOutcast and resetDefaults, and keys are never null or
     * blank. When several files define one id, the file later in sorted path order wins.
     */
    private static final Map<String, Occupation> OCCUPATION_BY_ID = new HashMap<>();
    /**
     * Unfiltered JSON tree of the last loaded "outcast" entry, or null when none was read;
     * createFromOutcast deep-copies it before changing it.
     */
    private static JsonObject outcastTemplate;

    /**
     * Never throws: any IO or parse failure is logged, and the map stays as it was before the
     * failing step.
     */
    public static void load() {
        try {
            Files.createDirectories(PATH);
            List<Path> files = findJsonFiles(PATH);
            // The walk is recursive, so a JSON file in any subfolder also counts and stops
            // seeding; each default goes to its own file named by id, for example knight.json.
            if (files.isEmpty()) {
                for (Occupation occupation : createDefaults()) {
                    if (occupation != null && occupation.id != null && !occupation.id.isBlank()) {
                        writeFile(PATH.resolve(occupation.id + ".json"), occupation);
                    }
                }
            }
            // Reads back from disk, so the map reflects the files, including any written just
            // above, rather than the in-memory defaults.
            reloadFromEditor();
        } catch (Exception e) {
            LHMiracleRoad.LOGGER.error("Failed load occupation config", e);
        }
    }

    /**
     * Parses into a local map and swaps it in only after every file has been read, so an
     * IOException or JsonParseException from any file leaves the previous map and template in
     * place.
     */
    public static void reloadFromEditor() throws IOException {
        HashMap<String, Occupation> loaded = new HashMap<>();
        JsonObject template = null;
        for (Path file : findJsonFiles(PATH)) {
            for (Occupation occupation : readFile(file)) {
                if (occupation == null || occupation.id == null || occupation.id.isBlank()) {
                    continue;
                }
                // The template is taken before filtering, so it keeps rewards of mods that are not
                // loaded; copies are filtered again when created.
                if ("outcast".equals(occupation.id)) {
                    template = GSON.toJsonTree(occupation).getAsJsonObject();
                }
                filterUnavailableRewards(occupation);
                loaded.put(occupation.id, occupation);
            }
        }
        // Clearing first drops occupations whose files were deleted or renamed since the last
        // load.
        OCCUPATION_BY_ID.clear();
        OCCUPATION_BY_ID.putAll(loaded);
        outcastTemplate = template;
    }

    /**
     * Drops rewards whose mod is not loaded, and attributes that are null, have no
     * reward list, or are left without rewards after that. Attributes whose reward
     * list was already empty are kept.
     */
    private static void filterUnavailableRewards(Occupation occupation) {
        if (occupation.occupationAttributes == null) {
            return;
        }
        ModList mods = ModList.get();
        // Removes in place, so the occupation's lists must be modifiable; the List.of lists built
        // by createOccupation and createPointsRewards would throw UnsupportedOperationException.
        occupation.occupationAttributes.removeIf(attribute -> {
            if (attribute == null || attribute.pointsRewards == null) {
                return true;
            }
            if (attribute.pointsRewards.isEmpty()) {
                return false;
            }
            attribute.pointsRewards.removeIf(reward -> {
                if (reward == null) {
                    return true;
                }
                String modId = reward.getMod_id();
                // A null or blank mod id keeps the reward; otherwise, for example, an epicfight
                // reward is removed unless that mod is loaded.
                return modId != null && !modId.isBlank() && !mods.isLoaded(modId);
            });
            return attribute.pointsRewards.isEmpty();
        });
    }

    /**
     * Includes files in subfolders; sorting by the full path string fixes the read order, which
     * decides which file wins for a duplicate id. The try-with-resources block closes the walk
     * stream.
     */
    private static List<Path> findJsonFiles(Path directory) throws IOException {
        try (Stream<Path> paths = Files.walk(directory)) {
            return paths.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .sorted(Comparator.comparing(Path::toString))
                    .toList();
        }
    }

    private static JsonElement readJson(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            return GSON.fromJson(reader, JsonElement.class);
        }
    }

    /**
     * Accepts a single object or an array, and an empty file yields an empty list. JSON null array
     * elements come back as null entries, which callers skip. Any other top-level value, such as a
     * number, throws and aborts the whole reload.
     */
    private static List<Occupation> readFile(Path file) throws IOException {
        JsonElement element = readJson(file);
        if (element == null || element.isJsonNull()) {
            return Collections.emptyList();
        }
        if (element.isJsonArray()) {
            List<Occupation> occupations = GSON.fromJson(element, OCCUPATION_LIST_TYPE);
            return occupations == null ? Collections.emptyList() : occupations;
        }
        if (element.isJsonObject()) {
            return List.of(GSON.fromJson(element, Occupation.class));
        }
        throw new JsonParseException("Occupation config must be a json object or array: " + file);
    }

    /**
     * Writes straight to the target, creating or truncating it, with no temporary file; used only
     * when seeding defaults.
     */
    private static void writeFile(Path file, Occupation occupation) throws IOException {
        try (Writer writer = Files.newBufferedWriter(file)) {
            GSON.toJson(occupation, writer);
        }
    }

    /**
     * Fails before writing anything if the id is invalid or taken. The map gains the entry only
     * after the file is in place and InitItemConfig.copyOutcastItemsIfAbsent has succeeded for the
     * id.
     */
    public static Occupation createFromOutcast(String id) throws IOException {
        // The pattern allows letters, digits, underscore, hyphen and dot, but not a leading dot,
        // so the id cannot hold a path separator or step out of the folder: "fire_mage-2" and
        // "a.b" pass, while ".x", ".." and "a/b" fail.
        if (id == null || !id.matches("[a-zA-Z0-9_-][a-zA-Z0-9_.-]*")) {
            throw new IllegalArgumentException("Invalid occupation ID");
        }
        Path target = PATH.resolve(id + ".json");
        // An id loaded from a file with a different name still counts as taken.
        if (OCCUPATION_BY_ID.containsKey(id) || Files.exists(target)) {
            throw new FileAlreadyExistsException(target.toString());
        }
        // Falls back to the built-in outcast when no outcast entry was loaded; deepCopy keeps the
        // stored template unchanged by the edits below.
        JsonObject template = outcastTemplate == null ? GSON.toJsonTree(defaultOutcast()).getAsJsonObject()
                : outcastTemplate.deepCopy();
        // Only id and name change, and the name starts equal to the id; every attribute and reward
        // comes from the template.
        template.addProperty("id", id);
        template.addProperty("name", id);
        Occupation created = GSON.fromJson(template, Occupation.class);
        // Filtering the parsed object leaves the written JSON with all template rewards.
        filterUnavailableRewards(created);
        Files.createDirectories(PATH);
        // The temp file sits in the target's folder. Moving without REPLACE_EXISTING throws
        // FileAlreadyExistsException, rather than overwriting, if the target appeared after the
        // check above.
        Path temp = Files.createTempFile(PATH, "occupation-", ".tmp");
        try {
            Files.writeString(temp, GSON.toJson(template));
            Files.move(temp, target);
            try {
                // If copying items fails, the occupation file is deleted again and the map is
                // never touched, so the failure leaves neither the file nor a map entry behind.
                InitItemConfig.copyOutcastItemsIfAbsent(id);
            } catch (IOException e) {
                Files.delete(target);
                throw e;
            }
        } finally {
            // After a successful move the temp path no longer exists, so this only cleans up when
            // writing or moving failed.
            Files.deleteIfExists(temp);
        }
        OCCUPATION_BY_ID.put(id, created);
        return created;
    }

    /**
     * Changes both files and map, leaving occupations with non-default ids as they are. Returns
     * the filtered defaults in createDefaults order: assassin, knight, mage, outcast, samurai,
     * ranger.
     */
    public static List<Occupation> resetDefaults() throws IOException {
        Map<String, JsonObject> templates = new LinkedHashMap<>();
        for (Occupation occupation : createDefaults()) {
            templates.put(occupation.id, GSON.toJsonTree(occupation).getAsJsonObject());
        }
        // Parsing back from the trees gives modifiable lists that filterUnavailableRewards can
        // change, while the trees stay unfiltered for the files and the template.
        List<Occupation> defaults = templates.values().stream()
                .map(template -> {
                    Occupation occupation = GSON.fromJson(template, Occupation.class);
                    filterUnavailableRewards(occupation);
                    return occupation;
                })
                .toList();
        // Files are written before the map changes, so a failure there leaves the map and template
        // as they were.
        resetDefaultFiles(PATH, templates);
        // Puts without clearing, so only entries with a default id are replaced.
        defaults.forEach(occupation -> OCCUPATION_BY_ID.put(occupation.id, occupation));
        // The template is the same tree written to disk; createFromOutcast copies it before
        // editing.
        outcastTemplate = templates.get("outcast");
        return defaults;
    }

    /**
     * Works in two passes. Every file is read and checked, and its replacement is computed, before
     * anything is written, so an unreadable file, or a linked file that would change, aborts with
     * nothing written. Unchanged files are not rewritten, and each default id not seen in any file
     * then gets a new file.
     */
    private static void resetDefaultFiles(Path directory, Map<String, JsonObject> templates) throws IOException {
        Files.createDirectories(directory);
        Map<Path, JsonElement> updates = new LinkedHashMap<>();
        Set<String> foundIds = new HashSet<>();
        for (Path file : findJsonFiles(directory)) {
            JsonElement original;
            try {
                original = readJson(file);
            } catch (JsonParseException ex) {
                throw new IOException("Invalid occupation config: " + file, ex);
            }
            // Empty or null files are left alone and contribute no ids.
            if (original == null || original.isJsonNull()) {
                continue;
            }
            JsonElement updated;
            if (original.isJsonObject()) {
                updated = resetEntry(original, templates, foundIds);
            } else if (original.isJsonArray()) {
                JsonArray occupations = new JsonArray();
                for (JsonElement entry : original.getAsJsonArray()) {
                    occupations.add(resetEntry(entry, templates, foundIds));
                }
                updated = occupations;
            } else {
                throw new IOException("Occupation config must be a JSON object or array: " + file);
            }
            // JsonElement equality is structural, so a file already holding the exact default tree
            // is skipped.
            if (!updated.equals(original)) {
                if (Files.isSymbolicLink(file)) {
                    throw new IOException("Cannot replace linked occupation config: " + file);
                }
                updates.put(file, updated);
            }
        }
        for (var update : updates.entrySet()) {
            writeResetFile(update.getKey(), update.getValue(), true);
        }
        for (var entry : templates.entrySet()) {
            String id = entry.getKey();
            if (foundIds.contains(id)) {
                continue;
            }
            // Name collisions add a numbered suffix: if knight.json exists but holds another id,
            // the default goes to knight-default-1.json, then knight-default-2.json, and so on.
            // NOFOLLOW_LINKS makes a dangling link count as taken.
            Path file = directory.resolve(id + ".json");
            int suffix = 1;
            while (Files.exists(file, LinkOption.NOFOLLOW_LINKS)) {
                file = directory.resolve(id + "-default-" + suffix + ".json");
                suffix++;
            }
            writeResetFile(file, entry.getValue(), false);
        }
    }

    /**
     * When an entry's id is a string matching a default, the whole entry is replaced by that
     * default and the id is recorded, so all edits to it are lost. Non-objects, entries without a
     * string id and unknown ids pass through unchanged. The template object itself is returned, so
     * one tree may appear in several outputs; it is only serialized.
     */
    private static JsonElement resetEntry(JsonElement entry, Map<String, JsonObject> templates, Set<String> foundIds) {
        if (!entry.isJsonObject()) {
            return entry;
        }
        JsonElement id = entry.getAsJsonObject().get("id");
        if (id == null || !id.isJsonPrimitive() || !id.getAsJsonPrimitive().isString()) {
            return entry;
        }
        String occupationId = id.getAsString();
        JsonObject template = templates.get(occupationId);
        if (template == null) {
            return entry;
        }
        foundIds.add(occupationId);
        return template;
    }

    /**
     * Writes to a temp file in the target's folder, adding a trailing newline, and then moves it
     * onto the target.
     */
    private static void writeResetFile(Path file, JsonElement data, boolean replace) throws IOException {
        Path temp = Files.createTempFile(file.getParent(), "occupation-", ".tmp");
        try {
            Files.writeString(temp, RESET_GSON.toJson(data) + "\n");
            if (replace) {
                try {
                    // Tries an atomic replace first and falls back to a plain replace where the
                    // filesystem cannot move atomically.
                    Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                } catch (AtomicMoveNotSupportedException ex) {
                    Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
                }
            } else {
                // New files use a plain move, which throws if the name was taken after the
                // existence check.
                Files.move(temp, file);
            }
        } finally {
            Files.deleteIfExists(temp);
        }
    }

    /**
     * Each built-in occupation has the same eight attribute types with differing starting levels;
     * outcast starts every attribute at 10.
     */
    private static List<Occupation> createDefaults() {
        return List.of(
                createOccupation("assassin", "assassin",
                        attribute("hp", 9),
                        attribute("focus", 9),
                        attribute("power", 15),
                        attribute("sturdy", 9),
                        attribute("brain", 12),
                        attribute("agile", 19),
                        attribute("luck", 12),
                        attribute("reaction", 9)),
                createOccupation("knight", "knight",
                        attribute("hp", 18),
                        attribute("focus", 9),
                        attribute("power", 16),
                        attribute("sturdy", 16),
                        attribute("brain", 8),
                        attribute("agile", 13),
                        attribute("luck", 9),
                        attribute("reaction", 9)),
                createOccupation("mage", "mage",
                        attribute("hp", 8),
                        attribute("focus", 17),
                        attribute("power", 9),
                        attribute("sturdy", 8),
                        attribute("brain", 19),
                        attribute("agile", 12),
                        attribute("luck", 10),
                        attribute("reaction", 9)),
                defaultOutcast(),
                createOccupation("samurai", "samurai",
                        attribute("hp", 14),
                        attribute("focus", 8),
                        attribute("power", 14),
                        attribute("sturdy", 13),
                        attribute("brain", 9),
                        attribute("agile", 16),
                        attribute("luck", 8),
                        attribute("reaction", 15)),
                createOccupation("ranger", "ranger",
                        attribute("hp", 11),
                        attribute("focus", 8),
                        attribute("power", 17),
                        attribute("sturdy", 9),
                        attribute("brain", 9),
                        attribute("agile", 17),
                        attribute("luck", 9),
                        attribute("reaction", 12)));
    }

    /**
     * These lists come from List.of and cannot be changed, so these objects are serialized to JSON
     * before any filtering.
     */
    private static Occupation createOccupation(String id, String name, OccupationAttribute... attributes) {
        Occupation occupation = new Occupation();
        occupation.id = id;
        occupation.name = name;
        occupation.occupationAttributes = List.of(attributes);
        return occupation;
    }

    private static Occupation defaultOutcast() {
        return createOccupation("outcast", "outcast",
                attribute("hp", 10),
                attribute("focus", 10),
                attribute("power", 10),
                attribute("sturdy", 10),
                attribute("brain", 10),
                attribute("agile", 10),
                attribute("luck", 10),
                attribute("reaction", 10));
    }

    /**
     * Every default attribute gets max_lv 99 and the reward list for its type id.
     */
    private static OccupationAttribute attribute(String typeId, int initLv) {
        OccupationAttribute attribute = new OccupationAttribute();
        attribute.type_id = typeId;
        attribute.init_lv = initLv;
        attribute.max_lv = 99;
        attribute.pointsRewards = createPointsRewards(typeId);
        return attribute;
    }

    /**
     * Each reward names the mod it needs as its first argument, and rewards for mods that are not
     * loaded are removed later when parsed. An unknown type id gets an empty list, which filtering
     * keeps.
     */
    private static List<PointsReward> createPointsRewards(String typeId) {
        return switch (typeId) {
            case "hp" -> List.of(
                    reward("minecraft", "max_health", 2, 11, -1, "addition", 1),
                    reward("lhmiracleroad", "healing", 0.02, 20, -0.5, "multiply_base", 0.005));
            case "focus" -> List.of(
                    reward("irons_spellbooks", "max_mana", 20, 0, 0, "addition", 0),
                    reward("ars_nouveau", "ars_nouveau.perk.max_mana", 20, 0, 0, "addition", 0),
                    reward("irons_spellbooks", "mana_regen", 0.015, 0, 0, "multiply_base", 0),
                    reward("ars_nouveau", "ars_nouveau.perk.mana_regen", 0.1, 0, 0, "addition", 0),
                    reward("irons_spellbooks", "cooldown_reduction", 0.01, 20, -0.005, "multiply_base", 0.005));
            case "power" -> List.of(
                    reward("minecraft", "attack_damage", 0.02, 20, -0.005, "multiply_base", 0.005),
                    reward("lhmiracleroad", "ranged_damage", 0.03, 20, -0.01, "multiply_base", 0.01),
                    reward("lhmiracleroad", "mining_speed", 0.03, 0, 0, "multiply_base", 0));
            case "sturdy" -> List.of(
                    reward("lhmiracleroad", "burden", 2, 20, -1, "addition", 1),
                    reward("lhmiracleroad", "hunger", 0.01, 0, 0, "multiply_base", 0),
                    reward("minecraft", "armor", 0.5, 20, -0.25, "addition", 0.25),
                    reward("minecraft", "armor_toughness", 0.25, 0, 0, "addition", 0),
                    reward("epicfight", "staminar", 1, 0, 0, "addition", 0));
            case "brain" -> List.of(
                    reward("irons_spellbooks", "spell_power", 0.03, 25, -0.005, "multiply_base", 0.005),
                    reward("lhmiracleroad", "magic_damage_addition", 0.03, 25, -0.005, "multiply_base", 0.005),
                    reward("ars_nouveau", "ars_nouveau.perk.spell_damage", 1.0, 20, -0.25, "addition", 0.25));
            case "agile" -> List.of(
                    reward("minecraft", "attack_damage", 0.2, 15, -0.05, "addition", 0.05),
                    reward("minecraft", "attack_speed", 0.015, 25, -0.005, "multiply_base", 0.0025),
                    reward("minecraft", "movement_speed", 0.003, 30, -0.0005, "multiply_base", 0.001),
                    reward("irons_spellbooks", "cast_time_reduction", 0.01, 30, -0.005, "multiply_base", 0.005));
            case "luck" -> List.of(
                    reward("minecraft", "luck", 0.1, 0, 0, "addition", 0),
                    reward("lhmiracleroad", "critical_hit_rate", 2, 8, -0.5, "addition", 1),
                    reward("lhmiracleroad", "critical_hit_damage", 0.015, 20, -0.005, "addition", 0.005));
            case "reaction" -> List.of(
                    reward("lhmiracleroad", "abnormal_damage", 0.01, 30, -0.0025, "multiply_base", 0.0025),
                    reward("lhmiracleroad", "abnormal_buildup", 0.02, 30, -0.0025, "multiply_base", 0.005));
            default -> Collections.emptyList();
        };
    }

    /**
     * Arguments fill the fields in order: reward("minecraft", "max_health", 2, 11, -1, "addition",
     * 1) sets value 2, lv_promote 11, lv_promote_value -1, operation "addition" and min 1.
     */
    private static PointsReward reward(
            String mod_id,
            String attribute_id,
            double value,
            int lv_promote,
            double lv_promote_value,
            String operation,
            double min) {
        PointsReward reward = new PointsReward();
        reward.mod_id = mod_id;
        reward.attribute_id = attribute_id;
        reward.value = value;
        reward.lv_promote = lv_promote;
        reward.lv_promote_value = lv_promote_value;
        reward.operation = operation;
        reward.min = min;
        return reward;
    }

    /**
     * Returns null for an unknown id, or before the first successful load.
     */
    public static Occupation getOccupation(String id) {
        return OCCUPATION_BY_ID.get(id);
    }

    /**
     * Gives each distinct non-blank type id across the loaded occupations, in sorted order. With
     * all defaults loaded this is agile, brain, focus, hp, luck, power, reaction, sturdy. If
     * neither irons_spellbooks nor ars_nouveau is loaded, every focus reward is filtered, the
     * focus attributes are dropped and focus is absent.
     */
    public static List<String> getAttributeTypeIds() {
        return OCCUPATION_BY_ID.values()
                .stream()
                .map(Occupation::getOccupationAttributes)
                .filter(Objects::nonNull)
                .flatMap(Collection::stream)
                .map(OccupationAttribute::getType_id)
                .filter(id -> id != null && !id.isBlank())
                .distinct()
                .sorted()
                .toList();
    }

    /**
     * Ids in the map are never null, so sorting by id cannot meet a null key; the list is new but
     * holds the shared Occupation objects.
     */
    public static List<Occupation> getOccupations() {
        return OCCUPATION_BY_ID.values()
                .stream()
                .sorted(Comparator.comparing(Occupation::getId))
                .toList();
    }
}
