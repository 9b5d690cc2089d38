// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    public double m_22082_() { return defaultValue; }

    public double m_6740_(double value) { return value; }

    public String m_22087_() { return descriptionId; }

    boolean syncable;

    // setSyncable: the player's values of a syncable attribute reach its client (ServerPlayer's tick).
    public Attribute m_22084_(boolean syncable) { this.syncable = syncable; return this; }
}
