// Stand-in for Minecraft's net.minecraft.client.renderer.RenderStateShard.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

// One piece of GL state a render type sets up; only its name is kept, nothing is drawn.
public abstract class RenderStateShard {
    protected final String f_110133_;

    public RenderStateShard(String name) { f_110133_ = name; }

    protected static final ShaderStateShard f_173104_ = new ShaderStateShard(() -> null);
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency");
    protected static final CullStateShard f_110110_ = new CullStateShard("no_cull");
    protected static final DepthTestStateShard f_110112_ = new DepthTestStateShard("==");
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard("color_write");

    @Override public String toString() { return f_110133_; }

    public static class ShaderStateShard extends RenderStateShard {
        /**
         * The shader supplier is dropped, whereas Minecraft calls it when this state is set up.
         */
        public ShaderStateShard(Supplier<ShaderInstance> shader) { super("shader"); }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(String name) { super(name); }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        /**
         * Minecraft names this shard "texture" and keeps the blur and mipmap flags; the stub names
         * it after the texture and drops both flags.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) { super(texture.toString()); }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        TransparencyStateShard(String name) { super(name); }
    }

    public static class CullStateShard extends RenderStateShard {
        CullStateShard(String name) { super(name); }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        DepthTestStateShard(String name) { super(name); }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        WriteMaskStateShard(String name) { super(name); }
    }
}
