/*
 * Builds two fixed render types for drawing a gem outline around a trident; both are created once
 * when the class loads and are handed out by the two getters. Extending RenderType gives access to
 * its protected factory and state shards, and the private constructor only satisfies the
 * superclass and is not called here. Both types use OUTLINE_SHADER and the trident texture and
 * differ in one builder step: m_110661_(f_110110_) for the outline and m_110663_(f_110112_) for
 * the tint.
 */
package dev.fenlelor.lhmiracleroad.renderType;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.fenlelor.lhmiracleroad.client.shaders.LHInternalShaders;

import net.minecraft.client.model.TridentModel;
import net.minecraft.client.renderer.RenderType;

/**
 * The two passes of the gem outline on a trident, both through the item outline shader with the
 * trident's texture (its alpha cuts the silhouette). The outline copies are blended around the
 * model from both sides without writing depth; the tint lies on the model's own visible faces
 * (equal depth).
 */
public final class ItemOutlineRenderType extends RenderType {
    /**
     * The method reference is stored, not called, so the shader is fetched each time the state is
     * set up; this keeps working after shaders reload and lets this class load before
     * LHInternalShaders has built its shader.
     */
    private static final ShaderStateShard OUTLINE_SHADER = new ShaderStateShard(LHInternalShaders::getRenderTypeItemOutline);
    /**
     * The arguments 256, false and true are bufferSize, affectsCrumbling and sortOnUpload, as the
     * constructor below names them; sorting on upload orders the quads, which blended geometry
     * needs in order to draw back to front.
     */
    private static final RenderType TRIDENT_OUTLINE = m_173215_("lhmiracleroad_trident_outline", DefaultVertexFormat.f_85812_,
            VertexFormat.Mode.QUADS, 256, false, true, CompositeState.m_110628_()
                    .m_173292_(OUTLINE_SHADER)
                    .m_173290_(new TextureStateShard(TridentModel.f_103914_, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110687_(f_110115_)
                    .m_110691_(false));
    /**
     * Same settings as the outline except the one swapped builder step, so a change to texture,
     * blending or shader must be made in both to keep the passes matching.
     */
    private static final RenderType TRIDENT_TINT = m_173215_("lhmiracleroad_trident_tint", DefaultVertexFormat.f_85812_,
            VertexFormat.Mode.QUADS, 256, false, true, CompositeState.m_110628_()
                    .m_173292_(OUTLINE_SHADER)
                    .m_173290_(new TextureStateShard(TridentModel.f_103914_, false, false))
                    .m_110685_(f_110139_)
                    .m_110663_(f_110112_)
                    .m_110687_(f_110115_)
                    .m_110691_(false));

    private ItemOutlineRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                  boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    public static RenderType getTridentOutline() {
        return TRIDENT_OUTLINE;
    }

    public static RenderType getTridentTint() {
        return TRIDENT_TINT;
    }
}
