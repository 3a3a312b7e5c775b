// Stand-in for Tensura's SimpleScreen: a screen with a centred image of imageWidth x imageHeight
// (drawn as a placeholder) and its title. It implements the Bestiary's accessor itself: that is
// the stand-in's Mixin.
package io.github.manasmods.tensura.client.screen.templates;

import com.lanbetro.tensurabestiary.mixin.client.SimpleScreenAccessor;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class SimpleScreen extends Screen implements SimpleScreenAccessor {
    protected int imageWidth;
    protected int imageHeight;

    protected SimpleScreen(Component title, int imageWidth, int imageHeight) {
        super(title);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /** The left edge of the centred image. */
    public int getGuiLeft() {
        return (width - imageWidth) / 2;
    }

    public int getGuiTop() {
        return (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = getGuiLeft();
        int top = getGuiTop();
        graphics.fill(left, top, left + imageWidth, top + imageHeight, 0xFF2B2B33);
        graphics.drawString(font, title, left + 8, top + 8, 0xFFFFFFFF, false);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public int tensuraBestiary$getImageWidth() {
        return imageWidth;
    }

    @Override
    public int tensuraBestiary$getImageHeight() {
        return imageHeight;
    }
}
