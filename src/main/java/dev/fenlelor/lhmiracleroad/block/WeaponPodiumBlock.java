/*
 * Handles a use of the podium block. The server opens WeaponPodiumMenu for the player, tied to
 * this block's level and position, while the client only returns the result. One menu is built per
 * opening, and the block itself keeps no state.
 */
package dev.fenlelor.lhmiracleroad.block;

import dev.fenlelor.lhmiracleroad.client.screen.weaponPodium.WeaponPodiumMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/** Using the weapon podium opens its menu: strengthening, infusing and the ancient hammer. */
public class WeaponPodiumBlock extends Block {
    private static final Component TITLE = Component.m_237115_("container.lhmiracleroad.weapon_podium");

    public WeaponPodiumBlock(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server opens the menu; the client screen follows from the open request.
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider((id, inventory, user) ->
                    new WeaponPodiumMenu(id, inventory, ContainerLevelAccess.m_39289_(level, pos)), TITLE), pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
