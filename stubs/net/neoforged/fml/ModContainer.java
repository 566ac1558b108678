package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for NeoForge's ModContainer (the loader cannot be had here): the mod's own event bus and the config it registers. */
public class ModContainer {
    private final IEventBus eventBus;
    private ModConfigSpec clientConfig;

    public ModContainer(IEventBus eventBus) { this.eventBus = eventBus; }

    public IEventBus getEventBus() { return eventBus; }

    /**
     * Keeps only the last spec, whatever the type; NeoForge keeps one per type.
     */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) { clientConfig = spec; }

    /** The loader's part: the client config the mod registered, or null. */
    public ModConfigSpec getClientConfig() { return clientConfig; }
}
