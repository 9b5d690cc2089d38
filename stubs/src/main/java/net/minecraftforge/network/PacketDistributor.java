// Stand-in for Forge's net.minecraftforge.network.PacketDistributor.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

// A target resolves to the connection ends that receive; the one client tracks every entity of its level.
public class PacketDistributor<T> {
    /**
     * Only four of Forge's targets are here, so NEAR, DIMENSION, TRACKING_ENTITY and
     * TRACKING_CHUNK cannot be used.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> Connection.clientEndsOf(q -> q == p.get()), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> Connection.clientEndsOf(q -> true), NetworkDirection.PLAY_TO_CLIENT);
    /**
     * No tracking-range check is made, while Forge sends only to the players tracking the entity,
     * plus the entity itself.
     */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(
            e -> Connection.clientEndsOf(q -> q.m_9236_() == e.get().m_9236_()), NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(v -> Connection.serverEnds(), NetworkDirection.PLAY_TO_SERVER);

    private final Function<Supplier<T>, List<Connection>> targets;
    private final NetworkDirection direction;

    private PacketDistributor(Function<Supplier<T>, List<Connection>> targets, NetworkDirection direction) {
        this.targets = targets;
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> targets.apply(input), direction); }
    public PacketTarget noArg() { return new PacketTarget(() -> targets.apply(() -> null), direction); }

    public record PacketTarget(Supplier<List<Connection>> receivers, NetworkDirection direction) {
    }
}
