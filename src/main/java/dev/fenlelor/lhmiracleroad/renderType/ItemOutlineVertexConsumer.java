/*
 * Wraps a vertex consumer so that item geometry is emitted again as a flat-colored outline. Every
 * outline vertex gets the fixed ARGB color from construction and keeps its texture UV. Its two
 * integer-pair attributes are replaced by a packed value derived from position and by the constant
 * packed outline offset. Per-vertex calls pass through unchanged unless a viewToModel matrix was
 * supplied. putBulkData reads baked quad data directly and ignores its color, light and overlay
 * arguments.
 */
package dev.fenlelor.lhmiracleroad.renderType;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.util.Mth;
import net.minecraftforge.client.model.pipeline.VertexConsumerWrapper;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class ItemOutlineVertexConsumer extends VertexConsumerWrapper {

    private final int red;
    private final int green;
    private final int blue;
    private final int alpha;
    /**
     * A null value makes per-vertex calls pass straight through; a non-null value turns them into
     * outline vertices.
     */
    private final Matrix4f viewToModel;
    private final Vector3f modelPosition;
    private final float offsetX;
    private final float offsetY;
    /**
     * Pre-packed offsets, written unchanged as the second integer pair on every outline vertex.
     */
    private final int outlineOffsetX;
    private final int outlineOffsetY;

    public ItemOutlineVertexConsumer(VertexConsumer parent, int argb) {
        this(parent, argb, null, 0.0F, 0.0F);
    }

    public static ItemOutlineVertexConsumer forOutline(VertexConsumer parent, int argb, float offsetX, float offsetY) {
        return new ItemOutlineVertexConsumer(parent, argb, null, offsetX, offsetY);
    }

    public static ItemOutlineVertexConsumer forModel(VertexConsumer parent, int argb, Matrix4f viewToModel, float offsetX, float offsetY) {
        return new ItemOutlineVertexConsumer(parent, argb, viewToModel, offsetX, offsetY);
    }

    private ItemOutlineVertexConsumer(VertexConsumer parent, int argb, Matrix4f viewToModel, float offsetX, float offsetY) {
        super(parent);
        // Unsigned shifts split the packed int, e.g. 0x80FF4000 gives alpha 128, red 255, green 64
        // and blue 0.
        this.alpha = argb >>> 24 & 0xFF;
        this.red = argb >>> 16 & 0xFF;
        this.green = argb >>> 8 & 0xFF;
        this.blue = argb & 0xFF;
        this.viewToModel = viewToModel;
        // Scratch output for transformPosition, reused for each vertex and allocated only when a
        // matrix is present.
        this.modelPosition = viewToModel == null ? null : new Vector3f();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Packed once because the value is the same for every vertex; the float forms still shift
        // positions in model mode.
        this.outlineOffsetX = pack(offsetX);
        this.outlineOffsetY = pack(offsetY);
    }

    @Override
    public void m_5954_(
            float x,
            float y,
            float z,
            float red,
            float green,
            float blue,
            float alpha,
            float u,
            float v,
            int overlayUv,
            int lightUv,
            float normalX,
            float normalY,
            float normalZ
    ) {
        if (viewToModel == null) {
            parent.m_5954_(x, y, z, red, green, blue, alpha, u, v, overlayUv, lightUv, normalX, normalY, normalZ);
            return;
        }
        // Writes model-space coordinates into modelPosition, so the derived attribute follows
        // model coordinates rather than view coordinates.
        viewToModel.transformPosition(x, y, z, modelPosition);
        // Only x and y are shifted. The skew adds depth: model (1, 0.5, 2) gives 1.34 and 0.7,
        // which pack to 5489 and 2867.
        parent.m_5483_(x + offsetX, y + offsetY, z)
                .m_6122_(this.red, this.green, this.blue, this.alpha)
                .m_7421_(u, v)
                .m_7122_(pack(modelPosition.x + modelPosition.z * 0.17F), pack(modelPosition.y + modelPosition.z * 0.10F))
                .m_7120_(outlineOffsetX, outlineOffsetY)
                .m_5601_(normalX, normalY, normalZ)
                .m_5752_();
    }

    public void putBulkData(
            PoseStack.Pose pose,
            BakedQuad quad,
            float red,
            float green,
            float blue,
            float alpha,
            int lightUv,
            int overlayUv,
            boolean readExistingColor
    ) {
        // Four vertices share the array equally; position is read at offsets 0 to 2 and UV at 4
        // and 5 within each stride.
        int[] data = quad.m_111303_();
        int stride = data.length / 4;
        // Data that cannot split into four vertices of at least six ints is skipped silently,
        // which keeps the read at offset 5 in bounds.
        if (data.length % 4 != 0 || stride < 6) {
            return;
        }
        for (int i = 0; i < data.length; i += stride) {
            float x = Float.intBitsToFloat(data[i]);
            float y = Float.intBitsToFloat(data[i + 1]);
            float z = Float.intBitsToFloat(data[i + 2]);
            // Position goes through the pose matrix, and the skew uses the raw quad coordinates.
            // The quad's own normal is not read.
            parent.m_252986_(pose.m_252922_(), x, y, z)
                    .m_6122_(this.red, this.green, this.blue, this.alpha)
                    .m_7421_(Float.intBitsToFloat(data[i + 4]), Float.intBitsToFloat(data[i + 5]))
                    .m_7122_(pack(x + z * 0.17F), pack(y + z * 0.10F))
                    .m_7120_(outlineOffsetX, outlineOffsetY)
                    .m_5601_(0.0F, 0.0F, 1.0F)
                    .m_5752_();
        }
    }

    // Clamps to [-7.5, 7.5] and encodes as fixed point in steps of 1/4096.
    private static int pack(float value) {
        // For example, 10.0 clamps to 7.5 and packs to 30720, and -0.25 packs to -1024.
        return Math.round(Mth.m_14036_(value, -7.5F, 7.5F) * 4096.0F);
    }
}
