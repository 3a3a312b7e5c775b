/*
 * Defines the client settings under a "menu" section: which sidebar slot the Bestiary tab uses,
 * what to do when that slot is taken, and the colour preset. Static accessors read the settings
 * for the rest of the code. Each accessor returns the spec's own default when the stored value is
 * null or when reading throws IllegalStateException, as happens when a value is read before the
 * config is loaded. As a result, callers can query the settings at any time without guarding.
 * baseColorRgb passes the chosen preset on to its packed RGB value.
 */
package com.lanbetro.tensurabestiary.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class BestiaryClientConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.EnumValue<SidebarSlot> SIDEBAR_SLOT;
    public static final ModConfigSpec.EnumValue<ConflictBehavior> CONFLICT_BEHAVIOR;
    public static final ModConfigSpec.EnumValue<BestiaryColor> COLOR;

    static {
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // All three keys are defined between push and pop, so they live under "menu". SPEC is
        // built only after pop, so it includes every value defined above.
        builder.push("menu");
        // The spec accepts any SidebarSlot constant, including DISABLED. Blocking Slot 1 relies on
        // SidebarSlot having no constant for it, not on a validator.
        SIDEBAR_SLOT = builder.comment(
                "Right-side Tensura menu slot used by the Bestiary tab.",
                "Slot 1 is deliberately unavailable because it belongs to Tensura.",
                "Allowed values: SLOT_2, SLOT_3, SLOT_4, DISABLED.",
                "Default: SLOT_2")
                .defineEnum("sidebar_slot", SidebarSlot.SLOT_2);
        CONFLICT_BEHAVIOR = builder.comment(
                "What to do when another addon already occupies the requested slot.",
                "NEXT_AVAILABLE searches the remaining allowed slots without using Slot 1.",
                "HIDE leaves the Bestiary accessible through its keybind only.",
                "Default: NEXT_AVAILABLE")
                .defineEnum("conflict_behavior", ConflictBehavior.NEXT_AVAILABLE);
        COLOR = builder.comment(
                "Color preset used for the Bestiary backdrop, panels, selection, and accent.",
                "Allowed values: B (blue), R (red), G (green), P (purple).",
                "Close and reopen the Bestiary after changing this value.",
                "Default: B")
                .defineEnum("color", BestiaryColor.B);
        builder.pop();

        // A value defined after this build would not belong to SPEC, so every define call must
        // come first.
        SPEC = builder.build();
    }

    private BestiaryClientConfig() {
    }

    /**
     * Falls back to SLOT_2 to match the spec default. This means an unloaded config behaves
     * exactly like a fresh one.
     */
    public static SidebarSlot sidebarSlot() {
        try {
            final SidebarSlot configured = SIDEBAR_SLOT.get();
            return configured == null ? SidebarSlot.SLOT_2 : configured;
        } catch (final IllegalStateException exception) {
            return SidebarSlot.SLOT_2;
        }
    }

    /**
     * Falls back to NEXT_AVAILABLE to match the spec default.
     */
    public static ConflictBehavior conflictBehavior() {
        try {
            final ConflictBehavior configured = CONFLICT_BEHAVIOR.get();
            return configured == null ? ConflictBehavior.NEXT_AVAILABLE : configured;
        } catch (final IllegalStateException exception) {
            return ConflictBehavior.NEXT_AVAILABLE;
        }
    }

    /**
     * Falls back to B to match the spec default, so the default colour applies even before
     * loading.
     */
    public static BestiaryColor color() {
        try {
            final BestiaryColor configured = COLOR.get();
            return configured == null ? BestiaryColor.B : configured;
        } catch (final IllegalStateException exception) {
            return BestiaryColor.B;
        }
    }

    /**
     * Example: with color set to R, this returns R's base value instead of B's.
     */
    public static int baseColorRgb() {
        return color().baseRgb();
    }
}
