/*
 * Provides one shared render type for projectile trail ribbons; it is built when the class first
 * loads and returned by getRenderType.
 */
package dev.fenlelor.lhmiracleroad.renderType;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * The projectile trail ribbon: position and colour quads, blended over the level, seen from both
 * sides, depth-tested without writing depth so the faded tail never hides what is behind it.
 */
public final class ProjectileTrailRenderType extends RenderType {
    /**
     * Quads with bufferSize 256, no crumbling and sortOnUpload true, so the blended ribbon
     * segments are sorted before upload; each vertex must supply exactly the elements of f_85815_,
     * in order.
     */
    private static final RenderType TRAIL = m_173215_("lhmiracleroad_projectile_trail", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 256, false, true, CompositeState.m_110628_()
                    .m_173292_(f_173104_)
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110691_(false));

    /**
     * Not called; it exists only because a subclass needs a constructor, and the subclass is there
     * to reach RenderType's protected builders and shards.
     */
    private ProjectileTrailRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    public static RenderType getRenderType() {
        return TRAIL;
    }
}
