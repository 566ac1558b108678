package com.mojang.blaze3d.vertex;

/** Stand-in for the game's Tesselator (the game cannot be had here): hands out its one BufferBuilder. */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator getInstance() { return INSTANCE; }
    public static Tesselator m_85913_() { return getInstance(); }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        builder.m_166779_(mode, format);
        return builder;
    }
    public BufferBuilder m_85915_() { return builder; }
}
