package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Stand-in for NeoForge's ModConfigSpec (the loader cannot be had here); Forge's ForgeConfigSpec stand-in shares it.
 * The values a mod defines, loaded from and saved to a TOML file through night-config.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    protected ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /**
     * The loader's part: reads the file; a missing file, a missing value or one that is not valid is corrected to
     * its default, and then the file is rewritten.
     */
    public void load(Path path) {
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        boolean corrected = !Files.exists(path);
        if (!corrected) file.load();
        for (ConfigValue<?> value : values) corrected |= !value.load(file);
        if (corrected) save();
    }

    public void save() {
        for (ConfigValue<?> value : values) {
            file.set(value.path, value.stored());
            file.setComment(value.path, " " + value.comment);
        }
        try {
            Files.createDirectories(file.getNioPath().toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        file.save();
    }

    /** What both loaders' builders share: values defined under the sections that push and pop open and close. */
    public abstract static class BuilderBase {
        protected final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> section = new ArrayList<>();
        private String comment = "";

        public BuilderBase push(String name) {
            section.add(name);
            return this;
        }

        public BuilderBase pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public BuilderBase comment(String comment) {
            this.comment = comment;
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), comment, defaultValue, min, max));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E defaultValue) {
            return add(new EnumValue<>(path(name), comment, defaultValue));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), comment, defaultValue));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }
    }

    public static class Builder extends BuilderBase {
        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T built = consumer.apply(this);
            return Pair.of(built, new ModConfigSpec(values));
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final Function<Object, T> reader;
        private T value;

        /** reader gives the value that a file holds, or null where it is missing or not valid. */
        ConfigValue(List<String> path, String comment, T defaultValue, Function<Object, T> reader) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
        }

        /**
         * Before load this gives the default; the loader's get throws until the config is loaded.
         */
        public T get() { return value; }

        public void set(T value) { this.value = value; }

        /** Takes the file's value, or the default where it has none that is valid; says whether it had one. */
        boolean load(Config file) {
            T read = reader.apply(file.get(path));
            value = read == null ? defaultValue : read;
            return read != null;
        }

        Object stored() { return value instanceof Enum<?> constant ? constant.name() : value; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, raw -> raw instanceof Number number
                    && number.longValue() >= min && number.longValue() <= max ? number.intValue() : null);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue, raw -> raw instanceof Boolean bool ? bool : null);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(List<String> path, String comment, E defaultValue) {
            super(path, comment, defaultValue, raw -> Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .filter(constant -> constant.name().equals(raw)).findFirst().orElse(null));
        }
    }
}
