// Stand-in for Minecraft's Level: a dimension with the biome of each block column that was set,
// its default biome elsewhere, and a seeded random source so that a run repeats.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public class Level {
    public final Random random;
    private final ResourceKey<Level> dimension;
    private final ResourceLocation defaultBiome;
    private final Map<Long, ResourceLocation> biomes = new HashMap<>();

    public Level(ResourceLocation dimension, ResourceLocation defaultBiome, long seed) {
        this.dimension = new ResourceKey<>(dimension);
        this.defaultBiome = defaultBiome;
        this.random = new Random(seed ^ dimension.hashCode());
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public void setBiome(BlockPos position, ResourceLocation biome) {
        biomes.put(column(position), biome);
    }

    public Holder<Biome> getBiome(BlockPos position) {
        ResourceKey<Biome> key = new ResourceKey<>(biomes.getOrDefault(column(position), defaultBiome));
        return () -> Optional.of(key);
    }

    private static long column(BlockPos position) {
        return ((long) position.x() << 32) ^ (position.z() & 0xFFFFFFFFL);
    }
}
