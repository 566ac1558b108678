package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** Stand-in for the game's SimpleSoundInstance (the game cannot be had here): a sound and its pitch. */
public record SimpleSoundInstance(SoundEvent sound, float pitch) {
    /**
     * The game's forUI also fixes a volume and a sound source; this keeps only the pitch.
     */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) { return new SimpleSoundInstance(sound, pitch); }
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) { return forUI(sound, pitch); }
}
