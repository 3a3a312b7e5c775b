// Stand-in for Minecraft's Attribute: a registered entity attribute, known by its id.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String id) {
}
