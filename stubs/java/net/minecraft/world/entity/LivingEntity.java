// Stand-in for Minecraft's LivingEntity: an entity with attributes, taken from its type's data.
package net.minecraft.world.entity;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public static final Attribute MAX_HEALTH = new Attribute("minecraft:max_health");

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The entity's instance of the attribute, or null where its type does not have it. */
    public AttributeInstance getAttribute(Attribute attribute) {
        JsonObject attributes = getType().data().getAsJsonObject("attributes");
        return attributes == null || !attributes.has(attribute.id()) ? null
                : new AttributeInstance(attributes.get(attribute.id()).getAsDouble());
    }

    public float getMaxHealth() {
        AttributeInstance health = getAttribute(MAX_HEALTH);
        return health == null ? 0.0F : (float) health.getValue();
    }
}
