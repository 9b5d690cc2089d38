// Stand-in for Minecraft's net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer.
package net.minecraft.client.renderer;

import net.minecraft.client.model.TridentModel;

// Draws nothing; the mod's TridentOutlineRendererMixin shadows its trident model.
public class BlockEntityWithoutLevelRenderer {
    private TridentModel f_108824_ = new TridentModel();
}
