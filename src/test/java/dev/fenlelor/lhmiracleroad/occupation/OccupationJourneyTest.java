/*
 * Walks the occupation system along a player's path in one shared game: joining and receiving the
 * catalog, choosing on the chooser screen, opening screens with the H key, spending points and
 * souls on upgrades, keeping state across rejoin and respawn, the reset tools, and clearing the
 * client on leaving. Helpers press keys and click buttons through the client's own mouse and
 * keyboard handlers, find buttons by their label text, and read the capability of a server or
 * client player. sync() pushes the server capability to the client and ticks. Each test joins
 * under its own player name.
 */
package dev.fenlelor.lhmiracleroad.occupation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttribute;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.client.screen.occupation.OccupationChooseScreen;
import dev.fenlelor.lhmiracleroad.client.screen.occupation.OccupationLoadingScreen;
import dev.fenlelor.lhmiracleroad.client.screen.occupation.UpgradeInterfaceScreen;
import dev.fenlelor.lhmiracleroad.data.ClientData;
import dev.fenlelor.lhmiracleroad.packet.PlayerAttributePointsMessage;
import dev.fenlelor.lhmiracleroad.packet.PlayerChannel;
import dev.fenlelor.lhmiracleroad.packet.PlayerOccupationMessage;
import dev.fenlelor.lhmiracleroad.tool.PlayerAttributeTool;
import dev.fenlelor.lhmiracleroad.tool.SyncTool;

import host.Launcher;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The occupation jobs as a player meets them: join, choose, H key, upgrade, rejoin, respawn, leave. */
class OccupationJourneyTest {
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir);
    }

    static PlayerOccupationAttribute cap(Player player) {
        return player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).resolve().orElseThrow();
    }

    static String shown() {
        return String.join("\n", game.screenText());
    }

    /**
     * Matches the label text exactly. The page arrows are found with a blank label, and index 1
     * pages forward.
     */
    static List<Button> buttons(String label) {
        return game.screen().m_6702_().stream().filter(w -> w instanceof Button b && b.m_6035_().getString().equals(label))
                .map(Button.class::cast).toList();
    }

    static void click(AbstractWidget widget) {
        var mouse = game.minecraft().mouseHandler;
        // Moves the pointer to the widget's centre, then sends a left press and release, so the
        // click goes through the screen's normal mouse handling.
        mouse.onMove(0, widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.getHeight() / 2.0);
        mouse.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
        mouse.onPress(0, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
    }

    static void click(String label) {
        click(buttons(label).get(0));
    }

    static void key(int key) {
        // Sends a press and then a release, a full key tap.
        game.minecraft().keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_PRESS, 0);
        game.minecraft().keyboardHandler.keyPress(0, key, 0, GLFW.GLFW_RELEASE, 0);
    }

    /** A new player joins and, having no occupation, gets the chooser. */
    static ServerPlayer firstJoin(String name) {
        // Two ticks let the server's sync arrive, and on arrival the client swaps the loading
        // screen for the chooser.
        game.joinAs(name).tick(2);
        assertInstanceOf(OccupationChooseScreen.class, game.screen());
        return game.serverPlayer();
    }

    /** Escape on the chooser, then the default (outcast). */
    static ServerPlayer joinAsOutcast(String name) {
        ServerPlayer player = firstJoin(name);
        key(GLFW.GLFW_KEY_ESCAPE);
        // Continue on the confirm screen takes the default, outcast; three ticks let the choice
        // reach the server.
        click("gui.continue");
        game.tick(3);
        assertEquals("outcast", cap(player).getOccupationId());
        return player;
    }

    static void sync(ServerPlayer player) {
        // The following tick delivers the sync before any screen or button is read.
        SyncTool.synchronizationClient(cap(player), player);
        game.tick(1);
    }

    @Test
    void joinSendsTheCatalogAndTheCapabilityToTheLoadingScreen() {
        game.joinAs("Joiner");
        assertInstanceOf(OccupationLoadingScreen.class, game.screen());
        // Before any tick the client has no catalog, because it only arrives with the sync.
        assertTrue(ClientData.OCCUPATION_CATALOG.isEmpty());
        game.tick(2);
        // The catalog holds all six occupations.
        assertEquals(Set.of("assassin", "knight", "mage", "outcast", "ranger", "samurai"), ClientData.OCCUPATION_CATALOG.keySet());
        assertFalse(ClientData.STARTER_ITEM_PREVIEWS.get("knight").equipment().isEmpty());
        assertTrue(ClientData.hasEquipmentSnapshot());
        // The sync said "no occupation", so the loading screen handed over to the chooser.
        assertInstanceOf(OccupationChooseScreen.class, game.screen());
    }

    @Test
    void firstJoinPagesToKnightAndChoosesIt() {
        ServerPlayer player = firstJoin("Chooser");
        String first = shown();
        // assassin: 94 levels over 8 types, focus (Iron's Spellbooks only) dropped: 85 - 7 * 10 + 1
        assertTrue(first.contains("assassin") && first.contains("LV:16") && first.contains("agile"), first);
        // the level counts with the server's level base, not the local one: 85 - 7 * 11 + 1
        ClientData.setOccupationLevelBase(11);
        // With a base of 11 the shown level drops to 9, so the chooser works the level out from
        // ClientData.
        assertTrue(shown().contains("LV:9"), shown());
        // Restores the base of 10 so the checks below and later tests see the usual levels.
        ClientData.setOccupationLevelBase(10);
        List<Button> pages = buttons("");
        // The second blank-labelled button pages forward to knight.
        click(pages.get(1));
        String knight = shown();
        assertTrue(knight.contains("knight") && knight.contains("LV:20") && knight.contains("18"), knight);
        // Select opens a ConfirmScreen, and that screen's own Select button confirms the choice.
        click("Select");
        assertInstanceOf(ConfirmScreen.class, game.screen());
        click("Select");
        game.tick(3);
        assertNull(game.screen());
        assertEquals("knight", cap(player).getOccupationId());
        assertEquals("knight", cap(game.clientPlayer()).getOccupationId());
        // hp 18: 2 for each of levels 1-11, then 1 for each of 12-18
        assertEquals(49.0F, player.m_21233_());
        assertEquals(49.0F, player.m_21223_());
        // Every slot in the knight preview matches the item the player now wears there.
        ClientData.STARTER_ITEM_PREVIEWS.get("knight").equipment().forEach((slot, stack) ->
                assertEquals(stack.m_41720_(), player.m_6844_(slot).m_41720_(), slot.toString()));
        assertTrue(shown().contains("Press H to upgrade your occupation"));
    }

    @Test
    void escapeOffersDefaultLaterAndCancelAndABlankIdChangesNothing() {
        ServerPlayer player = firstJoin("Later");
        // Escape on the chooser asks first, offering three choices in this order.
        key(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(ConfirmScreen.class, game.screen());
        assertEquals(List.of("gui.continue", "Choose later", "gui.cancel"),
                game.screen().m_6702_().stream().map(w -> ((Button) w).m_6035_().getString()).toList());
        click("gui.cancel");
        assertInstanceOf(OccupationChooseScreen.class, game.screen());
        key(GLFW.GLFW_KEY_ESCAPE);
        // Choose later closes the screens with no occupation set and shows the H-key hint instead.
        click("Choose later");
        game.tick(2);
        assertNull(game.screen());
        assertTrue(shown().contains("Press H to choose an occupation"));
        // A blank id sent straight to the server is ignored: there is still no occupation and max
        // health stays 20.
        PlayerChannel.sendToServer(new PlayerOccupationMessage(" "));
        game.tick(2);
        assertNull(cap(player).getOccupationId());
        assertEquals(20.0F, player.m_21233_());
    }

    @Test
    void hKeyOpensTheChooserThenTheUpgradeScreenWithItsValues() {
        ServerPlayer player = firstJoin("Presser");
        key(GLFW.GLFW_KEY_ESCAPE);
        click("Choose later");
        game.tick(2);
        key(GLFW.GLFW_KEY_H);
        assertInstanceOf(OccupationChooseScreen.class, game.screen());
        // The chooser opens on assassin, so the two Selects choose it.
        click("Select");
        click("Select");
        game.tick(2);
        assertEquals("assassin", cap(player).getOccupationId());
        // Points and souls are set on the server and synced, so the upgrade screen shows them.
        cap(player).setPoints(3);
        cap(player).setOccupationExperience(1234);
        sync(player);
        key(GLFW.GLFW_KEY_H);
        assertInstanceOf(UpgradeInterfaceScreen.class, game.screen());
        game.tick(2);
        String screen = shown();
        // points, souls held, souls needed at level 16: 0.02*16^3 + 3.06*16^2 + 105.6*16 - 895; max health 20 + 2*9
        assertTrue(screen.contains("LV:16") && screen.contains("3") && screen.contains("1234") && screen.contains("1660"), screen);
        assertTrue(screen.contains("38") && screen.contains("1 / 2"), screen);
        // The second blank button turns to page 2 of 2.
        click(buttons("").get(1));
        assertTrue(shown().contains("2 / 2"));
    }

    @Test
    void upgradeSpendsPointsThenSoulsAllOrNothingWithinTheLimits() {
        ServerPlayer player = joinAsOutcast("Upgrader");
        PlayerOccupationAttribute server = cap(player);
        // From level 1, ten levels cost 0 x6 + 1 + 156 + 318 + 487 = 962 souls.
        server.setOccupationExperience(961);
        sync(player);
        key(GLFW.GLFW_KEY_H);
        game.tick(2);
        Button one = buttons("+1").get(0);
        Button ten = buttons("+10").get(0);
        // At 961 souls, +1 is on and +10 is off, one soul short.
        assertTrue(one.f_93623_);
        assertFalse(ten.f_93623_);
        // Ten levels sent directly, past the disabled button, are refused whole: hp stays 10 and
        // souls stay 961.
        PlayerChannel.sendToServer(new PlayerAttributePointsMessage("hp", 10));
        game.tick(2);
        assertEquals(10, server.getOccupationAttributeLevel().get("hp"));
        assertEquals(961, server.getOccupationExperience());

        // At exactly 962 souls the same button turns on after a sync, and one click spends all of
        // them.
        server.setOccupationExperience(962);
        sync(player);
        assertTrue(ten.f_93623_);
        click(ten);
        game.tick(2);
        assertEquals(20, server.getOccupationAttributeLevel().get("hp"));
        assertEquals(0, server.getOccupationExperience());
        assertEquals(11, server.getOccupationLevel());
        // Max health follows hp 20 with the same curve as the knight case: 20 + 2 for each of
        // levels 1-11 + 1 for each of 12-20 = 51.
        assertEquals(20 + 2 * 11 + 9, player.m_21233_());
        assertEquals(20, cap(game.clientPlayer()).getOccupationAttributeLevel().get("hp"));

        // Points go first; level 11 would cost 663 souls, which are not there.
        server.setPoints(1);
        sync(player);
        // The point pays for this level, so hp reaches 21 with no souls spent. With no points and
        // no souls left, +1 turns off.
        click(one);
        game.tick(2);
        assertEquals(21, server.getOccupationAttributeLevel().get("hp"));
        assertEquals(0, server.getPoints());
        assertFalse(one.f_93623_);

        // Other counts are dropped; the per-player limit turns the buttons off.
        server.setOccupationExperience(100000);
        // 7 is not a button amount, so even with 100000 souls hp stays at 21.
        PlayerChannel.sendToServer(new PlayerAttributePointsMessage("hp", 7));
        game.tick(2);
        assertEquals(21, server.getOccupationAttributeLevel().get("hp"));
        // A per-player cap of 21 turns off hp's +1 after the sync, while the next row's +1 stays
        // on.
        server.setAttributeMaxLevel(21);
        sync(player);
        assertFalse(one.f_93623_);
        assertTrue(buttons("+1").get(1).f_93623_);
    }

    @Test
    void occupationSurvivesRejoinAndRespawnAndTheResetsUndoIt() {
        ServerPlayer player = joinAsOutcast("Keeper");
        // Two points and 50 souls. Buying one hp level with a point gives hp 11 and max health 20
        // + 2 * 11 = 42.
        cap(player).setPoints(2);
        cap(player).setOccupationExperience(50);
        PlayerChannel.sendToServer(new PlayerAttributePointsMessage("hp", 1));
        game.tick(2);
        assertEquals(42.0F, player.m_21233_());

        // Rejoining with an occupation set skips the chooser.
        game.rejoin().tick(2);
        assertNull(game.screen());
        // Pass 0 checks after the rejoin and pass 1 after a respawn; each time a new server player
        // must carry the same state.
        for (int step = 0; step < 2; step++) {
            if (step == 1) game.respawn().tick(1);
            ServerPlayer again = game.serverPlayer();
            assertTrue(again != player);
            PlayerOccupationAttribute kept = cap(again);
            assertEquals("outcast", kept.getOccupationId());
            assertEquals(11, kept.getOccupationAttributeLevel().get("hp"));
            assertEquals(1, kept.getPoints());
            assertEquals(50, kept.getOccupationExperience());
            assertEquals(2, kept.getOccupationLevel());
            assertEquals(42.0F, again.m_21233_());
            assertEquals(11, cap(game.clientPlayer()).getOccupationAttributeLevel().get("hp"));
            // Keeps the newest player so the resets below act on it.
            player = again;
        }

        // Resetting levels returns the spent point and undoes the hp level, bringing max health
        // back to 20 + 2 * 10 = 40.
        PlayerAttributeTool.resetLevelReturnPoints(player, cap(player));
        assertEquals(10, cap(player).getOccupationAttributeLevel().get("hp"));
        assertEquals(2, cap(player).getPoints());
        assertEquals(1, cap(player).getOccupationLevel());
        assertEquals(40.0F, player.m_21233_());
        // Resetting the occupation clears it on the server and, after a tick, on the client; max
        // health falls back to 20.
        PlayerAttributeTool.resetOccupation(player, cap(player));
        game.tick(1);
        assertNull(cap(player).getOccupationId());
        assertNull(cap(game.clientPlayer()).getOccupationId());
        assertEquals(20.0F, player.m_21233_());
    }

    @Test
    void disconnectClearsTheClientState() {
        game.joinAs("Leaver").tick(2);
        assertFalse(ClientData.OCCUPATION_CATALOG.isEmpty());
        // No tick is needed: leaving has already cleared the catalog, the previews, the snapshot
        // and the soul rewards.
        game.rejoin();
        assertTrue(ClientData.OCCUPATION_CATALOG.isEmpty());
        assertTrue(ClientData.STARTER_ITEM_PREVIEWS.isEmpty());
        assertFalse(ClientData.hasEquipmentSnapshot());
        assertNull(ClientData.getSoulRewards());
    }
}
