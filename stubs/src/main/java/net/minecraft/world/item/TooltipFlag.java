// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag.
package net.minecraft.world.item;

/**
 * No isAdvanced query here, unlike Minecraft's TooltipFlag.
 */
public interface TooltipFlag {
    /** NORMAL: the tooltip without the advanced details. */
    TooltipFlag f_256752_ = new TooltipFlag() {};
}
