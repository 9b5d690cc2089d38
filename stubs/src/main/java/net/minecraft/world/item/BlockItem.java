// Stand-in for Minecraft's net.minecraft.world.item.BlockItem.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

// Placing the block is not modelled.
public class BlockItem extends Item {
    /**
     * Its name key is Item's, not the block's as in the game.
     */
    public BlockItem(Block block, Properties properties) { super(properties); }
}
