// Stand-in for Forge's net.minecraftforge.client.event.ViewportEvent.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ViewportEvent extends Event {
}
