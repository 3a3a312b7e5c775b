/*
 * Drawing helpers that build every shape from GuiGraphics.fill calls. Pixel-by-pixel line stepping
 * feeds the diamond, ring and glyph shapes, while panel and scrollbar take their colours from a
 * BestiaryPalette.
 */
package com.lanbetro.tensurabestiary.client.screen;

import net.minecraft.client.gui.GuiGraphics;

public final class ArchiveGraphics {
    private ArchiveGraphics() {
    }

    public static void panel(GuiGraphics g, int x, int y, int w, int h, BestiaryPalette p, boolean illuminated) {
        // When illuminated, only the top edge and its two upper corner diagonals use the accent;
        // every other edge uses the palette's edge colour.
        int edge = illuminated ? p.accent() : p.edge();
        // The two overlapping fills leave a rectangle with each corner cut back by 3 pixels. The
        // straight edges start 4 pixels in, and the diagonal lines close the corners.
        g.fill(x + 3, y, x + w - 3, y + h, p.panel());
        g.fill(x, y + 3, x + w, y + h - 3, p.panel());
        g.fill(x + 4, y, x + w - 4, y + 1, edge);
        g.fill(x + 4, y + h - 1, x + w - 4, y + h, p.edge());
        g.fill(x, y + 4, x + 1, y + h - 4, p.edge());
        g.fill(x + w - 1, y + 4, x + w, y + h - 4, p.edge());
        line(g, x, y + 4, x + 4, y, edge);
        line(g, x + w - 5, y, x + w - 1, y + 4, edge);
        line(g, x, y + h - 5, x + 4, y + h - 1, p.edge());
        line(g, x + w - 5, y + h - 1, x + w - 1, y + h - 5, p.edge());
    }

    public static void line(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // Bresenham-style integer stepping that plots one 1x1 fill per pixel, including both
        // endpoints. dy is kept negative so a single error value serves both axes.
        int dx = Math.abs(x2 - x1), dy = -Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1, error = dx + dy;
        while (true) {
            g.fill(x1, y1, x1 + 1, y1 + 1, color);
            if (x1 == x2 && y1 == y2) return;
            int twice = error * 2;
            if (twice >= dy) { error += dy; x1 += sx; }
            if (twice <= dx) { error += dx; y1 += sy; }
        }
    }

    public static void diamond(GuiGraphics g, int x, int y, int radius, int color) {
        line(g, x, y - radius, x + radius, y, color);
        line(g, x + radius, y, x, y + radius, color);
        line(g, x, y + radius, x - radius, y, color);
        line(g, x - radius, y, x, y - radius, color);
    }

    public static void ring(GuiGraphics g, int cx, int cy, double rx, double ry, double rotation, int color, boolean broken) {
        // Draws 64 chords of pi/32 radians each. With broken set, indices 11 to 15 of every 16 are
        // skipped, leaving four gaps a quarter turn apart.
        for (int i = 0; i < 64; i++) {
            if (broken && i % 16 > 10) continue;
            double a = rotation + i * Math.PI / 32, b = rotation + (i + 1) * Math.PI / 32;
            line(g, cx + (int) Math.round(Math.cos(a) * rx), cy + (int) Math.round(Math.sin(a) * ry),
                    cx + (int) Math.round(Math.cos(b) * rx), cy + (int) Math.round(Math.sin(b) * ry), color);
        }
    }

    public static void glyph(GuiGraphics g, int x, int y, int variant, int color) {
        diamond(g, x, y, 3, color);
        // Even variants get a vertical stroke with a 7-pixel bar below it, and odd variants get a
        // diagonal cross; both sit over a radius-3 diamond.
        if ((variant & 1) == 0) { line(g, x, y - 5, x, y + 5, color); g.fill(x - 3, y + 6, x + 4, y + 7, color); }
        else { line(g, x - 4, y - 4, x + 4, y + 4, color); line(g, x + 4, y - 4, x - 4, y + 4, color); }
    }

    public static void scrollbar(GuiGraphics g, int x, int y, int height, int count, int visible, int offset, BestiaryPalette p) {
        // No bar is drawn when every entry fits.
        if (count <= visible) return;
        g.fill(x, y, x + 2, y + height, p.edge());
        // Thumb height is proportional to the visible share, with a minimum of 8 pixels. For
        // height 100, count 20 and visible 5 it is 25, and the maximum offset of 15 puts it at 75
        // * 15 / 15 = 75, flush with the bottom.
        int thumb = Math.max(8, height * visible / count);
        int position = (height - thumb) * offset / Math.max(1, count - visible);
        g.fill(x, y + position, x + 2, y + position + thumb, p.accent());
    }
}
