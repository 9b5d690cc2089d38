// Stand-in for Forge's net.minecraftforge.network.NetworkEvent.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import org.slf4j.LoggerFactory;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final Connection connection;
        private final NetworkDirection direction;

        public Context(Connection connection, NetworkDirection direction) {
            this.connection = connection;
            this.direction = direction;
        }

        // The sending player on server-bound messages.
        public ServerPlayer getSender() { return direction == NetworkDirection.PLAY_TO_SERVER ? connection.getPlayer() : null; }

        // Delivery already runs on the main thread; a failing task is logged, as the game's executor does.
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            try {
                runnable.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LoggerFactory.getLogger(NetworkEvent.class).error("Error executing task", e);
                return CompletableFuture.failedFuture(e);
            }
        }

        /**
         * The flag is ignored here, while Forge records it to mark the packet as consumed.
         */
        public void setPacketHandled(boolean handled) {
        }
    }
}
