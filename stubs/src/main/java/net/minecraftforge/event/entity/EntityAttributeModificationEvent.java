// Stand-in for Forge's net.minecraftforge.event.entity.EntityAttributeModificationEvent.
package net.minecraftforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> entityAttributes;

    public EntityAttributeModificationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> entityAttributes) {
        this.entityAttributes = entityAttributes;
    }

    /**
     * A type absent from the map throws NullPointerException here, while Forge creates a builder
     * for it.
     */
    public void add(EntityType<? extends LivingEntity> entityType, Attribute attribute) { entityAttributes.get(entityType).m_22268_(attribute); }
}
