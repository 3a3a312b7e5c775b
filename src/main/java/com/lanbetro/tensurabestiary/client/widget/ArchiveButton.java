/*
 * Draws a text button in the archive style: a panel, a translucent highlight, a label that is cut
 * to fit, and a small chevron near the right edge. The highlight's opacity eases toward 1 while
 * the button is hovered or focused and toward 0 otherwise. The hover and previousFrame fields hold
 * that easing state, and each render call updates them once, so the animation follows real elapsed
 * time rather than the frame count.
 */
package com.lanbetro.tensurabestiary.client.widget;

import com.lanbetro.tensurabestiary.client.screen.ArchiveGraphics;
import com.lanbetro.tensurabestiary.client.screen.BestiaryPalette;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class ArchiveButton extends Button {

    private final BestiaryPalette palette;
    /**
     * Eased highlight level, starting at 0; each frame moves it part of the way toward the target,
     * so it stays between 0 and 1.
     */
    private float hover;
    /**
     * System.nanoTime of the last render; 0 means the button has not been drawn yet.
     */
    private long previousFrame;

    public ArchiveButton(int x, int y, int width, int height, Component message, OnPress onPress, BestiaryPalette palette) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        this.palette = palette;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        long now = System.nanoTime();
        // The first frame assumes about 16 ms; later gaps are capped at 100 ms so a long stall
        // moves the highlight at most about 78% of the way in one step.
        float delta = this.previousFrame == 0 ? 0.016F : Math.min(0.100F, (now - this.previousFrame) / 1.0E9F);
        this.previousFrame = now;
        float target = this.isHoveredOrFocused() ? 1.0F : 0.0F;
        // Exponential smoothing: with delta 0.016 the factor is 1 - exp(-0.24), about 0.21, so
        // from 0 the level reaches about 0.21 after one hovered frame.
        this.hover += (target - this.hover) * (1.0F - (float)Math.exp(-delta * 15.0F));
        ArchiveGraphics.panel(graphics, this.getX(), this.getY(), this.getWidth(), this.getHeight(), this.palette, false);
        // Alpha is hover times 190, so even a fully eased highlight stays partly transparent.
        graphics.fill(this.getX() + 2, this.getY() + 2, this.getX() + this.getWidth() - 2, this.getY() + this.getHeight() - 2,
                BestiaryPalette.alpha(this.palette.rowSelected(), (int)(this.hover * 190.0F)));
        Font font = Minecraft.getInstance().font;
        String label = this.getMessage().getString();
        // 18 px are reserved for the 6 px text inset and the chevron drawn 9 px from the right
        // edge.
        int maxWidth = this.getWidth() - 18;
        if (font.width(label) > maxWidth) {
            // Cuts the label short enough that the added "..." still fits in maxWidth; Math.max
            // keeps the width from going negative on very narrow buttons.
            label = font.plainSubstrByWidth(label, Math.max(0, maxWidth - font.width("...")))+"...";
        }
        // (height - 8) / 2 centres an 8 px text line, for example 6 for a 20 px button; inactive
        // buttons use the muted colour.
        graphics.drawString(font, label, this.getX() + 6, this.getY() + (this.getHeight() - 8) / 2,
                this.active ? this.palette.text() : this.palette.muted(), false);
        int chevronX = this.getX() + this.getWidth() - 9;
        int chevronY = this.getY() + this.getHeight() / 2;
        // The two segments form a ">" that reaches 2 px above and below the vertical centre.
        ArchiveGraphics.line(graphics, chevronX, chevronY - 2, chevronX + 2, chevronY, this.palette.accent());
        ArchiveGraphics.line(graphics, chevronX + 2, chevronY, chevronX, chevronY + 2, this.palette.accent());
    }
}
