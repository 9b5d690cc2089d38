// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.util.thread.EffectiveSide;

// The GLFW key and character callbacks, and the clipboard.
public class KeyboardHandler {
    private final Minecraft minecraft;
    private String clipboard = "";

    KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public void m_90911_(String text) { clipboard = text; }

    // action: GLFW_PRESS 1, GLFW_RELEASE 0, GLFW_REPEAT 2. An open screen gets the key first; with
    // no screen F1 hides the GUI and the key bindings follow the key; InputEvent.Key comes last.
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        LogicalSide previous = EffectiveSide.set(LogicalSide.CLIENT);
        try {
            if (minecraft.screen != null && action != 0) minecraft.screen.m_7933_(key, scanCode, modifiers);
            InputConstants.Key input = InputConstants.getKey(key, scanCode);
            if (action == 0) KeyMapping.set(input, false);
            else if (minecraft.screen == null) {
                if (key == 290 && action == 1) minecraft.options.hideGui = minecraft.options.f_92062_ = !minecraft.options.hideGui;
                KeyMapping.set(input, true);
            }
            MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action));
        } finally {
            EffectiveSide.set(previous);
        }
    }

    public void charTyped(long window, int codePoint, int modifiers) {
        LogicalSide previous = EffectiveSide.set(LogicalSide.CLIENT);
        try {
            if (minecraft.screen != null) for (char c : Character.toChars(codePoint)) minecraft.screen.m_5534_(c, modifiers);
        } finally {
            EffectiveSide.set(previous);
        }
    }
}
