/*
 * Talisman that heals on kills. Each Curios tick while it is worn sets a flag in the player's
 * curio capability, and unequipping clears it. The static killRestoreHp does the healing; it reads
 * only the config and takes no heed of the flag, so callers are expected to check the flag first.
 */
package dev.fenlelor.lhmiracleroad.items.curio.talisman;

import com.google.common.collect.ImmutableMultimap;

import dev.fenlelor.lhmiracleroad.capability.PlayerCurioProvider;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.items.curio.LHMiracleRoadCurioItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

/** Heart of bloodlust: while worn, every kill heals the wearer (LivingEvent.killMob). */
public class HeartOfBloodLust extends LHMiracleRoadCurioItem {
    public HeartOfBloodLust(Item.Properties properties) {
        super(properties, ImmutableMultimap.of());
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Set on every tick rather than on equip, so the flag comes back after anything clears it
        // while the talisman stays worn.
        slotContext.entity().getCapability(PlayerCurioProvider.PLAYER_CURIO_PROVIDER).ifPresent(curio -> curio.setEquipHeartOfBloodLust(true));
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        slotContext.entity().getCapability(PlayerCurioProvider.PLAYER_CURIO_PROVIDER).ifPresent(curio -> curio.setEquipHeartOfBloodLust(false));
    }

    /** Heals the configured kill restore plus the configured fraction of the maximum health. */
    public static void killRestoreHp(Player player) {
        // Example: kill restore 2, maximum health 20, recovery fraction 0.1 gives 2 + 20 * 0.1 = 4
        // health; both values come from the server config.
        player.m_5634_((float) (CurioConfig.Stat.HEART_OF_BLOODLUST_KILL_RESTORE.amount(false)
                + player.m_21233_() * CurioConfig.Stat.HEART_OF_BLOODLUST_PERCENTAGE_RECOVERY.amount(false)));
    }
}
