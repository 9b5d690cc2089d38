// Stand-in for Minecraft's net.minecraft.network.Connection (one end of the in-process loopback).
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.util.thread.EffectiveSide;

// The client and the server each hold an end; messages sent to an end wait there, in order, until that end is ticked.
public class Connection {
    /**
     * Minecraft's Connection sends packets over a netty channel, while this stub queues Runnables
     * in memory and runs them only when their end is ticked.
     */
    private static final List<Connection> SERVER_ENDS = new CopyOnWriteArrayList<>();
    private static Connection clientEnd;

    private ServerPlayer player;
    private final boolean serverEnd;
    private Connection peer;
    private final Deque<Runnable> inbound = new ArrayDeque<>();
    private boolean connected = true;
    private Component disconnectedReason;

    private Connection(ServerPlayer player, boolean serverEnd) {
        this.player = player;
        this.serverEnd = serverEnd;
    }

    // Host hook (login): joins the client as this player; returns the client's end.
    public static Connection connect(ServerPlayer player) {
        Connection server = new Connection(player, true);
        clientEnd = new Connection(player, false);
        server.peer = clientEnd;
        clientEnd.peer = server;
        SERVER_ENDS.add(server);
        return clientEnd;
    }

    // Host hook (respawn): the old player's connection now serves the player that replaced it.
    public static void transfer(ServerPlayer from, ServerPlayer to) {
        for (Connection end : SERVER_ENDS) if (end.player == from) end.player = end.peer.player = to;
    }

    public static Connection clientEnd() { return clientEnd; }

    // Where server-to-client messages for these players go.
    public static List<Connection> clientEndsOf(Predicate<ServerPlayer> players) {
        List<Connection> result = new ArrayList<>();
        for (Connection end : SERVER_ENDS) if (end.connected && players.test(end.player)) result.add(end.peer);
        return result;
    }

    // Where the client's messages go.
    public static List<Connection> serverEnds() { return clientEnd != null && clientEnd.connected ? List.of(clientEnd.peer) : List.of(); }

    // Host hook (server tick): handles what the client sent.
    public static void tickServerEnds() { SERVER_ENDS.forEach(Connection::tick); }

    public ServerPlayer getPlayer() { return player; }

    public void receive(Runnable handling) { if (connected) inbound.add(handling); }

    // Handles the queued messages in order, on this end's side.
    public void tick() {
        LogicalSide previous = EffectiveSide.set(serverEnd ? LogicalSide.SERVER : LogicalSide.CLIENT);
        try {
            for (Runnable next; connected && (next = inbound.poll()) != null; ) next.run();
        } finally {
            EffectiveSide.set(previous);
        }
    }

    public boolean m_129536_() { return connected; }

    // Why the connection was closed (the client shows it), or null while open.
    public Component getDisconnectedReason() { return disconnectedReason; }

    // Closes both ends; queued messages are dropped.
    public void m_129507_(Component reason) {
        // Minecraft's disconnect closes only its own channel, while this stub closes both ends at
        // once and drops both queues, so nothing queued before the call is ever handled.
        disconnectedReason = peer.disconnectedReason = reason;
        connected = peer.connected = false;
        inbound.clear();
        peer.inbound.clear();
        SERVER_ENDS.remove(serverEnd ? this : peer);
        if (clientEnd == this || clientEnd == peer) clientEnd = null;
    }
}
