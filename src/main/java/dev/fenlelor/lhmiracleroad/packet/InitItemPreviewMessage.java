/*
 * Sends starter item previews, keyed by occupation name, from the server to clients, where handle
 * stores them in ClientData.STARTER_ITEM_PREVIEWS. sendAll gives one player the full set and
 * replaces whatever the client held. broadcastUpdate sends a single occupation to all players and
 * merges it in. Each preview is written as a slot-to-stack map followed by a list of inventory
 * stacks, and the constructor must read in exactly the order encode writes.
 */
package dev.fenlelor.lhmiracleroad.packet;

import dev.fenlelor.lhmiracleroad.config.initItem.InitItemConfig;
import dev.fenlelor.lhmiracleroad.config.initItem.StarterItemPreview;
import dev.fenlelor.lhmiracleroad.data.ClientData;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record InitItemPreviewMessage(boolean replaceAll, Map<String, StarterItemPreview> items) {
    public InitItemPreviewMessage(FriendlyByteBuf buffer) {
        this(
                buffer.readBoolean(),
                buffer.m_236847_(FriendlyByteBuf::m_130277_, buf -> new StarterItemPreview(
                        buf.m_236847_(slotBuf -> slotBuf.m_130066_(EquipmentSlot.class), InitItemPreviewMessage::readStack),
                        buf.m_236845_(InitItemPreviewMessage::readStack)
                ))
        );
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(replaceAll);
        buffer.m_236831_(items, FriendlyByteBuf::m_130070_, (buf, item) -> {
            buf.m_236831_(item.equipment(), FriendlyByteBuf::m_130068_, InitItemPreviewMessage::writeStack);
            buf.m_236828_(item.inventory(), InitItemPreviewMessage::writeStack);
        });
    }

    /**
     * The stack is written after m_255036_(1), with the m_41613_ value sent separately as its own
     * int. readStack reads the two in that order and hands the int back to m_255036_.
     */
    private static void writeStack(FriendlyByteBuf buf, ItemStack stack) {
        buf.writeItemStack(stack.m_255036_(1), false);
        buf.m_130130_(stack.m_41613_());
    }

    private static ItemStack readStack(FriendlyByteBuf buf) {
        return buf.m_130267_().m_255036_(buf.m_130242_());
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            // With replaceAll false, occupations not in items keep their earlier previews, and
            // those present are overwritten.
            if (replaceAll) ClientData.STARTER_ITEM_PREVIEWS.clear();
            ClientData.STARTER_ITEM_PREVIEWS.putAll(items);
        });
        context.get().setPacketHandled(true);
    }

    public static void sendAll(ServerPlayer player) {
        PlayerChannel.sendToClient(new InitItemPreviewMessage(true, InitItemConfig.previewItems()), player);
    }

    public static void broadcastUpdate(String occupation) {
        PlayerChannel.channel.send(
                PacketDistributor.ALL.noArg(),
                new InitItemPreviewMessage(false, Map.of(occupation, InitItemConfig.previewItems(occupation)))
        );
    }
}
