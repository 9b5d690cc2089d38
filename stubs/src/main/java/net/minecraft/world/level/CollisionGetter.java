// Stand-in for Minecraft's net.minecraft.world.level.CollisionGetter.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
    BlockGetter m_7925_(int chunkX, int chunkZ);

    // World-space collision shapes of the blocks overlapping the box.
    default Iterable<VoxelShape> m_186434_(Entity entity, AABB box) {
        // Filled eagerly here and the entity is ignored, whereas Minecraft iterates lazily using
        // the entity's collision context.
        List<VoxelShape> shapes = new ArrayList<>();
        for (int x = Mth.m_14107_(box.f_82288_); x <= Mth.m_14107_(box.f_82291_); x++)
            for (int y = Mth.m_14107_(box.f_82289_); y <= Mth.m_14107_(box.f_82292_); y++)
                for (int z = Mth.m_14107_(box.f_82290_); z <= Mth.m_14107_(box.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = m_8055_(pos).m_60812_(this, pos).m_83216_(x, y, z);
                    if (shape.m_83299_().stream().anyMatch(b -> b.m_82381_(box))) shapes.add(shape);
                }
        return shapes;
    }
}
