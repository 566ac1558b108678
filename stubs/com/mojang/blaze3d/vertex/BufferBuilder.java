package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Stand-in for the game's BufferBuilder (the game cannot be had here): keeps each vertex's place, moved by the pose, and alpha. */
public class BufferBuilder {
    private final List<float[]> vertices = new ArrayList<>();

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { vertices.clear(); }

    public BufferBuilder addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f at = pose.transformPosition(x, y, z, new Vector3f());
        vertices.add(new float[] {at.x, at.y, 0});
        return this;
    }
    public BufferBuilder m_252986_(Matrix4f pose, float x, float y, float z) { return addVertex(pose, x, y, z); }

    /**
     * Only alpha is kept here; red, green and blue are dropped in this stub, whereas the game's
     * builder writes all four.
     */
    public BufferBuilder setColor(int red, int green, int blue, int alpha) {
        vertices.get(vertices.size() - 1)[2] = alpha;
        return this;
    }
    public BufferBuilder m_6122_(int red, int green, int blue, int alpha) { return setColor(red, green, blue, alpha); }

    public void m_5752_() {}

    public MeshData buildOrThrow() { return new MeshData(List.copyOf(vertices)); }
    public MeshData m_231175_() { return buildOrThrow(); }
}
