/*
 * Builds one quad for each pair of neighbouring path points, widening each point sideways into an
 * edge whose width and alpha come from its strength. The caller supplies the consumer, the pose
 * and world positions, and the positions are shifted by the camera here.
 */
package dev.fenlelor.lhmiracleroad.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** 将带独立强度的采样点生成为相机朝向的程序化丝带。 */
final class ProjectileTrailRibbon {
    /** 丝带最大半宽。 */
    private static final double MAX_HALF_WIDTH = 0.058;
    /**
     * Alpha at full strength; alpha falls with the square of strength, so a strength of 0.5 gives
     * round(56.5) = 57.
     */
    private static final int MAX_ALPHA = 226;
    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);
    private static final Vec3 RIGHT = new Vec3(1.0, 0.0, 0.0);

    private ProjectileTrailRibbon() {
    }

    /**
     * 根据每个采样点自身强度渲染淡出丝带。相邻边的朝向若相反则翻转，
     * 避免丝带扭成交叉的三角形。
     */
    static void draw(VertexConsumer sink, Matrix4f pose, List<ProjectileTrailHistory.Point> path,
                     Vec3 camera, int color) {
        Edge previous = null;
        for (int i = 0; i < path.size(); i++) {
            ProjectileTrailHistory.Point point = path.get(i);
            Vec3 center = point.position().m_82546_(camera);
            // The direction uses both neighbours, or only the one that exists at either end of the
            // path.
            Vec3 along = path.get(Math.min(i + 1, path.size() - 1)).position()
                    .m_82546_(path.get(Math.max(i - 1, 0)).position());
            // Crossing with the camera-relative position gives a side vector perpendicular to both
            // the path and the line of sight, so the ribbon faces the camera.
            Vec3 side = along.m_82537_(center);
            // The fallback axes apply when the path lies along the line of sight or runs
            // vertically.
            if (side.m_82556_() < 1.0e-8) {
                side = along.m_82537_(UP);
            }
            if (side.m_82556_() < 1.0e-8) {
                side = along.m_82537_(RIGHT);
            }
            // The half-width runs from 0.0116 at strength 0 to 0.058 at strength 1.
            side = side.m_82541_().m_82490_(MAX_HALF_WIDTH * (0.2 + 0.8 * point.strength()));
            if (previous != null && side.m_82526_(previous.side) < 0.0) {
                side = side.m_82548_();
            }
            Edge edge = new Edge(center, side, Math.round(MAX_ALPHA * point.strength() * point.strength()));

            if (previous != null) {
                // The order previous plus side, previous minus side, current minus side, current
                // plus side keeps the winding the same for every quad.
                previous.vertex(sink, pose, color, 1);
                previous.vertex(sink, pose, color, -1);
                edge.vertex(sink, pose, color, -1);
                edge.vertex(sink, pose, color, 1);
            }
            previous = edge;
        }
    }

    private record Edge(Vec3 center, Vec3 side, int alpha) {
        void vertex(VertexConsumer sink, Matrix4f pose, int rgb, int sign) {
            sink.m_252986_(pose,
                            (float) (center.f_82479_ + side.f_82479_ * sign),
                            (float) (center.f_82480_ + side.f_82480_ * sign),
                            (float) (center.f_82481_ + side.f_82481_ * sign))
                    .m_6122_((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, alpha)
                    .m_5752_();
        }
    }
}
