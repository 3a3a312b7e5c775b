// Stand-in for Minecraft's BuiltInRegistries: the entity types and items of the stand-in game,
// read from stand-in/content.json on the class path.
package net.minecraft.core.registries;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(ResourceLocation.withDefaultNamespace("pig"));
    /** The biomes of each dimension, from the same file. */
    public static final JsonObject DIMENSIONS;

    static {
        // Unlike Minecraft's, these registries hold only what this file lists, and a missing file
        // fails class initialisation with a NullPointerException.
        JsonObject content = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(
                BuiltInRegistries.class.getResourceAsStream("/stand-in/content.json")), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement item : content.getAsJsonArray("items")) {
            ResourceLocation id = ResourceLocation.tryParse(item.getAsString());
            ITEM.register(id, new Item("item." + id.getNamespace() + "." + id.getPath()));
        }
        for (Map.Entry<String, JsonElement> type : content.getAsJsonObject("entities").entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(type.getKey());
            ENTITY_TYPE.register(id, new EntityType<>(id, type.getValue().getAsJsonObject()));
        }
        DIMENSIONS = content.getAsJsonObject("dimensions");
    }

    private BuiltInRegistries() {
    }
}
