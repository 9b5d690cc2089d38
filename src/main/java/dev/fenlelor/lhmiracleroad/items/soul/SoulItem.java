/*
 * Consumable items that turn into occupation experience. The amount for each item comes from
 * SoulItemConfig by registry key, for the side the code runs on. Using the item gives the scaled
 * souls and syncs the capability to the client on the server only. The stack is used up there too,
 * while the client just reports the outcome. The tooltip shows the client's configured amount.
 */
package dev.fenlelor.lhmiracleroad.items.soul;

import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.config.SoulItemConfig;
import dev.fenlelor.lhmiracleroad.registry.SoundRegistry;
import dev.fenlelor.lhmiracleroad.tool.SyncTool;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A soul item: crushed with right-click, it gives the souls soul.json sets for it (soul_items),
 * times the player's soul_increase, and is used up.
 */
public class SoulItem extends Item {
    public SoulItem(Item.Properties properties) {
        super(properties);
    }

    private int souls(boolean onClient) {
        Integer amount = SoulItemConfig.forSide(onClient).amount(ForgeRegistries.ITEMS.getKey(this));
        // An item with no configured entry gives 0 souls, so it is treated like one set to give
        // nothing.
        return amount == null ? 0 : amount;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The side of the level chooses the config, so client and server each check their own
        // copy.
        int souls = souls(level.f_46443_);
        // A soul item set to give nothing stays in hand.
        if (souls <= 0) {
            playSound(level, player, SoundRegistry.SOUL_CRUSH_FAIL.get());
            return InteractionResultHolder.m_19100_(stack);
        }
        // Only the server grants experience and shrinks the stack; the client run just returns
        // below.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).ifPresent(attribute -> {
                // Example: 50 souls with a soul increase of 1.2 gives Math.round(60.0) = 60
                // experience.
                long gained = Math.round(souls * serverPlayer.m_21133_(LHMiracleRoadAttributes.SOUL_INCREASE));
                // The sum is done in long and capped, so a large total stops at Integer.MAX_VALUE
                // instead of wrapping negative.
                attribute.setOccupationExperience((int) Math.min(Integer.MAX_VALUE, attribute.getOccupationExperience() + gained));
                // Pushes the changed capability to that player's client.
                SyncTool.synchronizationClient(attribute, serverPlayer);
            });
            // Consumed even if the player has no occupation capability and gained nothing.
            stack.m_41774_(1);
            playSound(level, player, SoundRegistry.SOUL_CRUSH.get());
        }
        // Both sides return the same stack; the flag passed is whether this runs on the client.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    private static void playSound(Level level, Player player, SoundEvent sound) {
        // The sound is played only by the server and with no excluded player, so the user hears it
        // along with everyone nearby.
        if (!level.f_46443_) {
            level.m_5594_(null, BlockPos.m_274446_(player.m_20182_()), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Tooltips are built on the client, so the client config's amount is shown.
        tooltip.add(Component.m_237110_("item.lhmiracleroad.soul_item.tooltip", souls(true)));
    }
}
