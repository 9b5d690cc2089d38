// Stand-in for Mojang's com.mojang.blaze3d.vertex.BufferBuilder.
package com.mojang.blaze3d.vertex;

// Nothing is drawn: vertices are accepted and discarded.
public class BufferBuilder implements VertexConsumer {
    /**
     * The capacity is ignored here, whereas the real builder allocates a buffer of that size.
     */
    public BufferBuilder(int capacity) {}

    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }
    @Override public VertexConsumer m_7421_(float u, float v) { return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    @Override public void m_5752_() {}
}
