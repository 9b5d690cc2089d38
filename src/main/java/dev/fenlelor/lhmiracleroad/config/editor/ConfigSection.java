/*
 * Names the config editor's sections and gives each one a label for display.
 */
package dev.fenlelor.lhmiracleroad.config.editor;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum ConfigSection {
    OCCUPATION,
    STRENGTHEN,
    WEAPON_TYPES,
    EQUIPMENT,
    TROPHY,
    COMMON,
    SHOW_GUI_ATTRIBUTE,
    SOUL,
    CURIO,
    CLIENT;

    public Component label() {
        // The key uses the lowercase constant name, so SOUL gives
        // "lhmiracleroad.config_editor.section.soul".
        return Component.m_237115_("lhmiracleroad.config_editor.section." + name().toLowerCase(Locale.ROOT));
    }
}
