// Stand-in for Minecraft's ServerLevel: a server's level with its saved data storage.
package net.minecraft.server.level;

import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceLocation dimension, ResourceLocation defaultBiome, long seed,
                       Map<String, CompoundTag> files, HolderLookup.Provider registries) {
        super(dimension, defaultBiome, seed);
        this.server = server;
        // Every level gets the same files map, whereas Minecraft keeps each dimension's saved data
        // in its own folder.
        this.dataStorage = new DimensionDataStorage(files, registries);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }
}
