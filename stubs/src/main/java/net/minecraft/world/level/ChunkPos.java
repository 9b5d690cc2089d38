// Stand-in for Minecraft's net.minecraft.world.level.ChunkPos.
package net.minecraft.world.level;

/**
 * Holds no x and z here; only the static packing is offered.
 */
public class ChunkPos {
    public static long m_45589_(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
}
