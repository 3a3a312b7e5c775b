// Stand-in for Minecraft's MinecraftServer: the overworld and the nether of one saved world, whose
// dirty saved data is written back when the server saves.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final Map<ResourceLocation, ServerLevel> levels = new LinkedHashMap<>();

    /** Starts on the world saved in files (file name to tag), which later saves write back to. */
    public MinecraftServer(Map<String, CompoundTag> files, long seed) {
        HolderLookup.Provider registries = new HolderLookup.Provider() { };
        BuiltInRegistries.DIMENSIONS.entrySet().forEach(dimension -> {
            ResourceLocation id = ResourceLocation.tryParse(dimension.getKey());
            ResourceLocation biome = ResourceLocation.tryParse(dimension.getValue().getAsJsonArray().get(0).getAsString());
            levels.put(id, new ServerLevel(this, id, biome, seed, files, registries));
        });
    }

    public ServerLevel overworld() {
        return levels.get(ResourceLocation.withDefaultNamespace("overworld"));
    }

    /** The level of that dimension, or null where the world has none. */
    public ServerLevel getLevel(ResourceLocation dimension) {
        return levels.get(dimension);
    }

    public void saveAllChunks() {
        levels.values().forEach(level -> level.getDataStorage().save());
    }
}
