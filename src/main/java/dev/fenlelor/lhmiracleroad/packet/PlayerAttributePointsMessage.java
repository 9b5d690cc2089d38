/*
 * Client-to-server request to spend attribute points of a named type. On the server thread it
 * checks the sender and amount, calls PlayerAttributeTool.points, then resyncs the player's
 * occupation capability back to that client.
 */
package dev.fenlelor.lhmiracleroad.packet;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.tool.PlayerAttributeTool;
import dev.fenlelor.lhmiracleroad.tool.SyncTool;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record PlayerAttributePointsMessage(String attributeTypeName, int count) {

    public PlayerAttributePointsMessage(FriendlyByteBuf buf) {
        this(buf.m_130277_(), buf.m_130242_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(attributeTypeName);
        buf.m_130130_(count);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A null sender means the message did not arrive from a player connection. Any amount
            // other than 1 or 10 is dropped without a reply or resync.
            if (player == null || (count != 1 && count != 10)) {
                return;
            }
            PlayerAttributeTool.points(player, attributeTypeName, count);
            player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER)
                    .ifPresent(cap -> SyncTool.synchronizationClient(cap, player));
        });
        context.setPacketHandled(true);
    }
}
