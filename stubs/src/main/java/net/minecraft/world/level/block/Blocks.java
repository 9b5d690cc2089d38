// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Blocks {
    /**
     * None of these is put in BuiltInRegistries.BLOCK here, unlike Minecraft's Blocks.
     */
    public static final Block f_50016_ = new Block(Properties.m_284310_()) {
        @Override public boolean isAir() { return true; }
        @Override public VoxelShape shape(BlockState state) { return Shapes.m_83040_(); }
    };
    public static final Block f_50069_ = new Block(Properties.m_284310_());
    public static final Block f_50125_ = new SnowLayerBlock(Properties.m_284310_());
    public static final Block f_50336_ = new CarpetBlock(Properties.m_284310_());
    public static final Block f_50086_ = new StairBlock(Properties.m_284310_());
}
