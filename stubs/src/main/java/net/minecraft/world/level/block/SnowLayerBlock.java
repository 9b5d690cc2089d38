// Stand-in for Minecraft's net.minecraft.world.level.block.SnowLayerBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

// 1 to 8 layers of 2/16; the collision shape is one layer lower than the outline.
public class SnowLayerBlock extends Block {
    /**
     * No melting in bright light or survival check here, unlike Minecraft's snow layer.
     */
    public static final IntegerProperty f_56581_ = IntegerProperty.m_61631_("layers", 1, 8);

    public SnowLayerBlock(Properties properties) { super(properties); }

    @Override public IntegerProperty property() { return f_56581_; }
    @Override public VoxelShape shape(BlockState state) { return layers(state.m_61143_(f_56581_)); }
    @Override public VoxelShape collisionShape(BlockState state) { return layers(state.m_61143_(f_56581_) - 1); }
    private static VoxelShape layers(int n) { return n <= 0 ? Shapes.m_83040_() : Shapes.m_83048_(0, 0, 0, 1, n / 8.0, 1); }
}
