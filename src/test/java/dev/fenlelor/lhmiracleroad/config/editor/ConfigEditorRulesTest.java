/*
 * Tests ConfigEditorStorage and ConfigEditorValidation directly, with no game running and a fresh
 * temporary folder for each test. Storage is driven through read, save, previous, canRestore and
 * restore. Every save carries the revision of the snapshot it edits and a Reload callback;
 * NO_RELOAD does nothing, and a throwing callback stands for a failed reload. The json and write
 * helpers turn single quotes into double quotes so documents can be written inline. refused runs
 * validation with fixed rules and checks that the expected text is part of the thrown refusal.
 */
package dev.fenlelor.lhmiracleroad.config.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The storage's revision and restore rules, and the refusals of the validation. */
class ConfigEditorRulesTest {
    private static final ConfigEditorStorage.Reload NO_RELOAD = () -> { };
    /**
     * An instance field, so each test gets its own empty folder.
     */
    @TempDir
    Path root;

    private static JsonObject json(String text) {
        // Every apostrophe becomes a double quote, so these texts cannot carry one as data.
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    private void write(String file, String text) throws IOException {
        Files.createDirectories(root.resolve(file).getParent());
        Files.writeString(root.resolve(file), text.replace('\'', '"'));
    }

    @Test
    void eachSaveKeepsOnePreviousVersionThatRestoreUsesUp() throws IOException {
        ConfigEditorStorage storage = new ConfigEditorStorage(root);
        ConfigEditorStorage.Snapshot first = storage.read(ConfigSection.TROPHY);
        // Saving an unchanged document returns the same snapshot and keeps no previous version.
        assertEquals(first, storage.save(ConfigSection.TROPHY, first.revision(), first.document(), NO_RELOAD));
        assertFalse(storage.canRestore(ConfigSection.TROPHY));
        JsonObject edited = first.document().deepCopy();
        edited.getAsJsonArray("epic").add(json("{'name': 'gold', 'weight': 1, 'roll_count_min': 1, 'roll_count_max': 1, 'entries': []}"));
        // first's revision is still current here, so the save goes through and yields a new
        // revision.
        ConfigEditorStorage.Snapshot saved = storage.save(ConfigSection.TROPHY, first.revision(), edited, NO_RELOAD);
        assertNotEquals(first.revision(), saved.revision());
        assertEquals(edited, JsonParser.parseString(Files.readString(root.resolve("trophy.json"))));
        assertEquals(first.document(), storage.previous(ConfigSection.TROPHY).document());
        // Restore takes the revision just saved, returns the first snapshot and uses up the kept
        // version.
        assertEquals(first, storage.restore(ConfigSection.TROPHY, saved.revision(), NO_RELOAD));
        // a refused save keeps no previous version
        assertThrows(ConfigEditorStorage.ConflictException.class, () -> storage.save(ConfigSection.TROPHY, saved.revision(), edited, NO_RELOAD));
        assertFalse(storage.canRestore(ConfigSection.TROPHY));
        // After the refused save, restoring with the current revision still throws, since no
        // version is kept.
        assertThrows(IllegalStateException.class, () -> storage.restore(ConfigSection.TROPHY, first.revision(), NO_RELOAD));
    }

    @Test
    void aFailedReloadPutsTheFilesBack() throws IOException {
        ConfigEditorStorage storage = new ConfigEditorStorage(root);
        ConfigEditorStorage.Snapshot loaded = storage.read(ConfigSection.WEAPON_TYPES);
        JsonObject edited = loaded.document().deepCopy();
        edited.getAsJsonArray("ranged").add("minecraft:trident");
        // The reload throws, and save rethrows its IOException. The weapon_types file, absent
        // before, is gone again, a fresh read equals the loaded snapshot, and no version is kept.
        assertThrows(IOException.class, () -> storage.save(ConfigSection.WEAPON_TYPES, loaded.revision(), edited,
                () -> { throw new IOException("reload failed"); }));
        assertFalse(Files.exists(root.resolve("strengthen/weapon_types.json")));
        assertEquals(loaded, storage.read(ConfigSection.WEAPON_TYPES));
        assertFalse(storage.canRestore(ConfigSection.WEAPON_TYPES));
    }

    @Test
    void occupationsStayInTheirFilesAndEmptiedFilesGo() throws IOException {
        // Two occupations share pack.json as an array and one has its own file; the document is
        // keyed by their ids a, b and c.
        write("Occupation/pack.json", "[{'id': 'a', 'name': 'A'}, {'id': 'b', 'name': 'B'}]");
        write("Occupation/c.json", "{'id': 'c', 'name': 'C'}");
        ConfigEditorStorage storage = new ConfigEditorStorage(root);
        ConfigEditorStorage.Snapshot loaded = storage.read(ConfigSection.OCCUPATION);
        assertEquals(Set.of("a", "b", "c"), loaded.document().keySet());
        // The edit keeps a renamed to A2, drops b and c, and adds d.
        JsonObject edited = json("{'a': {'id': 'a', 'name': 'A2'}, 'd': {'id': 'd', 'name': 'D'}}");
        storage.save(ConfigSection.OCCUPATION, loaded.revision(), edited, NO_RELOAD);
        // a stays in pack.json as a one-element array, c.json is deleted because it held only c,
        // and d gets its own file named by its id.
        assertEquals(JsonParser.parseString("[{\"id\": \"a\", \"name\": \"A2\"}]"), JsonParser.parseString(Files.readString(root.resolve("Occupation/pack.json"))));
        assertFalse(Files.exists(root.resolve("Occupation/c.json")));
        assertEquals(edited.get("d"), JsonParser.parseString(Files.readString(root.resolve("Occupation/d.json"))));
        assertEquals(edited, storage.read(ConfigSection.OCCUPATION).document());
    }

    @Test
    void removedEquipmentLeavesItsFileAndMarksTheFolder() throws IOException {
        write("punishment/punishment.json", "[]");
        write("punishment/minecraft/iron_sword.json", "{'heavy': 4}");
        ConfigEditorStorage storage = new ConfigEditorStorage(root);
        ConfigEditorStorage.Snapshot loaded = storage.read(ConfigSection.EQUIPMENT);
        // Item entries come from punishment/<namespace>/<path>.json under their namespaced id, and
        // presets come from punishment.json.
        assertEquals(json("{'presets': [], 'items': {'minecraft:iron_sword': {'heavy': 4}}}"), loaded.document());
        storage.save(ConfigSection.EQUIPMENT, loaded.revision(), json("{'presets': [], 'items': {}}"), NO_RELOAD);
        assertFalse(Files.exists(root.resolve("punishment/minecraft/iron_sword.json")));
        // Removing the last item deletes its file and leaves a .editor-managed marker in the
        // punishment folder.
        assertTrue(Files.exists(root.resolve("punishment/.editor-managed")));
    }

    private static void refused(ConfigSection section, String original, String edited, String message) {
        // Only minecraft:stone passes as an item and any minecraft: id as a player attribute.
        // power is the one attribute type, and SNBT starting with "{bad" fails.
        ConfigEditorValidation.Rules rules = new ConfigEditorValidation.Rules(id -> id.equals("minecraft:stone"),
                id -> id.startsWith("minecraft:"), Set.of("power"), nbt -> !nbt.startsWith("{bad"));
        IllegalArgumentException refusal = assertThrows(IllegalArgumentException.class,
                () -> ConfigEditorValidation.validate(section, json(original), json(edited), rules));
        // Only part of the message is required, so text around it may differ.
        assertTrue(refusal.getMessage().contains(message), refusal.getMessage());
    }

    @Test
    void validationRefusesBrokenEditsWithItsMessage() {
        String job = "{'k': {'id': 'k', 'name': 'K', 'occupationAttributes': [%s]}}";
        String type = "{'type_id': '%s', 'init_lv': %d, 'max_lv': 5, 'pointsRewards': [%s]}";
        String reward = "{'mod_id': 'other', 'attribute_id': 'x', 'value': 1, 'min': 0, 'lv_promote': 0, 'lv_promote_value': 0, 'operation': 'addition'}";
        // The key k and the id j disagree.
        refused(ConfigSection.OCCUPATION, "{}", "{'k': {'id': 'j', 'name': 'K', 'occupationAttributes': []}}", "Occupation ID differs from entry key: k");
        // init_lv 6 exceeds max_lv 5, which sets the upper end of the range in the message.
        refused(ConfigSection.OCCUPATION, "{}", job.formatted(type.formatted("power", 6, "")), "init_lv must be between 0.0 and 5.0");
        // Two types in one job both use power.
        refused(ConfigSection.OCCUPATION, "{}", job.formatted(type.formatted("power", 1, "") + "," + type.formatted("power", 1, "")), "k: duplicate attribute power");
        // mod_id other and attribute_id x make the id other:x, which lacks the minecraft: prefix.
        refused(ConfigSection.OCCUPATION, "{}", job.formatted(type.formatted("power", 1, reward)), "Unknown player attribute: other:x");
        refused(ConfigSection.WEAPON_TYPES, "{'melee': [], 'ranged': [], 'magic_staff': []}",
                "{'melee': ['minecraft:dirt'], 'ranged': [], 'magic_staff': []}", "Unknown item: minecraft:dirt");
        // x is not among the presets, which are empty.
        refused(ConfigSection.EQUIPMENT, "{'presets': [], 'items': {}}",
                "{'presets': [], 'items': {'minecraft:stone': {'heavy': 1, 'attribute_need': [{'attribute_id': 'power', 'punishment_id': 'x', 'need_points': 1}]}}}",
                "minecraft:stone: unknown penalty preset x");
        String trophy = "{'common': [], 'exquisite': [], 'rare': [], 'epic': [], 'legend': [{'name': 'g', 'weight': 1, 'roll_count_min': 1, 'roll_count_max': 1, 'entries': [%s]}]}";
        String blank = "{'common': [], 'exquisite': [], 'rare': [], 'epic': [], 'legend': []}";
        // min 3 is above max 2; the allowed range runs from 1.0 up to max.
        refused(ConfigSection.TROPHY, blank, trophy.formatted("{'item': 'minecraft:stone', 'weight': 1, 'min': 3, 'max': 2}"), "min must be between 1.0 and 2.0");
        refused(ConfigSection.TROPHY, blank, trophy.formatted("{'item': 'minecraft:stone', 'weight': 1, 'nbt': '{bad', 'min': 1, 'max': 1}"), "Invalid item SNBT: minecraft:stone");
        JsonObject strengthen = new JsonObject();
        // Every strengthen field gets an empty array, which breaks the +1 to +10 rule. The
        // message's prefix, before the colon, is left unchecked.
        ConfigEditorValidation.STRENGTHEN_FIELDS.keySet().forEach(key -> strengthen.add(key, new JsonArray()));
        refused(ConfigSection.STRENGTHEN, "{}", strengthen.toString(), ": expected exactly levels +1 to +10");
        refused(ConfigSection.SHOW_GUI_ATTRIBUTE, "{'show_gui_attribute': []}",
                "{'show_gui_attribute': [{'attribute': 'minecraft:generic.armor', 'show_value_type': 'loud'}]}", "GUI attribute #1: invalid value type loud");
        // An empty common section is refused; only the start of the message is checked.
        refused(ConfigSection.COMMON, "{}", "{}", "Invalid value for ");
    }

    @Test
    void unchangedEntriesPassEvenWhenTheyBreakTodaysRules() {
        // minecraft:gone is listed twice, and the rules below know no item at all.
        String types = "{'melee': ['minecraft:gone', 'minecraft:gone'], 'ranged': [], 'magic_staff': []}";
        // The original and the edit are equal, so validate returns without throwing even though
        // every rule would refuse the entries.
        ConfigEditorValidation.validate(ConfigSection.WEAPON_TYPES, json(types), json(types),
                new ConfigEditorValidation.Rules(id -> false, id -> false, Set.of()));
    }
}
