// Stand-in for Minecraft's net.minecraft.client.gui.Font.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * A deterministic monospace font: every character is 6 wide (5 pixels and a gap), formatting
 * codes (section sign and the following character) are 0 wide, and lines are 9 high.
 */
public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;
    public final int f_92710_ = 9;
    private final StringSplitter splitter = new StringSplitter(this);

    public int m_92895_(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i++;
            } else if (!Character.isLowSurrogate(c)) {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    public int width(FormattedText text) {
        return m_92852_(text);
    }

    // The longest start of the text that fits in maxWidth.
    public String m_92834_(String text, int maxWidth) {
        return m_92837_(text, maxWidth, false);
    }

    // The longest start (or, with tail, end) of the text that fits in maxWidth.
    public String m_92837_(String text, int maxWidth, boolean tail) {
        int length = text.length();
        while (length > 0 && m_92895_(tail ? text.substring(text.length() - length) : text.substring(0, length)) > maxWidth) {
            length--;
        }
        return tail ? text.substring(text.length() - length) : text.substring(0, length);
    }

    public FormattedText m_92854_(FormattedText text, int maxWidth) {
        return FormattedText.m_130775_(m_92834_(text.getString(), maxWidth));
    }

    public StringSplitter m_92865_() {
        return splitter;
    }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (FormattedText line : splitter.m_92414_(text, maxWidth, Style.f_131099_)) {
            lines.add(Language.m_128107_().m_5536_(line));
        }
        return lines;
    }
}
