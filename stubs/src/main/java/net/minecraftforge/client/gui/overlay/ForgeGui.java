// Stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui.
package net.minecraftforge.client.gui.overlay;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;

// The HUD: the registered overlays in order, between RenderGuiEvent.Pre and Post.
public class ForgeGui {
    private final List<IGuiOverlay> overlays;

    public ForgeGui(List<IGuiOverlay> overlays) { this.overlays = overlays; }

    public void render(GuiGraphics graphics, float partialTick) {
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics))) return;
        // Posts no per-overlay RenderGuiOverlayEvent, unlike Forge, so overlays cannot be
        // cancelled one by one.
        for (IGuiOverlay overlay : overlays) overlay.render(this, graphics, partialTick, graphics.guiWidth(), graphics.guiHeight());
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
    }
}
