// Stand-in for Minecraft's net.minecraft.nbt.Tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** An NBT value. toString gives its SNBT text, which TagParser reads back. */
public interface Tag {
    /** getId: the NBT type id (1 byte .. 12 long array). */
    byte m_7060_();

    /** copy: a deep copy (immutable tags return themselves). */
    Tag m_6426_();

    /** Writes the payload (no type id, no name) in the NBT binary format. */
    void write(DataOutput out) throws IOException;
}
