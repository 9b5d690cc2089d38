// Stand-in for Minecraft's net.minecraft.client.player.RemotePlayer.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class RemotePlayer extends Player {
}
