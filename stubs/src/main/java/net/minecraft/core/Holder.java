// Stand-in for Minecraft's net.minecraft.core.Holder.
package net.minecraft.core;

public interface Holder<T> {
}
