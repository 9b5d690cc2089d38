// Stand-in for Minecraft's net.minecraft.client.gui.screens.ReceivingLevelScreen.
package net.minecraft.client.gui.screens;

public class ReceivingLevelScreen extends Screen {
}
