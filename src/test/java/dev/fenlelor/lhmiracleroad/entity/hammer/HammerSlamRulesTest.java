/*
 * Checks the slam's rules without a running game. It covers the cells a profile lays out in front
 * of the caster at a given yaw, and how tracing those cells over a hand-built level settles each
 * tile's ground block, surface height, delay and soul fire. Each test builds a level, traces it
 * from the fixed origin with a seeded random, then compares counts and coordinates.
 */
package dev.fenlelor.lhmiracleroad.entity.hammer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The slam's shape (HammerSlamPattern) and how it follows the ground (HammerSlamTerrain). */
class HammerSlamRulesTest {
    /**
     * The centre of block 0, 0. Every test casts from here, so tile positions can be checked as
     * whole-block offsets from the caster.
     */
    static final Vec3 ORIGIN = new Vec3(0.5, 0, 0.5);

    /**
     * Fills x and z from -15 to 15 at y -1, so every cell of a cast from ORIGIN has ground one
     * block below the feet; the asserts expect ground y -1 and surface 0.
     */
    static Level flatGround() {
        Level level = new ClientLevel();
        for (int x = -15; x <= 15; x++)
            for (int z = -15; z <= 15; z++) level.m_46597_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_());
        return level;
    }

    static List<HammerSlamEntity.Tile> trace(Level level, HammerSlamPattern.Profile profile) {
        // Yaw 0 and a random seeded with 1 make each trace repeatable, so any random choice in it
        // comes out the same on every run.
        return HammerSlamTerrain.trace(level, ORIGIN, HammerSlamPattern.cells(ORIGIN, 0, profile), profile, RandomSource.m_216335_(1));
    }

    /** Cells per row (delay / 2), in front of the origin facing +z. */
    static Map<Integer, Long> rows(List<HammerSlamPattern.Cell> cells) {
        // Integer division puts delays 2 and 3 in the same row, 1.
        return cells.stream().collect(Collectors.groupingBy(cell -> cell.delay() / 2, TreeMap::new, Collectors.counting()));
    }

    @Test
    void rowsWidenByTwoEveryTwoRowsInFrontOfTheCaster() {
        List<HammerSlamPattern.Cell> iron = HammerSlamPattern.cells(ORIGIN, 0, HammerSlamPattern.Profile.IRON);
        // Thirty IRON cells in six rows, with widths 3, 3, 5, 5, 7, 7.
        assertEquals(Map.of(1, 3L, 2, 3L, 3, 5L, 4, 5L, 5, 7L, 6, 7L), rows(iron));
        // Each cell's z equals its row, so row 1 is one block ahead, and no cell is more than 3
        // blocks to either side.
        assertTrue(iron.stream().allMatch(cell -> cell.z() == cell.delay() / 2 && Math.abs(cell.x()) <= 3));
        assertEquals(70, HammerSlamPattern.cells(ORIGIN, 0, HammerSlamPattern.Profile.ANCIENT).size());
        // Facing east (yaw -90) the rows run along +x.
        assertTrue(HammerSlamPattern.cells(ORIGIN, -90, HammerSlamPattern.Profile.IRON).stream()
                .allMatch(cell -> cell.x() == cell.delay() / 2 && Math.abs(cell.z()) <= 3));
    }

    @Test
    void flatGroundGetsEveryCellAtTwoThirdsOfItsDelay() {
        List<HammerSlamEntity.Tile> tiles = trace(flatGround(), HammerSlamPattern.Profile.IRON);
        // All 30 cells survive on flat ground. The delay is (z * 4 + 1) / 3 in integer steps: z 1
        // gives 5 / 3 = 1, z 3 gives 13 / 3 = 4, z 6 gives 25 / 3 = 8, about two thirds of the row
        // delay 2z.
        assertEquals(30, tiles.size());
        for (HammerSlamEntity.Tile tile : tiles) {
            assertEquals(-1, tile.ground().m_123342_());
            assertEquals(0.0, tile.surfaceY());
            assertEquals((tile.ground().m_123343_() * 4 + 1) / 3, tile.delay());
            assertTrue(!tile.soulFire());
        }
        assertTrue(trace(flatGround(), HammerSlamPattern.Profile.ANCIENT).stream().anyMatch(HammerSlamEntity.Tile::soulFire));
    }

    @Test
    void theWaveClimbsOneBlockButStopsAtAWall() {
        Level step = flatGround();
        for (int x = -5; x <= 5; x++)
            for (int z = 3; z <= 8; z++) step.m_46597_(new BlockPos(x, 0, z), Blocks.f_50069_.m_49966_());
        List<HammerSlamEntity.Tile> tiles = trace(step, HammerSlamPattern.Profile.IRON);
        assertEquals(30, tiles.size());
        // Rows 1 and 2 stay on the floor at y -1; from z 3 on, the ground moves up onto the step
        // at y 0.
        assertTrue(tiles.stream().allMatch(tile -> tile.ground().m_123342_() == (tile.ground().m_123343_() >= 3 ? 0 : -1)));

        // A second layer along z 3 makes a two-block rise that the wave can't climb, so only rows
        // 1 and 2 remain: 3 + 3 = 6 cells.
        for (int x = -5; x <= 5; x++) step.m_46597_(new BlockPos(x, 1, 3), Blocks.f_50069_.m_49966_());
        assertEquals(6, trace(step, HammerSlamPattern.Profile.IRON).size());
    }

    @Test
    void snowOnTheGroundLeavesTheBlockBelowAsTheTile() {
        Level snowy = flatGround();
        // Puts snow above the floor at x 0, z 2; the tile there must still report the block below
        // it, at y -1.
        snowy.m_46597_(new BlockPos(0, 0, 2), Blocks.f_50125_.m_49966_());
        HammerSlamEntity.Tile tile = trace(snowy, HammerSlamPattern.Profile.IRON).stream()
                .filter(t -> t.ground().m_123341_() == 0 && t.ground().m_123343_() == 2).findFirst().orElseThrow();
        assertEquals(-1, tile.ground().m_123342_());
    }
}
