// Stand-in for Forge's net.minecraftforge.client.event.ClientPlayerNetworkEvent.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

// The client player joins (LoggingIn) or leaves (LoggingOut) a server.
public abstract class ClientPlayerNetworkEvent extends Event {
    /**
     * Carries no player or connection, unlike Forge's events.
     */
    public static class LoggingIn extends ClientPlayerNetworkEvent {}
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
