// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

// How a buffer's vertices would be drawn; only its name is kept.
public abstract class RenderType extends RenderStateShard {
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name);
    }

    // create
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // Minecraft's render type runs the composite state's setup and clear steps; here both
        // steps are empty and the state is dropped.
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {}) {};
    }

    public static final class CompositeState {
        public static Builder m_110628_() { return new Builder(); }

        public static class Builder {
            /**
             * Each setter ignores its argument, unlike Minecraft's builder, which records the
             * shard.
             */
            public Builder m_173292_(ShaderStateShard shader) { return this; }
            public Builder m_173290_(EmptyTextureStateShard texture) { return this; }
            public Builder m_110685_(TransparencyStateShard transparency) { return this; }
            public Builder m_110663_(DepthTestStateShard depthTest) { return this; }
            public Builder m_110661_(CullStateShard cull) { return this; }
            public Builder m_110687_(WriteMaskStateShard writeMask) { return this; }
            public CompositeState m_110691_(boolean outline) { return new CompositeState(); }
        }
    }
}
