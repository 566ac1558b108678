package com.mojang.blaze3d.vertex;

import java.util.IntSummaryStatistics;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;

/** Stand-in for the game's BufferUploader (the game cannot be had here): records each buffer drawn instead of drawing it. */
public class BufferUploader {
    public static void drawWithShader(MeshData mesh) {
        List<float[]> vertices = mesh.vertices();
        IntSummaryStatistics alpha = vertices.stream().mapToInt(v -> (int) v[2]).summaryStatistics();
        Minecraft.getInstance().caused.add(String.format(Locale.ROOT, "buffer %d quads alpha %d-%d first %.1f %.1f",
                vertices.size() / 4, alpha.getMin(), alpha.getMax(), vertices.get(0)[0], vertices.get(0)[1]));
    }
    public static void m_231202_(MeshData mesh) { drawWithShader(mesh); }
}
