// Stand-in for Mojang's com.mojang.blaze3d.vertex.DefaultVertexFormat.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /**
     * Both formats carry no elements, unlike the real ones.
     */
    public static final VertexFormat f_85812_ = new VertexFormat(); // NEW_ENTITY
    public static final VertexFormat f_85815_ = new VertexFormat(); // POSITION_COLOR
}
