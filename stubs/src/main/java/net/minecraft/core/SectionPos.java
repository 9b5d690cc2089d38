// Stand-in for Minecraft's net.minecraft.core.SectionPos.
package net.minecraft.core;

public class SectionPos {
    /** blockToSectionCoord: the 16-block section index of a block coordinate. */
    public static int m_123171_(int block) {
        return block >> 4;
    }
}
