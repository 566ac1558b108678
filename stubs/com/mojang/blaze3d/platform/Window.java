package com.mojang.blaze3d.platform;

/** Stand-in for the game's Window (the game cannot be had here): only its GUI-scaled size. */
public class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int getGuiScaledWidth() { return guiScaledWidth; }
    public int m_85445_() { return getGuiScaledWidth(); }
    public int getGuiScaledHeight() { return guiScaledHeight; }
    public int m_85446_() { return getGuiScaledHeight(); }
}
