/*
 * Builds the client config spec once, in a static initializer, and exposes both the built spec and
 * the ClientConfig that holds its typed value handles. Both come from the same builder pass, so
 * each handle in CLIENT belongs to SPEC.
 */
package org.fentabex.rain;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class Config
{
    public static final ModConfigSpec SPEC;
    public static final ClientConfig CLIENT;

    static
    {
        // configure passes a fresh builder to the ClientConfig constructor and pairs the
        // constructed object (left) with the spec built afterwards (right).
        final Pair<ClientConfig, ModConfigSpec> specPair = new ModConfigSpec.Builder().configure(ClientConfig::new);

        SPEC = specPair.getRight();
        CLIENT = specPair.getLeft();
    }

    public enum WeatherType
    {
        CALM,
        MODERATE,
        HEAVY
    }

    public enum ThunderFrequency
    {
        RARE,
        NORMAL,
        FREQUENT
    }

    public static class ClientConfig
    {
        public final ModConfigSpec.IntValue dropCount;
        public final ModConfigSpec.EnumValue<WeatherType> weatherType;
        public final ModConfigSpec.BooleanValue thunderEnabled;
        public final ModConfigSpec.EnumValue<ThunderFrequency> thunderFrequency;
        public final ModConfigSpec.IntValue backgroundOpacity;
        public final ModConfigSpec.BooleanValue renderInInventory;

        ClientConfig(final ModConfigSpec.Builder builder)
        {
            // Every key defined below is nested under the "general" section until the matching
            // pop, so push and pop must stay paired.
            builder.push("general");

            // The allowed range is 0 to 3000 inclusive with a default of 500, so zero drops is a
            // legal setting.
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

            // The value is a percentage limited to 0 through 100, with a default of 0.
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
