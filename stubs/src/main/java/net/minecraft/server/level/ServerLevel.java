// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DamageSources damageSources = new DamageSources();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }

    public DamageSources m_269111_() { return damageSources; }

    public Entity m_8791_(UUID id) {
        for (Entity entity : entities.values()) if (!entity.m_213877_() && entity.m_20148_().equals(id)) return entity;
        return null;
    }

    // A UUID already present is refused. Players here start tracking the newcomer, and a new
    // player starts tracking everything here (PlayerEvent.StartTracking).
    @Override
    public boolean m_7967_(Entity entity) {
        if (m_8791_(entity.m_20148_()) != null || !super.m_7967_(entity)) return false;
        sendSpawn(entity, p -> p.m_9236_() == this);
        // In this stub every player in the level tracks every entity, at once and at any distance,
        // whereas Minecraft's chunk map starts tracking only within each entity type's tracking
        // range.
        for (Entity other : List.copyOf(entities.values())) {
            if (other == entity || other.m_213877_()) continue;
            if (other instanceof ServerPlayer player) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
            if (entity instanceof ServerPlayer player) {
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
                sendSpawn(other, p -> p == player);
            }
        }
        return true;
    }

    // Clients get a copy of each entity with a spawn packet, and lose it when it is removed here.
    private static void sendSpawn(Entity entity, Predicate<ServerPlayer> players) {
        Packet<ClientGamePacketListener> packet = entity.m_5654_();
        if (packet != null) Connection.clientEndsOf(players).forEach(c -> c.receive(() -> packet.m_5797_(Minecraft.getInstance().getConnection())));
    }

    // Removed entities leave; the others each age one tick and tick.
    public void tick() {
        entities.values().removeIf(e -> {
            if (e.m_213877_() && e.m_5654_() != null) Connection.clientEndsOf(p -> p.m_9236_() == this).forEach(c -> c.receive(() -> Minecraft.getInstance().level.removeEntity(e.m_19879_(), Entity.RemovalReason.DISCARDED)));
            return e.m_213877_();
        });
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.m_213877_()) continue;
            entity.tickCount = ++entity.f_19797_;
            entity.m_8119_();
        }
    }
}
