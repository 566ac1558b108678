package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

/**
 * Stand-in for the game's RenderSystem (the game cannot be had here): nothing is rasterised, so its state calls do
 * nothing but keep the depth test's state, which the game's own later rendering needs on.
 */
public class RenderSystem {
    public static boolean depthTest = true;

    /**
     * These do nothing here. The game sets GL state with them.
     */
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void setShader(Supplier<?> shader) {}
    public static void disableDepthTest() { depthTest = false; }
    public static void enableDepthTest() { depthTest = true; }
    public static void enableCull() {}
    public static void disableCull() {}
}
