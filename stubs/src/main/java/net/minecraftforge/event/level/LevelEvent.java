// Stand-in for Forge's net.minecraftforge.event.level.LevelEvent.
package net.minecraftforge.event.level;

import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
}
