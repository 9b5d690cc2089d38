// Stand-in for Minecraft's net.minecraft.client.gui.screens.ReceivingLevelScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * "Loading terrain" while joining. Once the first position has arrived it waits one more tick,
 * then closes as soon as the player exists (the host's terrain is always ready); after 30
 * seconds it stops waiting for the position.
 */
public class ReceivingLevelScreen extends Screen {
    private final long createdAt = System.currentTimeMillis();
    private boolean loadingPacketsReceived;
    private boolean oneTickSkipped;

    public ReceivingLevelScreen() {
        super(Component.m_237119_());
    }

    public void loadingPacketsReceived() {
        loadingPacketsReceived = true;
    }

    @Override
    public void m_86600_() {
        boolean ready = oneTickSkipped || System.currentTimeMillis() > createdAt + 30000L;
        if (ready && f_96541_.player != null) {
            m_7379_();
        } else {
            oneTickSkipped = loadingPacketsReceived;
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280039_(graphics);
        graphics.m_280653_(f_96547_, Component.m_237115_("multiplayer.downloadTerrain"), f_96543_ / 2,
                f_96544_ / 2 - 50, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
