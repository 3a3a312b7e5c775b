/*
 * Declares the legacy FTB Quests objective list and turns its lines into an immutable map from tag
 * to BestiaryQuestObjective. objectives() reads the config and reparses only when the line list
 * differs from the last parsed copy; otherwise it returns the cached map. It is synchronized so
 * the two cache fields are always replaced together. Lines that fail to parse are logged and
 * skipped. A tag that appears more than once is dropped completely instead of keeping one copy. If
 * the config is read before it is loaded, an empty map is returned and the cache is left
 * untouched.
 */
package com.lanbetro.tensurabestiary.config;

import com.lanbetro.tensurabestiary.TensuraBestiary;
import com.lanbetro.tensurabestiary.integration.ftb.BestiaryQuestObjective;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.neoforge.common.ModConfigSpec;

/** FTB Quests objective rules parsed from the config, keyed by tag. */
public final class BestiaryQuestConfig {
    /**
     * The default rules, each in tag|kind|subject|target form. These are used when the list is
     * absent from the config file.
     */
    public static final List<String> DEFAULT_OBJECTIVES = List.of(
            "tensura_bestiary_discover_cow|discover|minecraft:cow|1",
            "tensura_bestiary_kill_cow_10|kills|minecraft:cow|10",
            "tensura_bestiary_discover_25|count|*|25",
            "tensura_bestiary_tensura_25_percent|percent|tensura|25"
    );

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> OBJECTIVES;
    /**
     * This starts as null, so the first equals check in objectives() fails and the lines are
     * always parsed on the first successful read.
     */
    private static List<? extends String> cachedLines;
    /**
     * Holds the result of the last parse. It is only valid together with cachedLines.
     */
    private static Map<String, BestiaryQuestObjective> cachedObjectives = Map.of();

    static {
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.push("ftb_quests");
        // An empty list is allowed. The validator accepts only String elements.
        OBJECTIVES = builder.comment(
                "Legacy tagged FTB Quests Custom-task objectives. Add one rule tag to a task's Tags list.",
                "The four named Bestiary task types are configured directly in the FTB editor instead.",
                "Format: tag|kind|subject|target. Tags must begin with tensura_bestiary_.",
                "Kinds: discover (target 1), kills, count, percent (target 1..100).",
                "discover/kills subject: full entity ID. count/percent subject: * or mod namespace.",
                "Progress uses an individual player's lifetime archive; FTB shares its highest value with the team.",
                "Historical discoveries count. These milestones are unsuitable for repeatable quests.",
                "Restart after changing these legacy rules or tags. Empty list disables only tagged Custom objectives.")
                .defineListAllowEmpty("objectives", DEFAULT_OBJECTIVES,
                        () -> "", value -> value instanceof String);
        builder.pop();
        SPEC = builder.build();
    }

    private BestiaryQuestConfig() {
    }

    public static synchronized Map<String, BestiaryQuestObjective> objectives() {
        final List<? extends String> lines;
        try {
            lines = OBJECTIVES.get();
        } catch (final IllegalStateException exception) {
            // Returns an empty map without touching the cache, so a later call made after loading
            // still parses.
            return Map.of();
        }
        // Compares by content, so the map is rebuilt only after an actual change to the configured
        // lines.
        if (lines.equals(cachedLines)) {
            return cachedObjectives;
        }
        final Map<String, BestiaryQuestObjective> parsed = new LinkedHashMap<>();
        final Set<String> duplicates = new HashSet<>();
        for (final String line : lines) {
            try {
                final BestiaryQuestObjective objective = BestiaryQuestObjective.parse(line);
                // putIfAbsent keeps the first rule, and any later rule with the same tag marks
                // that tag as duplicated. Example: lines a|..., b|..., a|... put a and b, then
                // record a as a duplicate, and the loop below removes a, leaving only b.
                if (parsed.putIfAbsent(objective.tag(), objective) != null) duplicates.add(objective.tag());
            } catch (final IllegalArgumentException exception) {
                TensuraBestiary.LOGGER.warn("Ignoring invalid Bestiary quest rule '{}': {}",
                        line, exception.getMessage());
            }
        }
        // Removal happens after every line is parsed, so a tag appearing two or more times is
        // disabled no matter where its copies sit.
        for (final String duplicate : duplicates) {
            parsed.remove(duplicate);
            TensuraBestiary.LOGGER.warn("Disabled duplicate Bestiary quest tag '{}'.", duplicate);
        }
        // Storing a copy means later changes to the config's list cannot silently change the cache
        // key.
        cachedLines = List.copyOf(lines);
        cachedObjectives = Map.copyOf(parsed);
        return cachedObjectives;
    }
}
