/*
 * Merges two copies of the Bestiary root, or of one entry, named player and backup, so that
 * progress recorded in either survives. Plain keys come from CompoundTag.merge with player values
 * on top. Known fields are then recomputed: kill and drop counts by maximum, health, spiritual
 * health and EP ranges by widening, dimension and biome sets by union, and skills by version.
 * BestiaryPlayerData uses mergeRoots when reconciling with the store or another player, and
 * mergeEntry on every entry write.
 */
package com.lanbetro.tensurabestiary.data;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

final class BestiarySaveMigration {

    static final String VERSION_KEY = "data_version";
    /**
     * A root below this version is restored from the discovery store before BestiaryPlayerData
     * reads it.
     */
    static final int CURRENT_VERSION = 1;
    private static final int FILTERED_SKILLS_VERSION = 2;

    private BestiarySaveMigration() {
    }

    /**
     * The result's version is the highest of both inputs and CURRENT_VERSION. Every entry id that
     * is a compound on either side goes through mergeEntry; other ids keep what the plain merge
     * left.
     */
    static CompoundTag mergeRoots(CompoundTag player, CompoundTag backup) {
        CompoundTag result = backup.copy().merge(player);
        result.putInt(VERSION_KEY, Math.max(CURRENT_VERSION,
                Math.max(player.getInt(VERSION_KEY), backup.getInt(VERSION_KEY))));

        CompoundTag currentEntries = player.getCompound("entries");
        CompoundTag savedEntries = backup.getCompound("entries");
        CompoundTag entries = savedEntries.copy().merge(currentEntries);
        Set<String> ids = new LinkedHashSet<>(savedEntries.getAllKeys());
        ids.addAll(currentEntries.getAllKeys());
        for (String id : ids) {
            if (!currentEntries.contains(id, Tag.TAG_COMPOUND)
                    && !savedEntries.contains(id, Tag.TAG_COMPOUND)) {
                continue;
            }
            entries.put(id, mergeEntry(
                    currentEntries.getCompound(id),
                    savedEntries.getCompound(id)
            ));
        }
        result.put("entries", entries);
        return result;
    }

    static CompoundTag mergeEntry(CompoundTag player, CompoundTag backup) {
        CompoundTag result = backup.copy().merge(player);
        // Kills take the larger side, not the sum, so merging the same data twice does not double
        // counts; 5 and 3 give 5, and negatives clamp to 0.
        result.putInt("kills", Math.max(0, Math.max(player.getInt("kills"), backup.getInt("kills"))));
        mergeRange(result, player, backup, "minimum_health", "maximum_health");
        mergeRange(result, player, backup, "minimum_spiritual_health", "maximum_spiritual_health");
        mergeRange(result, player, backup, "minimum_ep", "maximum_ep");
        // These sets are key compounds, so merging them gives the union of observed dimensions or
        // biomes.
        for (String key : new String[]{"observed_dimensions", "observed_biomes"}) {
            result.put(key, backup.getCompound(key).copy().merge(player.getCompound(key)));
        }
        CompoundTag drops = backup.getCompound("observed_drops").copy();
        CompoundTag currentDrops = player.getCompound("observed_drops");
        for (String id : currentDrops.getAllKeys()) {
            // Each item count takes the larger side, so ids found only in backup keep the backup
            // count.
            drops.putInt(id, Math.max(0, Math.max(drops.getInt(id), currentDrops.getInt(id))));
        }
        result.put("observed_drops", drops);
        mergeSkills(result, player, backup);
        return result;
    }

    /**
     * Skill sets at the filtered version from either side are unioned, and older sets are moved
     * into legacy_observed_skills, which is written only when it is not empty. If neither side has
     * reached that version, the plain union is kept, and the version stays below it, so
     * BestiaryPlayerData still reads those skills as empty.
     */
    private static void mergeSkills(CompoundTag result, CompoundTag player, CompoundTag backup) {
        int currentVersion = player.getInt("skills_version");
        int backupVersion = backup.getInt("skills_version");
        CompoundTag skills = new CompoundTag();
        // Legacy sets set aside by earlier merges on either side are carried forward.
        CompoundTag legacy = backup.getCompound("legacy_observed_skills").copy()
                .merge(player.getCompound("legacy_observed_skills"));

        // Skill sets at the filtered version are merged; older unfiltered sets go to the legacy tag.
        for (CompoundTag source : new CompoundTag[]{backup, player}) {
            CompoundTag observed = source.getCompound("observed_skills");
            if (source.getInt("skills_version") >= FILTERED_SKILLS_VERSION) {
                skills.merge(observed);
            } else {
                legacy.merge(observed);
            }
        }
        if (Math.max(currentVersion, backupVersion) < FILTERED_SKILLS_VERSION) {
            // Neither side is filtered yet: keep the union of both unfiltered sets.
            skills = backup.getCompound("observed_skills").copy().merge(player.getCompound("observed_skills"));
        }
        result.put("observed_skills", skills);
        result.putInt("skills_version", Math.max(currentVersion, backupVersion));
        if (!legacy.isEmpty()) {
            result.put("legacy_observed_skills", legacy);
        }
    }

    /**
     * Each side's bounds are cleaned by observation and swapped if inverted, then the minimum
     * takes the lowest valid lower bound and the maximum the highest valid upper bound. For
     * example, player 10..4 becomes 4..10, and with backup 6..12 the result is 4..12.
     */
    private static void mergeRange(
            CompoundTag result,
            CompoundTag player,
            CompoundTag backup,
            String minimumKey,
            String maximumKey
    ) {
        double minimum = BestiaryEntryStats.UNKNOWN;
        double maximum = BestiaryEntryStats.UNKNOWN;
        for (CompoundTag source : new CompoundTag[]{player, backup}) {
            double lower = observation(source, minimumKey);
            double upper = observation(source, maximumKey);
            // Swap inverted bounds before merging.
            if (lower >= 0.0D && upper >= 0.0D && lower > upper) {
                double swap = lower;
                lower = upper;
                upper = swap;
            }
            if (lower >= 0.0D) {
                minimum = minimum < 0.0D ? lower : Math.min(minimum, lower);
            }
            if (upper >= 0.0D) {
                maximum = Math.max(maximum, upper);
            }
        }
        result.putDouble(minimumKey, minimum);
        result.putDouble(maximumKey, maximum);
    }

    /**
     * Missing, NaN, infinite or negative values are all reported as UNKNOWN, so mergeRange skips
     * them.
     */
    private static double observation(CompoundTag source, String key) {
        double value = source.contains(key) ? source.getDouble(key) : BestiaryEntryStats.UNKNOWN;
        return Double.isFinite(value) && value >= 0.0D ? value : BestiaryEntryStats.UNKNOWN;
    }
}
