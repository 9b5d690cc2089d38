// Stand-in for Minecraft's net.minecraft.world.level.block.CarpetBlock.
package net.minecraft.world.level.block;

public class CarpetBlock extends Block {
}
