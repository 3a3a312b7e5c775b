/*
 * Tests the merging of two saved Bestiary NBT trees, a player's and a backup's, at the entry level
 * and at the root level. entry builds one entry tag with kills, a health range, one skill, a
 * skills version and one drop count, and leaves the spiritual and EP ranges out so their merge can
 * be checked. The expected values show that kills and drop counts take the larger side, ranges
 * take the wider bounds, and skills are merged according to skills_version.
 */
package com.lanbetro.tensurabestiary.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class BestiarySaveMigrationTest {
    private static CompoundTag entry(int kills, double minimumHealth, double maximumHealth, int skillsVersion,
                                     String skill, String drop, int dropCount) {
        CompoundTag entry = new CompoundTag();
        entry.putInt("kills", kills);
        entry.putDouble("minimum_health", minimumHealth);
        entry.putDouble("maximum_health", maximumHealth);
        CompoundTag skills = new CompoundTag();
        skills.putBoolean(skill, true);
        entry.put("observed_skills", skills);
        entry.putInt("skills_version", skillsVersion);
        CompoundTag drops = new CompoundTag();
        drops.putInt(drop, dropCount);
        entry.put("observed_drops", drops);
        return entry;
    }

    @Test
    void entriesMergeKillsRangesAndDrops() {
        // The player's health bounds are inverted (30, 10), and the backup also adds an arrow
        // drop.
        CompoundTag player = entry(3, 30, 10, 2, "tensura:a", "minecraft:bone", 2);
        CompoundTag backup = entry(5, 20, 25, 2, "tensura:b", "minecraft:bone", 7);
        backup.getCompound("observed_drops").putInt("minecraft:arrow", 1);

        CompoundTag merged = BestiarySaveMigration.mergeEntry(player, backup);
        // Kills are 5 from max(3, 5), not the sum of 8.
        assertEquals(5, merged.getInt("kills"));
        // Once swapped, the player's range is 10..30 and the backup's is 20..25. The minimum of 10
        // and 20 is 10, and the maximum of 30 and 25 is 30.
        assertEquals(10, merged.getDouble("minimum_health"), "the player's inverted bounds are swapped first");
        assertEquals(30, merged.getDouble("maximum_health"));
        assertEquals(-1, merged.getDouble("minimum_ep"), "a range neither side knows stays unknown");
        // Bone is 7 from max(2, 7), not 9. Arrow is known only to the backup and is kept.
        assertEquals(7, merged.getCompound("observed_drops").getInt("minecraft:bone"));
        assertEquals(1, merged.getCompound("observed_drops").getInt("minecraft:arrow"));
        assertTrue(merged.getCompound("observed_skills").contains("tensura:a"));
        assertTrue(merged.getCompound("observed_skills").contains("tensura:b"));
        assertFalse(merged.contains("legacy_observed_skills"));
    }

    @Test
    void olderUnfilteredSkillsGoToTheLegacyTag() {
        // The player's skills are at version 2 and the backup's at version 0.
        CompoundTag player = entry(1, 1, 1, 2, "tensura:filtered", "minecraft:bone", 1);
        CompoundTag backup = entry(1, 1, 1, 0, "tensura:unfiltered", "minecraft:bone", 1);

        CompoundTag merged = BestiarySaveMigration.mergeEntry(player, backup);
        // The merged entry keeps the higher skills version, and only the version 2 skill stays in
        // observed_skills.
        assertEquals(2, merged.getInt("skills_version"));
        assertEquals(1, merged.getCompound("observed_skills").getAllKeys().size());
        assertTrue(merged.getCompound("observed_skills").contains("tensura:filtered"));
        assertTrue(merged.getCompound("legacy_observed_skills").contains("tensura:unfiltered"));

        // Both sides at version 0 have no version 2 skills to prefer, so their skills join in one
        // set.
        CompoundTag bothOld = BestiarySaveMigration.mergeEntry(
                entry(1, 1, 1, 0, "tensura:x", "minecraft:bone", 1), backup);
        assertEquals(2, bothOld.getCompound("observed_skills").getAllKeys().size(),
                "with neither side filtered, the union is kept");
    }

    @Test
    void rootsKeepEntriesOfBothSidesAndTheHigherVersion() {
        // The player root has no data_version, so the backup's 3 is the one kept. Cow exists only
        // in the player root and pig only in the backup, and both survive with their own kills.
        CompoundTag player = new CompoundTag();
        player.put("entries", new CompoundTag());
        player.getCompound("entries").put("minecraft:cow", entry(2, 10, 10, 2, "tensura:a", "minecraft:beef", 1));
        CompoundTag backup = new CompoundTag();
        backup.putInt("data_version", 3);
        backup.put("entries", new CompoundTag());
        backup.getCompound("entries").put("minecraft:pig", entry(4, 10, 10, 2, "tensura:a", "minecraft:porkchop", 1));

        CompoundTag merged = BestiarySaveMigration.mergeRoots(player, backup);
        assertEquals(3, merged.getInt("data_version"));
        assertEquals(2, merged.getCompound("entries").getCompound("minecraft:cow").getInt("kills"));
        assertEquals(4, merged.getCompound("entries").getCompound("minecraft:pig").getInt("kills"));
    }
}
