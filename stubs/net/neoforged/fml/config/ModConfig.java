package net.neoforged.fml.config;

/** Stand-in for NeoForge's ModConfig (the loader cannot be had here): the kind of config a mod registers. */
public class ModConfig {
    /**
     * Only CLIENT here; NeoForge also has COMMON and SERVER.
     */
    public enum Type { CLIENT }
}
