/*
 * Ring curio with no attribute modifiers; each Curios tick while worn applies the frost immunity
 * to the wearer.
 */
package dev.fenlelor.lhmiracleroad.items.curio.ring;

import com.google.common.collect.ImmutableMultimap;

import dev.fenlelor.lhmiracleroad.items.curio.RingItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

/** The Frost Ring: while worn, the wearer never freezes. */
public class FrostRingItem extends RingItem {
    public FrostRingItem(Item.Properties properties) {
        super(properties, ImmutableMultimap.of());
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Called every tick, so any freezing built up between ticks is undone again at once.
        FrostRing.ignoreFrost(slotContext.entity());
    }
}
