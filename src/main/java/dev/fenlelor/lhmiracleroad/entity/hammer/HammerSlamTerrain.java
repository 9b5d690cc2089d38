/*
 * Turns a slam pattern into tiles that the wave actually reaches by walking over real terrain.
 * trace runs a lowest-delay-first flood from the origin's ground through requested columns only,
 * and each move needs a standable surface within one block of height with a clear path. The
 * collision traces treat snow layers and carpets as empty. intersectsSurface then tests whether a
 * box stands on a tile's top.
 */
package dev.fenlelor.lhmiracleroad.entity.hammer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.CollisionGetter;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

final class HammerSlamTerrain {
    private static final double MAX_STEP = 1.0;
    private static final double EPSILON = 1.0E-6;

    private HammerSlamTerrain() {
    }

    /**
     * Columns missing from the pattern, or cut off by walls, drops or fluids, never produce tiles.
     * A column reached only by a detour is emitted later than its pattern delay.
     */
    static List<HammerSlamEntity.Tile> trace(CollisionGetter level, Vec3 origin, List<HammerSlamPattern.Cell> cells, HammerSlamPattern.Profile profile, RandomSource random) {
        // Each key packs a column's x and z into one long, so lookups ignore height.
        HashMap<Long, HammerSlamPattern.Cell> requested = new HashMap<>();
        for (HammerSlamPattern.Cell cell : cells) {
            requested.put(ChunkPos.m_45589_(cell.x(), cell.z()), cell);
        }
        HashSet<Long> emitted = new HashSet<>();
        PriorityQueue<Step> queue = new PriorityQueue<>(Comparator.comparingInt(Step::delay));
        // The origin starts at delay 0 and acts only as a source; it gets no tile.
        queue.add(new Step(new Surface(BlockPos.m_274446_(origin), null, groundOrigin(level, origin), origin.f_82480_), 0));
        List<HammerSlamEntity.Tile> tiles = new ArrayList<>();
        while (!queue.isEmpty()) {
            Step step = queue.remove();
            Surface surface = step.surface;
            int x = surface.pos.m_123341_();
            int z = surface.pos.m_123343_();
            // A column can be queued more than once; only the first pop, which has the lowest
            // delay, counts.
            if (!emitted.add(ChunkPos.m_45589_(x, z))) continue;
            if (step.delay > 0) {
                // Maps the step delay to a tick at two thirds of its value, rounded: delay 2 gives
                // tick 1, 4 gives 3, and 12 gives 8.
                int arrivalTick = (step.delay * 2 + 1) / 3;
                // The height is the walking base measured from the ground block's bottom, so cover
                // lying on top can push it above 1.
                tiles.add(new HammerSlamEntity.Tile(surface.pos, surface.state, (float)(surface.surfaceY - surface.pos.m_123342_()), arrivalTick, HammerSlamPattern.randomPeakLift(random), HammerSlamPattern.rollSoulFire(profile, random)));
            }
            // The centre offset (0, 0) is always skipped because that column has just been
            // emitted.
            for (int dx = -1; dx <= 1; ++dx) {
                for (int dz = -1; dz <= 1; ++dz) {
                    long key = ChunkPos.m_45589_(x + dx, z + dz);
                    HammerSlamPattern.Cell requestedCell = requested.get(key);
                    if (requestedCell == null || emitted.contains(key)) continue;
                    Surface next = HammerSlamTerrain.findSurface(level, surface, requestedCell.x(), requestedCell.z());
                    // Diagonal steps need a walkable bend through one of the two orthogonal neighbours.
                    if (next == null || dx != 0 && dz != 0 && !(HammerSlamTerrain.canTurn(level, surface, next, x + dx, z) || HammerSlamTerrain.canTurn(level, surface, next, x, z + dz))) continue;
                    // A step never arrives before its pattern delay and is always at least one
                    // later than its predecessor.
                    queue.add(new Step(next, Math.max(requestedCell.delay(), step.delay + 1)));
                }
            }
        }
        return tiles;
    }

    /**
     * When the origin rests on snow or carpet, drops the start height to the block underneath so
     * step limits are measured from real ground.
     */
    private static Vec3 groundOrigin(BlockGetter level, Vec3 origin) {
        BlockPos coverPos = BlockPos.m_274446_(origin.m_82520_(0.0, -EPSILON, 0.0));
        BlockState coverState = level.m_8055_(coverPos);
        if (!HammerSlamTerrain.isGroundCover(coverState)) {
            return origin;
        }
        BlockPos groundPos = coverPos.m_7495_();
        BlockState groundState = level.m_8055_(groundPos);
        double height = HammerSlamTerrain.groundHeight(level, groundPos, groundState);
        if (height <= 0.0 || height > 1.0) {
            return origin;
        }
        return new Vec3(origin.f_82479_, groundPos.m_123342_() + height, origin.f_82481_);
    }

    /**
     * Searches one column for the highest solid top within one block up or down of the previous
     * feet. Returns null when the level gives no chunk there or when no candidate passes.
     */
    private static Surface findSurface(CollisionGetter level, Surface from, int x, int z) {
        if (level.m_7925_(SectionPos.m_123171_(x), SectionPos.m_123171_(z)) == null) {
            return null;
        }
        // For feet at 64.0 the limits are about 63.0 to 65.0, so blocks 65 down to 61 are scanned.
        double minimumY = from.feet.f_82480_ - MAX_STEP - EPSILON;
        double maximumY = from.feet.f_82480_ + MAX_STEP + EPSILON;
        int highestBlock = Mth.m_14107_(maximumY);
        int lowestBlock = Mth.m_14107_(minimumY) - 1;
        for (int blockY = highestBlock; blockY >= lowestBlock; --blockY) {
            BlockPos pos = new BlockPos(x, blockY, z);
            if (level.m_151570_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            // Skips blocks without a normal model, blocks with a block entity, blocks holding
            // fluid, and the cover itself, which is passed through to the ground beneath.
            if (state.m_60799_() != RenderShape.MODEL || state.m_155947_() || !state.m_60819_().m_76178_() || HammerSlamTerrain.isGroundCover(state)) continue;
            double height = HammerSlamTerrain.groundHeight(level, pos, state);
            // Shapes taller than a block, or with nothing under the centre, are not walkable tops.
            if (height <= 0.0 || height > 1.0) continue;
            double candidateY = blockY + height;
            if (candidateY < minimumY || candidateY > maximumY) continue;
            Vec3 feet = new Vec3(x + 0.5, candidateY, z + 0.5);
            BlockPos coverPos = pos.m_7494_();
            BlockState coverState = level.m_8055_(coverPos);
            // Over snow or carpet, headroom is measured from the cover's top, not the ground.
            double clearanceBase = HammerSlamTerrain.isGroundCover(coverState) ? coverPos.m_123342_() + coverState.m_60808_(level, coverPos).m_83297_(Direction.Axis.Y) : feet.f_82480_;
            AABB hull = new AABB(feet.f_82479_ - 0.18, clearanceBase + 0.01, feet.f_82481_ - 0.18, feet.f_82479_ + 0.18, clearanceBase + 0.35, feet.f_82481_ + 0.18);
            // A thin 0.36-wide hull 0.34 tall must be free of collisions, the base must be free of
            // fluid, and the move from the previous feet must be traceable.
            if (level.m_186434_(null, hull).iterator().hasNext() || !level.m_6425_(BlockPos.m_274561_(feet.f_82479_, clearanceBase + 0.04, feet.f_82481_)).m_76178_() || !HammerSlamTerrain.canCross(level, from.feet, feet)) continue;
            return new Surface(pos, state, feet, clearanceBase);
        }
        return null;
    }

    /**
     * A diagonal is allowed only if the orthogonal knee column is standable from the start, is
     * within a step of the target and can reach it.
     */
    private static boolean canTurn(CollisionGetter level, Surface from, Surface to, int x, int z) {
        Surface knee = HammerSlamTerrain.findSurface(level, from, x, z);
        return knee != null && Math.abs(knee.feet.f_82480_ - to.feet.f_82480_) <= MAX_STEP + EPSILON && HammerSlamTerrain.canCross(level, knee.feet, to.feet);
    }

    /**
     * Traces horizontally 0.2 above the higher end, plus a vertical climb from the lower end. From
     * 64 to 65, for example, it checks 64.01→65.2 at the start column, then across at 65.2.
     */
    private static boolean canCross(BlockGetter level, Vec3 from, Vec3 to) {
        double travelY = Math.max(from.f_82480_, to.f_82480_) + 0.2;
        Vec3 start = new Vec3(from.f_82479_, travelY, from.f_82481_);
        Vec3 end = new Vec3(to.f_82479_, travelY, to.f_82481_);
        return HammerSlamTerrain.clear(level, start, end) && (from.f_82480_ >= to.f_82480_ || HammerSlamTerrain.clear(level, from.m_82520_(0.0, 0.01, 0.0), start)) && (to.f_82480_ >= from.f_82480_ || HammerSlamTerrain.clear(level, to.m_82520_(0.0, 0.01, 0.0), end));
    }

    /**
     * Fluids count as hits, so a path through any fluid fails.
     */
    private static boolean clear(BlockGetter level, Vec3 from, Vec3 to) {
        // Snow layers and carpets do not block the trace.
        ClipContext context = new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, null) {
            @Override
            public VoxelShape m_45694_(BlockState state, BlockGetter getter, BlockPos pos) {
                return HammerSlamTerrain.isGroundCover(state) ? Shapes.m_83040_() : super.m_45694_(state, getter, pos);
            }
        };
        return level.m_45547_(context).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * True when the box overlaps the tile's column and its bottom sits on the tile's top, at most
     * 0.125 below it or up to climbHeight above it.
     */
    static boolean intersectsSurface(BlockGetter level, HammerSlamEntity.Tile tile, AABB box, double climbHeight) {
        BlockPos pos = tile.ground();
        double left = pos.m_123341_();
        double bottom = pos.m_123342_();
        double front = pos.m_123343_();
        if (box.f_82288_ >= left + 1.0 || box.f_82291_ <= left || box.f_82290_ >= front + 1.0 || box.f_82293_ <= front) {
            return false;
        }
        // A tile whose height exceeds a block is judged only against its recorded surfaceY, not
        // the block shape.
        if (tile.height() > 1.0f) {
            return HammerSlamTerrain.withinReach(box.f_82289_ - tile.surfaceY(), climbHeight);
        }
        // A cheap reject before reading the shape: the box bottom must lie between just under the
        // block and one block plus climbHeight above it.
        if (box.f_82289_ < bottom - 0.125 - EPSILON || box.f_82289_ > bottom + 1.0 + climbHeight) {
            return false;
        }
        VoxelShape shape = tile.state().m_60812_(level, pos);
        for (AABB local : shape.m_83299_()) {
            // Each collision box counts only if its own top is within reach and it overlaps the
            // box horizontally, so for a slab only the half it covers counts.
            if (!HammerSlamTerrain.withinReach(box.f_82289_ - (bottom + local.f_82292_), climbHeight) || !(box.f_82288_ < left + local.f_82291_) || !(box.f_82291_ > left + local.f_82288_) || !(box.f_82290_ < front + local.f_82293_) || !(box.f_82293_ > front + local.f_82290_)) continue;
            return true;
        }
        return false;
    }

    private static boolean withinReach(double gap, double climbHeight) {
        return gap >= -0.125001 && gap <= climbHeight;
    }

    /**
     * Stairs use their highest point. Other blocks use the top of the shape at the block's centre,
     * so a bottom slab gives 0.5.
     */
    private static double groundHeight(BlockGetter level, BlockPos pos, BlockState state) {
        VoxelShape shape = state.m_60812_(level, pos);
        if (state.m_60734_() instanceof StairBlock) {
            return shape.m_83297_(Direction.Axis.Y);
        }
        return shape.m_83290_(Direction.Axis.Y, 0.5, 0.5);
    }

    private static boolean isGroundCover(BlockState state) {
        return state.m_60734_() instanceof SnowLayerBlock || state.m_60734_() instanceof CarpetBlock;
    }

    private record Surface(BlockPos pos, BlockState state, Vec3 feet, double surfaceY) {
    }

    private record Step(Surface surface, int delay) {
    }
}
