// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractWidget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

// A rectangle on a screen with a message; inactive widgets take no clicks.
public abstract class AbstractWidget implements GuiEventListener {
    public boolean f_93623_ = true;
    private int x, y, width, height;
    private Component message;
    private boolean hovered, focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        hovered = m_5953_(mouseX, mouseY);
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
    public boolean m_274382_() { return hovered || focused; }
    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public void m_252865_(int x) { this.x = x; }
    public void m_253211_(int y) { this.y = y; }
    public int m_5711_() { return width; }
    public void m_93674_(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public Component m_6035_() { return message; }
    public void m_93666_(Component message) { this.message = message; }
    /**
     * The tooltip is ignored, unlike Minecraft's widget, which keeps it and shows it on hover.
     */
    public void m_257544_(Tooltip tooltip) {}
    public void onClick(double mouseX, double mouseY) {}

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    // A left click inside an active widget.
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        // No click sound is played here, unlike Minecraft's widget.
        onClick(mouseX, mouseY);
        return true;
    }

    @Override
    public void m_93692_(boolean focused) { this.focused = focused; }

    public boolean m_93696_() { return focused; }
}
