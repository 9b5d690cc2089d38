// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText.
package net.minecraft.network.chat;

public interface FormattedText {
}
