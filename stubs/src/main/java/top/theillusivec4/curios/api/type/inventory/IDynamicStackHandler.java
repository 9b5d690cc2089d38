// Stand-in for Curios' top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

// The stacks of one slot type; the previous stacks are what the last equipment check saw.
public interface IDynamicStackHandler {
    int getSlots();
    ItemStack getStackInSlot(int slot);
    void setStackInSlot(int slot, ItemStack stack);
    ItemStack getPreviousStackInSlot(int slot);
    void setPreviousStackInSlot(int slot, ItemStack stack);
}
