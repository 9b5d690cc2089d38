/*
 * Copies an item stack's list of occupation attribute type ids into a Gson JsonArray, for callers
 * that work with JSON rather than with tags.
 */
package dev.fenlelor.lhmiracleroad.data.loot.nbt;

import com.google.gson.JsonArray;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/**
 * A miraculous talisman's occupation attribute types, stored as the list of strings
 * "lh_miraculous_talisman".
 */
public class MiraculousTalismanData {
    public static final String KEY = "lh_miraculous_talisman";

    /** The type ids in stored order, or null when the stack holds no list. */
    public static JsonArray getMiraculousTalismanData(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Type 9 is an NBT list. A missing tag, or a key of any other type, gives null, while an
        // empty list gives an empty array.
        if (tag == null || !tag.m_128425_(KEY, 9)) {
            return null;
        }
        JsonArray types = new JsonArray();
        // The elements are requested as type 8, which is string, and the StringTag cast relies on
        // that; m_7916_ supplies each element's text.
        for (Tag type : tag.m_128437_(KEY, 8)) {
            types.add(((StringTag) type).m_7916_());
        }
        return types;
    }
}
