// Stand-in for Mojang's com.mojang.blaze3d.platform.Window.
package com.mojang.blaze3d.platform;

// No real window: its size, at GUI scale 1, is the GUI size.
public final class Window {
    private final int width = 960, height = 540;

    /**
     * The size is fixed: unlike the real window, no resize or GUI scale change ever alters it.
     */
    public int getGuiScaledWidth() { return width; }
    public int getGuiScaledHeight() { return height; }
}
