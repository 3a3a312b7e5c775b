// Stand-in for Minecraft's EntityType: a registered kind of entity, with the size, attributes,
// drops and Tensura data that stand-in/content.json gives it.
package net.minecraft.world.entity;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private final ResourceLocation id;
    private final JsonObject data;

    public EntityType(ResourceLocation id, JsonObject data) {
        this.id = id;
        this.data = data;
    }

    /** The type's entry in stand-in/content.json. */
    public JsonObject data() {
        return data;
    }

    public String getDescriptionId() {
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public MobCategory getCategory() {
        return MobCategory.valueOf(data.get("category").getAsString());
    }

    public boolean canSummon() {
        return !data.has("summonable") || data.get("summonable").getAsBoolean();
    }

    public boolean canSerialize() {
        return canSummon();
    }

    public float getWidth() {
        return data.get("width").getAsFloat();
    }

    public float getHeight() {
        return data.get("height").getAsFloat();
    }

    /** A new entity of this type in the level, or null where the type has no factory (players). */
    @SuppressWarnings("unchecked")
    public T create(Level level) {
        return (T) switch (data.get("kind").getAsString()) {
            case "mob" -> new Mob(this, level);
            case "item" -> new ItemEntity(this, level, ItemStack.EMPTY);
            case "entity" -> new Entity(this, level);
            default -> null;
        };
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
