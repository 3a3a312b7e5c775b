// Stand-in for Minecraft's Biome: only its key is used, through Level.getBiome.
package net.minecraft.world.level.biome;

public final class Biome {
    private Biome() {
    }
}
