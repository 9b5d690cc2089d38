// Stand-in for Minecraft's net.minecraft.world.level.block.StairBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

// Always a bottom, north-facing straight stair: a lower slab with the step on its north half.
public class StairBlock extends Block {
    /**
     * No facing, half, shape or waterlogged property here, unlike Minecraft's stairs.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(Shapes.m_83048_(0, 0, 0, 1, 0.5, 1), Shapes.m_83048_(0, 0.5, 0, 1, 1, 0.5));

    public StairBlock(Properties properties) { super(properties); }

    @Override public VoxelShape shape(BlockState state) { return SHAPE; }
}
