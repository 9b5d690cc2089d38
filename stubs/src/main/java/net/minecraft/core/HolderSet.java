// Stand-in for Minecraft's net.minecraft.core.HolderSet.
package net.minecraft.core;

public interface HolderSet<T> {
}
