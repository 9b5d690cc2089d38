// Stand-in for Minecraft's net.minecraft.client.gui.screens.ReceivingLevelScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

// "Loading terrain": one tick after the first position arrived (or after 30 s) it closes once the
// player exists; the host's terrain is always ready.
public class ReceivingLevelScreen extends Screen {
    private final long createdAt = System.currentTimeMillis();
    private boolean loadingPacketsReceived, oneTickSkipped;

    public ReceivingLevelScreen() { super(Component.m_237119_()); }

    public void loadingPacketsReceived() { loadingPacketsReceived = true; }

    @Override
    public void m_86600_() {
        // Minecraft also waits for the chunk at the player's position to be compiled, and its 30 s
        // timeout closes the screen even with no player; here only the player is awaited.
        if ((oneTickSkipped || System.currentTimeMillis() > createdAt + 30000L) && f_96541_.player != null) m_7379_();
        else oneTickSkipped = loadingPacketsReceived;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280653_(f_96547_, Component.m_237115_("multiplayer.downloadTerrain"), f_96543_ / 2, f_96544_ / 2 - 50, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() { return false; }

    @Override
    public boolean m_7043_() { return false; }
}
