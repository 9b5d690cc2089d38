// Stand-in for Minecraft's net.minecraft.world.phys.BlockHitResult.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final boolean miss;
    private BlockPos pos;

    // A block hit at the location, or (miss) the end of a trace that hit nothing.
    public BlockHitResult(Vec3 location, boolean miss) { super(location); this.miss = miss; }
    /**
     * Direction and inside are dropped here; Minecraft's hit result keeps both.
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) { this(location, false); this.pos = pos; }

    public BlockPos m_82425_() { return pos; }

    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
