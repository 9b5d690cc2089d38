/*
 * Bridges the mod's curios to the Curios API. Each item keeps fixed modifier templates, and on
 * every attribute query it builds fresh modifiers from them. The amounts come from CurioConfig for
 * the side the wearer is on, and each modifier is keyed by the slot UUID that Curios passes in.
 */
package dev.fenlelor.lhmiracleroad.items.curio;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * A curio of the mod. Its modifier templates give the attribute and operation; the amount worn is
 * the configured one of the wearer's side, and the id is the Curios slot UUID, so a later refresh
 * can find and replace the modifier of that slot.
 */
public class LHMiracleRoadCurioItem extends Item implements ICurioItem {
    /**
     * Never changed after construction; subclasses that pass an empty multimap get an empty result
     * from getAttributeModifiers.
     */
    private final ImmutableMultimap<Attribute, AttributeModifier> modifiers;

    public LHMiracleRoadCurioItem(Item.Properties properties, ImmutableMultimap<Attribute, AttributeModifier> modifiers) {
        super(properties);
        this.modifiers = modifiers;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        // The wearer's level side picks client or server config, so both sides can give different
        // amounts if their configs differ.
        boolean client = slotContext.entity().m_9236_().f_46443_;
        Multimap<Attribute, AttributeModifier> result = LinkedHashMultimap.create();
        // Only the attribute and the template's operation are kept; the template's own amount and
        // id are replaced, so the same template worn in two slots yields two modifiers with
        // different ids.
        modifiers.forEach((attribute, template) -> result.put(attribute,
                new AttributeModifier(uuid, "Curio modifier", CurioConfig.amount(template, client), template.m_22217_())));
        return result;
    }
}
