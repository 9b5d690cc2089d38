/*
 * The talisman's only effect is one conditional multiplicative modifier on the player's damage
 * reduction attribute. refreshModifier is a static hook that has to be called whenever the held
 * items or the worn curios may have changed. It works out whether the modifier should exist and
 * adds, replaces or removes it under one fixed id.
 */
package dev.fenlelor.lhmiracleroad.items.curio.talisman;

import com.google.common.collect.ImmutableMultimap;

import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.items.curio.LHMiracleRoadCurioItem;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Big shield talisman: its damage reduction counts only while a shield is held, so it carries no
 * modifier of its own and refreshModifier applies it from the player's state.
 */
public class BigShieldTalisman extends LHMiracleRoadCurioItem {
    /**
     * Fixed id, so the modifier can always be found and removed again however many talismans are
     * worn.
     */
    private static final UUID MODIFIER_ID = UUID.fromString("5d0f3f7c-2b9e-4c1a-9a57-6e2f0d8b41c3");

    public BigShieldTalisman(Item.Properties properties) {
        super(properties, ImmutableMultimap.of());
    }

    /**
     * Worn with a shield in either hand, DAMAGE_REDUCTION is lowered by the configured share
     * (MULTIPLY_TOTAL by its negation: 0.3 makes 1 into 0.7, so 30 % less damage is taken);
     * otherwise the modifier is removed. One modifier however many are worn.
     */
    public static void refreshModifier(ServerPlayer player) {
        // A player without the attribute cannot carry the modifier, so nothing is done.
        AttributeInstance instance = player.m_21051_(LHMiracleRoadAttributes.DAMAGE_REDUCTION);
        if (instance == null) {
            return;
        }
        // Both conditions are needed; a player without a curios inventory counts as not wearing
        // the talisman.
        boolean active = (LHMiracleRoadTool.itemIsShield(player.m_21205_()) || LHMiracleRoadTool.itemIsShield(player.m_21206_()))
                && CuriosApi.getCuriosInventory(player).map(curios -> !curios.findCurios(stack -> stack.m_41720_() instanceof BigShieldTalisman).isEmpty()).orElse(false);
        // Always read from the server config, because this runs for a ServerPlayer.
        double amount = -CurioConfig.Stat.BIG_SHIELD_TALISMAN_DAMAGE_REDUCTION.amount(false);
        AttributeModifier current = instance.m_22111_(MODIFIER_ID);
        // Skips the remove and re-add when nothing changed; a changed config (say 0.3 to 0.4, so
        // -0.3 against -0.4) fails the equality and falls through to replace it.
        if (active && current != null && current.m_22218_() == amount) {
            return;
        }
        // Removing first means the id never holds two modifiers, and it also clears the modifier
        // when the talisman is inactive.
        instance.m_22120_(MODIFIER_ID);
        if (active) {
            instance.m_22118_(new AttributeModifier(MODIFIER_ID, "Big shield talisman", amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }
}
