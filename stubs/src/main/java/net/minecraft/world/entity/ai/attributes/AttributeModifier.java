// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeModifier.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final double amount;
    private final Operation operation;

    /**
     * The name is dropped here; Minecraft's keeps it for saving and printing.
     */
    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID m_22209_() { return id; }

    public Operation m_22217_() { return operation; }

    public double m_22218_() { return amount; }

    // Equal ids mean the same modifier, as in the host.
    @Override
    public boolean equals(Object other) { return other instanceof AttributeModifier m && id.equals(m.id); }

    @Override
    public int hashCode() { return id.hashCode(); }

    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }
}
