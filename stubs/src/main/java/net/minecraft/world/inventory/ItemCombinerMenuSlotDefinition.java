// Stand-in for Minecraft's net.minecraft.world.inventory.ItemCombinerMenuSlotDefinition.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

// An ItemCombinerMenu's input slots (container index, position, what they accept) and result slot.
public class ItemCombinerMenuSlotDefinition {
    final List<SlotDefinition> inputs = new ArrayList<>();
    SlotDefinition result;

    public static Builder m_266303_() { return new Builder(); }

    record SlotDefinition(int slotIndex, int x, int y, Predicate<ItemStack> mayPlace) {}

    public static class Builder {
        private final ItemCombinerMenuSlotDefinition definition = new ItemCombinerMenuSlotDefinition();

        public Builder m_266197_(int slotIndex, int x, int y, Predicate<ItemStack> mayPlace) { definition.inputs.add(new SlotDefinition(slotIndex, x, y, mayPlace)); return this; }
        public Builder m_266198_(int slotIndex, int x, int y) { definition.result = new SlotDefinition(slotIndex, x, y, stack -> false); return this; }
        public ItemCombinerMenuSlotDefinition m_266441_() { return definition; }
    }
}
