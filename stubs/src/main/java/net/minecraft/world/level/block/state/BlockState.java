// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

// A block and the value of its one integer property (0 when it has none).
public class BlockState {
    private final Block block;
    private final int value;

    public BlockState(Block block, int value) { this.block = block; this.value = value; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) { return block.m_6227_(this, level, hit.m_82425_(), player, hand, hit); }
    public Integer m_61143_(IntegerProperty p) { block.check(p); return value; }
    public boolean m_60795_() { return block.isAir(); }
    /**
     * Only air is invisible here; in Minecraft each block picks its render shape.
     */
    public RenderShape m_60799_() { return block.isAir() ? RenderShape.INVISIBLE : RenderShape.MODEL; }
    /**
     * Always false here, even for blocks that have a block entity in Minecraft.
     */
    public boolean m_155947_() { return false; }
    public FluidState m_60819_() { return FluidState.EMPTY; }
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return block.shape(this); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.collisionShape(this); }
    @Override public String toString() { return block + (block.property() == null ? "" : "[" + block.property().name() + "=" + value + "]"); }
}
