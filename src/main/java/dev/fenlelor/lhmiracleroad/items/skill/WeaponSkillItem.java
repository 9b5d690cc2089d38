/*
 * Contract for items whose skill is cast by key, plus the shared check the client and server make
 * before casting.
 */
package dev.fenlelor.lhmiracleroad.items.skill;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** An item with a skill cast by the weapon-skill key while it is held in the main hand. */
public interface WeaponSkillItem {

    /** Casts the skill on the server; whether it was cast (and its cooldown started). */
    boolean activateSkill(ServerPlayer player);

    /** The main-hand item has a skill and is not cooling down. */
    static boolean canActivate(Player player) {
        ItemStack stack = player.m_21205_();
        // Cooldowns are kept per item rather than per stack, so every stack of the same item
        // shares one cooldown.
        return stack.m_41720_() instanceof WeaponSkillItem && !player.m_36335_().m_41519_(stack.m_41720_());
    }
}
