// Stand-in for Minecraft's net.minecraft.nbt.ByteTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    public ByteTag(byte value) {
        super(value, (byte) 1, "b");
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(m_8103_().byteValue());
    }
}
