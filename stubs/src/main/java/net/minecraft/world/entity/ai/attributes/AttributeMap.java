// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeMap.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.common.collect.Multimap;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    // Instances exist for the attributes of the entity type's defaults.
    public AttributeInstance m_22146_(Attribute attribute) { return attributes.computeIfAbsent(attribute, supplier::createInstance); }

    public boolean m_22171_(Attribute attribute) { return attributes.get(attribute) != null || supplier.m_22258_(attribute); }

    /**
     * Creates and keeps the instance on first read, where Minecraft's reads the supplier's value
     * without creating one; the value is the same.
     */
    public double m_22181_(Attribute attribute) { return instance(attribute).m_22135_(); }

    public double m_22185_(Attribute attribute) { return instance(attribute).m_22115_(); }

    private AttributeInstance instance(Attribute attribute) {
        AttributeInstance instance = m_22146_(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return instance;
    }

    public void m_22161_(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = attributes.get(attribute);
            if (instance != null) instance.m_22130_(modifier);
        });
    }

    public void m_22178_(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = m_22146_(attribute);
            if (instance != null) {
                instance.m_22130_(modifier);
                instance.m_22118_(modifier);
            }
        });
    }

    // Host hook (attribute sync): copies of the syncable instances; the client takes them over.
    public List<AttributeInstance> syncable() {
        return attributes.values().stream().filter(i -> i.m_22099_().syncable).map(i -> { AttributeInstance copy = new AttributeInstance(i.m_22099_(), 0); copy.replaceFrom(i); return copy; }).toList();
    }

    public void assign(List<AttributeInstance> values) { values.forEach(v -> { AttributeInstance own = m_22146_(v.m_22099_()); if (own != null) own.replaceFrom(v); }); }
}
