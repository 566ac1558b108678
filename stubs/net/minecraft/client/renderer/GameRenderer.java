package net.minecraft.client.renderer;

/** Stand-in for the game's GameRenderer (the game cannot be had here): nothing is rasterised, so there is no shader. */
public class GameRenderer {
    /**
     * Always null in this stub; the game returns its position-color shader.
     */
    public static Object getPositionColorShader() { return null; }
    public static Object m_172811_() { return getPositionColorShader(); }
}
