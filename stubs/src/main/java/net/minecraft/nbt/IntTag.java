// Stand-in for Minecraft's net.minecraft.nbt.IntTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    public IntTag(int value) {
        super(value, (byte) 3, "");
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(m_8103_().intValue());
    }
}
