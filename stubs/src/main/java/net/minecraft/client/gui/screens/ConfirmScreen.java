// Stand-in for Minecraft's net.minecraft.client.gui.screens.ConfirmScreen.
package net.minecraft.client.gui.screens;

public class ConfirmScreen extends Screen {
}
