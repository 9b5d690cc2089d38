// Stand-in for Minecraft's net.minecraft.world.phys.EntityHitResult.
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
}
