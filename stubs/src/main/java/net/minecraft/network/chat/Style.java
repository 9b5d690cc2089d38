// Stand-in for Minecraft's net.minecraft.network.chat.Style.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

/** An immutable text style: at most one colour code plus format codes. */
public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(EnumSet.noneOf(ChatFormatting.class));
    private final Set<ChatFormatting> formats;

    private Style(Set<ChatFormatting> formats) {
        this.formats = formats;
    }

    /** applyFormat: RESET clears the style, a colour replaces the colour, a format code is added. */
    public Style m_131157_(ChatFormatting format) {
        if (format == ChatFormatting.RESET) return f_131099_;
        EnumSet<ChatFormatting> applied = EnumSet.noneOf(ChatFormatting.class);
        applied.addAll(formats);
        if (format.color != null) applied.removeIf(f -> f.color != null);
        applied.add(format);
        return new Style(applied);
    }

    /**
     * This stub has no equals, so two styles with the same codes are still unequal, unlike
     * Minecraft's Style, which compares its fields.
     */
    @Override
    public String toString() {
        return "Style" + formats;
    }
}
