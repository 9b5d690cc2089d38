/*
 * Gives the shared curio item no modifier templates, so the Curios attribute hook always yields an
 * empty map for it; its effect rests on the data stored on the stack.
 */
package dev.fenlelor.lhmiracleroad.items.curio;

import com.google.common.collect.ImmutableMultimap;

import net.minecraft.world.item.Item;

/**
 * Adds the configured creed talisman level to the one occupation attribute type stored
 * on the stack (CreedTalismanData), see CurioEquipmentTool.
 */
public class CreedTalismanItem extends LHMiracleRoadCurioItem {
    public CreedTalismanItem(Item.Properties properties) {
        super(properties, ImmutableMultimap.of());
    }
}
