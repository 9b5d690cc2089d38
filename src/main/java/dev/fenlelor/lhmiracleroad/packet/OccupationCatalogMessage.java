/*
 * Syncs the occupation catalogue from server to clients as a list of Occupation objects, each sent
 * as Gson JSON in a UTF-8 byte array. handle writes them into ClientData.OCCUPATION_CATALOG keyed
 * by getId, first clearing it when replaceAll is set. sendAll replaces one player's catalogue with
 * every configured occupation. broadcastNew and broadcastUpdates merge changes into every
 * connected client.
 */
package dev.fenlelor.lhmiracleroad.packet;

import com.google.gson.Gson;

import dev.fenlelor.lhmiracleroad.config.occupation.Occupation;
import dev.fenlelor.lhmiracleroad.config.occupation.OccupationConfig;
import dev.fenlelor.lhmiracleroad.data.ClientData;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record OccupationCatalogMessage(boolean replaceAll, List<Occupation> occupations) {
    private static final Gson GSON = new Gson();

    public OccupationCatalogMessage(FriendlyByteBuf buffer) {
        this(
                buffer.readBoolean(),
                buffer.m_236845_(buf -> GSON.fromJson(new String(
                        buf.m_130052_(),
                        StandardCharsets.UTF_8
                ), Occupation.class))
        );
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(replaceAll);
        // Each occupation is a length-prefixed byte array of its JSON text. The constructor turns
        // it back into a String with the same charset before parsing it with the same GSON
        // instance.
        buffer.m_236828_(occupations, (buf, occupation) -> buf.m_130087_(GSON.toJson(occupation)
                .getBytes(StandardCharsets.UTF_8)));
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            if (replaceAll) ClientData.OCCUPATION_CATALOG.clear();
            // If two occupations share an id, only the later one stays in the catalogue.
            occupations.forEach(occupation -> ClientData.OCCUPATION_CATALOG.put(occupation.getId(), occupation));
        });
        context.get().setPacketHandled(true);
    }

    public static void sendAll(ServerPlayer player) {
        PlayerChannel.sendToClient(new OccupationCatalogMessage(true, OccupationConfig.getOccupations()), player);
    }

    public static void broadcastNew(Occupation occupation) {
        broadcastUpdates(List.of(occupation));
    }

    public static void broadcastUpdates(List<Occupation> occupations) {
        PlayerChannel.channel.send(
                PacketDistributor.ALL.noArg(),
                new OccupationCatalogMessage(false, occupations)
        );
    }
}
