// Stand-in for Minecraft's net.minecraft.network.chat.Component.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

/** Chat text; translatable parts are resolved through Language when read (getString). */
public interface Component extends FormattedText {
    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, null, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    static MutableComponent translatable(String key, Object... args) {
        return m_237110_(key, args);
    }

    /** translatableWithFallback: the fallback replaces the key when no translation exists. */
    static MutableComponent m_264568_(String key, String fallback) {
        return new MutableComponent(null, key, fallback, new Object[0]);
    }

    /** getStyle */
    Style m_7383_();

    /** copy: the same contents, style and siblings, mutable. */
    MutableComponent m_6881_();

    /** getVisualOrderText */
    default FormattedCharSequence m_7532_() {
        // Here the whole text, siblings included, takes only this component's own style, unlike
        // Minecraft, where each part keeps its own style.
        return FormattedCharSequence.m_13714_(getString(), m_7383_());
    }
}
