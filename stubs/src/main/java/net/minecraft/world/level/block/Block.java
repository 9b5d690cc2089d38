// Stand-in for Minecraft's net.minecraft.world.level.block.Block.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour {
    // Block state ids, in the order the blocks were made.
    private static final List<BlockState> IDS = new ArrayList<>();
    public final List<BlockState> states = new ArrayList<>();

    public Block(BlockBehaviour.Properties properties) {
        IntegerProperty p = property();
        for (int v = p == null ? 0 : p.min(); v <= (p == null ? 0 : p.max()); v++) states.add(new BlockState(this, v));
        synchronized (IDS) { IDS.addAll(states); }
    }

    /**
     * An unknown state gives -1 here, whereas Minecraft's getId gives 0 for a null or unknown
     * state.
     */
    public static int m_49956_(BlockState state) { synchronized (IDS) { return IDS.indexOf(state); } }
    public static BlockState m_49803_(int id) { synchronized (IDS) { return id >= 0 && id < IDS.size() ? IDS.get(id) : Blocks.f_50016_.m_49966_(); } }
    public final BlockState m_49966_() { return states.get(0); }

    // Hooks of this stand-in: the block's one integer property, air, outline and collision shape.
    public IntegerProperty property() { return null; }
    public void check(IntegerProperty p) { if (p == null || p != property()) throw new IllegalArgumentException(this + " has no property " + p); }
    public boolean isAir() { return false; }
    public VoxelShape shape(BlockState state) { return Shapes.m_83144_(); }
    public VoxelShape collisionShape(BlockState state) { return shape(state); }
}
