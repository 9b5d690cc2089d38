// Stand-in for Minecraft's net.minecraft.client.KeyMapping.
package net.minecraft.client;

public class KeyMapping {
}
