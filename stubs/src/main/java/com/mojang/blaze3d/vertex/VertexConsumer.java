// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexConsumer.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);
    VertexConsumer m_7421_(float u, float v);
    VertexConsumer m_7122_(int u, int v);
    VertexConsumer m_7120_(int u, int v);
    VertexConsumer m_5601_(float x, float y, float z);
    void m_5752_();

    // One whole vertex: colour as floats, overlay and light packed.
    default void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha,
                         float u, float v, int overlay, int light, float normalX, float normalY, float normalZ) {
        m_5483_(x, y, z).m_6122_((int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255)).m_7421_(u, v)
                .m_7122_(overlay & 0xFFFF, overlay >> 16 & 0xFFFF).m_7120_(light & 0xFFFF, light >> 16 & 0xFFFF)
                .m_5601_(normalX, normalY, normalZ).m_5752_();
    }

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f at = pose.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(at.x, at.y, at.z);
    }
}
