package net.minecraft.client.multiplayer;

/** Stand-in for the game's client world (the game cannot be had here): only whether one is joined. */
public class ClientLevel {}
