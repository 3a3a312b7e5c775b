// Stand-in for Minecraft's ResourceKey: a typed key of a registered value (a dimension, a biome).
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
