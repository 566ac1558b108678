package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's Button (the game cannot be had here): a left click inside it plays the click sound, then presses it. */
public class Button extends AbstractWidget {
    public static final CreateNarration DEFAULT_NARRATION = new CreateNarration() {};
    public static final CreateNarration f_252438_ = DEFAULT_NARRATION;
    private final OnPress onPress;

    /**
     * The narration argument is dropped in this stub, whereas the game's Button keeps it for
     * narration.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }
    public static Builder m_253074_(Component message, OnPress onPress) { return builder(message, onPress); }

    public void onPress() { m_5691_(); }
    public void m_5691_() { onPress.onPress(this); }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // There is no active or visible check here, unlike the game's widgets, which ignore clicks
        // while inactive or hidden.
        if (button != 0 || !clicked(mouseX, mouseY)) return false;
        playDownSound(Minecraft.getInstance().getSoundManager());
        onPress();
        return true;
    }

    public interface OnPress { void onPress(Button button); }

    public interface CreateNarration {}

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width, height;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }
        public Builder m_252794_(int x, int y) { return pos(x, y); }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
        public Builder m_253046_(int width, int height) { return size(width, height); }

        public Button build() { return new Button(x, y, width, height, message, onPress, DEFAULT_NARRATION); }
        public Button m_253136_() { return build(); }
    }
}
