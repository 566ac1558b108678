package net.minecraft.client.gui.components;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Stand-in for the game's AbstractWidget (the game cannot be had here): a labelled rectangle. The game calls the
 * Mojang names; each hands on to its SRG name, which does the work, so either build's override is reached.
 */
public abstract class AbstractWidget {
    private final int x, y, width, height;
    private final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }

    public boolean mouseClicked(double mouseX, double mouseY, int button) { return m_6375_(mouseX, mouseY, button); }
    /**
     * Always false in this stub. The game's widget tests the button and bounds here, plays the
     * sound and handles the click.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    protected boolean clicked(double mouseX, double mouseY) { return m_93680_(mouseX, mouseY); }
    protected boolean m_93680_(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void playDownSound(SoundManager soundManager) { m_7435_(soundManager); }
    public void m_7435_(SoundManager soundManager) {
        soundManager.play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }
}
