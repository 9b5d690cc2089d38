// Stand-in for Forge's net.minecraftforge.event.server.ServerStoppingEvent.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
    /**
     * Drops server, which Forge's event keeps for getServer.
     */
    public ServerStoppingEvent(MinecraftServer server) {
    }
}
