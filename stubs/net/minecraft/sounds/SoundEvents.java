package net.minecraft.sounds;

/** Stand-in for the game's SoundEvents (the game cannot be had here). */
public class SoundEvents {
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = new SoundEvent("entity.lightning_bolt.thunder");
    public static final SoundEvent f_12090_ = LIGHTNING_BOLT_THUNDER;
    public static final SoundEvent UI_BUTTON_CLICK = new SoundEvent("ui.button.click");
}
