package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's title screen (the game cannot be had here): a screen with no widgets of its own. */
public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.literal("Title Screen")); }
}
