// Stand-in for Forge's net.minecraftforge.client.event.ClientPlayerNetworkEvent.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
}
