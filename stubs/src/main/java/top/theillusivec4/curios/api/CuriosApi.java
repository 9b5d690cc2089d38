// Stand-in for Curios' top.theillusivec4.curios.api.CuriosApi.
package top.theillusivec4.curios.api;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.capability.CurioInventory;

public final class CuriosApi {
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) { return entity.getCapability(CurioInventory.CAPABILITY); }

    // One fixed UUID per slot, for the modifiers of what is worn there.
    public static UUID getSlotUuid(SlotContext slotContext) {
        return UUID.nameUUIDFromBytes((slotContext.identifier() + slotContext.index()).getBytes(StandardCharsets.UTF_8));
    }

    // The curio item's modifiers for that slot, then CurioAttributeModifierEvent's (posted for every stack, empty ones too).
    public static Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = LinkedHashMultimap.create();
        // Unlike Curios, this stub never reads modifiers stored in the stack's
        // CurioAttributeModifiers tag and only asks the curio item.
        if (stack.m_41720_() instanceof ICurioItem curio) modifiers.putAll(curio.getAttributeModifiers(slotContext, uuid, stack));
        CurioAttributeModifierEvent event = new CurioAttributeModifierEvent(stack, slotContext, uuid, modifiers);
        MinecraftForge.EVENT_BUS.post(event);
        return LinkedHashMultimap.create(event.getModifiers());
    }
}
