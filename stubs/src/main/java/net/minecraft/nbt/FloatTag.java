// Stand-in for Minecraft's net.minecraft.nbt.FloatTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    public FloatTag(float value) {
        super(value, (byte) 5, "f");
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeFloat(m_8103_().floatValue());
    }
}
