// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

// A list of boxes in block-local coordinates.
public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    /**
     * Returns the boxes as given, overlaps included, whereas Minecraft's toAabbs rebuilds boxes
     * from the voxel grid.
     */
    public List<AABB> m_83299_() { return boxes; }
    public VoxelShape m_83216_(double x, double y, double z) { return new VoxelShape(boxes.stream().map(b -> b.m_82386_(x, y, z)).toList()); }

    // Highest coordinate on the axis; -infinity when empty.
    public double m_83297_(Direction.Axis axis) { return m_83290_(axis, Double.NaN, Double.NaN); }

    // Same, among the boxes covering the point on the other axes (for Y: primary z, secondary x).
    public double m_83290_(Direction.Axis axis, double primary, double secondary) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) {
            boolean covers = Double.isNaN(primary) || switch (axis) {
                case X -> in(primary, b.f_82289_, b.f_82292_) && in(secondary, b.f_82290_, b.f_82293_);
                case Y -> in(primary, b.f_82290_, b.f_82293_) && in(secondary, b.f_82288_, b.f_82291_);
                case Z -> in(primary, b.f_82288_, b.f_82291_) && in(secondary, b.f_82289_, b.f_82292_);
            };
            if (covers) max = Math.max(max, axis == Direction.Axis.X ? b.f_82291_ : axis == Direction.Axis.Y ? b.f_82292_ : b.f_82293_);
        }
        return max;
    }

    private static boolean in(double v, double min, double max) { return v >= min && v < max; }
}
