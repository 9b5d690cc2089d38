// Stand-in for Forge's net.minecraftforge.fml.util.thread.EffectiveSide.
package net.minecraftforge.fml.util.thread;

public class EffectiveSide {
}
