// Stand-in for Minecraft's net.minecraft.client.gui.screens.Overlay.
package net.minecraft.client.gui.screens;

// A loading overlay over the whole game; the host never shows one.
public abstract class Overlay {
}
