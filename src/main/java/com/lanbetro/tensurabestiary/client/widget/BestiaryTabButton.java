/*
 * Tab on Tensura's right-side tab strip that opens the bestiary, with a writable book drawn on
 * top. When unselected, SimpleButton draws the right-tab texture. When selected, a 27x24 region of
 * the main GUI texture is drawn instead, starting 4 px to the left.
 */
package com.lanbetro.tensurabestiary.client.widget;

import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class BestiaryTabButton extends SimpleButton {

    private static final ResourceLocation RIGHT_TAB_TEXTURE = ResourceLocation.fromNamespaceAndPath("tensura", "textures/gui/right_tab.png");
    private static final ResourceLocation MAIN_GUI_TEXTURE = ResourceLocation.fromNamespaceAndPath("tensura", "textures/gui/main/main_gui.png");
    /**
     * One shared stack, drawn only as a fake item and never changed.
     */
    private static final ItemStack ICON = new ItemStack(Items.WRITABLE_BOOK);
    private final boolean selected;

    public BestiaryTabButton(int x, int y, boolean selected, Button.OnPress onPress) {
        super(x, y, 21, 24, RIGHT_TAB_TEXTURE, null, Component.translatable("tooltip.tensura_bestiary.tab"), onPress);
        this.selected = selected;
        this.overrideUvOffset(0, 0);
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The selected piece runs from x - 4 to x + 23, past both sides of the 21 px button.
        if (this.selected) graphics.blit(MAIN_GUI_TEXTURE, this.getX() - 4, this.getY(), 229, 30, 27, 24); else super.renderWidget(graphics, mouseX, mouseY, partialTick);
        graphics.renderFakeItem(ICON, this.getX() + 2, this.getY() + 4);
    }
}
