package net.minecraftforge.fml.config;

/** Stand-in for Forge's ModConfig (the loader cannot be had here): the kind of config a mod registers. */
public class ModConfig {
    /**
     * Only CLIENT here; Forge also has COMMON and SERVER.
     */
    public enum Type { CLIENT }
}
