/*
 * Adds a coloured outline and a tint pass to one model drawn by
 * BlockEntityWithoutLevelRenderer.renderByItem, injected just before its second
 * getFoilBufferDirect call. The callback reads outline colours for the stack from
 * ItemOutlineColor. It then redraws the shadowed f_108824_ model eight times through
 * ItemOutlineVertexConsumer wrappers, each shifted by a small offset around the centre, and once
 * more unshifted for the tint. Both passes take their buffers from the same MultiBufferSource as
 * the normal draw.
 */
package dev.fenlelor.lhmiracleroad.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.fenlelor.lhmiracleroad.client.shaders.LHInternalShaders;
import dev.fenlelor.lhmiracleroad.renderType.ItemOutlineColor;
import dev.fenlelor.lhmiracleroad.renderType.ItemOutlineRenderType;
import dev.fenlelor.lhmiracleroad.renderType.ItemOutlineVertexConsumer;

import net.minecraft.client.model.TridentModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockEntityWithoutLevelRenderer.class)
public abstract class TridentOutlineRendererMixin {

    /**
     * The renderer's own TridentModel instance, so the outline passes draw the same geometry as
     * the normal pass.
     */
    @Shadow
    private TridentModel f_108824_;

    /**
     * require = 0 lets the game load without error if this call site is not found; the outline is
     * then never drawn.
     */
    @Inject(method = "renderByItem", at = @At(
            value = "INVOKE",
            ordinal = 1,
            target = "Lnet/minecraft/client/renderer/entity/ItemRenderer;getFoilBufferDirect(Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/client/renderer/RenderType;ZZ)Lcom/mojang/blaze3d/vertex/VertexConsumer;"
    ), require = 0)
    private void lh_miracle_road$renderTridentOutline(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource source, int light, int overlay, CallbackInfo ci) {
        // Bail out for any stack that fails the m_150930_ check against Items.f_42713_, or when
        // the outline shader is null, so no buffer is requested.
        if (!stack.m_150930_(Items.f_42713_) || LHInternalShaders.getRenderTypeItemOutline() == null) {
            return;
        }

        int[] colors = ItemOutlineColor.getColors(stack);
        if (!ItemOutlineColor.hasOutline(colors)) {
            return;
        }

        Matrix4f modelToView = pose.m_85850_().m_252922_();
        // A near-zero 3x3 determinant means the pose cannot be inverted reliably, so the outline
        // is skipped rather than drawn from a degenerate inverse.
        if (Math.abs(modelToView.determinant3x3()) < 1.0E-8F) {
            return;
        }

        Matrix4f viewToModel = new Matrix4f(modelToView).invert();
        Vector3f scale = modelToView.getScale(new Vector3f());
        // The offset grows with the largest axis scale of the pose: for a largest scale of 2 the
        // step is 0.0125 * 2 = 0.025.
        float thickness = 0.0125F * Math.max(scale.x, Math.max(scale.y, scale.z));
        VertexConsumer outline = source.m_6299_(ItemOutlineRenderType.getTridentOutline());
        // Cycles through the colours across the eight offsets: with three colours the passes use
        // indices 0,1,2,0,1,2,0,1.
        int colorIndex = 0;
        for (int y = -1; y <= 1; y++) {
            for (int x = -1; x <= 1; x++) {
                // The centre cell is skipped, so only the eight surrounding offsets are drawn.
                if (x == 0 && y == 0) {
                    continue;
                }
                VertexConsumer vertexConsumer = ItemOutlineVertexConsumer.forModel(
                        outline,
                        colors[colorIndex++ % colors.length],
                        viewToModel,
                        x * thickness,
                        y * thickness
                );
                // A fixed light value replaces the incoming light, so the outline brightness does
                // not follow the light passed to this render call.
                this.f_108824_.m_7695_(pose, vertexConsumer, 0xF000F0, overlay, 1, 1, 1, 1);
            }
        }

        // The final pass uses zero offset and only the first colour.
        VertexConsumer tint = source.m_6299_(ItemOutlineRenderType.getTridentTint());
        tint = ItemOutlineVertexConsumer.forModel(tint, colors[0], viewToModel, 0, 0);
        f_108824_.m_7695_(pose, tint, 0xF000F0, overlay, 1, 1, 1, 1);
    }
}
