// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

// A one-line text field: focused and editable, it takes typed characters and Backspace, Delete,
// Left, Right, Home, End, Ctrl+A; each change of the value goes to the responder.
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, cursor, highlight, textColor = 0xE0E0E0;
    private boolean editable = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public void m_94120_() {}
    public String m_94155_() { return value; }
    public void m_94186_(boolean editable) { this.editable = editable; }
    public void m_94202_(int color) { textColor = color; }
    public void m_257771_(Component hint) { this.hint = hint; }
    public int m_94210_() { return m_5711_() - 8; }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursor(value.length());
        changed();
    }

    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            changed();
        }
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    // Replaces the selection with the text, cut to the room the maximum length leaves.
    private void insertText(String text) {
        int start = Math.min(cursor, highlight), end = Math.max(cursor, highlight);
        String kept = text.replaceAll("[\u00a7\\p{Cntrl}]", "");
        kept = kept.substring(0, Math.min(kept.length(), maxLength - value.length() + end - start));
        value = value.substring(0, start) + kept + value.substring(end);
        moveCursor(start + kept.length());
        changed();
    }

    private void delete(int direction) {
        if (cursor == highlight) highlight = Math.max(0, Math.min(value.length(), cursor + direction));
        if (cursor != highlight) insertText("");
    }

    private void moveCursor(int position) { cursor = highlight = Math.max(0, Math.min(value.length(), position)); }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_93696_() || !editable) return false;
        // Shift does not extend the selection, and copy, paste, cut and word jumps are not
        // handled, unlike Minecraft's EditBox.
        switch (keyCode) {
            case 65 -> {
                if ((modifiers & 2) == 0) return false;
                cursor = value.length();
                highlight = 0;
            }
            case 259 -> delete(-1);
            case 261 -> delete(1);
            case 262 -> moveCursor(cursor + 1);
            case 263 -> moveCursor(cursor - 1);
            case 268 -> moveCursor(0);
            case 269 -> moveCursor(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!m_93696_() || !editable || c < ' ' || c == '\u00a7' || c == 127) return false;
        insertText(Character.toString(c));
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) { moveCursor(font.m_92834_(value, (int) mouseX - m_252754_() - 4).length()); }

    // The value as far as it fits, or the hint while empty and unfocused.
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int textY = m_252907_() + (getHeight() - 8) / 2;
        // There is no scrolling: only the start of the value that fits is shown, even with the
        // cursor past it, and no cursor or selection is drawn, unlike Minecraft's EditBox, which
        // scrolls to keep the cursor in view.
        if (value.isEmpty() && hint != null && !m_93696_()) graphics.m_280614_(font, hint, m_252754_() + 4, textY, 0x707070, false);
        else graphics.m_280056_(font, font.m_92834_(value, m_94210_()), m_252754_() + 4, textY, editable ? textColor : 0x707070, false);
    }
}
