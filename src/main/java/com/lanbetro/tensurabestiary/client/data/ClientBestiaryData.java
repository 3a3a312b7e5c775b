/*
 * Holds the client's bestiary entries as an immutable map that replace and clear swap out whole.
 * Each swap bumps a revision counter, so readers can detect changes by comparing revisions. The
 * sorted list and the discovery figures are computed on each call from whichever map is current.
 */
package com.lanbetro.tensurabestiary.client.data;

import com.lanbetro.tensurabestiary.data.BestiaryEntryStats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Read-only client cache of bestiary entries. Malformed or unknown entries in an incoming payload
 * are dropped instead of being stored.
 */
public final class ClientBestiaryData {
    /**
     * The map is swapped, never mutated, so a reader holding one reference sees a consistent
     * snapshot.
     */
    private static volatile Map<ResourceLocation, BestiaryEntryStats> entries = Map.of();
    private static volatile long revision;

    private ClientBestiaryData() {
    }

    /**
     * Drops any entry whose id fails to parse, whose stats are null, whose kill count is zero or
     * negative, or whose entity type is not registered.
     */
    public static void replace(Map<String, BestiaryEntryStats> incoming) {
        Map<ResourceLocation, BestiaryEntryStats> validated = new LinkedHashMap<>();
        incoming.forEach((rawId, stats) -> {
            ResourceLocation entityId = ResourceLocation.tryParse(rawId);
            if (entityId != null && stats != null && stats.kills() > 0
                    && BuiltInRegistries.ENTITY_TYPE.containsKey(entityId)) {
                validated.put(entityId, stats);
            }
        });
        // Map.copyOf yields an immutable map with unspecified iteration order, so ordering comes
        // only from sortedEntries.
        entries = Map.copyOf(validated);
        revision++;
    }

    public static void clear() {
        entries = Map.of();
        revision++;
    }

    public static long revision() {
        return revision;
    }

    public static List<ClientBestiaryEntry> sortedEntries() {
        List<ClientBestiaryEntry> result = new ArrayList<>();
        // getOptional skips ids whose type no longer resolves, so the list can be shorter than
        // discoveredCount.
        entries.forEach((entityId, stats) -> BuiltInRegistries.ENTITY_TYPE.getOptional(entityId)
                .ifPresent(type -> result.add(new ClientBestiaryEntry(
                        entityId, type.getDescription(), stats))));
        // Entries are sorted by the displayed name, case-insensitively, so the order follows the
        // client language.
        result.sort(Comparator.comparing(entry -> entry.name().getString(),
                String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    public static int discoveredCount() {
        return entries.size();
    }

    /**
     * Percentage of discovered entries relative to the discoverable total, capped at 100.
     */
    public static int discoveryPercent() {
        int total = totalDiscoverableCount();
        if (total <= 0) {
            return 0;
        }
        // Multiplying as a long avoids overflow. Example: 37 discovered out of 150 gives 3700 /
        // 150 = 24, and integer division truncates the result.
        return Math.min(100, (int) (entries.size() * 100L / total));
    }

    /**
     * Counts serializable, summonable non-misc entity types, plus misc types that were already
     * discovered.
     */
    public static int totalDiscoverableCount() {
        int discoverableTypes = 0;
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (type.canSerialize() && type.canSummon() && type.getCategory() != MobCategory.MISC) {
                discoverableTypes++;
            }
        }
        // Misc types are left out of the base count, so those already discovered are added back
        // here to keep them inside the total.
        int discoveredMiscellaneous = 0;
        for (ResourceLocation entityId : entries.keySet()) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(entityId);
            if (type.getCategory() == MobCategory.MISC) {
                discoveredMiscellaneous++;
            }
        }
        // Taking the max keeps the total at or above the discovered count. Example: with 10
        // entries but no qualifying types the total is 10, so the percentage cannot exceed 100.
        return Math.max(entries.size(), discoverableTypes + discoveredMiscellaneous);
    }
}
