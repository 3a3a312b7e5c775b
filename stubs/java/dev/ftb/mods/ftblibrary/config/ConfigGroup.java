// Stand-in for FTB Library's ConfigGroup: the fields of an editor page. The editor sets a field
// from text: an enum by its id in the field's NameMap, a long as a number; the field's setter
// takes the value.
package dev.ftb.mods.ftblibrary.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

public final class ConfigGroup {
    private final String id;
    private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

    public ConfigGroup(String id) {
        this.id = id;
    }

    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    public <E> ConfigValue<E> addEnum(String id, E value, Consumer<E> setter, NameMap<E> nameMap, E defaultValue) {
        return add(new ConfigValue<>(id, value, setter, text -> {
            E parsed = nameMap.get(text);
            if (parsed == null) throw new IllegalArgumentException("'" + text + "' is not one of the values of " + id);
            return parsed;
        }));
    }

    public ConfigValue<Long> addLong(String id, long value, Consumer<Long> setter, long defaultValue, long min, long max) {
        return add(new ConfigValue<>(id, value, setter, text -> {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException exception) {
                throw new IllegalArgumentException("'" + text + "' is not a number");
            }
        }));
    }

    private <T> ConfigValue<T> add(ConfigValue<T> value) {
        values.put(value.id, value);
        return value;
    }

    public static final class ConfigValue<T> {
        public final String id;
        private final Consumer<T> setter;
        private final Function<String, T> parser;
        private T value;
        private String nameKey;
        private int order;

        ConfigValue(String id, T value, Consumer<T> setter, Function<String, T> parser) {
            this.id = id;
            this.value = value;
            this.setter = setter;
            this.parser = parser;
        }

        public ConfigValue<T> setNameKey(String key) {
            nameKey = key;
            return this;
        }

        public ConfigValue<T> setOrder(int order) {
            this.order = order;
            return this;
        }

        /** Sets the field from the editor's text; IllegalArgumentException when it does not parse. */
        public void setFromText(String text) {
            value = parser.apply(text);
            setter.accept(value);
        }
    }
}
