/*
 * Parses and holds one quest rule written as four pipe-separated fields, tag|kind|subject|target,
 * and rejects malformed input with IllegalArgumentException. DISCOVER and KILLS name a single
 * entity ID, which is normalized to its full form. COUNT and PERCENT name a namespace or "*", and
 * matchesNamespace tests that subject against an ID.
 */
package com.lanbetro.tensurabestiary.integration.ftb;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public record BestiaryQuestObjective(String tag, BestiaryQuestObjective.Kind kind, String subject, long target) {
    public static final String TAG_PREFIX = "tensura_bestiary_";

    public enum Kind { DISCOVER, COUNT, PERCENT, KILLS }

    public static BestiaryQuestObjective parse(String raw) {
        // The -1 limit keeps trailing empty fields. For example, "a|b|c|" yields four parts and
        // then fails on the empty target instead of on the field count.
        String[] parts = raw.split("\\|", -1);
        if (parts.length != 4) throw new IllegalArgumentException("Expected tag|kind|subject|target");
        String tag = parts[0].trim();
        if (!tag.startsWith(TAG_PREFIX) || tag.length() <= TAG_PREFIX.length() || !tag.matches("[a-z0-9_]+")) {
            throw new IllegalArgumentException("Tag must start with " + TAG_PREFIX
                    + " and contain only lowercase letters, digits, and underscores");
        }
        // valueOf is case-insensitive here because of the ROOT upper-casing, and it throws
        // IllegalArgumentException for an unknown kind.
        Kind kind = Kind.valueOf(parts[1].trim().toUpperCase(Locale.ROOT));
        String subject = parts[2].trim();
        long target = Long.parseLong(parts[3].trim());
        // Caps the target at Integer.MAX_VALUE for every kind, and PERCENT narrows it further
        // below.
        if (target <= 0L || target > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Target must be between 1 and " + Integer.MAX_VALUE);
        }
        if (kind == Kind.DISCOVER || kind == Kind.KILLS) {
            ResourceLocation id = ResourceLocation.tryParse(subject);
            // tryParse accepts a bare "cow" and fills in the default namespace, so the colon check
            // forces an explicit namespace. toString then stores the normalized form.
            if (id == null || !subject.contains(":")) {
                throw new IllegalArgumentException("Use a complete entity ID, such as minecraft:cow");
            }
            subject = id.toString();
            if (kind == Kind.DISCOVER && target != 1L) {
                throw new IllegalArgumentException("Discover objectives require a target of 1");
            }
        } else if (!subject.equals("*") && !subject.matches("[a-z0-9_.-]+")) {
            throw new IllegalArgumentException("Count/percent subject must be * or a mod namespace");
        }
        // With the check above, a PERCENT target must fall in 1 to 100.
        if (kind == Kind.PERCENT && target > 100L) {
            throw new IllegalArgumentException("Percent target must be between 1 and 100");
        }
        return new BestiaryQuestObjective(tag, kind, subject, target);
    }

    public boolean matchesNamespace(ResourceLocation id) {
        return subject.equals("*") || subject.equals(id.getNamespace());
    }
}
