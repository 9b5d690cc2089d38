// Stand-in for Minecraft's net.minecraft.client.gui.components.Tooltip.
package net.minecraft.client.gui.components;

public class Tooltip {
}
