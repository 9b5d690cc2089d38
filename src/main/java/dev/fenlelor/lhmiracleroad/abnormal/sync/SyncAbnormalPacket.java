/*
 * encode and decode must write and read the same fields in the same order. handle copies the
 * values into the client's AbnormalData for that entity, and sets only the trigger time from the
 * client clock.
 */
package dev.fenlelor.lhmiracleroad.abnormal.sync;

import dev.fenlelor.lhmiracleroad.abnormal.AbnormalData;
import dev.fenlelor.lhmiracleroad.abnormal.AbnormalType;
import dev.fenlelor.lhmiracleroad.abnormal.capability.AbnormalProvider;

import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * One status of one entity, server to client. A trigger is sent as a flag: the client stamps it
 * with its own clock, so the HUD flash does not depend on the server's time.
 */
public record SyncAbnormalPacket(int entityId, AbnormalType type, float buildup, int maxBuildup, boolean triggered) {

    public void encode(FriendlyByteBuf buf) {
        // The field order here is the order decode reads them in.
        buf.m_130130_(entityId);
        buf.m_130068_(type);
        buf.writeFloat(buildup);
        buf.m_130130_(maxBuildup);
        buf.writeBoolean(triggered);
    }

    public static SyncAbnormalPacket decode(FriendlyByteBuf buf) {
        return new SyncAbnormalPacket(buf.m_130242_(), buf.m_130066_(AbnormalType.class), buf.readFloat(),
                buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(SyncAbnormalPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The capability is changed on the client's main thread, not on the network thread that
        // received the packet.
        context.enqueueWork(() -> {
            Minecraft minecraft = Minecraft.m_91087_();
            // With no client level, or an entity id unknown there, the update is dropped.
            Entity entity = minecraft.f_91073_ == null ? null : minecraft.f_91073_.m_6815_(packet.entityId);
            if (entity == null) return;
            entity.getCapability(AbnormalProvider.CAPABILITY).ifPresent(capability -> {
                AbnormalData data = capability.get(packet.type);
                data.buildup = packet.buildup;
                data.maxBuildup = packet.maxBuildup;
                // Same rule as on the server: a zero gauge is inactive.
                data.active = packet.buildup > 0;
                if (packet.triggered) data.lastTriggerMillis = Util.m_137550_();
            });
        });
        // Marked handled at once, before the queued work runs.
        context.setPacketHandled(true);
    }
}
