// Stand-in for Minecraft's net.minecraft.world.item.TridentItem.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class TridentItem extends Item {
    public TridentItem(Properties properties) { super(properties); }

    @Override public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return weapon(slot, 8.0, -2.9F); }
}
