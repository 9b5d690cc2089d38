// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText.
package net.minecraft.network.chat;

/** A piece of text; getString gives its plain text. */
public interface FormattedText {
    String getString();

    /** of(String) */
    static FormattedText m_130775_(String text) {
        return () -> text;
    }

    /** composite: the parts one after another. */
    static FormattedText m_130773_(FormattedText... parts) {
        return () -> {
            StringBuilder text = new StringBuilder();
            for (FormattedText part : parts) text.append(part.getString());
            return text.toString();
        };
    }
}
