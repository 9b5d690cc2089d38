/*
 * Lays out a hammer slam's ground wave as a strip of block columns ahead of an origin that widens
 * with distance, and supplies the timed and random values each struck column uses. cells scans a
 * square around the origin and keeps columns whose forward row and sideways offset fall inside the
 * profile's pattern, then returns them ordered by delay. Profile fixes the range, the cooldown and
 * whether soul fire may appear.
 */
package dev.fenlelor.lhmiracleroad.entity.hammer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class HammerSlamPattern {
    public static final int DEBRIS_TICKS = 6;
    public static final int FIRE_TICKS = 160;

    /**
     * Full strip width for each pair of rows: rows 1–2 are 3 wide, 3–4 are 5, and rows 9–10 are
     * 11, so a range of 10 is the largest this table covers.
     */
    private static final int[] WIDTH_BY_PAIR = new int[]{3, 5, 7, 9, 11};
    private static final double GRID_EPSILON = 1.0E-6;
    private static final float MIN_PEAK_LIFT = 0.4F;
    private static final float MAX_PEAK_LIFT = 1.4F;

    private HammerSlamPattern() {
    }

    static List<Cell> cells(Vec3 origin, float yaw, Profile profile) {
        Vec3 forward = Vec3.m_82498_(0.0F, yaw);
        double reach = profile.maxHorizontalDistance();
        List<Cell> cells = new ArrayList<>();
        int minX = Mth.m_14107_(origin.f_82479_ - reach);
        int maxX = Mth.m_14107_(origin.f_82479_ + reach);
        int minZ = Mth.m_14107_(origin.f_82481_ - reach);
        int maxZ = Mth.m_14107_(origin.f_82481_ + reach);
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                double dx = x + 0.5 - origin.f_82479_;
                double dz = z + 0.5 - origin.f_82481_;
                // The row is the column centre's forward distance rounded to the nearest whole
                // number, and the epsilon tips exact halves forward; a centre 1.5 ahead gives row
                // 2.
                int row = Mth.m_14107_(dx * forward.f_82479_ + dz * forward.f_82481_ + 0.5 + GRID_EPSILON);
                if (row < 1 || row > profile.range()) continue;
                double halfWidth = halfWidth(row);
                double side = dx * forward.f_82481_ - dz * forward.f_82479_ + GRID_EPSILON;
                // The half-open test keeps exactly width columns across a centred strip: for width
                // 3, offsets -1, 0 and 1 pass and 1.5 fails.
                if (side < -halfWidth || side >= halfWidth) continue;
                // The delay grows by two per row, so row 3 waits 6.
                cells.add(new Cell(x, z, row * 2));
            }
        }
        // List.sort is stable, so cells with equal delays keep their scan order.
        cells.sort(Comparator.comparingInt(Cell::delay));
        return cells;
    }

    static float randomPeakLift(RandomSource random) {
        return Mth.m_14179_(random.m_188501_(), MIN_PEAK_LIFT, MAX_PEAK_LIFT);
    }

    static boolean rollSoulFire(Profile profile, RandomSource random) {
        // Only soul-fire profiles can roll, and then about three tiles in four get soul fire.
        return profile.soulFire() && random.m_188501_() < 0.75F;
    }

    /**
     * A parabola that is zero at age 0 and at DEBRIS_TICKS and reaches peakLift at age 3. Age 1
     * with a peak of 1.0 gives 4·(1/6)·(5/6) ≈ 0.56.
     */
    static float lift(float age, float peakLift) {
        if (age <= 0.0F || age >= DEBRIS_TICKS) {
            return 0.0F;
        }
        float progress = age / DEBRIS_TICKS;
        return 4.0F * peakLift * progress * (1.0F - progress);
    }

    private static double halfWidth(int row) {
        int pair = (row - 1) / 2;
        return WIDTH_BY_PAIR[pair] * 0.5;
    }

    record Cell(int x, int z, int delay) {
    }

    public enum Profile {
        IRON(6, 80, false),
        NETHERITE(8, 100, false),
        ANCIENT(10, 120, true);

        private final int range;
        private final int cooldown;
        private final boolean soulFire;

        Profile(int range, int cooldown, boolean soulFire) {
            this.range = range;
            this.cooldown = cooldown;
            this.soulFire = soulFire;
        }

        public int range() {
            return this.range;
        }

        public int cooldown() {
            return this.cooldown;
        }

        public boolean soulFire() {
            return this.soulFire;
        }

        /**
         * Distance from the origin to the far corner of the last row, used as the scan radius; for
         * IRON this is hypot(6.5, 3.5) ≈ 7.38.
         */
        private double maxHorizontalDistance() {
            return Math.hypot(this.range + 0.5, halfWidth(this.range));
        }
    }
}
