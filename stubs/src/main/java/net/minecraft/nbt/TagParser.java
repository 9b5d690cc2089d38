// Stand-in for Minecraft's net.minecraft.nbt.TagParser.
package net.minecraft.nbt;

public class TagParser {
}
