// Stand-in for Minecraft's net.minecraft.client.StringSplitter.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

// Word wrap by the font's widths; lines keep their text, not their styles.
public class StringSplitter {
    private final Font font;

    public StringSplitter(Font font) { this.font = font; }

    /**
     * The style argument is ignored, unlike Minecraft's splitter, which applies it to the lines.
     */
    public List<FormattedText> m_92414_(FormattedText text, int maxWidth, Style style) {
        return wrap(text.getString(), maxWidth).stream().map(FormattedText::m_130775_).toList();
    }

    // Breaks at newlines, then at the last space that fits; a word wider than a line is cut.
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String rest : text.split("\n", -1)) {
            while (font.m_92895_(rest) > maxWidth) {
                String fits = font.m_92834_(rest, maxWidth);
                int space = fits.lastIndexOf(' ');
                int end = space > 0 ? space : Math.max(1, fits.length());
                lines.add(rest.substring(0, end));
                rest = rest.substring(end).stripLeading();
            }
            lines.add(rest);
        }
        return lines;
    }
}
