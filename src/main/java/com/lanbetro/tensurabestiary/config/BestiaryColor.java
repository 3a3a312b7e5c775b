/*
 * Defines four colour presets, each holding a packed base RGB value that baseRgb returns.
 */
package com.lanbetro.tensurabestiary.config;

public enum BestiaryColor {
    B(0x062536),
    R(0x360A0A),
    G(0x063618),
    P(0x2A0F3E);

    private final int baseRgb;

    BestiaryColor(final int baseRgb) {
        this.baseRgb = baseRgb;
    }

    public int baseRgb() {
        return baseRgb;
    }
}
