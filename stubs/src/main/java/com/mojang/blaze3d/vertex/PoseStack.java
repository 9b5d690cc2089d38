// Stand-in for Mojang's com.mojang.blaze3d.vertex.PoseStack.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

// A real stack of model matrices (joml).
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>(java.util.List.of(new Pose(new Matrix4f())));

    public void m_252880_(float x, float y, float z) { m_85850_().pose.translate(x, y, z); }
    public void translate(float x, float y, float z) { m_252880_(x, y, z); }
    public void m_85841_(float x, float y, float z) { m_85850_().pose.scale(x, y, z); }
    public void scale(float x, float y, float z) { m_85841_(x, y, z); }
    public void m_85836_() { poses.addLast(new Pose(new Matrix4f(m_85850_().pose))); }
    public void pushPose() { m_85836_(); }
    public void m_85849_() { poses.removeLast(); }
    public void popPose() { m_85849_(); }
    public Pose m_85850_() { return poses.getLast(); }

    /**
     * Holds only the model matrix, whereas the real Pose also carries a normal matrix.
     */
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        public Matrix4f m_252922_() { return pose; }
    }
}
