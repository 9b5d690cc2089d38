// Stand-in for Minecraft's net.minecraft.client.gui.components.Tooltip.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

// A widget's hover text; widget tooltips are not shown here.
public class Tooltip {
    /**
     * The message is not kept, unlike Minecraft's Tooltip.
     */
    public static Tooltip m_257550_(Component message) { return new Tooltip(); }
}
