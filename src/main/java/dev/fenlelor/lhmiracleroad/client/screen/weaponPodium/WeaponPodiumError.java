/*
 * Reasons the weapon podium can give for refusing a result. getMessage builds each translation key
 * from the constant's name, so renaming a constant changes its key.
 */
package dev.fenlelor.lhmiracleroad.client.screen.weaponPodium;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** Why the weapon podium offers no result; NONE when nothing is wrong. */
public enum WeaponPodiumError {
    NONE,
    NOT_METAMORPHOSIS,
    HAMMER_LEVEL_LOW,
    MAX_LEVEL,
    STRENGTHEN_LV_DEFICIENCY,
    GEM_NOT_ENOUGH,
    NOT_STRENGTHEN,
    SOUL_NOT_SUFFICIENT,
    REPEAT_METAMORPHOSIS,
    HAMMER_NETHERITE;

    /** lhmiracleroad.weapon_podium.error.&lt;name in lower case&gt;. */
    public Component getMessage() {
        return Component.m_237115_("lhmiracleroad.weapon_podium.error." + name().toLowerCase(Locale.ROOT));
    }
}
