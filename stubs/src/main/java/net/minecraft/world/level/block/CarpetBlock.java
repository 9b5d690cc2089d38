// Stand-in for Minecraft's net.minecraft.world.level.block.CarpetBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CarpetBlock extends Block {
    public CarpetBlock(Properties properties) { super(properties); }

    /**
     * Minecraft's carpet also needs a non-air block below; not here.
     */
    @Override public VoxelShape shape(BlockState state) { return Shapes.m_83048_(0, 0, 0, 1, 1 / 16.0, 1); }
}
