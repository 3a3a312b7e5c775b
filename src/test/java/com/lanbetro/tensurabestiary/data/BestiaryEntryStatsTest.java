/*
 * Tests the per-mob record that a kill and its drops update. recordKill and observeDrops each
 * return a stats value that the test reassigns, so each call builds on the previous result. The
 * tests cover how ranges widen, how values that are negative, NaN or infinite count as unknown,
 * how the sets and the drop map stop growing at their caps, and how counts stop at
 * Integer.MAX_VALUE instead of overflowing.
 */
package com.lanbetro.tensurabestiary.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BestiaryEntryStatsTest {
    @Test
    void killsWidenTheRangesAndUnknownObservationsLeaveThemAlone() {
        // Traced: health 20, 10 and infinity give 10..20 because infinity is ignored. Spiritual
        // -1, 40 and 30 give 30..40 because -1 is ignored. EP 300, NaN and 100 give 100..300. The
        // blank biome, the null biome and the null skills add nothing.
        BestiaryEntryStats stats = BestiaryEntryStats.empty()
                .recordKill(20, -1, 300, "minecraft:overworld", "minecraft:plains", Set.of("tensura:a"))
                .recordKill(10, 40, Double.NaN, "minecraft:the_nether", " ", Set.of("tensura:b"))
                .recordKill(Double.POSITIVE_INFINITY, 30, 100, "minecraft:overworld", null, null);

        assertEquals(3, stats.kills());
        assertEquals(10, stats.minimumHealth());
        assertEquals(20, stats.maximumHealth());
        assertEquals(30, stats.minimumSpiritualHealth());
        assertEquals(40, stats.maximumSpiritualHealth());
        assertEquals(100, stats.minimumEp());
        assertEquals(300, stats.maximumEp());
        assertEquals(Set.of("minecraft:overworld", "minecraft:the_nether"), stats.observedDimensions());
        assertEquals(Set.of("minecraft:plains"), stats.observedBiomes());
        assertEquals(Set.of("tensura:a", "tensura:b"), stats.observedSkills());
    }

    @Test
    void unknownStaysUnknownAndNegativeOrNonFiniteValuesBecomeUnknown() {
        // The arguments go kills, health min and max, spiritual min and max, then EP min and max.
        // -4 kills becomes 0, and -7, NaN and negative infinity all become UNKNOWN.
        BestiaryEntryStats stats = new BestiaryEntryStats(-4, -7, Double.NaN, Double.NEGATIVE_INFINITY, 5, 9, 3,
                null, null, null, null);
        assertEquals(0, stats.kills());
        assertEquals(BestiaryEntryStats.UNKNOWN, stats.minimumHealth());
        assertEquals(BestiaryEntryStats.UNKNOWN, stats.maximumHealth());
        assertEquals(BestiaryEntryStats.UNKNOWN, stats.minimumSpiritualHealth());
        assertEquals(5, stats.maximumSpiritualHealth());
        assertEquals(3, stats.minimumEp(), "inverted bounds are swapped");
        assertEquals(9, stats.maximumEp());
        // A kill that reports only -1 values leaves a fresh record's EP unknown.
        assertEquals(BestiaryEntryStats.UNKNOWN, BestiaryEntryStats.empty()
                .recordKill(-1, -1, -1, "minecraft:overworld", "minecraft:plains", Set.of()).minimumEp());
    }

    @Test
    void setsAndDropsStopAtTheirCaps() {
        BestiaryEntryStats stats = BestiaryEntryStats.empty();
        Set<String> skills = new HashSet<>();
        // Forty distinct dimensions and biomes, one per kill, then two hundred skills in a single
        // kill, all more than the caps allow.
        for (int index = 0; index < 40; index++) {
            stats = stats.recordKill(1, 1, 1, "minecraft:dim_" + index, "minecraft:biome_" + index, Set.of());
            skills.add("tensura:skill_" + index);
        }
        for (int index = 40; index < 200; index++) skills.add("tensura:skill_" + index);
        stats = stats.recordKill(1, 1, 1, "minecraft:overworld", "minecraft:plains", skills);
        assertEquals(BestiaryEntryStats.MAX_DIMENSIONS, stats.observedDimensions().size());
        assertEquals(BestiaryEntryStats.MAX_BIOMES, stats.observedBiomes().size());
        assertEquals(BestiaryEntryStats.MAX_SKILLS, stats.observedSkills().size());

        Map<String, Integer> drops = new LinkedHashMap<>();
        for (int index = 0; index < 70; index++) drops.put("minecraft:item_" + index, 1);
        stats = stats.observeDrops(drops);
        assertEquals(BestiaryEntryStats.MAX_DROPS, stats.observedDrops().size());
        // item_0 was stored with 1, and another 1 makes 2, because the cap only stops new keys
        // from being added.
        assertEquals(2, stats.observeDrops(Map.of("minecraft:item_0", 1)).observedDrops().get("minecraft:item_0"),
                "a known drop still adds up when the map is full");
    }

    @Test
    void killsAndDropCountsSaturate() {
        // Kills already sit at Integer.MAX_VALUE and the bone count sits one below it.
        BestiaryEntryStats stats = new BestiaryEntryStats(Integer.MAX_VALUE, 1, 1, 1, 1, 1, 1,
                Set.of(), Set.of(), Set.of(), Map.of("minecraft:bone", Integer.MAX_VALUE - 1));
        stats = stats.recordKill(1, 1, 1, "minecraft:overworld", "minecraft:plains", Set.of())
                .observeDrops(Map.of("minecraft:bone", 5, "minecraft:arrow", -3));
        assertEquals(Integer.MAX_VALUE, stats.kills());
        assertEquals(Map.of("minecraft:bone", Integer.MAX_VALUE), stats.observedDrops());
    }
}
