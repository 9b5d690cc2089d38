/*
 * Holds starting equipment per slot and a list of inventory stacks, for display or use before the
 * items are handed out.
 */
package dev.fenlelor.lhmiracleroad.config.initItem;

import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public record StarterItemPreview(
        Map<EquipmentSlot, ItemStack> equipment,
        List<ItemStack> inventory) {
    public static final StarterItemPreview EMPTY = new StarterItemPreview(Map.of(), List.of());

    /**
     * The compact constructor stores unmodifiable copies, so later changes to the caller's map or
     * list do not show here, though the stacks themselves are shared; a null collection or element
     * throws NullPointerException.
     */
    public StarterItemPreview {
        equipment = Map.copyOf(equipment);
        inventory = List.copyOf(inventory);
    }
}
