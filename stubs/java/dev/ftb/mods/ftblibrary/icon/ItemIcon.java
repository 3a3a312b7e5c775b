// Stand-in for FTB Library's ItemIcon: an icon showing an item.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.world.item.Item;

public final class ItemIcon {
    private final Item item;

    private ItemIcon(Item item) {
        this.item = item;
    }

    public static ItemIcon getItemIcon(Item item) {
        return new ItemIcon(item);
    }
}
