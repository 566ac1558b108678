package net.minecraftforge.client.event;

/** Stand-in for Forge's RegisterKeyMappingsEvent (the loader cannot be had here): the NeoForge stand-in's work. */
public class RegisterKeyMappingsEvent extends net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent {}
