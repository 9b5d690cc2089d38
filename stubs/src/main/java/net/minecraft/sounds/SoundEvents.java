// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents.
package net.minecraft.sounds;

public class SoundEvents {
}
