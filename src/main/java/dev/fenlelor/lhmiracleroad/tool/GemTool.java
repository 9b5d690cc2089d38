/*
 * Holds the weapon podium's price and infusion rules and spends souls, which are the same number
 * as the player's occupation experience in the occupation capability. Spending has to follow the
 * order: price, then isSoulInsufficient, then deductSoul, because deductSoul never checks the
 * balance itself.
 */
package dev.fenlelor.lhmiracleroad.tool;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.items.gem.AttributeGem;
import dev.fenlelor.lhmiracleroad.registry.ItemsRegistry;
import dev.fenlelor.lhmiracleroad.registry.TagsRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Gem and soul rules of the weapon podium. A weapon's gem data is its lh_gem tag: strengthen_lv
 * and the infused gem type.
 */
public class GemTool {

    /** The weapon's infusion: the fixed one of its item, else the gem type it was infused with, else "". */
    public static String getInfusion(ItemStack stack) {
        // The fixed infusion wins over any lh_gem data, so a type stored on an ancient hammer is
        // never reported.
        if (hasFixedInfusion(stack)) return NameTool.ICE;
        CompoundTag gem = stack.m_41737_("lh_gem");
        return gem == null ? "" : gem.m_128461_("type");
    }

    /** The gem type an attribute gem infuses; null for anything else, the whetstone included. */
    public static String getGemType(ItemStack stack) {
        return stack.m_41720_() instanceof AttributeGem gem ? gem.getType() : null;
    }

    /** The ancient hammer carries frost of its own, which no gem replaces. */
    public static boolean hasFixedInfusion(ItemStack stack) {
        return stack.m_150930_(ItemsRegistry.HAMMER_ANCIENT.get());
    }

    /** Takes the souls and, on the server, syncs the player's client. */
    public static void deductSoul(Player player, int count) {
        player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).ifPresent(capability -> {
            // No floor is applied: 300 souls minus a cost of 500 leaves -200, which is why
            // isSoulInsufficient must be checked first.
            capability.setOccupationExperience(capability.getOccupationExperience() - count);
            // Only a server player is synced; on the client the local value changes and nothing is
            // sent.
            if (player instanceof ServerPlayer serverPlayer) SyncTool.synchronizationClient(capability, serverPlayer);
        });
    }

    /** Souls to strengthen a weapon from level lv to lv + 1: 500 per level reached. */
    public static int getStrengthenGemSoulCount(int lv) {
        // For example, level 0 costs 500 and level 8 costs 4500; the value grows linearly with no
        // cap.
        return 500 * (lv + 1);
    }

    /** Souls to infuse a weapon with the gem: 3000 for an advanced gem, 500 for the whetstone, else 1500. */
    public static int getAttributeGemSoulCount(ItemStack gem) {
        // The tag check comes first, so an item that is both tagged advanced_gem and is the
        // whetstone would cost 3000.
        if (gem.m_204117_(TagsRegistry.ADVANCED_GEM)) return 3000;
        return gem.m_150930_(ItemsRegistry.WHETSTONE.get()) ? 500 : 1500;
    }

    /** True when the player has fewer souls than count (or no soul store at all). */
    public static boolean isSoulInsufficient(Player player, int count) {
        // A player without the capability counts as short for any count; with it, holding exactly
        // count souls is enough, so 500 against 500 gives false.
        return player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER)
                .map(capability -> capability.getOccupationExperience() < count).orElse(true);
    }
}
