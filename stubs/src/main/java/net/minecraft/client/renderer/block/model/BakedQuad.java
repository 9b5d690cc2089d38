// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BakedQuad.
package net.minecraft.client.renderer.block.model;

// One quad of a baked model: its four vertices packed as ints (position, colour, uv, ...).
public class BakedQuad {
    private int[] vertices;

    /**
     * This is always null, since nothing sets it.
     */
    public int[] m_111303_() { return vertices; }
}
