// Stand-in for Minecraft's net.minecraft.client.StringSplitter.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

// Word wrap by the font's widths. Lines keep their text but not their styles.
public class StringSplitter {
    private final net.minecraft.client.gui.Font font;

    public StringSplitter(net.minecraft.client.gui.Font font) {
        this.font = font;
    }

    public List<FormattedText> m_92414_(FormattedText text, int maxWidth, Style style) {
        List<FormattedText> lines = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) {
            lines.add(FormattedText.m_130775_(line));
        }
        return lines;
    }

    // Breaks at newlines, then at the last space that fits; a word wider than a line is cut.
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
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
