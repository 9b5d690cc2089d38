// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexFormat.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    /**
     * Only QUADS exists here; the real enum has more draw modes.
     */
    public enum Mode { QUADS }
}
