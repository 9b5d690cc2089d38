/*
 * Sits between the editor and the config files on disk. document merges a section's files, or
 * bundled defaults where a file is absent, into one JsonObject, and files turns an edited document
 * back into bytes per file, with null marking a delete. save and restore check the caller's
 * revision first. replace then writes the changes and runs the reload, rolling everything back if
 * either fails. Each file is written to a temp file in its own folder and then moved over the
 * target.
 */
package dev.fenlelor.lhmiracleroad.config.editor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dev.fenlelor.lhmiracleroad.config.ShowGuiAttributeConfig;
import dev.fenlelor.lhmiracleroad.config.SoulItemConfig;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.config.strengthen.StrengthenConfig;
import dev.fenlelor.lhmiracleroad.items.trophy.TrophyManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Reads and writes whole config sections as one JSON document each. The revision is a hash of the
 * document, so any change on disk, by the editor or by hand, gives a new revision. Every save keeps
 * the document it replaced as the one previous version, which a restore writes back and uses up.
 */
final class ConfigEditorStorage {
    /**
     * Pretty printing shapes only the written bytes. Revisions hash the parsed document, so
     * whitespace-only edits on disk leave a revision unchanged.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String HISTORY = ".lhmiracleroad-history";
    /**
     * The config folder that every section file and the history folder are resolved against.
     */
    private final Path root;

    ConfigEditorStorage(Path root) {
        this.root = root;
    }

    Snapshot read(ConfigSection section) throws IOException {
        return snapshot(document(section));
    }

    /**
     * Writes the document when expectedRevision is still the stored one, then runs reload. If the
     * reload fails, the files are put back as they were and the failure is rethrown.
     */
    Snapshot save(ConfigSection section, String expectedRevision, JsonObject document, Reload reload) throws IOException {
        // The revision check runs before anything is written, so an editor holding a stale
        // revision gets ConflictException instead of overwriting.
        JsonObject current = checkedDocument(section, expectedRevision);
        // An unchanged document writes nothing and keeps the previous version.
        if (current.equals(document)) return snapshot(current);
        // History is written only after replace succeeds, so a failed save keeps the earlier
        // previous version.
        replace(section, current, document, reload);
        write(history(section), bytes(current));
        // Read back instead of returning document, because sections such as SOUL and CURIO are
        // normalised on read and the stored form can differ.
        return read(section);
    }

    /**
     * Writes the previous version back under the same revision check as a save. The previous
     * version is used up, so a second restore in a row is refused.
     */
    Snapshot restore(ConfigSection section, String expectedRevision, Reload reload) throws IOException {
        JsonObject current = checkedDocument(section, expectedRevision);
        // previous throws IllegalStateException when there is no history, before any file is
        // touched.
        replace(section, current, previous(section).document(), reload);
        // Deleted only after replace succeeds, so a failed restore keeps the history to try again.
        Files.delete(history(section));
        return read(section);
    }

    Snapshot previous(ConfigSection section) throws IOException {
        if (!canRestore(section)) throw new IllegalStateException("No previous version to restore");
        // Not compared with the current files, so the previous version may match what is already
        // stored.
        return snapshot(parseObject(Files.readString(history(section)), history(section)));
    }

    boolean canRestore(ConfigSection section) {
        return Files.isRegularFile(history(section));
    }

    private JsonObject checkedDocument(ConfigSection section, String expectedRevision) throws IOException {
        JsonObject current = document(section);
        // Hashing a fresh read means that edits made by hand after the editor loaded also count as
        // a conflict.
        if (!revision(current).equals(expectedRevision)) {
            throw new ConflictException("Configuration changed. Reload to compare.");
        }
        return current;
    }

    private void replace(ConfigSection section, JsonObject current, JsonObject next, Reload reload) throws IOException {
        // files needs current as well to find changed or removed item files, and changed curio
        // files.
        Map<Path, byte[]> changes = files(section, current, next);
        Map<Path, byte[]> originals = new LinkedHashMap<>();
        // A null original marks a file that did not exist, so the rollback through apply deletes
        // it again.
        for (Path file : changes.keySet()) originals.put(file, Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
        try {
            apply(changes);
            reload.run();
        } catch (IOException | RuntimeException failure) {
            // Every captured file is written back, including ones apply never reached, which get
            // their own unchanged bytes again.
            apply(originals);
            try {
                // The reload runs again so the game's view matches the restored files.
                reload.run();
            } catch (IOException | RuntimeException ignored) {
                // The first failure is the one reported.
            }
            throw failure;
        }
    }

    private Path history(ConfigSection section) {
        // Example: WEAPON_TYPES keeps its previous version in
        // .lhmiracleroad-history/weapon_types.json.
        return root.resolve(HISTORY).resolve(section.name().toLowerCase(Locale.ROOT) + ".json");
    }

    private JsonObject document(ConfigSection section) throws IOException {
        return switch (section) {
            // A missing TOML file reaches snapshot as null bytes.
            case COMMON -> ForgeTomlConfigEditor.COMMON.snapshot(readBytes(root.resolve(ForgeTomlConfigEditor.COMMON_FILE)));
            case CLIENT -> ForgeTomlConfigEditor.CLIENT.snapshot(readBytes(root.resolve(ForgeTomlConfigEditor.CLIENT_FILE)));
            case OCCUPATION -> occupations();
            case SHOW_GUI_ATTRIBUTE -> {
                Path file = root.resolve(ShowGuiAttributeConfig.FILE_NAME);
                // With no file, the default document is used. The array is wrapped under KEY
                // because every section document is an object.
                JsonElement entries = Files.isRegularFile(file) ? parse(Files.readString(file), file) : ShowGuiAttributeConfig.defaultDocument();
                if (!(entries instanceof JsonArray)) throw new IOException("Expected an array of GUI attributes in " + file);
                JsonObject result = new JsonObject();
                result.add(ShowGuiAttributeConfig.KEY, entries);
                yield result;
            }
            case WEAPON_TYPES -> {
                Path file = weaponTypesFile();
                if (Files.isRegularFile(file)) yield parseObject(Files.readString(file), file);
                // The bundled defaults are read only when no file exists. The file's path still
                // names errors.
                try (InputStream input = ConfigEditorStorage.class.getResourceAsStream("/defaults/lhmiracleroad/strengthen/weapon_types.json")) {
                    if (input == null) throw new IOException("Missing bundled weapon types");
                    yield parseObject(new String(input.readAllBytes(), StandardCharsets.UTF_8), file);
                }
            }
            case EQUIPMENT -> equipment();
            case SOUL -> {
                Path file = root.resolve(SoulItemConfig.FILE_NAME);
                // The document is always SoulItemConfig's toJson form of what fromJson made of the
                // file, and fromJson gets null when there is no file.
                yield SoulItemConfig.toJson(SoulItemConfig.fromJson(Files.isRegularFile(file) ? parseObject(Files.readString(file), file) : null));
            }
            case CURIO -> {
                JsonObject result = new JsonObject();
                for (CurioConfig.Profile profile : CurioConfig.profiles()) {
                    Path file = root.resolve(profile.file());
                    // A missing curio file reads as an empty object before normalize runs. Each
                    // category object is created on first use and then keyed by item.
                    JsonObject values = Files.isRegularFile(file) ? parseObject(Files.readString(file), file) : new JsonObject();
                    if (!result.has(profile.category())) result.add(profile.category(), new JsonObject());
                    result.getAsJsonObject(profile.category()).add(profile.item(), CurioConfig.normalize(profile, values));
                }
                yield result;
            }
            case STRENGTHEN -> {
                Path file = root.resolve(StrengthenConfig.FILE);
                // With no file, the section starts from StrengthenConfig's own snapshot.
                yield Files.isRegularFile(file) ? parseObject(Files.readString(file), file) : StrengthenConfig.snapshot();
            }
            case TROPHY -> {
                Path file = root.resolve(TrophyManager.FILE);
                yield Files.isRegularFile(file) ? parseObject(Files.readString(file), file) : TrophyManager.snapshot();
            }
        };
    }

    /**
     * The files a section's document is written to, each with its new bytes, or null for a file
     * to delete.
     */
    private Map<Path, byte[]> files(ConfigSection section, JsonObject current, JsonObject next) throws IOException {
        // The LinkedHashMap keeps insertion order, and apply writes and deletes in that order.
        Map<Path, byte[]> result = new LinkedHashMap<>();
        switch (section) {
            case COMMON -> toml(result, ForgeTomlConfigEditor.COMMON, root.resolve(ForgeTomlConfigEditor.COMMON_FILE), next);
            case CLIENT -> toml(result, ForgeTomlConfigEditor.CLIENT, root.resolve(ForgeTomlConfigEditor.CLIENT_FILE), next);
            case OCCUPATION -> occupationFiles(result, next);
            case SHOW_GUI_ATTRIBUTE -> result.put(root.resolve(ShowGuiAttributeConfig.FILE_NAME), bytes(next.get(ShowGuiAttributeConfig.KEY)));
            case WEAPON_TYPES -> result.put(weaponTypesFile(), bytes(next));
            case EQUIPMENT -> {
                Path folder = root.resolve("punishment");
                // The presets file is rewritten on every save, changed or not.
                result.put(folder.resolve("punishment.json"), bytes(next.get("presets")));
                JsonObject before = current.getAsJsonObject("items");
                JsonObject after = next.getAsJsonObject("items");
                for (Map.Entry<String, JsonElement> item : after.entrySet()) {
                    // Only item profiles that differ from before are written, so untouched item
                    // files keep their bytes. Item files that equipment() skipped are never in
                    // before, so they are never deleted.
                    if (!item.getValue().equals(before.get(item.getKey()))) result.put(itemFile(folder, item.getKey()), bytes(item.getValue()));
                }
                // A null entry makes apply delete the file of an item that next no longer has.
                for (String id : before.keySet()) if (!after.has(id)) result.put(itemFile(folder, id), null);
                // The marker keeps the defaults from coming back into a folder the editor emptied.
                Path marker = folder.resolve(".editor-managed");
                // The marker is added once, as an empty file.
                if (!Files.exists(marker)) result.put(marker, new byte[0]);
            }
            case SOUL -> result.put(root.resolve(SoulItemConfig.FILE_NAME), bytes(next));
            case CURIO -> {
                for (CurioConfig.Profile profile : CurioConfig.profiles()) {
                    JsonElement values = next.getAsJsonObject(profile.category()).get(profile.item());
                    // Unchanged curio profiles are left untouched on disk.
                    if (!values.equals(current.getAsJsonObject(profile.category()).get(profile.item()))) {
                        result.put(root.resolve(profile.file()), bytes(values));
                    }
                }
            }
            case STRENGTHEN -> result.put(root.resolve(StrengthenConfig.FILE), bytes(next));
            case TROPHY -> result.put(root.resolve(TrophyManager.FILE), bytes(next));
        }
        return result;
    }

    private static void toml(Map<Path, byte[]> result, ForgeTomlConfigEditor editor, Path file, JsonObject next) throws IOException {
        // The TOML writer gets the file's current bytes, null when absent, along with the new
        // document.
        result.put(file, editor.write(readBytes(file), next));
    }

    private Path weaponTypesFile() {
        return root.resolve("strengthen").resolve("weapon_types.json");
    }

    /**
     * Occupations are keyed by id. Files may hold one object or an array, anywhere below the
     * folder; as when loading, the last file in path order wins for a repeated id.
     */
    private JsonObject occupations() throws IOException {
        JsonObject result = new JsonObject();
        for (Path file : jsonFiles(occupationFolder())) {
            // Entries without a usable id are left out of the document.
            for (JsonElement entry : entries(parse(Files.readString(file), file), file)) {
                String id = occupationId(entry);
                if (id != null) result.add(id, entry);
            }
        }
        return result;
    }

    /**
     * Each occupation stays in the file it was read from; removed ones leave their file, which is
     * deleted once it holds nothing; new ones get a file named after their id.
     */
    private void occupationFiles(Map<Path, byte[]> result, JsonObject next) throws IOException {
        Path folder = occupationFolder();
        Map<Path, JsonElement> contents = new LinkedHashMap<>();
        // owners maps each id to the last file in path order that holds it, which is the copy
        // occupations() shows.
        Map<String, Path> owners = new HashMap<>();
        for (Path file : jsonFiles(folder)) {
            JsonElement content = parse(Files.readString(file), file);
            contents.put(file, content);
            for (JsonElement entry : entries(content, file)) {
                String id = occupationId(entry);
                if (id != null) owners.put(id, file);
            }
        }
        Set<String> placed = new HashSet<>();
        Map<Path, JsonElement> updated = new LinkedHashMap<>();
        for (Map.Entry<Path, JsonElement> file : contents.entrySet()) {
            // A file holding JSON null gets no updated entry, so it is never rewritten.
            if (file.getValue() == null || file.getValue().isJsonNull()) continue;
            List<JsonElement> kept = new ArrayList<>();
            for (JsonElement entry : entries(file.getValue(), file.getKey())) {
                String id = occupationId(entry);
                // Entries without an id can't appear in the document, so they are kept in place as
                // read.
                if (id == null) {
                    kept.add(entry);
                } else if (next.has(id) && file.getKey().equals(owners.get(id))) {
                    kept.add(next.get(id));
                    placed.add(id);
                }
            }
            // join gives null for a file left empty, which becomes a delete. A file that held one
            // object stays one object while one entry remains.
            updated.put(file.getKey(), join(kept, file.getValue().isJsonObject()));
        }
        for (Map.Entry<String, JsonElement> occupation : next.entrySet()) {
            if (placed.contains(occupation.getKey())) continue;
            // A new id such as "knight" goes to Occupation/knight.json. If that file is already in
            // updated, the entry is appended and the file becomes an array.
            Path file = folder.resolve(occupation.getKey() + ".json");
            List<JsonElement> kept = new ArrayList<>(updated.get(file) == null ? List.of() : entries(updated.get(file), file));
            kept.add(occupation.getValue());
            updated.put(file, join(kept, true));
        }
        updated.forEach((file, content) -> {
            // Only changed files are written. A brand-new file has no entry in contents, so it
            // always counts as changed.
            if (!Objects.equals(content, contents.get(file))) result.put(file, content == null ? null : bytes(content));
        });
    }

    private Path occupationFolder() {
        return root.resolve("Occupation");
    }

    private static JsonElement join(List<JsonElement> entries, boolean single) {
        // Null means the file has nothing left and is to be deleted. single is set when the file
        // held one object, not an array.
        if (entries.isEmpty()) return null;
        if (single && entries.size() == 1) return entries.get(0);
        JsonArray array = new JsonArray();
        entries.forEach(array::add);
        return array;
    }

    private static List<JsonElement> entries(JsonElement content, Path file) throws IOException {
        // Both a null from parse (an empty file) and JSON null give no entries.
        if (content == null || content.isJsonNull()) return List.of();
        if (content.isJsonObject()) return List.of(content);
        if (content.isJsonArray()) return content.getAsJsonArray().asList();
        throw new IOException("Occupation config must be a json object or array: " + file);
    }

    private static String occupationId(JsonElement entry) {
        JsonElement id = entry instanceof JsonObject object ? object.get("id") : null;
        // An id must be a non-blank primitive. A number is read as its string form.
        return id != null && id.isJsonPrimitive() && !id.getAsString().isBlank() ? id.getAsString() : null;
    }

    /**
     * Presets come from punishment.json, items from the files one folder or more below, keyed
     * "namespace:path". Unreadable item files are left out, as the loader skips them.
     */
    private JsonObject equipment() throws IOException {
        Path folder = root.resolve("punishment");
        Path presetsFile = folder.resolve("punishment.json");
        // The parsed presets are not checked to be an array. An empty presets file parses to null,
        // which is replaced by an empty array below.
        JsonElement presets = Files.isRegularFile(presetsFile) ? parse(Files.readString(presetsFile), presetsFile) : new JsonArray();
        JsonObject items = new JsonObject();
        for (Path file : jsonFiles(folder)) {
            Path relative = folder.relativize(file);
            // Files directly in the folder, punishment.json among them, are not item files.
            if (relative.getNameCount() < 2) continue;
            // Backslashes become slashes, so Windows paths give the same keys as others.
            String name = relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/');
            try {
                // JsonParser is used here rather than parse, so a bad file is skipped instead of
                // failing the whole read.
                JsonElement data = JsonParser.parseString(Files.readString(file));
                if (data instanceof JsonObject object) {
                    // Example: punishment/minecraft/tools/iron_sword.json is keyed
                    // "minecraft:tools/iron_sword".
                    items.add(relative.getName(0) + ":" + name.substring(0, name.length() - ".json".length()), object);
                }
            } catch (JsonParseException | IOException ignored) {
                // Skipped, and kept on disk by saves.
            }
        }
        JsonObject result = new JsonObject();
        result.add("presets", presets == null ? new JsonArray() : presets);
        result.add("items", items);
        return result;
    }

    private static Path itemFile(Path folder, String id) {
        int colon = id.indexOf(':');
        // The inverse of equipment's keys: "minecraft:tools/iron_sword" maps to
        // punishment/minecraft/tools/iron_sword.json. An id without a colon falls under minecraft,
        // and colon -1 makes substring take the whole id.
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        return folder.resolve(namespace).resolve(id.substring(colon + 1) + ".json");
    }

    private static List<Path> jsonFiles(Path folder) throws IOException {
        if (!Files.isDirectory(folder)) return List.of();
        // A missing folder gives no files. Sorting by path string makes "last file wins" for
        // repeated ids repeatable, and try-with-resources closes the walk.
        try (Stream<Path> paths = Files.walk(folder)) {
            return paths.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .sorted(Comparator.comparing(Path::toString))
                    .toList();
        }
    }

    private static void apply(Map<Path, byte[]> files) throws IOException {
        for (Map.Entry<Path, byte[]> file : files.entrySet()) {
            // deleteIfExists lets a delete pass when the file is already gone.
            if (file.getValue() == null) Files.deleteIfExists(file.getKey());
            else write(file.getKey(), file.getValue());
        }
    }

    private static void write(Path target, byte[] content) throws IOException {
        Files.createDirectories(target.getParent());
        // The temp file is made in the target's own folder, so the move stays on one file system.
        Path temp = Files.createTempFile(target.getParent(), "editor-", ".tmp");
        try {
            Files.write(temp, content);
            try {
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                // Where an atomic move isn't supported, a plain replacing move still completes the
                // write.
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            // After a successful move the temp file is already gone and this does nothing. It only
            // clears a leftover after a failure.
            Files.deleteIfExists(temp);
        }
    }

    private static byte[] readBytes(Path file) throws IOException {
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private static byte[] bytes(JsonElement value) {
        // Every written file ends with a newline.
        return (GSON.toJson(value) + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static JsonElement parse(String text, Path file) throws IOException {
        try {
            // Parse errors become IOException naming the file, so callers handle one exception
            // type.
            return GSON.fromJson(text, JsonElement.class);
        } catch (JsonParseException exception) {
            throw new IOException("Invalid JSON in " + file, exception);
        }
    }

    private static JsonObject parseObject(String text, Path file) throws IOException {
        // Arrays, primitives and an empty file's null are all refused.
        if (parse(text, file) instanceof JsonObject object) return object;
        throw new IOException("Expected a JSON object in " + file);
    }

    private static Snapshot snapshot(JsonObject document) {
        return new Snapshot(revision(document), document);
    }

    private static String revision(JsonObject document) {
        try {
            // The compact JSON text is hashed, so equal content with the same key order gives the
            // same 64 hex characters. A change in key order gives a new revision.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest(document.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException exception) {
            // Every Java platform must provide SHA-256, so this path is not expected to run.
            throw new IllegalStateException(exception);
        }
    }

    @FunctionalInterface
    interface Reload {
        void run() throws IOException;
    }

    /** A section document and its revision, a 64-character hash. */
    record Snapshot(String revision, JsonObject document) {
    }

    /**
     * An IOException, so callers that handle file errors also catch it, while they can still tell
     * a stale revision apart by its type.
     */
    static final class ConflictException extends IOException {
        ConflictException(String message) {
            super(message);
        }
    }
}
