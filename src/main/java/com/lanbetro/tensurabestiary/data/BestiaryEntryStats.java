/*
 * An immutable snapshot of what a player has observed about one creature. The compact constructor
 * normalizes every field: kills below 0 become 0, and non-finite or negative readings become -1.
 * It also swaps reversed ranges when both ends are known, trims and caps the key sets, and drops
 * non-positive amounts. recordKill and observeDrops never mutate; they build new values that pass
 * back through the constructor, so the same rules hold for every instance. Stored sets and maps
 * come from Set.copyOf and Map.copyOf, so their iteration order is unspecified even when built
 * from linked collections.
 */
package com.lanbetro.tensurabestiary.data;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Research observations for one catalog entry. Ranges use -1 as the unknown sentinel.
 */
public record BestiaryEntryStats(
        int kills,
        double minimumHealth,
        double maximumHealth,
        double minimumSpiritualHealth,
        double maximumSpiritualHealth,
        double minimumEp,
        double maximumEp,
        Set<String> observedDimensions,
        Set<String> observedBiomes,
        Set<String> observedSkills,
        Map<String, Integer> observedDrops) {

    public static final double UNKNOWN = -1.0D;
    /**
     * Caps on how many distinct keys each set or map keeps. Keys beyond a cap are dropped, not
     * evicted.
     */
    public static final int MAX_DIMENSIONS = 16;
    public static final int MAX_BIOMES = 32;
    public static final int MAX_SKILLS = 128;
    public static final int MAX_DROPS = 64;

    public BestiaryEntryStats {
        // Clamps kills at 0 so a corrupt or negative count cannot reach the record.
        kills = Math.max(0, kills);
        minimumHealth = sanitizeObservation(minimumHealth);
        maximumHealth = sanitizeObservation(maximumHealth);
        minimumSpiritualHealth = sanitizeObservation(minimumSpiritualHealth);
        maximumSpiritualHealth = sanitizeObservation(maximumSpiritualHealth);
        minimumEp = sanitizeObservation(minimumEp);
        maximumEp = sanitizeObservation(maximumEp);
        // Swaps only when both ends are known. Example: min 20 and max 10 become 10 and 20, while
        // min -1 and max 10 stay as they are because -1 means unknown.
        if (minimumHealth >= 0.0D && maximumHealth >= 0.0D && minimumHealth > maximumHealth) {
            final double swap = minimumHealth;
            minimumHealth = maximumHealth;
            maximumHealth = swap;
        }
        if (minimumSpiritualHealth >= 0.0D && maximumSpiritualHealth >= 0.0D
                && minimumSpiritualHealth > maximumSpiritualHealth) {
            final double swap = minimumSpiritualHealth;
            minimumSpiritualHealth = maximumSpiritualHealth;
            maximumSpiritualHealth = swap;
        }
        if (minimumEp >= 0.0D && maximumEp >= 0.0D && minimumEp > maximumEp) {
            final double swap = minimumEp;
            minimumEp = maximumEp;
            maximumEp = swap;
        }
        // Re-sanitizing here caps sets passed in directly, such as loaded data, and not only those
        // built by the update methods.
        observedDimensions = sanitizeKeys(observedDimensions, MAX_DIMENSIONS);
        observedBiomes = sanitizeKeys(observedBiomes, MAX_BIOMES);
        observedSkills = sanitizeKeys(observedSkills, MAX_SKILLS);
        observedDrops = sanitizeDrops(observedDrops);
    }

    public static BestiaryEntryStats empty() {
        // All ranges start unknown and all collections start empty, so the first recorded kill
        // sets every known range to its reading.
        return new BestiaryEntryStats(0, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN, UNKNOWN,
                Set.of(), Set.of(), Set.of(), Map.of());
    }

    public BestiaryEntryStats recordKill(
            final double health,
            final double spiritualHealth,
            final double ep,
            final String dimension,
            final String biome,
            final Set<String> skills) {
        // Saturates at Integer.MAX_VALUE instead of wrapping to a negative number.
        final int nextKills = kills == Integer.MAX_VALUE ? Integer.MAX_VALUE : kills + 1;
        final Set<String> nextDimensions = addObservedKey(observedDimensions, dimension, MAX_DIMENSIONS);
        final Set<String> nextBiomes = addObservedKey(observedBiomes, biome, MAX_BIOMES);
        // Skills are merged as a set, so several can be added per kill until MAX_SKILLS is
        // reached.
        final Set<String> nextSkills = mergeObservedKeys(observedSkills, skills, MAX_SKILLS);
        // NaN, infinite or negative readings become -1, which updateMinimum and updateMaximum
        // treat as "no observation". Existing ranges are therefore left unchanged.
        final double safeHealth = sanitizeObservation(health);
        final double safeSpiritualHealth = sanitizeObservation(spiritualHealth);
        final double safeEp = sanitizeObservation(ep);
        // Example: health range 20..30 and a reading of 40 give 20..40. With an unknown range, a
        // reading of 40 gives 40..40. Drops are carried over unchanged.
        return new BestiaryEntryStats(
                nextKills,
                updateMinimum(minimumHealth, safeHealth),
                updateMaximum(maximumHealth, safeHealth),
                updateMinimum(minimumSpiritualHealth, safeSpiritualHealth),
                updateMaximum(maximumSpiritualHealth, safeSpiritualHealth),
                updateMinimum(minimumEp, safeEp),
                updateMaximum(maximumEp, safeEp),
                nextDimensions, nextBiomes, nextSkills, observedDrops);
    }

    /**
     * Adds each positive amount to its item's running total. A new item id is accepted only while
     * fewer than MAX_DROPS ids are stored. Null amounts, zero or negative amounts, and blank ids
     * are skipped.
     */
    public BestiaryEntryStats observeDrops(final Map<String, Integer> drops) {
        final Map<String, Integer> next = new LinkedHashMap<>(observedDrops);
        for (final Map.Entry<String, Integer> drop : drops.entrySet()) {
            final String itemId = sanitizeKey(drop.getKey());
            final int amount = drop.getValue() == null ? 0 : Math.max(0, drop.getValue());
            if (itemId == null || amount <= 0) continue;
            // Example: with 64 ids already stored, a new item is ignored, but an existing item
            // keeps accumulating.
            if (next.containsKey(itemId) || next.size() < MAX_DROPS) {
                next.merge(itemId, amount, BestiaryEntryStats::saturatingAdd);
            }
        }
        return new BestiaryEntryStats(kills, minimumHealth, maximumHealth,
                minimumSpiritualHealth, maximumSpiritualHealth, minimumEp, maximumEp,
                observedDimensions, observedBiomes, observedSkills, next);
    }

    private static Set<String> addObservedKey(
            final Set<String> current,
            final String value,
            final int limit) {
        final String safeValue = sanitizeKey(value);
        // Returns the same instance when the value is invalid, already present or over the limit,
        // so unchanged sets are not rebuilt.
        if (safeValue == null || current.contains(safeValue) || current.size() >= limit) {
            return current;
        }
        final Set<String> next = new LinkedHashSet<>(current);
        next.add(safeValue);
        return Set.copyOf(next);
    }

    private static Set<String> mergeObservedKeys(
            final Set<String> current,
            final Set<String> additions,
            final int limit) {
        // A null or empty addition set, or a set that is already full, is returned as is.
        if (additions == null || additions.isEmpty() || current.size() >= limit) {
            return current;
        }
        final Set<String> next = new LinkedHashSet<>(current);
        for (final String addition : additions) {
            final String safeValue = sanitizeKey(addition);
            if (safeValue != null) next.add(safeValue);
            // The size check runs after each add, so the result never grows past the limit.
            // Additions beyond the limit are dropped in iteration order.
            if (next.size() >= limit) break;
        }
        return Set.copyOf(next);
    }

    /**
     * Null gives an empty set. Blank or over-long entries are discarded, and copying stops at the
     * limit. Which entries survive depends on the input's iteration order.
     */
    private static Set<String> sanitizeKeys(final Set<String> values, final int limit) {
        final Set<String> result = new LinkedHashSet<>();
        if (values == null) {
            return Set.of();
        }
        for (final String value : values) {
            final String safeValue = sanitizeKey(value);
            if (safeValue != null) result.add(safeValue);
            if (result.size() >= limit) break;
        }
        return Set.copyOf(result);
    }

    /**
     * Keeps only valid ids with positive amounts, up to MAX_DROPS entries. Null input gives an
     * empty map.
     */
    private static Map<String, Integer> sanitizeDrops(final Map<String, Integer> values) {
        final Map<String, Integer> result = new LinkedHashMap<>();
        if (values == null) {
            return Map.of();
        }
        for (final Map.Entry<String, Integer> entry : values.entrySet()) {
            final String itemId = sanitizeKey(entry.getKey());
            final int amount = entry.getValue() == null ? 0 : Math.max(0, entry.getValue());
            if (itemId != null && amount > 0) result.put(itemId, amount);
            if (result.size() >= MAX_DROPS) break;
        }
        return Map.copyOf(result);
    }

    /**
     * Trims whitespace and rejects keys that are empty or longer than 256 characters by returning
     * null. Every caller treats null as "skip".
     */
    private static String sanitizeKey(final String value) {
        if (value == null) {
            return null;
        }
        final String trimmed = value.trim();
        return trimmed.isEmpty() || trimmed.length() > 256 ? null : trimmed;
    }

    /**
     * Adds in long arithmetic and caps at Integer.MAX_VALUE. Example: MAX_VALUE - 1 plus 5 gives
     * MAX_VALUE. Both operands are always positive here, so only the upper bound needs handling.
     */
    private static int saturatingAdd(final int left, final int right) {
        final long sum = (long) left + right;
        return sum >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) sum;
    }

    private static double updateMinimum(final double current, final double observation) {
        // A negative reading means unknown and leaves the bound as it is. An unknown bound takes
        // the first real reading.
        if (observation < 0.0D) {
            return current;
        }
        return current < 0.0D ? observation : Math.min(current, observation);
    }

    private static double updateMaximum(final double current, final double observation) {
        if (observation < 0.0D) {
            return current;
        }
        return current < 0.0D ? observation : Math.max(current, observation);
    }

    /**
     * Maps NaN, infinities and negative values to UNKNOWN. Zero and positive finite values pass
     * through unchanged.
     */
    private static double sanitizeObservation(final double value) {
        return Double.isFinite(value) && value >= 0.0D ? value : UNKNOWN;
    }
}
