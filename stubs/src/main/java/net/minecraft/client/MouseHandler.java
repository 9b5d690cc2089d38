// Stand-in for Minecraft's net.minecraft.client.MouseHandler.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.util.thread.EffectiveSide;

// The GLFW cursor and button callbacks; at GUI scale 1 the cursor position is the GUI position.
public class MouseHandler {
    private final Minecraft minecraft;
    double xpos, ypos;
    private int activeButton = -1;
    private boolean mouseGrabbed;

    MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public boolean isMouseGrabbed() { return mouseGrabbed; }
    void setGrabbed(boolean grabbed) { mouseGrabbed = grabbed; }

    // action: GLFW_PRESS 1, GLFW_RELEASE 0. A cancelled MouseButton.Pre stops the click before
    // the screen and the key bindings see it.
    public void onPress(long window, int button, int action, int modifiers) {
        LogicalSide previous = EffectiveSide.set(LogicalSide.CLIENT);
        try {
            // The window argument is ignored in this stub, so an event from any window is handled,
            // unlike Minecraft's handler, which acts only on events for its own window.
            boolean pressed = action == 1;
            if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action))) return;
            activeButton = pressed ? button : -1;
            Screen screen = minecraft.screen;
            if (screen == null) mouseGrabbed |= pressed;
            else if (pressed) screen.m_6375_(xpos, ypos, button);
            else screen.m_6348_(xpos, ypos, button);
            InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button);
            if (!pressed || minecraft.screen == null) KeyMapping.set(key, pressed);
            MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action));
        } finally {
            EffectiveSide.set(previous);
        }
    }

    // Moving with a button held drags over the open screen.
    public void onMove(long window, double x, double y) {
        // The window argument is ignored here too, unlike Minecraft's, which checks it.
        LogicalSide previous = EffectiveSide.set(LogicalSide.CLIENT);
        try {
            double dx = x - xpos, dy = y - ypos;
            xpos = x;
            ypos = y;
            if (minecraft.screen != null && activeButton != -1) minecraft.screen.m_7979_(x, y, activeButton, dx, dy);
        } finally {
            EffectiveSide.set(previous);
        }
    }
}
