package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's RegisterKeyMappingsEvent (the loader cannot be had here): registers a mapping with the game. */
public class RegisterKeyMappingsEvent extends Event {
    /**
     * NeoForge adds the mapping to the game's options; here it goes to a list on Minecraft.
     */
    public void register(KeyMapping mapping) { Minecraft.getInstance().keyMappings.add(mapping); }
}
