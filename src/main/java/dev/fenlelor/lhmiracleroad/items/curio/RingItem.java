/*
 * Ring curio that adds no behaviour of its own: its modifier templates go straight to the shared
 * curio item, which works out the worn amount for each side on every query.
 */
package dev.fenlelor.lhmiracleroad.items.curio;

import com.google.common.collect.ImmutableMultimap;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;

/** A ring, worn in the Curios "ring" slots. */
public class RingItem extends LHMiracleRoadCurioItem {
    public RingItem(Item.Properties properties, ImmutableMultimap<Attribute, AttributeModifier> modifiers) {
        super(properties, modifiers);
    }
}
