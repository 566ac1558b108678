package com.mojang.blaze3d.vertex;

/** Stand-in for the game's VertexFormat (the game cannot be had here). */
public class VertexFormat {
    public enum Mode { QUADS }
}
