// Stand-in for Minecraft's net.minecraft.world.Container.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();
    ItemStack m_8020_(int slot);
    void m_6836_(int slot, ItemStack stack);

    /**
     * removeItem and setChanged are abstract in Minecraft; defaults here.
     */
    default ItemStack m_7407_(int slot, int amount) { ItemStack taken = m_8020_(slot).m_41620_(amount); if (!taken.m_41619_()) m_6596_(); return taken; }
    default void m_6596_() {}
}
