/*
 * Gives the shared curio item no modifier templates, so the Curios attribute hook always yields an
 * empty map for it; its effect rests on the data stored on the stack.
 */
package dev.fenlelor.lhmiracleroad.items.curio;

import com.google.common.collect.ImmutableMultimap;

import net.minecraft.world.item.Item;

/**
 * Adds the configured miraculous talisman level to each occupation attribute type stored
 * on the stack (MiraculousTalismanData), see CurioEquipmentTool.
 */
public class MiraculousTalismanItem extends LHMiracleRoadCurioItem {
    public MiraculousTalismanItem(Item.Properties properties) {
        super(properties, ImmutableMultimap.of());
    }
}
