// Stand-in for Forge's net.minecraftforge.event.ItemAttributeModifierEvent.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class ItemAttributeModifierEvent extends Event {
}
