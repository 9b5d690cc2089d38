// Stand-in for Forge's net.minecraftforge.network.NetworkHooks.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    /**
     * This always returns the vanilla add-entity packet, while Forge's own spawn packet also
     * carries extra spawn data for entities that supply it.
     */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) { return new ClientboundAddEntityPacket(entity); }

    // The menu opens on the server under the next container id; the player's client builds its copy
    // from the menu type and the extra data (the block pos) and opens the screen for it.
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        // Unlike Forge, no menu already open is closed first and no PlayerContainerEvent.Open is
        // posted.
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer()).m_130064_(pos);
        int id = player.f_8940_ = player.f_8940_ % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        MenuType<?> type = menu.m_6772_();
        Component title = provider.m_5446_();
        for (Connection end : Connection.clientEndsOf(p -> p == player)) end.receive(() -> MenuScreens.open(type, id, title, new FriendlyByteBuf(extraData.copy())));
        player.f_36096_ = menu;
        player.m_143399_(menu);
    }
}
