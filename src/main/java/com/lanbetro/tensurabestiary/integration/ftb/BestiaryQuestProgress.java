/*
 * Turns a player's recorded kill counts into one progress number for an objective. That number is
 * 0 or 1 for DISCOVER, the kill count for KILLS, the count of discovered matching types for COUNT,
 * and a floored whole percent for PERCENT.
 */
package com.lanbetro.tensurabestiary.integration.ftb;

import com.lanbetro.tensurabestiary.data.BestiaryPlayerData;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class BestiaryQuestProgress {
    private BestiaryQuestProgress() {}

    public static long measure(ServerPlayer player, BestiaryQuestObjective objective) {
        return measure(BestiaryPlayerData.killCounts(player), objective);
    }

    public static long measure(Map<String, Integer> recordedKills, BestiaryQuestObjective objective) {
        // Keeps only IDs that parse, have a positive count and are registered entity types, so
        // stale or removed types never count.
        Map<ResourceLocation, Integer> discoveries = new LinkedHashMap<>();
        recordedKills.forEach((raw, count) -> {
            ResourceLocation id = ResourceLocation.tryParse(raw);
            if (id != null && count != null && count > 0
                    && BuiltInRegistries.ENTITY_TYPE.containsKey(id)) discoveries.put(id, count);
        });

        if (objective.kind() == BestiaryQuestObjective.Kind.DISCOVER
                || objective.kind() == BestiaryQuestObjective.Kind.KILLS) {
            // The subject was normalized by parse, so it matches the registry-form keys. An
            // undiscovered entity yields 0.
            int kills = discoveries.getOrDefault(ResourceLocation.tryParse(objective.subject()), 0);
            return objective.kind() == BestiaryQuestObjective.Kind.DISCOVER
                    ? (kills > 0 ? 1L : 0L) : kills;
        }

        long discovered = discoveries.keySet().stream()
                .filter(objective::matchesNamespace)
                .count();
        if (objective.kind() == BestiaryQuestObjective.Kind.COUNT) return discovered;

        // The denominator counts registered types in the namespace that can be saved and summoned
        // and are not MISC.
        long eligible = 0L;
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            if (!type.canSerialize() || !type.canSummon()
                    || type.getCategory() == MobCategory.MISC) continue;
            if (objective.matchesNamespace(BuiltInRegistries.ENTITY_TYPE.getKey(type))) eligible++;
        }
        // Discovered MISC entities still count towards the total.
        for (ResourceLocation id : discoveries.keySet()) {
            if (!objective.matchesNamespace(id)) continue;
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
            if (type.getCategory() == MobCategory.MISC) eligible++;
        }
        // Raising eligible to at least discovered keeps the percent at or below 100 when
        // discovered types fall outside the filter. For example, 3 discovered against 2 eligible
        // becomes 3 of 3, or 100.
        eligible = Math.max(discovered, eligible);
        // Integer division floors the result, so 7 of 30 gives 700 / 30 = 23.
        return eligible == 0L ? 0L : Math.min(100L, discovered * 100L / eligible);
    }
}
