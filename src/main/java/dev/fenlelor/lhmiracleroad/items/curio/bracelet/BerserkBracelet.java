/*
 * Builds the berserk bracelet item: one attribute modifier, whose amount is read from the
 * BERSERK_BRACELET_ATTACK_SPEED config stat, is put under Attributes.f_22283_. It is then handed
 * to a BraceletItem along with RARE item properties.
 */
package dev.fenlelor.lhmiracleroad.items.curio.bracelet;

import com.google.common.collect.ImmutableMultimap;

import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.items.curio.BraceletItem;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class BerserkBracelet {
    public static final double ATTACK_SPEED = 0.3;
    /**
     * 狂暴护腕
     */

    /**
     * 攻击速度  +%
     */
    public static BraceletItem addAttributeModifier() {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // MULTIPLY_BASE adds amount × base value, so an amount of 0.3 on a base of 4.0 adds 1.2.
        // The fixed UUID gives the modifier the same identity on every call, and it must stay
        // distinct from other modifiers on this attribute.
        builder.put(Attributes.f_22283_, CurioConfig.Stat.BERSERK_BRACELET_ATTACK_SPEED.modifier(
                UUID.fromString("99b866e7-f2b0-1873-7665-1c3389f647d2"),
                AttributeModifier.Operation.MULTIPLY_BASE));

        return new BraceletItem(new Item
                .Properties().m_41497_(Rarity.RARE), builder.build()
        );
    }
}
