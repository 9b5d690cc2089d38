// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerEvent.
package net.minecraftforge.event.entity.player;

import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
}
