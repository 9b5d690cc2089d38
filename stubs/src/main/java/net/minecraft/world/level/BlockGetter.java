// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    // Overworld build height: y -64 to 319.
    default boolean m_151570_(BlockPos pos) { return pos.m_123342_() < -64 || pos.m_123342_() >= 320; }

    // Walks the blocks along the segment in order; the first shape (as the context picks it) that
    // the segment enters is the hit.
    default BlockHitResult m_45547_(ClipContext context) {
        // The result carries no block position or face here, so m_82425_ gives null on a hit,
        // whereas Minecraft's clip reports both; fluids are never checked either.
        Vec3 from = context.m_45702_(), to = context.m_45693_();
        double[] d = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        int[] cell = {Mth.m_14107_(from.f_82479_), Mth.m_14107_(from.f_82480_), Mth.m_14107_(from.f_82481_)};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_}, next = new double[3];
        for (int a = 0; a < 3; a++) next[a] = d[a] == 0 ? Double.POSITIVE_INFINITY : ((d[a] > 0 ? cell[a] + 1 : cell[a]) - start[a]) / d[a];
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            Vec3 nearest = null;
            for (AABB box : context.m_45694_(m_8055_(pos), this, pos).m_83299_()) {
                Optional<Vec3> hit = box.m_82386_(cell[0], cell[1], cell[2]).m_82371_(from, to);
                if (hit.isPresent() && (nearest == null || hit.get().m_82557_(from) < nearest.m_82557_(from))) nearest = hit.get();
            }
            if (nearest != null) return new BlockHitResult(nearest, false);
            int a = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[a] > 1) return new BlockHitResult(to, true);
            cell[a] += d[a] > 0 ? 1 : -1;
            next[a] += Math.abs(1 / d[a]);
        }
    }
}
