/*
 * Drives the in-game config editor through the client, as an admin would. A command opens it,
 * buttons are found by their label and pressed, and edit boxes are filled by simulated mouse and
 * keyboard input. Each save passes through a confirm screen. Results are checked three ways: text
 * on the screen, the JSON and TOML files under the game's config folder, and the values the mod's
 * config classes return afterwards. All tests share one game and its files, so each starts with
 * open, which clears the current screen and runs the command again.
 */
package dev.fenlelor.lhmiracleroad.config.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttribute;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.config.ShowGuiAttributeConfig;
import dev.fenlelor.lhmiracleroad.config.SoulItemConfig;
import dev.fenlelor.lhmiracleroad.config.initItem.InitItemConfig;
import dev.fenlelor.lhmiracleroad.config.occupation.OccupationConfig;
import dev.fenlelor.lhmiracleroad.config.punishment.PunishmentConfig;
import dev.fenlelor.lhmiracleroad.data.ClientData;
import dev.fenlelor.lhmiracleroad.items.trophy.TrophyManager;

import host.Launcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The jobs of the in-game config editor, run as an admin runs them: the command, the screens and their packets. */
class ConfigEditorJobsTest {
    @TempDir
    static Path gameDir;
    static Launcher game;
    /**
     * Folder of the mod's JSON config files that editor saves write to and tests read back.
     */
    static Path mod;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir);
        mod = gameDir.resolve("config/lhmiracleroad");
    }

    private static void open() {
        // Clears any screen left by an earlier test, so the check below can only pass if the
        // command opened the editor.
        game.minecraft().m_91152_(null);
        // The command must report 1. The ticks that follow give the editor time to open before its
        // screen is checked.
        assertEquals(1, game.command("/lhmiracleroad editor"));
        game.tick(3);
        assertEquals("OccupationEditorScreen", screen());
    }

    private static String screen() {
        // Returns "none" instead of null, so callers can compare names directly.
        return game.screen() == null ? "none" : game.screen().getClass().getSimpleName();
    }

    private static List<AbstractWidget> widgets() {
        // Keeps only AbstractWidget children of the screen; all other children are dropped.
        return game.screen().m_6702_().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast).toList();
    }

    // Labels may be cut to the button's width and end in "…".
    private static AbstractWidget widget(Class<?> type, String label) {
        // Only active widgets match, so a disabled button carrying the label is skipped. A cut
        // label such as "Irons spel…" matches "Irons spellbooks   ›" because the text before the
        // ellipsis is a prefix of it.
        return widgets().stream().filter(widget -> type.isInstance(widget) && widget.f_93623_).filter(widget -> {
            String text = widget.m_6035_().getString();
            return text.equals(label) || text.endsWith("…") && label.startsWith(text.substring(0, text.length() - 1));
        }).findFirst().orElseThrow(() -> new AssertionError("No " + label + " in " + game.screenReport()));
    }

    private static void press(String... labels) {
        // Labels are looked up one after another, each after the previous press. A press that
        // opens a new page therefore lets the next label be found on that page.
        for (String label : labels) ((Button) widget(Button.class, label)).m_5691_();
    }

    // A picker row: the choice's name, then its id.
    private static void pick(String id) {
        // Matches by the end of the label only and ignores whether the button is active; the first
        // matching row is pressed.
        widgets().stream().filter(widget -> widget instanceof Button && widget.m_6035_().getString().endsWith(id)).findFirst()
                .map(Button.class::cast).orElseThrow(() -> new AssertionError("No " + id + " in " + game.screenReport())).m_5691_();
    }

    private static boolean active(String label) {
        // Needs an exact label match, unlike widget, so a cut label never counts here.
        return widgets().stream().anyMatch(widget -> widget.f_93623_ && widget.m_6035_().getString().equals(label));
    }

    // Clicks the box, selects its text (Ctrl+A), erases it and types the value, as a player does.
    private static void type(String label, String value) {
        AbstractWidget box = widget(EditBox.class, label);
        var mouse = game.minecraft().mouseHandler;
        // Two pixels inside the box's corner, so the click lands within it.
        mouse.onMove(0, box.m_252754_() + 2, box.m_252907_() + 2);
        mouse.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        mouse.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
        var keyboard = game.minecraft().keyboardHandler;
        keyboard.keyPress(0, GLFW.GLFW_KEY_A, 0, GLFW.GLFW_PRESS, GLFW.GLFW_MOD_CONTROL);
        keyboard.keyPress(0, GLFW.GLFW_KEY_BACKSPACE, 0, GLFW.GLFW_PRESS, 0);
        value.codePoints().forEach(c -> keyboard.charTyped(0, c, 0));
        // The box must end up holding exactly the typed value. A box that caps its length or drops
        // characters fails here.
        assertEquals(value, ((EditBox) box).m_94155_());
    }

    private static void confirm() {
        assertEquals("ConfirmScreen", screen());
        ((Button) widgets().get(0)).m_5691_();
        game.tick(3);
    }

    private static boolean shows(String text) {
        // A substring match against any line of the screen's text.
        return game.screenText().stream().anyMatch(line -> line.contains(text));
    }

    private static JsonObject json(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void commandOpensTheEditorForOperatorsOnly() {
        game.minecraft().m_91152_(null);
        // With operator level 0 the command returns 0 and no screen opens.
        game.server().operatorLevel = 0;
        assertEquals(0, game.command("lhmiracleroad editor"));
        game.tick(3);
        assertEquals("none", screen());
        // Level 4 is put back before open, since every other test needs the command to work.
        game.server().operatorLevel = 4;
        open();
        // Shows that the default occupation data reached the editor.
        assertTrue(shows("assassin") && shows("Types and rewards"), game.screenReport());
    }

    @Test
    void everyServerSectionLoadsIntoItsPage() {
        open();
        // Each section button is followed by a tick before checking; rows ending in "›" are the
        // parts of that section.
        press("Strengthening");
        game.tick(3);
        assertTrue(shows("Weapon   ›") && shows("Armor   ›"), game.screenReport());
        press("Weapon types");
        game.tick(3);
        assertTrue(shows("Melee   ›"), game.screenReport());
        press("Equipment");
        game.tick(3);
        assertTrue(shows("Presets   ›") && shows("Items   ›"), game.screenReport());
        press("Trophies");
        game.tick(3);
        assertTrue(shows("Legend   ›"), game.screenReport());
        press("Common");
        game.tick(3);
        assertTrue(shows("Base   ›") && shows("Irons spellbooks   ›"), game.screenReport());
        press("Souls");
        game.tick(3);
        assertTrue(shows("Death soul   ›"), game.screenReport());
        press("Curios");
        game.tick(3);
        assertTrue(shows("Ring   ›") && shows("Bracelet   ›"), game.screenReport());
        // Occupations returns to the job page, and its Edit button opens a separate screen, the
        // GUI attribute editor.
        press("Occupations", "Edit");
        game.tick(3);
        assertEquals("GuiAttributeEditorScreen", screen());
        assertTrue(shows("extra_percentage"), game.screenReport());
    }

    @Test
    void sectionSaveIsValidatedWrittenReloadedRestoredAndGuardedByItsRevision() throws IOException {
        Path soul = mod.resolve("soul.json");
        open();
        press("Common", "Souls", "Death soul   ›");
        // 2.5 is not an integer, so this save must be refused.
        type("Skill points", "2.5");
        // Save is pressed twice before the confirm screen appears.
        press("Save", "Save");
        confirm();
        assertTrue(shows("skill_points must be an integer"), game.screenReport());
        // The refused save leaves the file at its earlier value of 2.
        assertEquals(2, json(soul).getAsJsonObject("death_soul").get("skill_points").getAsInt());
        // Goes back up from the message so the field can be edited again.
        press("Up");

        type("Skill points", "5");
        press("Save", "Save");
        confirm();
        assertTrue(shows("Saved to server."), game.screenReport());
        assertEquals(5, json(soul).getAsJsonObject("death_soul").get("skill_points").getAsInt());
        // A good save reaches the file and the config read on both sides: forSide(false) and
        // forSide(true) both give 5.
        assertEquals(5, SoulItemConfig.forSide(false).deathSoul().skillPoints());
        assertEquals(5, SoulItemConfig.forSide(true).deathSoul().skillPoints());

        // Restore brings back the single version kept before the last save, which is 2 here.
        press("Restore");
        confirm();
        assertTrue(shows("Previous version restored."), game.screenReport());
        assertEquals(2, SoulItemConfig.forSide(false).deathSoul().skillPoints());

        type("Skill points", "7");
        // Changing the file behind the editor (2 to 9) changes its revision. The save of 7 is then
        // refused and the file keeps 9.
        Files.writeString(soul, Files.readString(soul).replace("\"skill_points\": 2", "\"skill_points\": 9"));
        press("Save", "Save");
        confirm();
        assertTrue(shows("Server version changed."), game.screenReport());
        assertEquals(9, json(soul).getAsJsonObject("death_soul").get("skill_points").getAsInt());
    }

    @Test
    void soulsPageSetsWhatASoulItemGives() {
        ServerPlayer player = game.serverPlayer();
        // Two soul items, so one remains after a single use.
        ItemStack souls = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("lhmiracleroad:incomplete_soul")), 2);
        player.m_8061_(EquipmentSlot.MAINHAND, souls);
        PlayerOccupationAttribute cap = player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).resolve().orElseThrow();
        // The baseline; the check below expects exactly 450 more than this.
        int held = cap.getOccupationExperience();
        open();
        press("Common", "Souls", "Soul items   ›");
        type("Incomplete Soul", "450");
        press("Save", "Save");
        confirm();
        // Uses the held soul item, which should add the 450 just saved.
        game.useItem(0);
        assertEquals(held + 450, cap.getOccupationExperience());
        type("Incomplete Soul", "0");
        press("Save", "Save");
        confirm();
        game.useItem(0);
        // a soul item set to give nothing stays in hand
        assertEquals(held + 450, cap.getOccupationExperience());
        assertEquals(1, souls.m_41613_());
    }

    @Test
    void aLargeDocumentTravelsInChunks() throws IOException {
        open();
        // Reads the trophy section straight from storage to get the current revision, which the
        // save must carry.
        ConfigEditorStorage.Snapshot current = new ConfigEditorStorage(mod).read(ConfigSection.TROPHY);
        JsonObject document = current.document();
        JsonArray groups = document.getAsJsonArray("rare");
        // 300 groups with long names push the JSON past 48,000 characters, as the next assertion
        // requires.
        for (int group = 0; group < 300; group++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("item", "minecraft:iron_ingot");
            entry.addProperty("weight", 1);
            entry.addProperty("min", 1);
            entry.addProperty("max", 2);
            JsonArray entries = new JsonArray();
            entries.add(entry);
            JsonObject row = JsonParser.parseString("{\"weight\":1,\"roll_count_min\":1,\"roll_count_max\":1}").getAsJsonObject();
            row.addProperty("name", "group " + group + " with a rather long name to make the document big");
            row.add("entries", entries);
            groups.add(row);
        }
        assertTrue(document.toString().length() > 48_000);
        // Sends the save directly, without the screens. The whole document must then match in both
        // the file and TrophyManager's snapshot.
        ConfigEditorPackets.save(ConfigSection.TROPHY, current.revision(), document);
        game.tick(3);
        assertEquals(document, json(mod.resolve(TrophyManager.FILE)));
        assertEquals(300, TrophyManager.snapshot().getAsJsonArray("rare").size());
    }

    @Test
    void occupationEditorCreatesAnOccupationThatPlayersReceive() throws IOException {
        open();
        press("+ Job");
        type("Occupation ID", "duelist");
        type("Occupation name", "Duelist");
        // Create adds the job. + Type, +0 and + Reward then build one attribute type with one
        // reward, whose attribute is picked next.
        press("Create", "+ Type", "+0", "+ Reward");
        pick("minecraft:generic.max_health");
        type("Base value", "two");
        // A non-numeric base value leaves Save inactive instead of allowing the save.
        assertFalse(active("Save"));
        type("Base value", "2");
        press("Save");
        confirm();
        assertTrue(shows("Saved to server."), game.screenReport());
        JsonObject saved = json(mod.resolve("Occupation/duelist.json"));
        assertEquals("Duelist", saved.get("name").getAsString());
        // The reward value 2 sits in the first pointsRewards entry of the first occupation
        // attribute.
        assertEquals(2, saved.getAsJsonArray("occupationAttributes").get(0).getAsJsonObject()
                .getAsJsonArray("pointsRewards").get(0).getAsJsonObject().get("value").getAsInt());
        // Both the server's occupation list and the client catalog must contain the new job.
        assertNotNull(OccupationConfig.getOccupation("duelist"));
        assertTrue(ClientData.OCCUPATION_CATALOG.containsKey("duelist"));
    }

    @Test
    void guiAttributeEditorAddsChangesAndRemovesShownAttributes() throws IOException {
        open();
        press("Edit");
        game.tick(3);
        press("Add");
        pick("minecraft:generic.knockback_resistance");
        // The search narrows the rows so that base, then extra_base, is pressed on the knockback
        // row. The next search leaves the luck row to be removed with ×.
        type("Search", "knockback");
        press("base", "extra_base");
        type("Search", "generic.luck");
        press("×");
        // Clearing the search before saving; the file must keep knockback and drop luck.
        type("Search", "");
        press("Save");
        confirm();
        String file = Files.readString(mod.resolve(ShowGuiAttributeConfig.FILE_NAME));
        assertTrue(file.contains("knockback_resistance") && file.contains("extra_base") && !file.contains("generic.luck"), file);
        assertTrue(ShowGuiAttributeConfig.entries().stream().anyMatch(entry -> entry.attribute().equals("minecraft:generic.knockback_resistance")
                && entry.valueType() == ShowGuiAttributeConfig.ValueType.EXTRA_BASE));
    }

    @Test
    void clientTabSavesAndRestoresTheLocalFile() throws IOException {
        Path file = gameDir.resolve("config/lhmiracleroad-client.toml");
        open();
        // Pressing CROSSHAIR and then TOP leaves the anchor at TOP, as checked below.
        press("Common", "Client", "Abnormal hud   ›", "CROSSHAIR", "TOP");
        type("Offset x", "5");
        press("Save", "Save");
        confirm();
        assertTrue(Files.readString(file).contains("offset_x = 5"), Files.readString(file));
        assertEquals(5, LHMiracleRoadConfig.CLIENT.ABNORMAL_HUD_OFFSET_X.get());
        assertEquals(LHMiracleRoadConfig.AbnormalHudAnchor.TOP, LHMiracleRoadConfig.CLIENT.ABNORMAL_HUD_ANCHOR.get());
        // Restore puts the offset back to 0. Having used up the one kept version, Restore then
        // turns inactive.
        press("Restore");
        confirm();
        assertEquals(0, LHMiracleRoadConfig.CLIENT.ABNORMAL_HUD_OFFSET_X.get());
        assertFalse(active("Restore"));
    }

    @Test
    void adminCallsWriteTheirFiles() throws IOException {
        // Creates a punishment file for iron_axe under punishment/minecraft with heavy set to 7.
        PunishmentConfig.createFromIronSword(new ResourceLocation("minecraft", "iron_axe"), "default", 7);
        assertEquals(7, json(mod.resolve("punishment/minecraft/iron_axe.json")).get("heavy").getAsInt());
        assertTrue(PunishmentConfig.addPreset("light", -0.05, 3, List.of("minecraft:generic.movement_speed")));
        // A second preset named light is refused.
        assertFalse(PunishmentConfig.addPreset("light", -0.05, 3, List.of()));
        assertNotNull(PunishmentConfig.getPunishment("light"));
        InitItemConfig.saveFromPlayer(game.serverPlayer(), "tester");
        assertTrue(Files.isRegularFile(mod.resolve("initItem/tester.json")));
        // createFromOutcast returns an occupation with the given id and also makes an init item of
        // that name.
        assertEquals("rogue", OccupationConfig.createFromOutcast("rogue").getId());
        assertNotNull(InitItemConfig.getInitItem("rogue"));
        Path knight = mod.resolve("Occupation/knight.json");
        // The first replace turns every quoted "knight" into "Sir", then replaceFirst turns the
        // first one back. Only later occurrences stay renamed.
        Files.writeString(knight, Files.readString(knight).replace("\"knight\"", "\"Sir\"").replaceFirst("\"Sir\"", "\"knight\""));
        // resetDefaults returns six occupations and rewrites knight.json, so its name is knight
        // again.
        assertEquals(6, OccupationConfig.resetDefaults().size());
        assertEquals("knight", json(knight).get("name").getAsString());
    }
}
