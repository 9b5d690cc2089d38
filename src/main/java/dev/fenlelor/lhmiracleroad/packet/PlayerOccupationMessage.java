/*
 * Client-to-server request to set the sender's occupation by id. On the server thread it calls
 * PlayerAttributeTool.initOccupation, then resyncs the occupation capability to that player.
 */
package dev.fenlelor.lhmiracleroad.packet;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.tool.PlayerAttributeTool;
import dev.fenlelor.lhmiracleroad.tool.SyncTool;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record PlayerOccupationMessage(String occupationId) {

    public PlayerOccupationMessage(FriendlyByteBuf buf) {
        this(buf.m_130277_());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(occupationId);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // The request is ignored when there is no player sender or the id is empty or only
            // whitespace, so neither the init nor the resync runs.
            if (player == null || occupationId.isBlank()) return;
            PlayerAttributeTool.initOccupation(player, occupationId);
            player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER)
                    .ifPresent(cap -> SyncTool.synchronizationClient(cap, player));
        });
        context.setPacketHandled(true);
    }
}
