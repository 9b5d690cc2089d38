/*
 * Creates the Forge simple channel that every mod packet travels on. It binds each message class
 * to a numeric id, a direction, a decoder constructor, an encoder and a handler. register has to
 * run on both sides before any message is sent, so each side knows the same ids. The two send
 * helpers cover client-to-server traffic and messages to one chosen player.
 */
package dev.fenlelor.lhmiracleroad.packet;

import dev.fenlelor.lhmiracleroad.config.editor.ConfigEditorPackets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's player channel. Message ids must be the same on client and server: ids 0 to 12 are the
 * messages of this package, 13 to 16 belong to ConfigEditorPackets. Every handler runs on the
 * receiving side's main thread.
 */
public class PlayerChannel {
    /**
     * The protocol version; it must change whenever a message's layout or id changes.
     */
    private static final String VERSION = "1";

    /**
     * The same string is offered by both sides and must equal this one on both, so a peer with a
     * different version is refused.
     */
    public static final SimpleChannel channel = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("lhmiracleroad", "player"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals
    );

    /**
     * The ids are given explicitly, so the order of the calls does not matter, but two
     * registrations must never share an id.
     */
    public static void register() {
        // Client-bound messages are decoded by their constructor, encoded by encode and handled on
        // the client's main thread.
        channel.messageBuilder(ClientDataMessage.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(ClientDataMessage::new).encoder(ClientDataMessage::encode)
                .consumerMainThread(ClientDataMessage::handle).add();
        channel.messageBuilder(InitItemPreviewMessage.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(InitItemPreviewMessage::new).encoder(InitItemPreviewMessage::encode)
                .consumerMainThread(InitItemPreviewMessage::handle).add();
        channel.messageBuilder(OccupationCatalogMessage.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(OccupationCatalogMessage::new).encoder(OccupationCatalogMessage::encode)
                .consumerMainThread(OccupationCatalogMessage::handle).add();
        // Server-bound messages like this one are handled on the server's main thread, where the
        // sender is known.
        channel.messageBuilder(PlayerAttributePointsMessage.class, 3, NetworkDirection.PLAY_TO_SERVER)
                .decoder(PlayerAttributePointsMessage::new).encoder(PlayerAttributePointsMessage::encode)
                .consumerMainThread(PlayerAttributePointsMessage::handle).add();
        channel.messageBuilder(PlayerAttributeValuesSnapshot.class, 4, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(PlayerAttributeValuesSnapshot::new).encoder(PlayerAttributeValuesSnapshot::encode)
                .consumerMainThread(PlayerAttributeValuesSnapshot::handle).add();
        channel.messageBuilder(PlayerOccupationMessage.class, 5, NetworkDirection.PLAY_TO_SERVER)
                .decoder(PlayerOccupationMessage::new).encoder(PlayerOccupationMessage::encode)
                .consumerMainThread(PlayerOccupationMessage::handle).add();
        channel.messageBuilder(ProjectileTrailMessage.class, 6, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(ProjectileTrailMessage::new).encoder(ProjectileTrailMessage::encode)
                .consumerMainThread(ProjectileTrailMessage::handle).add();
        channel.messageBuilder(WeaponTypesMessage.class, 7, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(WeaponTypesMessage::new).encoder(WeaponTypesMessage::encode)
                .consumerMainThread(WeaponTypesMessage::handle).add();
        channel.messageBuilder(PlayerOccupationSyncMessage.class, 8, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(PlayerOccupationSyncMessage::new).encoder(PlayerOccupationSyncMessage::encode)
                .consumerMainThread(PlayerOccupationSyncMessage::handle).add();
        // The snapshot that answers this request is the client-bound message with id 4.
        channel.messageBuilder(PlayerAttributeValuesRequest.class, 9, NetworkDirection.PLAY_TO_SERVER)
                .decoder(PlayerAttributeValuesRequest::new).encoder(PlayerAttributeValuesRequest::encode)
                .consumerMainThread(PlayerAttributeValuesRequest::handle).add();
        channel.messageBuilder(WeaponSkillRequest.class, 10, NetworkDirection.PLAY_TO_SERVER)
                .decoder(WeaponSkillRequest::new).encoder(WeaponSkillRequest::encode)
                .consumerMainThread(WeaponSkillRequest::handle).add();
        // Ids 11 and 12 are free.
        ConfigEditorPackets.register(channel);
    }

    /**
     * Client side only; the message must be one of the server-bound types registered above.
     */
    public static void sendToServer(Object message) {
        channel.sendToServer(message);
    }

    /**
     * The message goes only to this player's connection.
     */
    public static void sendToClient(Object message, ServerPlayer player) {
        channel.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
