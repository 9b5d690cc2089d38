// Stand-in for Forge's net.minecraftforge.event.entity.living.LivingDamageEvent.
package net.minecraftforge.event.entity.living;

public class LivingDamageEvent extends LivingEvent {
}
