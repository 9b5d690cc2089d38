/*
 * Launches the game once and runs no ticks, so every test reads the state exactly as start left
 * it. The TOML files are parsed from the game dir's config folder, and the JSON config folders are
 * counted file by file. The player checks compare the server's list with the client's entity.
 */
package dev.fenlelor.lhmiracleroad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.client.screen.occupation.OccupationLoadingScreen;
import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;

import host.Launcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod through the launcher in a fresh game dir and checks what the start produced. */
class StartTest {
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir);
    }

    private static CommentedConfig toml(String name) throws IOException {
        // A missing file makes readString throw IOException, so the test fails rather than reading
        // defaults.
        return new TomlParser().parse(Files.readString(gameDir.resolve("config").resolve(name)));
    }

    private static long jsonFiles(String dir) throws IOException {
        // Walks the folder and all its subfolders; walk throws if the folder is absent, so a count
        // of 0 would mean the folder exists but holds no JSON. Try-with-resources closes the
        // directory stream.
        try (Stream<Path> files = Files.walk(gameDir.resolve("config/lhmiracleroad").resolve(dir))) {
            return files.filter(file -> file.toString().endsWith(".json")).count();
        }
    }

    @Test
    void commonConfigIsWrittenWithItsDefaults() throws IOException {
        CommentedConfig common = toml("lhmiracleroad-common.toml");
        // Keys are dotted paths, so base.level_base is the level_base key in the [base] table.
        assertEquals(10, common.<Integer>get("base.level_base"));
        assertEquals(802, common.<Integer>get("base.max_level"));
        assertEquals(true, common.get("base.enable_equipment_weight"));
        assertEquals(0.0, common.<Double>get("soul.soul_loss_count"));
        // The formula's default is compared with the value read back through the config spec, not
        // spelled out here.
        assertEquals(LHMiracleRoadConfig.COMMON.EMPIRICAL_CALCULATION_FORMULA.get(), common.get("base.empirical_calculation_formula"));
    }

    @Test
    void clientConfigIsWrittenWithItsDefaults() throws IOException {
        CommentedConfig client = toml("lhmiracleroad-client.toml");
        assertEquals(true, client.get("abnormal_hud.enabled"));
        assertEquals("CROSSHAIR", client.get("abnormal_hud.anchor"));
    }

    @Test
    void jsonConfigsAreWrittenWithTheirDefaults() throws IOException {
        assertTrue(jsonFiles("Occupation") > 0);
        assertTrue(jsonFiles("initItem") > 0);
        assertTrue(jsonFiles("curio") > 0);
        assertTrue(Files.isRegularFile(gameDir.resolve("config/lhmiracleroad/soul.json")));
    }

    @Test
    void playerJoinsAndTheClientShowsTheOccupationLoadingScreen() {
        // Exactly one player is on the server, and the client's player entity has the same id as
        // the server's.
        assertEquals(1, game.server().m_6846_().m_11314_().size());
        assertEquals(game.serverPlayer().m_19879_(), game.clientPlayer().m_19879_());
        assertTrue(game.serverPlayer().getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).isPresent());
        // The message prints the screen actually shown when it is another one.
        assertTrue(game.screen() instanceof OccupationLoadingScreen, "screen: " + game.screen());
    }
}
