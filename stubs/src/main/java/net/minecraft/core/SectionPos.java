// Stand-in for Minecraft's net.minecraft.core.SectionPos.
package net.minecraft.core;

public class SectionPos {
}
