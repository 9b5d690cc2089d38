// Stand-in for Minecraft's net.minecraft.world.item.SwordItem.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * No faster cobweb breaking and no durability loss on hits here, unlike Minecraft's SwordItem.
 */
public class SwordItem extends Item {
    private final float attackDamage, attackSpeed;

    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Properties properties) {
        super(properties.m_41499_(tier.m_6609_()));
        this.attackDamage = attackDamage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }

    @Override public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return weapon(slot, attackDamage, attackSpeed); }
}
