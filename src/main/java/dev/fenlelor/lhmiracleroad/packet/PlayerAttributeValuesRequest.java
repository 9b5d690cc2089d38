/*
 * Empty request message; the server answers the player who sent it with a snapshot of their
 * attribute values.
 */
package dev.fenlelor.lhmiracleroad.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Asks the server for the sender's attribute value list; the answer is a
 * PlayerAttributeValuesSnapshot.
 */
public record PlayerAttributeValuesRequest() {

    public PlayerAttributeValuesRequest(FriendlyByteBuf buf) {
        this();
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // Null when there is no sending player, for example if the message is handled on the
            // client; then nothing is sent.
            ServerPlayer player = context.getSender();
            if (player != null) PlayerAttributeValuesSnapshot.send(player);
        });
        context.setPacketHandled(true);
    }
}
