package net.minecraftforge.common;

import java.util.List;
import java.util.function.Function;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/** Stand-in for Forge's ForgeConfigSpec (the loader cannot be had here): the ModConfigSpec stand-in's work, under Forge's name. */
public class ForgeConfigSpec extends ModConfigSpec {
    private ForgeConfigSpec(List<ConfigValue<?>> values) { super(values); }

    public static class Builder extends BuilderBase {
        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T built = consumer.apply(this);
            return Pair.of(built, new ForgeConfigSpec(values));
        }
    }
}
