/*
 * Builds the client-side Forge configuration for raindrops, thunder, background darkening and
 * inventory rendering. The static initializer runs the ClientConfig constructor once, yielding
 * both the spec to register and the holder whose values code reads.
 */
package org.fentabex.rain_1_20_1;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class Config {

    /**
     * defineEnum stores these constants by name, so renaming one makes existing config entries
     * fall back to the default.
     */
    public enum WeatherType { CALM, MODERATE, HEAVY }
    public enum ThunderFrequency { RARE, NORMAL, FREQUENT }

    public static final ForgeConfigSpec SPEC;
    public static final ClientConfig CLIENT;

    static {
        // configure passes a fresh builder to the ClientConfig constructor and returns the
        // populated holder paired with the finished spec.
        Pair<ClientConfig, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(ClientConfig::new);
        SPEC = pair.getRight();
        CLIENT = pair.getLeft();
    }

    public static class ClientConfig {

        public final ForgeConfigSpec.IntValue dropCount;
        public final ForgeConfigSpec.EnumValue<WeatherType> weatherType;

        public final ForgeConfigSpec.BooleanValue thunderEnabled;
        public final ForgeConfigSpec.EnumValue<ThunderFrequency> thunderFrequency;

        public final ForgeConfigSpec.IntValue backgroundOpacity;

        public final ForgeConfigSpec.BooleanValue renderInInventory;

        ClientConfig(ForgeConfigSpec.Builder builder) {
            // Every option defined before the matching pop is placed under the general section.
            builder.push("general");
            dropCount = builder
                    .comment("Number of raindrops")
                    .defineInRange("dropCount", 500, 0, 3000);
            weatherType = builder
                    .comment("Weather intensity: CALM, MODERATE, HEAVY")
                    .defineEnum("weatherType", WeatherType.MODERATE);
            thunderEnabled = builder
                    .comment("Enable occasional thunder strikes")
                    .define("thunderEnabled", true);
            thunderFrequency = builder
                    .comment("How often thunder strikes: RARE, NORMAL, FREQUENT")
                    .defineEnum("thunderFrequency", ThunderFrequency.NORMAL);
            backgroundOpacity = builder
                    .comment("Background darkening %")
                    .defineInRange("backgroundOpacity", 0, 0, 100);
            renderInInventory = builder
                    .comment("Render in inventory/in-game screens")
                    .define("renderInInventory", false);
            builder.pop();
        }
    }
}
