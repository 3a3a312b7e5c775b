/*
 * An immutable set of ARGB colours for the Bestiary UI. Each colour is derived from one RGB base
 * colour by per-channel scaling, and edge and glow are computed from the accent on demand.
 */
package com.lanbetro.tensurabestiary.client.screen;

public record BestiaryPalette(
        int backdrop,
        int panel,
        int panelInner,
        int rowSelected,
        int accent,
        int text,
        int muted
) {
    public static BestiaryPalette fromBaseRgb(int baseRgb) {
        // The base's alpha byte is discarded, and argb makes every derived colour fully opaque.
        final int safeBase = baseRgb & 0x00FFFFFF;
        // Each channel becomes round(channel * factor) + addition, clamped to 0..255. For a base
        // red of 32, the panel values (0.48, 5) give 15 + 5 = 20, and the accent values (3.40, 58)
        // give 109 + 58 = 167.
        return new BestiaryPalette(
                argb(scale(safeBase, 0.20, 3)),
                argb(scale(safeBase, 0.48, 5)),
                argb(scale(safeBase, 0.75, 8)),
                argb(scale(safeBase, 1.45, 12)),
                argb(scale(safeBase, 3.40, 58)),
                0xFFF2F7FA,
                0xFFAAC0CC
        );
    }

    public int edge() {
        return argb(scale(this.accent & 0x00FFFFFF, 0.37, 0));
    }

    public int glow() {
        return argb(scale(this.accent & 0x00FFFFFF, 0.65, 68));
    }

    public static int alpha(int color, int opacity) {
        // Opacity is clamped to 0..255 before it replaces the colour's alpha byte.
        return (Math.max(0, Math.min(255, opacity)) << 24) | (color & 0x00FFFFFF);
    }

    private static int scale(int rgb, double factor, int addition) {
        final int red = transform((rgb >> 16) & 0xFF, factor, addition);
        final int green = transform((rgb >> 8) & 0xFF, factor, addition);
        final int blue = transform(rgb & 0xFF, factor, addition);
        return (red << 16) | (green << 8) | blue;
    }

    private static int transform(int channel, double factor, int addition) {
        return Math.max(0, Math.min(255, (int) Math.round(channel * factor) + addition));
    }

    private static int argb(int rgb) {
        return 0xFF000000 | (rgb & 0x00FFFFFF);
    }
}
