// Stand-in for Forge's net.minecraftforge.event.entity.EntityJoinLevelEvent.
package net.minecraftforge.event.entity;

public class EntityJoinLevelEvent extends EntityEvent {
}
