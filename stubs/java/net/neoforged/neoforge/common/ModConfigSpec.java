// Stand-in for NeoForge's ModConfigSpec: config values by path with their defaults and validators;
// a value is readable once its config is loaded, and get() throws IllegalStateException before.
package net.neoforged.neoforge.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Holds values only in memory: load() resets every value to its default and nothing is read from
 * or written to a file, unlike NeoForge.
 */
public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        values.forEach(value -> value.spec = this);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** Loads the config: every value takes its default until it is set. */
    public void load() {
        values.forEach(value -> value.reset());
        loaded = true;
    }

    public static final class Builder {
        private final Deque<String> path = new ArrayDeque<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String name) {
            path.addLast(name);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        /**
         * Comments are dropped here; NeoForge keeps them for the config file.
         */
        public Builder comment(String... lines) {
            return this;
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            EnumValue<V> value = new EnumValue<>(path(name), defaultValue);
            values.add(value);
            return value;
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                                                                      Supplier<T> newElement,
                                                                      Predicate<Object> elementValidator) {
            // The newElement supplier is never used here; NeoForge uses it when a new list element
            // is added.
            ConfigValue<List<? extends T>> value = new ConfigValue<>(path(name), List.copyOf(defaultValue),
                    list -> list instanceof List<?> items && items.stream().allMatch(elementValidator));
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> full = new ArrayList<>(path);
            full.addAll(Arrays.asList(name.split("\\.")));
            return full;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return value;
        }

        public void set(T newValue) {
            if (!validator.test(newValue)) {
                throw new IllegalArgumentException("Invalid value for " + String.join(".", path) + ": " + newValue);
            }
            value = newValue;
        }

        void reset() {
            value = defaultValue;
        }
    }

    public static final class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, T defaultValue) {
            super(path, defaultValue, value -> value != null && defaultValue.getDeclaringClass().isInstance(value));
            this.type = defaultValue.getDeclaringClass();
        }

        public Class<T> getEnumClass() {
            return type;
        }
    }
}
