// Stand-in for Minecraft's net.minecraft.world.item.Equipable.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * Only the slot; the game's interface also has an equip sound and a swap-on-use helper.
 */
public interface Equipable {
    EquipmentSlot m_40402_();
}
