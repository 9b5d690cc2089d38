// Stand-in for Minecraft's net.minecraft.nbt.NumericTag.
package net.minecraft.nbt;

/** A number tag; reading it as an integer floors decimals. */
public abstract class NumericTag implements Tag {
    private final Number value;
    private final byte id;
    /** The SNBT suffix of the type ("b", "s", "", "L", "f", "d"). */
    private final String suffix;

    protected NumericTag(Number value, byte id, String suffix) {
        this.value = value;
        this.id = id;
        this.suffix = suffix;
    }

    /** getAsNumber */
    public Number m_8103_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public String toString() {
        return value + suffix;
    }

    /** getAsInt */
    public int m_7047_() {
        Number n = m_8103_();
        return n instanceof Double || n instanceof Float ? (int) Math.floor(n.doubleValue()) : n.intValue();
    }

    /** getAsLong */
    public long m_7046_() {
        Number n = m_8103_();
        return n instanceof Double || n instanceof Float ? (long) Math.floor(n.doubleValue()) : n.longValue();
    }

    /** getAsDouble */
    public double m_7061_() {
        return m_8103_().doubleValue();
    }

    /** getAsByte */
    public byte m_7063_() {
        return (byte) m_7047_();
    }

    @Override
    public NumericTag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        // Number.equals compares by bit pattern, so here NaN equals NaN and 0.0 differs from -0.0,
        // while Minecraft's DoubleTag and FloatTag compare their values with ==.
        return other != null && other.getClass() == getClass() && m_8103_().equals(((NumericTag) other).m_8103_());
    }

    @Override
    public int hashCode() {
        return m_8103_().hashCode();
    }
}
