// Stand-in for Tensura's ScreenHelper: the menus' names, tab textures and icons, opening a menu or
// a screen, and the "coming soon" tab that fills an unused sidebar slot.
package io.github.manasmods.tensura.util.client;

import io.github.manasmods.tensura.client.screen.MainScreen;
import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ScreenHelper {
    public static final ResourceLocation RIGHT_TAB = ResourceLocation.fromNamespaceAndPath("tensura", "textures/gui/right_tab.png");

    private ScreenHelper() {
    }

    public static ResourceLocation getTabTexture(int menu) {
        return ResourceLocation.fromNamespaceAndPath("tensura", "textures/gui/tabs/tab_" + menu + ".png");
    }

    public static ResourceLocation getTabIcon(int menu) {
        return ResourceLocation.fromNamespaceAndPath("tensura", "textures/gui/icons/menu_" + menu + ".png");
    }

    public static Component getMenuName(int menu) {
        return Component.translatable("tensura.menu." + menu);
    }

    /** Opens Tensura's menu screen 1 to 4. */
    public static void openScreen(int menu) {
        if (menu < 1 || menu > 4) throw new IllegalArgumentException("No Tensura menu " + menu);
        openScreen(new MainScreen(menu));
    }

    public static void openScreen(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }

    /** Plays the click sound; the stand-in game has no sound. */
    public static void clicked() {
    }

    public static void clicked(Runnable action) {
        clicked();
        action.run();
    }

    /** The sidebar tab of menu 5, which Tensura has not made yet. */
    public static SimpleButton comingSoonTab(int x, int y) {
        return new SimpleButton(x, y, 21, 24, getTabTexture(5), null, Component.translatable("tensura.menu.coming_soon"),
                button -> clicked());
    }
}
