package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

/** Stand-in for the game's RenderSystem (the game cannot be had here): nothing is rasterised, so its state calls do nothing. */
public class RenderSystem {
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void setShader(Supplier<?> shader) {}
    public static void disableDepthTest() {}
    public static void enableCull() {}
    public static void disableCull() {}
}
