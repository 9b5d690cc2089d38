/*
 * Exercises the soul a player leaves on death, in a running game. The lost share and dark soul
 * options are rewritten on disk and reloaded. The player is then killed while carrying occupation
 * experience as souls, and the soul entity that appears is checked on server and client until it
 * is picked up. LHMiracleRoadTool.SOUL_ENTITY_MAP links each owner's UUID to a soul. The tests
 * share one game and die at separate coordinates, so earlier souls never lie under a later test's
 * player.
 */
package dev.fenlelor.lhmiracleroad.entity.player;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttribute;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.registry.EntityRegistry;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;

import host.Launcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.config.ConfigTracker;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The soul a dying player leaves, what it takes from them and what it gives back. */
class PlayerSoulTest {
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir).tick(5);
    }

    static ServerLevel level() {
        return game.server().m_129783_();
    }

    static PlayerOccupationAttribute cap(Player player) {
        return player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).resolve().orElseThrow();
    }

    /** The soul options as an admin edits them in lhmiracleroad-common.toml, picked up as Forge reloads a changed file. */
    static void soulConfig(double loss, boolean darkSoul) throws IOException {
        // Both options are rewritten by a regex over the rest of the line, so the file must
        // already contain both keys from the game's first start.
        Path file = gameDir.resolve("config/lhmiracleroad-common.toml");
        Files.writeString(file, Files.readString(file).replaceAll("soul_loss_count = .*", "soul_loss_count = " + loss)
                .replaceAll("dark_soul = .*", "dark_soul = " + darkSoul));
        ((CommentedFileConfig) ConfigTracker.INSTANCE.fileMap().get("lhmiracleroad-common.toml").getConfigData()).load();
        LHMiracleRoadConfig.COMMON_SPEC.afterReload();
    }

    /** The player, carrying that many souls, is killed by a zombie at x, 0, z; the soul left (if any). */
    static PlayerSoulEntity dieAt(double x, double z, int souls) {
        ServerPlayer player = game.serverPlayer();
        player.m_6034_(x, 0, z);
        // The occupation experience set here is what the soul carries.
        cap(player).setOccupationExperience(souls);
        // 1000 damage from a zombie's attack is far above the player's health, so the hurt call
        // returns true and the player dies.
        assertTrue(player.m_6469_(new DamageSource(DamageSources.holder(DamageTypes.f_268464_), new Zombie(level())), 1000));
        // The soul is looked up before respawn, in a box around the death point up to y 3, which
        // takes in its spot 1.5 above.
        List<PlayerSoulEntity> left = souls(new AABB(x - 1, 0, z - 1, x + 1, 3, z + 1));
        game.respawn().tick(1);
        return left.isEmpty() ? null : left.get(0);
    }

    static List<PlayerSoulEntity> souls(AABB box) {
        return level().m_6443_(PlayerSoulEntity.class, box, soul -> true);
    }

    @Test
    void aDeadPlayersSoulWaitsAboveWhereTheyDiedUntilTheyTakeItBack() throws IOException {
        soulConfig(0.25, true);
        cap(game.serverPlayer()).setPoints(3);
        PlayerSoulEntity soul = dieAt(20, 20, 1000);

        // A squared distance of 0 means the soul floats exactly 1.5 above the death point.
        assertEquals(0.0, soul.m_20182_().m_82557_(new Vec3(20, 1.5, 20)));
        assertSame(soul, LHMiracleRoadTool.SOUL_ENTITY_MAP.get(game.serverPlayer().m_20148_()));
        // All the carried souls leave the player at death.
        assertEquals(0, cap(game.serverPlayer()).getOccupationExperience());
        assertInstanceOf(PlayerSoulEntity.class, game.minecraft().level.m_6815_(soul.m_19879_()));
        assertDoesNotThrow(game::screenText, "a frame renders with the soul on the client");

        game.tick(20);
        assertTrue(soul.m_6084_(), "the respawned player is far from it");
        // Steps within a block of the soul; two ticks are enough for the pickup.
        game.serverPlayer().m_6034_(20.5, 0, 19.5);
        game.tick(2);
        // 750 souls were kept (a quarter lost), given back times soul_multiplier 2.5, with 2 skill points.
        assertTrue(soul.m_213877_());
        assertEquals(1875, cap(game.serverPlayer()).getOccupationExperience());
        assertEquals(5, cap(game.serverPlayer()).getPoints());
        // The client's copy of the capability is synced too.
        assertEquals(1875, cap(game.clientPlayer()).getOccupationExperience());
        assertNull(game.minecraft().level.m_6815_(soul.m_19879_()));
        assertNull(LHMiracleRoadTool.SOUL_ENTITY_MAP.get(game.serverPlayer().m_20148_()));
    }

    @Test
    void withDarkSoulDyingAgainDiscardsTheEarlierSoulWithoutItEverySoulWaits() throws IOException {
        soulConfig(0.0, true);
        // With loss 0, the full 100 and 200 stay in their souls.
        PlayerSoulEntity first = dieAt(40, 40, 100);
        // A second death with dark soul on removes the first soul.
        PlayerSoulEntity second = dieAt(44, 40, 200);
        assertTrue(first.m_213877_(), "its 100 souls are lost for good");
        soulConfig(0.0, false);
        PlayerSoulEntity third = dieAt(48, 40, 40);
        // With dark soul off, the earlier soul survives the third death, and the map points to the
        // newest one.
        assertTrue(second.m_6084_() && third.m_6084_());
        assertSame(third, LHMiracleRoadTool.SOUL_ENTITY_MAP.get(game.serverPlayer().m_20148_()));

        cap(game.serverPlayer()).setPoints(0);
        game.serverPlayer().m_6034_(44, 0, 40);
        game.tick(1);
        // Picking up an older soul leaves the map on the newest.
        assertSame(third, LHMiracleRoadTool.SOUL_ENTITY_MAP.get(game.serverPlayer().m_20148_()));
        game.serverPlayer().m_6034_(48, 0, 40);
        game.tick(1);
        // (200 + 40) * 2.5 = 500 + 100, with 2 points for each of the two souls.
        assertEquals(500 + 100, cap(game.serverPlayer()).getOccupationExperience());
        assertEquals(4, cap(game.serverPlayer()).getPoints());
    }

    @Test
    void aSoulLoadedBackFromSavedDataIsDiscardedByItsOwnersNextDeathWithDarkSoul() throws IOException {
        soulConfig(0.0, true);
        PlayerSoulEntity saved = dieAt(80, 80, 100);
        // Only the saved tag carries over; the entity itself is discarded.
        CompoundTag tag = saved.m_20240_(new CompoundTag());
        saved.m_146870_();
        game.tick(1);
        // read back as a chunk load does: the type creates it, then it loads the saved data
        PlayerSoulEntity loaded = EntityRegistry.PLAYER_SOUL.get().m_20615_(level());
        loaded.m_20258_(tag);
        assertTrue(level().m_7967_(loaded));
        // The owner link survives the save data, so the owner's next death with dark soul still
        // removes the reloaded soul.
        dieAt(84, 80, 100);
        assertTrue(loaded.m_213877_());
    }

    @Test
    void aFullLossLeavesNoSoulAndOnlyItsOwnerTakesOne() throws IOException {
        soulConfig(1.0, true);
        // With the whole share lost, nothing is left to drop.
        assertNull(dieAt(60, 60, 300));
        soulConfig(0.0, true);
        PlayerSoulEntity soul = dieAt(64, 60, 300);

        // Another player stands on the soul for five ticks without taking it or gaining any souls.
        game.joinAs("Stranger");
        game.serverPlayer().m_6034_(64, 0, 60);
        game.tick(5);
        assertTrue(soul.m_6084_());
        assertEquals(0, cap(game.serverPlayer()).getOccupationExperience());

        // The owner joins again and takes the soul in one tick: 300 * 2.5 = 750.
        game.joinAs("Dev");
        game.serverPlayer().m_6034_(64, 0, 60);
        game.tick(1);
        assertTrue(soul.m_213877_());
        assertEquals(750, cap(game.serverPlayer()).getOccupationExperience());
    }
}
