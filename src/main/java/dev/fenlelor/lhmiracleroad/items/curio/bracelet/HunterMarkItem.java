/*
 * Bracelet curio with no attribute modifiers. Its effect is driven by the Curios tick and unequip
 * hooks. While it is worn, every tick asserts the hunter mark on the wearer, and taking it off
 * clears the player's capability flag.
 */
package dev.fenlelor.lhmiracleroad.items.curio.bracelet;

import com.google.common.collect.ImmutableMultimap;

import dev.fenlelor.lhmiracleroad.capability.PlayerCurioProvider;
import dev.fenlelor.lhmiracleroad.items.curio.BraceletItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

/** The Hunter Mark bracelet: while worn, kills are counted and the Hunter Mark effect refreshed. */
public class HunterMarkItem extends BraceletItem {
    public HunterMarkItem(Item.Properties properties) {
        super(properties, ImmutableMultimap.of());
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Runs on every tick the bracelet stays worn, so the mark is asserted again and again
        // rather than once on equip.
        HunterMark.setHunterMark(slotContext.entity(), true);
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // An entity without the curio capability is left as it is.
        slotContext.entity().getCapability(PlayerCurioProvider.PLAYER_CURIO_PROVIDER).ifPresent(curio -> curio.setEquipHunterMark(false));
    }
}
