// Stand-in for Minecraft's net.minecraft.client.gui.Font.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

// A deterministic monospace font: each character 6 wide, formatting codes (section sign and the
// next character) 0 wide, lines 9 high.
public class Font {
    public final int lineHeight = 9, f_92710_ = 9;
    private final StringSplitter splitter = new StringSplitter(this);

    public int m_92895_(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') i++;
            else if (!Character.isLowSurrogate(c)) width += 6;
        }
        return width;
    }

    public int m_92852_(FormattedText text) { return m_92895_(text.getString()); }
    public int width(FormattedText text) { return m_92852_(text); }
    public String m_92834_(String text, int maxWidth) { return m_92837_(text, maxWidth, false); }

    // The longest start (with tail: end) of the text that fits in maxWidth.
    public String m_92837_(String text, int maxWidth, boolean tail) {
        int n = text.length();
        while (n > 0 && m_92895_(tail ? text.substring(text.length() - n) : text.substring(0, n)) > maxWidth) n--;
        return tail ? text.substring(text.length() - n) : text.substring(0, n);
    }

    public FormattedText m_92854_(FormattedText text, int maxWidth) { return FormattedText.m_130775_(m_92834_(text.getString(), maxWidth)); }
    public StringSplitter m_92865_() { return splitter; }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        // Styles are dropped before the lines become sequences, unlike Minecraft's Font, whose
        // split lines keep their formatting.
        return splitter.m_92414_(text, maxWidth, Style.f_131099_).stream().map(Language.m_128107_()::m_5536_).toList();
    }
}
