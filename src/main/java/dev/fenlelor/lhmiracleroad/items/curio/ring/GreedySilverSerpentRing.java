/*
 * Creates the EPIC greedy silver serpent ring, a RingItem carrying one SOUL_INCREASE modifier
 * whose amount is read from the GREEDY_SILVER_SERPENT_RING_SOUL_INCREASE config stat.
 */
package dev.fenlelor.lhmiracleroad.items.curio.ring;

import com.google.common.collect.ImmutableMultimap;

import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.items.curio.RingItem;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class GreedySilverSerpentRing {
    public static final double SOUL_INCREASE = 0.3;
    /**
     * 贪欲银蛇戒指
     */

    /**
     * 灵魂增幅 +%
     */
    public static RingItem addAttributeModifier() {

        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // With MULTIPLY_BASE the amount is multiplied by the attribute's base, so 0.3 on a base of
        // 1.0 adds 0.3. The fixed UUID ties this modifier to this ring across every call.
        builder.put(LHMiracleRoadAttributes.SOUL_INCREASE, CurioConfig.Stat.GREEDY_SILVER_SERPENT_RING_SOUL_INCREASE.modifier(
                UUID.fromString("7bd3dcff-f220-1053-1047-bfbefbee7d7e"),
                AttributeModifier.Operation.MULTIPLY_BASE));

        return new RingItem(new Item.Properties().m_41497_(Rarity.EPIC), builder.build());
    }
}
