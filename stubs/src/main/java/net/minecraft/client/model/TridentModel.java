// Stand-in for Minecraft's net.minecraft.client.model.TridentModel.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.resources.ResourceLocation;

// The model parts are not built here, so it puts no vertices into the buffer.
public class TridentModel {
    public static final ResourceLocation f_103914_ = new ResourceLocation("textures/entity/trident.png");

    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float red, float green, float blue, float alpha) {}
}
