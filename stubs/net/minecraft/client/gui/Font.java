package net.minecraft.client.gui;

/** Stand-in for the game's Font (the game cannot be had here): nothing is rasterised, so it holds nothing. */
public class Font {}
