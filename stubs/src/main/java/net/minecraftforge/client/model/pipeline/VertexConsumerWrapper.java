// Stand-in for Forge's net.minecraftforge.client.model.pipeline.VertexConsumerWrapper.
package net.minecraftforge.client.model.pipeline;

import com.mojang.blaze3d.vertex.VertexConsumer;

public abstract class VertexConsumerWrapper implements VertexConsumer {
}
