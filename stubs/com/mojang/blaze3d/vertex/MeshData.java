package com.mojang.blaze3d.vertex;

import java.util.List;

/** Stand-in for the game's finished vertex buffer (the game cannot be had here): each vertex as {x, y, alpha}. */
public record MeshData(List<float[]> vertices) {}
