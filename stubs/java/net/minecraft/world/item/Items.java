// Stand-in for Minecraft's Items: the registered items that the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = get("air");
    public static final Item WRITABLE_BOOK = get("writable_book");
    public static final Item BOOK = get("book");
    public static final Item ENDER_EYE = get("ender_eye");
    public static final Item IRON_SWORD = get("iron_sword");
    public static final Item MAP = get("map");

    private Items() {
    }

    /**
     * Looks each item up rather than registering it, and throws if the id is missing.
     */
    private static Item get(String path) {
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.withDefaultNamespace(path)).orElseThrow();
    }
}
