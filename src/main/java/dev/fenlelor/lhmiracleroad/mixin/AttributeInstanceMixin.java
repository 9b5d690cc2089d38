/*
 * Adds a method to every AttributeInstance that works out the attribute's value for a chosen base
 * instead of its real one. The shadowed members reach the instance's attribute and its modifiers
 * grouped by operation. The steps follow the usual order: add, then scale by the added base, then
 * multiply.
 */
package dev.fenlelor.lhmiracleroad.mixin;

import dev.fenlelor.lhmiracleroad.attributes.AttributeInstanceAccess;

import java.util.Set;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(AttributeInstance.class)
public abstract class AttributeInstanceMixin implements AttributeInstanceAccess {

    @Shadow
    public abstract Attribute m_22099_();

    @Shadow
    public abstract Set<AttributeModifier> m_22104_(AttributeModifier.Operation operation);

    @Override
    public double lh_miracle_road$computeIncreasedValueForInitial(double initial) {
        double base = initial;
        // All ADDITION modifiers go in first, so the MULTIPLY_BASE step scales the base they give.
        for (AttributeModifier modifier : m_22104_(AttributeModifier.Operation.ADDITION)) base += modifier.m_22218_();
        double total = base;
        // Example: initial 10 with +2 makes base 12; MULTIPLY_BASE 0.5 adds 6 to make 18;
        // MULTIPLY_TOTAL 0.1 then gives 19.8, which m_6740_ of the attribute then handles.
        for (AttributeModifier modifier : m_22104_(AttributeModifier.Operation.MULTIPLY_BASE)) total += base * modifier.m_22218_();
        for (AttributeModifier modifier : m_22104_(AttributeModifier.Operation.MULTIPLY_TOTAL)) total *= 1.0 + modifier.m_22218_();
        return m_22099_().m_6740_(total);
    }
}
