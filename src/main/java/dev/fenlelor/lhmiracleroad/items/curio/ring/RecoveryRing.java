/*
 * Creates the RARE recovery ring, a RingItem whose single modifier raises the HEALING attribute by
 * the amount in the RECOVERY_RING_HEALING config stat.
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

public class RecoveryRing {
    public static final double HEALING = 0.5;
    /**
     * 复原戒指
     */

    /**
     * 治疗效果 +%
     */
    public static RingItem addAttributeModifier() {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // MULTIPLY_BASE adds amount × base, so 0.5 on a base of 1.0 adds 0.5 for a total of 1.5.
        // The UUID stays fixed so the modifier keeps one identity across calls.
        builder.put(LHMiracleRoadAttributes.HEALING, CurioConfig.Stat.RECOVERY_RING_HEALING.modifier(
                UUID.fromString("93d5940a-4987-41a4-a5fb-e59c6ab66bb8"),
                AttributeModifier.Operation.MULTIPLY_BASE));
        return new RingItem(new Item.Properties().m_41497_(Rarity.RARE), builder.build());
    }
}
