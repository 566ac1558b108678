package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** Stand-in for Forge's ModLoadingContext (the loader cannot be had here): takes the config the mod registers. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ForgeConfigSpec clientConfig;

    public static ModLoadingContext get() { return INSTANCE; }

    /**
     * Keeps only the last spec, whatever the type; Forge keeps one per type.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { clientConfig = spec; }

    /** The loader's part: the client config the mod registered, or null. */
    public ForgeConfigSpec getClientConfig() { return clientConfig; }
}
