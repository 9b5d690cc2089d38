/*
 * Carries config editing between client and server through four messages on a supplied channel.
 * Read and restore requests and chunked edit uploads go to the server; editor responses and
 * applied gameplay snapshots go to the client. An edit is serialized to UTF-8 JSON and split into
 * chunks that share a random transfer id. The server keeps one in-progress upload per player,
 * appends chunks strictly in order, and passes the full text to ConfigEditorService.save when the
 * last chunk arrives. Server handlers drop the CLIENT section, which ClientConfigEditor edits
 * locally, and answer senders who fail the level-2 check with an operator-permission status.
 */
package dev.fenlelor.lhmiracleroad.config.editor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.fenlelor.lhmiracleroad.LHMiracleRoad;
import dev.fenlelor.lhmiracleroad.client.screen.config.ConfigEditorScreen;
import dev.fenlelor.lhmiracleroad.client.screen.weaponPodium.WeaponPodiumMenu;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.config.strengthen.StrengthenConfig;
import dev.fenlelor.lhmiracleroad.items.trophy.TrophyManager;
import dev.fenlelor.lhmiracleroad.packet.ClientDataMessage;
import dev.fenlelor.lhmiracleroad.packet.PlayerChannel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 当前已加载服务端配置编辑的受鉴权分块传输协议。
 */
public final class ConfigEditorPackets {
    /**
     * Limit on the encoded JSON size in both directions: checked before sending, while
     * reassembling uploads, and when decoding responses.
     */
    static final int DOCUMENT_BYTES = 512_000;
    private static final int CHUNK_BYTES = 24_000;
    /**
     * Ceiling division: (512,000 + 23,999) / 24,000 = 22. Twenty-two chunks cover 528,000 bytes,
     * while 21 would only cover 504,000.
     */
    private static final int MAX_CHUNKS = (DOCUMENT_BYTES + CHUNK_BYTES - 1) / CHUNK_BYTES;
    private static final int GAMEPLAY_BYTES = 900_000;
    private static final long UPLOAD_TIMEOUT_NANOS = TimeUnit.SECONDS.toNanos(30);
    /**
     * Weak keys stop an abandoned upload from keeping a departed player reachable. Entries are
     * touched only from main-thread handlers, so the map needs no locking.
     */
    private static final Map<ServerPlayer, Upload> UPLOADS = new WeakHashMap<>();

    private ConfigEditorPackets() {}

    /**
     * The ids 13 to 16 act as discriminators and must be unique on this channel and identical on
     * client and server.
     */
    public static void register(SimpleChannel channel) {
        channel.messageBuilder(Request.class, 13, NetworkDirection.PLAY_TO_SERVER)
                .decoder(Request::new).encoder(Request::encode).consumerMainThread(Request::handle)
                .add();
        channel.messageBuilder(EditChunk.class, 14, NetworkDirection.PLAY_TO_SERVER)
                .decoder(EditChunk::new).encoder(EditChunk::encode).consumerMainThread(EditChunk::handle)
                .add();
        channel.messageBuilder(Response.class, 15, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(Response::new).encoder(Response::encode).consumerMainThread(Response::handle)
                .add();
        channel.messageBuilder(GameplaySnapshot.class, 16, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(GameplaySnapshot::new).encoder(GameplaySnapshot::encode)
                .consumerMainThread(GameplaySnapshot::handle).add();
    }

    public static void request(ConfigSection section) {
        // A plain read carries an empty revision because the server only uses the revision when
        // restoring.
        PlayerChannel.sendToServer(new Request(section, false, ""));
    }

    public static void restore(ConfigSection section, String expectedRevision) {
        PlayerChannel.sendToServer(new Request(section, true, expectedRevision));
    }

    public static void save(ConfigSection section, String expectedRevision, JsonObject document) {
        byte[] bytes = jsonBytes(document);
        // An oversized edit is reported straight to the editor screen as a status, and nothing is
        // sent.
        if (bytes.length > DOCUMENT_BYTES) {
            receiveOnClient(section, "", "", "配置超过网络传输上限 / Configuration exceeds the transfer limit.", false);
            return;
        }
        UUID transferId = UUID.randomUUID();
        // Example: 50,000 bytes gives a count of 3, sent as chunks of 24,000, 24,000 and 2,000
        // bytes. Even an empty object serializes to "{}", so the count is at least 1.
        int count = (bytes.length + CHUNK_BYTES - 1) / CHUNK_BYTES;
        for (int index = 0; index < count; index++) {
            int start = index * CHUNK_BYTES;
            // Each chunk repeats the section, revision, id and count so the server can check it
            // against the upload that chunk 0 opened.
            PlayerChannel.sendToServer(new EditChunk(section, expectedRevision, transferId, index, count,
                    Arrays.copyOfRange(bytes, start, Math.min(start + CHUNK_BYTES, bytes.length))));
        }
    }

    static void respond(ServerPlayer player, ConfigSection section,
                        ConfigEditorStorage.Snapshot snapshot, String status, boolean open) {
        // A null snapshot sends an empty revision and no document; it is used for pure status
        // messages such as errors.
        byte[] bytes = snapshot == null ? new byte[0] : jsonBytes(snapshot.document());
        if (bytes.length > DOCUMENT_BYTES) {
            snapshot = null;
            bytes = new byte[0];
            status = "配置超过网络传输上限 / Configuration exceeds the transfer limit.";
        }
        // The status is cut to 1,024 characters to match the limit the Response decoder reads.
        PlayerChannel.sendToClient(new Response(section, snapshot == null ? "" : snapshot.revision(),
                status.substring(0, Math.min(status.length(), 1024)), bytes, open), player);
    }

    /**
     * 将服务端已应用玩法参数权威同步给当前客户端。
     */
    public static void syncGameplay(ServerPlayer player, ConfigSection section, JsonObject data) {
        byte[] bytes = jsonBytes(data);
        // The gameplay cap is larger than the editor cap. An oversized snapshot is only logged,
        // and the client receives nothing.
        if (bytes.length <= GAMEPLAY_BYTES) {
            PlayerChannel.sendToClient(new GameplaySnapshot(section, bytes), player);
        } else {
            LHMiracleRoad.LOGGER.warn("Cannot send oversized {} configuration snapshot ({} bytes)",
                    section, bytes.length);
        }
    }

    private static byte[] jsonBytes(JsonObject document) {
        return document.toString().getBytes(StandardCharsets.UTF_8);
    }

    private record Request(ConfigSection section, boolean restore, String revision) {
        Request(FriendlyByteBuf buf) {
            this(buf.m_130066_(ConfigSection.class), buf.readBoolean(),
                    buf.m_130136_(128));
        }
        void encode(FriendlyByteBuf buf) {
            buf.m_130068_(section).writeBoolean(restore);
            buf.m_130072_(revision, 128);
        }
        void handle(Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // The packet is marked handled first, so every path counts as handled, including the
            // early returns below.
            context.setPacketHandled(true);
            if (section == ConfigSection.CLIENT) return;
            ServerPlayer player = context.getSender();
            // A missing sender is dropped silently; any other sender that fails the check gets an
            // error status.
            if (player == null || !player.m_20310_(2)) {
                if (player != null)
                    ConfigEditorPackets.respond(player, section, null, "需要管理员权限 / Operator permission required.", false);
                return;
            }
            if (restore) ConfigEditorService.restore(player, section, revision);
            else ConfigEditorService.read(player, section, false);
        }
    }

    private record EditChunk(ConfigSection section, String revision, UUID id,
                             int index, int count, byte[] bytes) {
        EditChunk(FriendlyByteBuf buf) {
            this(buf.m_130066_(ConfigSection.class), buf.m_130136_(128),
                    buf.m_130259_(), buf.m_130242_(), buf.m_130242_(),
                    buf.m_130101_(CHUNK_BYTES));
        }
        void encode(FriendlyByteBuf buf) {
            buf.m_130068_(section).m_130072_(revision, 128)
                    .m_130077_(id).m_130130_(index).m_130130_(count).m_130087_(bytes);
        }
        void handle(Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.setPacketHandled(true);
            if (section == ConfigSection.CLIENT) return;
            ServerPlayer player = context.getSender();
            if (player == null || !player.m_20310_(2)) {
                // An unauthorized sender is answered only on the last chunk, so a multi-chunk
                // upload produces one error instead of one per chunk. Any partial upload is
                // discarded.
                if (player != null && index == count - 1) {
                    ConfigEditorPackets.UPLOADS.remove(player);
                    ConfigEditorPackets.respond(player, section, null,
                            "需要管理员权限 / Operator permission required.", false);
                }
                return;
            }
            accept(player);
        }

        private void accept(ServerPlayer player) {
            // Out-of-range indices or counts are dropped without changing the stored upload.
            if (count < 1 || count > MAX_CHUNKS || index < 0 || index >= count) return;
            long now = System.nanoTime();
            // Chunk 0 always starts a fresh upload and replaces any unfinished one for this
            // player.
            if (index == 0)
                UPLOADS.put(player, new Upload(section, revision, id, count, now));
            Upload upload = UPLOADS.get(player);
            // Example: if chunk 1 is lost, chunk 2 arrives while nextIndex is 1, so the upload is
            // discarded. Chunk 3 then finds no upload and triggers the same "incomplete" response
            // again.
            if (upload == null || !upload.matches(this, now)) {
                UPLOADS.remove(player);
                ConfigEditorPackets.respond(player, section, null,
                        "传输中断 / Incomplete edit transfer.", false);
                return;
            }
            upload.document.writeBytes(bytes);
            upload.nextIndex++;
            // The bytes are decoded only after the last chunk because a chunk boundary can split a
            // multi-byte UTF-8 character, so decoding chunk by chunk would corrupt it.
            if (upload.nextIndex == count) {
                UPLOADS.remove(player);
                ConfigEditorService.save(player, section, revision, upload.document.toString(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Mutable reassembly state for one player's transfer; nextIndex is the chunk index expected
     * next.
     */
    private static final class Upload {
        private final ConfigSection section;
        private final String revision;
        private final UUID id;
        private final int count;
        private final long startTime;
        private final ByteArrayOutputStream document = new ByteArrayOutputStream();
        private int nextIndex;

        Upload(ConfigSection section, String revision, UUID id, int count, long startTime) {
            this.section = section;
            this.revision = revision;
            this.id = id;
            this.count = count;
            this.startTime = startTime;
        }

        /**
         * The window runs 30 seconds from chunk 0 on the monotonic clock. Section, count, id and
         * revision must stay fixed, and chunks must arrive in order. Example of the size check: 21
         * full chunks hold 504,000 bytes, so a 22nd full chunk would reach 528,000 and fail it.
         */
        boolean matches(EditChunk chunk, long now) {
            return now - startTime < UPLOAD_TIMEOUT_NANOS
                    && section == chunk.section && count == chunk.count
                    && id.equals(chunk.id) && revision.equals(chunk.revision)
                    && nextIndex == chunk.index
                    && document.size() + chunk.bytes.length <= DOCUMENT_BYTES;
        }
    }

    private static void receiveOnClient(ConfigSection section, String revision, String json,
                                        String status, boolean open) {
        // Shared by the local oversize error in save and by incoming Response packets.
        ConfigEditorScreen.receive(section, revision, json, status, open);
    }

    private record Response(ConfigSection section, String revision, String status, byte[] bytes, boolean open) {
        Response(FriendlyByteBuf buf) {
            // The read caps mirror the send side: 128 for the revision, 1,024 for the status and
            // DOCUMENT_BYTES for the document.
            this(buf.m_130066_(ConfigSection.class), buf.m_130136_(128),
                    buf.m_130136_(1024), buf.m_130101_(DOCUMENT_BYTES), buf.readBoolean());
        }
        void encode(FriendlyByteBuf buf) {
            buf.m_130068_(section).m_130072_(revision, 128)
                    .m_130072_(status, 1024).m_130087_(bytes);
            buf.writeBoolean(open);
        }
        void handle(Supplier<NetworkEvent.Context> contextSupplier) {
            // DistExecutor runs the screen callback only on the client dist, so a dedicated server
            // never loads client-only screen classes.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ConfigEditorPackets.receiveOnClient(section, revision,
                            new String(bytes, StandardCharsets.UTF_8), status, open));
            contextSupplier.get().setPacketHandled(true);
        }
    }

    private record GameplaySnapshot(ConfigSection section, byte[] bytes) {
        GameplaySnapshot(FriendlyByteBuf buf) {
            this(buf.m_130066_(ConfigSection.class), buf.m_130101_(GAMEPLAY_BYTES));
        }
        void encode(FriendlyByteBuf buf) { buf.m_130068_(section).m_130087_(bytes); }
        void handle(Supplier<NetworkEvent.Context> contextSupplier) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                JsonObject data = JsonParser
                        .parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
                // The section picks the client-side holder that receives the data. A section
                // without a branch is parsed and then ignored.
                if (section == ConfigSection.EQUIPMENT)
                    ClientDataMessage.installEquipmentSnapshot(data);
                if (section == ConfigSection.TROPHY)
                    TrophyManager.setClientSnapshot(data);
                if (section == ConfigSection.CURIO)
                    CurioConfig.setClientSnapshot(data);
                if (section == ConfigSection.STRENGTHEN) {
                    StrengthenConfig.setClientSnapshot(data);
                    LocalPlayer player = Minecraft.m_91087_().f_91074_;
                    // After a strengthen update, m_6640_ is called on the local player's open
                    // container if it is a WeaponPodiumMenu.
                    if (player != null && player.f_36096_ instanceof WeaponPodiumMenu menu)
                        menu.m_6640_();
                }
            });
            // The packet is marked handled after the client work has been scheduled, on every
            // dist.
            contextSupplier.get().setPacketHandled(true);
        }
    }
}
