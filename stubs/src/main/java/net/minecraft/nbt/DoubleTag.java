// Stand-in for Minecraft's net.minecraft.nbt.DoubleTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Minecraft's IntArrayTag is a CollectionTag, a list of IntTag elements, while this stub is not a
 * list and only implements Tag.
 */
public class DoubleTag extends NumericTag {
    public DoubleTag(double value) {
        super(value, (byte) 6, "d");
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeDouble(m_8103_().doubleValue());
    }
}
