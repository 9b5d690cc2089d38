/*
 * Reads one occupation attribute type id from an item stack's tag, giving null when there is no
 * tag or when the key does not hold a string (NBT type 8).
 */
package dev.fenlelor.lhmiracleroad.data.loot.nbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** A creed talisman's occupation attribute type, stored as the string tag "lh_creed_talisman". */
public class CreedTalismanData {
    public static final String KEY = "lh_creed_talisman";

    /** The type id, or null when the stack holds none. */
    public static String getCreedTalismanData(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_(KEY, 8) ? tag.m_128461_(KEY) : null;
    }
}
