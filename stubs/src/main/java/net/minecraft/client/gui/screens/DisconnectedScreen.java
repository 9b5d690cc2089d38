// Stand-in for Minecraft's net.minecraft.client.gui.screens.DisconnectedScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

// Shown when the server closed the connection: title and reason.
public class DisconnectedScreen extends Screen {
    private final Component reason;

    /**
     * No button is added, unlike Minecraft's screen, which offers a way back.
     */
    public DisconnectedScreen(Component title, Component reason) {
        super(title);
        this.reason = reason;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 30, 0xAAAAAA);
        graphics.m_280554_(f_96547_, reason, 25, f_96544_ / 2 - 10, f_96543_ - 50, 0xFFFFFF);
    }
}
