package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** Stand-in for the game's KeyMapping (the game cannot be had here): a named key that counts its clicks. */
public class KeyMapping {
    private final String name;
    private final int key;
    private int clickCount;

    /**
     * Type and category are ignored here. The game's mapping keeps both.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
    }

    public String getName() { return name; }
    public int getKey() { return key; }

    /** The game's part: one press of the bound key. */
    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
    public boolean m_90859_() { return consumeClick(); }
}
