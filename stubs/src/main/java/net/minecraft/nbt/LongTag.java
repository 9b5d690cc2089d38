// Stand-in for Minecraft's net.minecraft.nbt.LongTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    public LongTag(long value) {
        super(value, (byte) 4, "L");
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeLong(m_8103_().longValue());
    }
}
