// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

// A screen: its widgets (drawn and asked for input in the order added), the focused one, and the
// life cycle Minecraft.setScreen drives.
public abstract class Screen implements GuiEventListener {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging, initialized;

    protected Screen(Component title) { this.f_96539_ = title; }

    // The first init builds the widgets; a later one (opened again) rebuilds them.
    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.font;
        f_96543_ = width;
        f_96544_ = height;
        if (initialized) m_232761_();
        else m_7856_();
        initialized = true;
    }

    protected void m_7856_() {}

    protected void m_232761_() {
        children.clear();
        m_7522_(null);
        m_7856_();
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    protected void m_169411_(GuiEventListener widget) { children.remove(widget); }
    public List<? extends GuiEventListener> m_6702_() { return children; }
    public GuiEventListener m_7222_() { return focused; }

    public void m_7522_(GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    protected void m_264313_(GuiEventListener listener) { m_7522_(listener); }
    public void m_86600_() {}
    public void removed() {}

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only widgets added to this screen are drawn, whereas Minecraft draws its separate list
        // of renderables.
        for (AbstractWidget widget : List.copyOf(children)) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics graphics) {}
    public void m_280039_(GuiGraphics graphics) {}
    public boolean m_6913_() { return true; }
    public boolean m_7043_() { return true; }
    public void m_7379_() { f_96541_.m_91152_(null); }

    // Escape closes the screen where it may; other keys go to the focused widget.
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Minecraft also moves focus with Tab and the arrow keys; this stub has no key-driven
        // focus navigation.
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) { return focused != null && focused.m_5534_(c, modifiers); }

    // The first widget that takes the click gets the focus.
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                m_7522_(widget);
                // A click with any button other than 0 clears dragging here, while Minecraft only
                // ever sets it, and only for button 0.
                dragging = button == 0;
                return true;
            }
        }
        return false;
    }

    private AbstractWidget childAt(double mouseX, double mouseY) {
        for (AbstractWidget widget : children) if (widget.m_5953_(mouseX, mouseY)) return widget;
        return null;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        AbstractWidget widget = childAt(mouseX, mouseY);
        return widget != null && widget.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        AbstractWidget widget = childAt(mouseX, mouseY);
        return widget != null && widget.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_93692_(boolean focused) {}
}
