/*
 * Creates the EPIC holy ring as a RingItem with up to three modifiers, all with amounts from
 * CurioConfig stats. It always adds a bonus to HOLY_ATTRIBUTE_DAMAGE and a change to
 * DAMAGE_REDUCTION. It adds the same damage bonus to a third attribute only when an optional mod
 * is loaded and registers that attribute.
 */
package dev.fenlelor.lhmiracleroad.items.curio.ring;

import com.google.common.collect.ImmutableMultimap;

import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.items.curio.RingItem;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.ForgeRegistries;

public class HolyRing {
    public static final double MAGIC_DAMAGE_ADDITION = 0.26;

    public static final double DAMAGE_REDUCTION = -0.08;

    /**
     * 神职戒指
     */

    /**
     * 魔法伤害  +%
     * 受到伤害 -%
     */
    public static RingItem addAttributeModifier() {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(LHMiracleRoadAttributes.HOLY_ATTRIBUTE_DAMAGE,
                CurioConfig.Stat.HOLY_RING_MAGIC_DAMAGE_ADDITION.modifier(
                    UUID.fromString("0b42dfe2-f7a2-4dec-aba3-4f6e3771fde2"),
                    AttributeModifier.Operation.MULTIPLY_BASE)
        );
        // MULTIPLY_TOTAL multiplies the value by (1 + amount) after the additive and MULTIPLY_BASE
        // modifiers, so an amount of -0.08 turns 100 into 92.
        builder.put(LHMiracleRoadAttributes.DAMAGE_REDUCTION,
                CurioConfig.Stat.HOLY_RING_DAMAGE_REDUCTION.modifier(
                        UUID.fromString("d2f26337-9aef-4493-a208-a1287109893d"),
                        AttributeModifier.Operation.MULTIPLY_TOTAL)
        );
        if (LHMiracleRoadTool.isModExist("irons_spellbooks")) {
            String attributeName = "irons_spellbooks:holy_spell_power";
            // Finds the key by comparing the string form of each registered attribute key with the
            // full name. When no key matches, holySpellAttribute is null.
            ResourceLocation holySpellAttribute = ForgeRegistries.ATTRIBUTES.getKeys().stream()
                    .filter(key -> attributeName.equals(key.toString())).findFirst().orElse(null);
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(holySpellAttribute);
            // The extra modifier is added only if an attribute was found. It reuses the
            // HOLY_RING_MAGIC_DAMAGE_ADDITION amount under its own UUID, so it stays separate from
            // the first modifier.
            if (attribute != null) {
                builder.put(attribute, CurioConfig.Stat.HOLY_RING_MAGIC_DAMAGE_ADDITION.modifier(
                        UUID.fromString("c51f5e90-3864-4c50-a77a-d113234f3d11"),
                        AttributeModifier.Operation.MULTIPLY_BASE
                ));
            }
        }
        return new RingItem(new Item.Properties().m_41497_(Rarity.EPIC), builder.build());
    }
}
