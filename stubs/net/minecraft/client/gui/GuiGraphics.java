package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;

/** Stand-in for the game's GuiGraphics (the game cannot be had here): records each fill and string instead of drawing it. */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }
    public PoseStack m_280168_() { return pose(); }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        Minecraft.getInstance().caused.add(String.format("fill %d %d %d %d #%08X", x0, y0, x1, y1, argb));
    }
    public void m_280509_(int x0, int y0, int x1, int y1, int argb) { fill(x0, y0, x1, y1, argb); }

    /**
     * The text is recorded at x as given. The game centres it on x by the font's width.
     */
    public void drawCenteredString(Font font, String text, int x, int y, int rgb) {
        Minecraft.getInstance().caused.add(String.format("string \"%s\" %d %d #%06X", text, x, y, rgb));
    }
    public void m_280137_(Font font, String text, int x, int y, int rgb) { drawCenteredString(font, text, x, y, rgb); }
}
