// Stand-in for Minecraft's net.minecraft.world.item.ArmorItem.
package net.minecraft.world.item;

import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Right-click passes here, as no use is overridden; the game's armor item swaps itself into its
 * equipment slot.
 */
public class ArmorItem extends Item implements Equipable {
    private final Type type;
    private final int defense;

    public ArmorItem(ArmorMaterials material, Type type, Properties properties) {
        super(properties.m_41499_(type.durability * material.durability));
        this.type = type;
        this.defense = material.defense[type.ordinal()];
    }

    @Override public EquipmentSlot m_40402_() { return type.slot; }

    @Override public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only armor is added; the game also adds an armor toughness modifier.
        return slot != type.slot ? ImmutableMultimap.of() : ImmutableMultimap.of(Attributes.f_22284_, new AttributeModifier(type.id, "Armor modifier", defense, AttributeModifier.Operation.ADDITION));
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, 11, "2AD3F246-FEE1-4E67-B886-69FD380BB150"),
        CHESTPLATE(EquipmentSlot.CHEST, 16, "9F3D476D-C118-4544-8365-64846904B48E"),
        LEGGINGS(EquipmentSlot.LEGS, 15, "D8499B04-0E66-4726-AB29-64469D734E0D"),
        BOOTS(EquipmentSlot.FEET, 13, "845DB27C-C624-495F-8C9F-6020A9A58B6B");

        final EquipmentSlot slot;
        final int durability;
        final UUID id;

        Type(EquipmentSlot slot, int durability, String id) { this.slot = slot; this.durability = durability; this.id = UUID.fromString(id); }
    }
}
