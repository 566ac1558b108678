package com.mojang.blaze3d.platform;

/** Stand-in for the game's InputConstants (the game cannot be had here): the kind of input a key mapping reads. */
public class InputConstants {
    public enum Type { KEYSYM }
}
