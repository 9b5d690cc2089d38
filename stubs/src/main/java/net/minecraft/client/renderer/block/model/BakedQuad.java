// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BakedQuad.
package net.minecraft.client.renderer.block.model;

public class BakedQuad {
}
