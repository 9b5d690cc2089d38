// Stand-in for Minecraft's net.minecraft.world.scores.PlayerTeam.
package net.minecraft.world.scores;

/**
 * Holds no name or members, unlike Minecraft's PlayerTeam.
 */
public class PlayerTeam {
}
