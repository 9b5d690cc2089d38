// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeSupplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    private AttributeSupplier(Map<Attribute, Double> baseValues) { this.baseValues = Map.copyOf(baseValues); }

    public boolean m_22258_(Attribute attribute) { return baseValues.containsKey(attribute); }

    /**
     * Gives the stored base unclamped; Minecraft's gives its instance's range-clamped value.
     */
    public double m_22253_(Attribute attribute) {
        Double value = baseValues.get(attribute);
        if (value == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return value;
    }

    AttributeInstance createInstance(Attribute attribute) {
        Double value = baseValues.get(attribute);
        return value == null ? null : new AttributeInstance(attribute, value);
    }

    public static Builder m_22244_() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();

        public Builder() {}

        // Forge: a builder starting from an existing supplier.
        public Builder(AttributeSupplier from) { baseValues.putAll(from.baseValues); }

        public Builder m_22268_(Attribute attribute) { return m_22266_(attribute, attribute.m_22082_()); }

        public Builder m_22266_(Attribute attribute, double baseValue) {
            baseValues.put(attribute, baseValue);
            return this;
        }

        public AttributeSupplier m_22265_() { return new AttributeSupplier(baseValues); }
    }
}
