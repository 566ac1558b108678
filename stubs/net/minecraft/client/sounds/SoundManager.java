package net.minecraft.client.sounds;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Stand-in for the game's SoundManager (the game cannot be had here): records each sound played, with the tick it came in. */
public class SoundManager {
    /**
     * Only records a line; the game's play hands the sound to its sound engine.
     */
    public void play(SimpleSoundInstance sound) {
        Minecraft mc = Minecraft.getInstance();
        mc.caused.add(String.format(Locale.ROOT, "sound %s pitch %.2f tick %d", sound.sound().name(), sound.pitch(), mc.tickCount));
    }
    public void m_120367_(SimpleSoundInstance sound) { play(sound); }
}
