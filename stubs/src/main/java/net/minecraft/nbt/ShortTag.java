// Stand-in for Minecraft's net.minecraft.nbt.ShortTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    public ShortTag(short value) {
        super(value, (byte) 2, "s");
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeShort(m_8103_().shortValue());
    }
}
