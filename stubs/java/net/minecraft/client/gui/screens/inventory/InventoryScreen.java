// Stand-in for Minecraft's InventoryScreen entity preview: the stand-in game has no entity models,
// so it draws a placeholder box of the entity's size at the given scale, centred in the area.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x1, int y1, int x2, int y2,
                                                          int scale, float yOffset, float mouseX, float mouseY,
                                                          LivingEntity entity) {
        int width = Math.round(entity.getBbWidth() * scale);
        int height = Math.round(entity.getBbHeight() * scale);
        int left = (x1 + x2 - width) / 2;
        int top = (y1 + y2 - height) / 2;
        graphics.fill(left, top, left + width, top + height, 0x80C8C8C8);
        graphics.fill(left, top + height - 1, left + width, top + height, 0xFFFFFFFF);
    }
}
