/*
 * Square 24x24 navigation button in the archive style that works in one of two modes. It either
 * shows the tab icon and name that ScreenHelper gives for a menu index, or it shows a given item
 * stack with a fixed selected flag. The panel is highlighted while the button is selected, hovered
 * or focused. A selected button also gets a short accent bar drawn just below its bottom edge.
 */
package com.lanbetro.tensurabestiary.client.widget;

import com.lanbetro.tensurabestiary.client.screen.ArchiveGraphics;
import com.lanbetro.tensurabestiary.client.screen.BestiaryPalette;

import io.github.manasmods.tensura.util.client.ScreenHelper;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class ArchiveNavigationButton extends Button {

    /**
     * Menu index passed to ScreenHelper for the icon; the item constructor sets it to 0.
     */
    private final int menu;
    private final BestiaryPalette palette;
    private final ItemStack icon;
    private final boolean selected;

    /**
     * Menu mode: never selected and with no item, so rendering always blits the ScreenHelper tab
     * icon.
     */
    public ArchiveNavigationButton(int x, int y, int menu, OnPress onPress, BestiaryPalette palette) {
        super(x, y, 24, 24, ScreenHelper.getMenuName(menu), onPress, DEFAULT_NARRATION);
        this.menu = menu;
        this.palette = palette;
        this.icon = null;
        this.selected = false;
    }

    /**
     * Item mode: the caller chooses the message and the selected state; a null icon falls back to
     * the tab icon of menu 0.
     */
    public ArchiveNavigationButton(
            int x,
            int y,
            Component message,
            ItemStack icon,
            boolean selected,
            OnPress onPress,
            BestiaryPalette palette
    ) {
        super(x, y, 24, 24, message, onPress, DEFAULT_NARRATION);
        this.menu = 0;
        this.palette = palette;
        this.icon = icon;
        this.selected = selected;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean highlighted = this.selected || this.isHoveredOrFocused();
        ArchiveGraphics.panel(graphics, this.getX(), this.getY(), this.getWidth(), this.getHeight(), this.palette, highlighted);
        if (highlighted) {
            graphics.fill(this.getX() + 3, this.getY() + 3, this.getX() + 21, this.getY() + 21, this.palette.rowSelected());
        }
        if (this.icon != null) {
            graphics.renderFakeItem(this.icon, this.getX() + 4, this.getY() + 4);
        } else {
            // Menu 3's icon is drawn 13 px tall and all others 16 px; (24 - h) / 2 centres it,
            // giving 4 for 16 and 5 for 13.
            int iconHeight = this.menu == 3 ? 13 : 16;
            graphics.blit(
                    ScreenHelper.getTabIcon(this.menu),
                    this.getX() + 4,
                    this.getY() + (24 - iconHeight) / 2,
                    0.0F,
                    0.0F,
                    16,
                    iconHeight,
                    16,
                    iconHeight
            );
        }
        // The bar covers y + 25 to y + 26, one pixel below the 24 px button and outside its
        // bounds.
        if (this.selected) {
            graphics.fill(this.getX() + 7, this.getY() + 25, this.getX() + 17, this.getY() + 26, this.palette.accent());
        }
    }
}
