package net.minecraft.sounds;

/** Stand-in for the game's SoundEvent (the game cannot be had here): a sound's name. */
public record SoundEvent(String name) {}
