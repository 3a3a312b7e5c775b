/*
 * Tests quest objectives written as "tag|kind|subject|target" lines: parsing good and bad lines,
 * loading them from config, and measuring progress from a map of kill counts per entity id. parse
 * trims spaces around the fields and accepts the kind in any case. BestiaryQuestConfig.objectives
 * keeps only the lines that parse and whose tag appears once. measure reads the same kills map for
 * every kind.
 */
package com.lanbetro.tensurabestiary.integration.ftb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanbetro.tensurabestiary.config.BestiaryQuestConfig;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BestiaryQuestRulesTest {
    @Test
    void parseAcceptsAGoodLineOfEachKind() {
        assertEquals(new BestiaryQuestObjective("tensura_bestiary_a", BestiaryQuestObjective.Kind.DISCOVER,
                "minecraft:cow", 1), BestiaryQuestObjective.parse(" tensura_bestiary_a | discover | minecraft:cow | 1"));
        assertEquals(BestiaryQuestObjective.Kind.KILLS,
                BestiaryQuestObjective.parse("tensura_bestiary_b|KILLS|tensura:goblin|10").kind());
        assertEquals("*", BestiaryQuestObjective.parse("tensura_bestiary_c|count|*|5").subject());
        assertEquals(100, BestiaryQuestObjective.parse("tensura_bestiary_d|percent|tensura|100").target());
    }

    @Test
    void parseRefusesEachKindOfMistake() {
        // Each line breaks one rule: a missing field, a wrong tag prefix, an empty tag suffix, an
        // uppercase tag, an unknown kind, a non-numeric target, a target of 0, a target past int
        // range, an id with no namespace, an uppercase id, a discover target above 1, a count
        // subject with a space, and a percent above 100.
        for (String line : List.of(
                "tensura_bestiary_a|discover|minecraft:cow",
                "other_a|discover|minecraft:cow|1",
                "tensura_bestiary_|discover|minecraft:cow|1",
                "tensura_bestiary_A|discover|minecraft:cow|1",
                "tensura_bestiary_a|hunt|minecraft:cow|1",
                "tensura_bestiary_a|kills|minecraft:cow|ten",
                "tensura_bestiary_a|kills|minecraft:cow|0",
                "tensura_bestiary_a|kills|minecraft:cow|2147483648",
                "tensura_bestiary_a|kills|cow|3",
                "tensura_bestiary_a|kills|Minecraft:Cow|3",
                "tensura_bestiary_a|discover|minecraft:cow|2",
                "tensura_bestiary_a|count|Tensura Mod|3",
                "tensura_bestiary_a|percent|tensura|101")) {
            assertThrows(IllegalArgumentException.class, () -> BestiaryQuestObjective.parse(line), line);
        }
    }

    @Test
    void configSkipsInvalidLinesAndDisablesDuplicatedTags() {
        // Loads the config spec before the values are set.
        BestiaryQuestConfig.SPEC.load();
        BestiaryQuestConfig.OBJECTIVES.set(List.of(
                "tensura_bestiary_ok|kills|minecraft:cow|3",
                "tensura_bestiary_bad|kills|minecraft:cow|-1",
                "tensura_bestiary_twice|count|*|2",
                "tensura_bestiary_twice|count|*|4"));
        Map<String, BestiaryQuestObjective> objectives = BestiaryQuestConfig.objectives();
        // The -1 line is skipped. Both lines tagged twice are dropped rather than one being kept.
        assertEquals(List.of("tensura_bestiary_ok"), List.copyOf(objectives.keySet()));
    }

    @Test
    void progressMeasuresEachKindAndCountsDiscoveredMiscTypesInTheTotal() {
        // minecraft:unregistered and the zero pig entry count as undiscovered.
        Map<String, Integer> kills = Map.of("minecraft:cow", 4, "tensura:goblin", 2, "minecraft:item", 1,
                "minecraft:unregistered", 9, "minecraft:pig", 0);
        // Discover measures 1 once a type has any kills and 0 otherwise, as with the pig's 0.
        assertEquals(1, BestiaryQuestProgress.measure(kills, BestiaryQuestObjective.parse("tensura_bestiary_a|discover|minecraft:cow|1")));
        assertEquals(0, BestiaryQuestProgress.measure(kills, BestiaryQuestObjective.parse("tensura_bestiary_a|discover|minecraft:pig|1")));
        assertEquals(4, BestiaryQuestProgress.measure(kills, BestiaryQuestObjective.parse("tensura_bestiary_a|kills|minecraft:cow|10")));
        // Cow, goblin and item are the three discovered types, and goblin alone is the one in the
        // tensura namespace.
        assertEquals(3, BestiaryQuestProgress.measure(kills, BestiaryQuestObjective.parse("tensura_bestiary_a|count|*|10")));
        assertEquals(1, BestiaryQuestProgress.measure(kills, BestiaryQuestObjective.parse("tensura_bestiary_a|count|tensura|10")));
        // Seven summonable types that are not MISC, plus the discovered MISC item: 3 of 8.
        assertEquals(37, BestiaryQuestProgress.measure(kills, BestiaryQuestObjective.parse("tensura_bestiary_a|percent|*|50")));
        // Percent is rounded down, as 37 from 3 of 8 (37.5) shows.
        assertEquals(33, BestiaryQuestProgress.measure(kills, BestiaryQuestObjective.parse("tensura_bestiary_a|percent|tensura|50")));
    }
}
