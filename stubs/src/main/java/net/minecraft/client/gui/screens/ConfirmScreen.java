// Stand-in for Minecraft's net.minecraft.client.gui.screens.ConfirmScreen.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

// A question with a yes and a no button, each answering the callback; Escape answers no.
public class ConfirmScreen extends Screen {
    private final Component message;
    protected Component f_95647_, f_95648_;
    protected final BooleanConsumer f_95649_;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        this(callback, title, message, CommonComponents.f_130657_, CommonComponents.f_130658_);
    }

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yes, Component no) {
        super(title);
        f_95649_ = callback;
        this.message = message;
        f_95647_ = yes;
        f_95648_ = no;
    }

    @Override
    protected void m_7856_() {
        m_141972_(Math.max(f_96544_ / 6 + 96, 110 + f_96547_.m_92923_(message, f_96543_ - 50).size() * 9));
    }

    protected void m_141972_(int y) {
        m_169253_(Button.m_253074_(f_95647_, button -> f_95649_.accept(true)).m_252987_(f_96543_ / 2 - 155, y, 150, 20).m_253136_());
        m_169253_(Button.m_253074_(f_95648_, button -> f_95649_.accept(false)).m_252987_(f_96543_ / 2 + 5, y, 150, 20).m_253136_());
    }

    protected void m_169253_(Button button) { m_142416_(button); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 70, 0xFFFFFF);
        // The message is drawn left-aligned from x 25, unlike Minecraft's ConfirmScreen, which
        // centres each wrapped line on the screen.
        graphics.m_280554_(f_96547_, message, 25, 90, f_96543_ - 50, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() { return false; }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 256) return super.m_7933_(keyCode, scanCode, modifiers);
        f_95649_.accept(false);
        return true;
    }
}
