/*
 * Creates the heavy bracelet item by pairing a BURDEN attribute modifier with RARE item properties
 * in a BraceletItem. The modifier's amount comes from the HEAVY_BRACELET_BURDEN config stat rather
 * than from the BURDEN constant.
 */
package dev.fenlelor.lhmiracleroad.items.curio.bracelet;

import com.google.common.collect.ImmutableMultimap;

import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.items.curio.BraceletItem;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class HeavyBracelet{
    public static final double BURDEN = 0.25;
    /**
     * 重荷护腕
     */

    /**
     * 负重  +%
     */
    public static BraceletItem addAttributeModifier() {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // MULTIPLY_BASE scales from the base value, so an amount of 0.25 on a base of 40 adds 10.
        // The fixed UUID must not collide with another curio's modifier on this attribute, or the
        // two would be treated as one.
        builder.put(LHMiracleRoadAttributes.BURDEN, CurioConfig.Stat.HEAVY_BRACELET_BURDEN.modifier(
                UUID.fromString("6110368f-7515-9a71-48cd-380057d57219"),
                AttributeModifier.Operation.MULTIPLY_BASE));
        return new BraceletItem(new Item
            .Properties().m_41497_(Rarity.RARE), builder.build()
        );
    }
}
