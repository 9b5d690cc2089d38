/*
 * Tells the client to track a projectile trail for an entity, given its network id, UUID and a gem
 * name. handle passes the values to ProjectileTrailClient.track only on the client dist.
 */
package dev.fenlelor.lhmiracleroad.packet;

import dev.fenlelor.lhmiracleroad.client.render.ProjectileTrailClient;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ProjectileTrailMessage(int entityId, UUID entityUuid, String gem) {
    public ProjectileTrailMessage(FriendlyByteBuf buffer) {
        // The same limit of 24 is passed when writing and reading the gem string, so the two must
        // be changed together.
        this(buffer.m_130242_(), buffer.m_130259_(), buffer.m_130136_(24));
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(entityId);
        buffer.m_130077_(entityUuid);
        buffer.m_130072_(gem, 24);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ProjectileTrailClient.track(entityId, entityUuid, gem));
        context.get().setPacketHandled(true);
    }
}
