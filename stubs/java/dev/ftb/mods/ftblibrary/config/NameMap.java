// Stand-in for FTB Library's NameMap: the values an enum field offers, each with an id and a name.
package dev.ftb.mods.ftblibrary.config;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class NameMap<E> {
    public final List<E> values;
    private final Function<E, String> idMapper;

    private NameMap(Builder<E> builder) {
        this.values = List.copyOf(builder.values);
        this.idMapper = builder.idMapper;
    }

    public static <E> Builder<E> of(E defaultValue, List<E> values) {
        return new Builder<>(defaultValue, values);
    }

    public String getId(E value) {
        return idMapper.apply(value);
    }

    /** The value with that id, or null where none has it. */
    public E get(String id) {
        return values.stream().filter(value -> getId(value).equals(id)).findFirst().orElse(null);
    }

    public static final class Builder<E> {
        private final E defaultValue;
        private final List<E> values;
        private Function<E, String> idMapper = String::valueOf;
        /**
         * The name mapper is stored but never read in this stub; FTB Library's NameMap uses it to
         * give each value's display name in the editor.
         */
        private Function<E, Component> nameMapper = value -> Component.literal(String.valueOf(value));

        private Builder(E defaultValue, List<E> values) {
            this.defaultValue = defaultValue;
            this.values = values;
        }

        public Builder<E> id(Function<E, String> mapper) {
            idMapper = mapper;
            return this;
        }

        public Builder<E> name(Function<E, Component> mapper) {
            nameMapper = mapper;
            return this;
        }

        public NameMap<E> create() {
            return new NameMap<>(this);
        }
    }
}
