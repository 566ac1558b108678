package com.mojang.blaze3d.vertex;

/** Stand-in for the game's DefaultVertexFormat (the game cannot be had here). */
public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat();
    public static final VertexFormat f_85815_ = POSITION_COLOR;
}
