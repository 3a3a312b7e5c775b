/*
 * Detects two optional addons by looking up class names at runtime and builds their sidebar
 * buttons without compile-time references. Presence checks only locate the class and do not
 * initialize it. Screen matching compares the runtime class name against fixed sets, so subclasses
 * are not matched. Slot reservation depends on presence, so the navigation code keeps slot 2 free
 * when TRBeyond is installed and slot 3 free when the wiki addon is. The button factories return
 * null when the addon is absent or a reflective step fails.
 */
package com.lanbetro.tensurabestiary.client.integration;

import com.lanbetro.tensurabestiary.TensuraBestiary;
import com.lanbetro.tensurabestiary.config.SidebarSlot;

import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Optional compatibility for addon mods whose classes are not present at compile time. Addon
 * screens are matched by their exact class names. Lookup failures are logged and result in no
 * addon button instead of breaking button injection.
 */
public final class AddonMenuCompatibility {
    /**
     * This class is used both to detect the wiki addon and, through reflection, to create its tab
     * button.
     */
    private static final String WIKI_TAB_BUTTONS =
            "com.foxablazeaqzl.wiki.client.FoxWikiTabButtons";
    /**
     * This class is used both to detect TRBeyond and as the screen the TRBeyond button
     * instantiates.
     */
    private static final String TR_BEYOND_MAIN_SCREEN = "com.trbeyond.gui.tensura.MainScreen";
    private static final Set<String> WIKI_SCREENS = Set.of(
            "com.foxablazeaqzl.wiki.client.FoxWikiScreen",
            "com.foxablazeaqzl.wiki.client.FoxItemWikiScreen");
    private static final Set<String> TR_BEYOND_SCREENS = Set.of(
            "com.trbeyond.gui.tensura.MainScreen",
            "com.trbeyond.gui.tensura.MissionsScreen",
            "com.trbeyond.gui.tensura.ContractsScreen",
            "com.trbeyond.gui.tensura.CharacterScreen",
            "com.trbeyond.gui.tensura.EvolutionScreen");

    private AddonMenuCompatibility() {
    }

    public static boolean isSupportedAddonScreen(Screen screen) {
        String className = screen.getClass().getName();
        return WIKI_SCREENS.contains(className) || TR_BEYOND_SCREENS.contains(className);
    }

    public static boolean isWikiScreen(Screen screen) {
        return WIKI_SCREENS.contains(screen.getClass().getName());
    }

    /**
     * Each call repeats the class lookup, because the result is not cached.
     */
    public static boolean isWikiLoaded() {
        return isClassAvailable(WIKI_TAB_BUTTONS);
    }

    public static boolean isTrBeyondLoaded() {
        return isClassAvailable(TR_BEYOND_MAIN_SCREEN);
    }

    /**
     * Reserves the sidebar positions used by the supported addons: slot 2 for TRBeyond and slot 3
     * for the wiki addon.
     */
    public static boolean isReservedSlot(SidebarSlot slot) {
        return (slot == SidebarSlot.SLOT_2 && isTrBeyondLoaded())
                || (slot == SidebarSlot.SLOT_3 && isWikiLoaded());
    }

    @Nullable
    public static AbstractWidget createTrBeyondButton(int x, int y) {
        // Returns null when the addon is missing, so the caller adds no button.
        if (!isTrBeyondLoaded()) {
            return null;
        }
        return new SimpleButton(x, y, TensuraMenuIntegration.RIGHT_TAB_WIDTH,
                TensuraMenuIntegration.RIGHT_TAB_HEIGHT, ScreenHelper.RIGHT_TAB, null,
                Component.translatable("screen.tensura_bestiary.beyond_navigation"), button -> {
                    try {
                        // The screen is built from its no-argument constructor. A missing or
                        // inaccessible constructor, or an exception thrown inside it, surfaces as
                        // a ReflectiveOperationException and is only logged, so the click does
                        // nothing.
                        Object opened = Class.forName(TR_BEYOND_MAIN_SCREEN).getDeclaredConstructor()
                                .newInstance();
                        if (opened instanceof Screen screen) {
                            ScreenHelper.clicked(() -> ScreenHelper.openScreen(screen));
                        }
                    } catch (ReflectiveOperationException | LinkageError exception) {
                        TensuraBestiary.LOGGER.debug("Could not open the optional TRBeyond screen.",
                                exception);
                    }
                }) {
            @Override
            public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                super.renderWidget(graphics, mouseX, mouseY, partialTick);
                // Draws a map item icon over the tab background, offset 2 pixels right and 4 down
                // from the button's corner.
                graphics.renderFakeItem(new ItemStack(Items.MAP), getX() + 2, getY() + 4);
            }
        };
    }

    @Nullable
    public static AbstractWidget createWikiButton(Screen screen, int guiLeft, int guiTop) {
        if (!isWikiLoaded()) {
            return null;
        }
        try {
            Class<?> tabButtons = Class.forName(WIKI_TAB_BUTTONS);
            // Both methods are static, so invoke is called with a null receiver.
            Method createButton = tabButtons.getMethod("createWikiButton", int.class, int.class);
            Object created = createButton.invoke(null, guiLeft, guiTop);
            if (created instanceof AbstractWidget widget) {
                // The addon's placeholder-disabling hook runs only after a widget has been
                // obtained. If the factory returns something else, the screen is left unchanged
                // and null is returned.
                Method disablePlaceholder = tabButtons.getMethod("disableOriginalThirdRightTab",
                        Screen.class, int.class, int.class);
                disablePlaceholder.invoke(null, screen, guiLeft, guiTop);
                return widget;
            }
            TensuraBestiary.LOGGER.debug(
                    "Adventure Archive returned an unsupported tab widget.");
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | LinkageError exception) {
            TensuraBestiary.LOGGER.debug(
                    "Could not add the optional Adventure Archive tab to Bestiary.", exception);
        }
        return null;
    }

    private static boolean isClassAvailable(String className) {
        try {
            // Passing false loads the class without running its static initializers. The lookup
            // uses this class's loader.
            Class.forName(className, false, AddonMenuCompatibility.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError exception) {
            return false;
        }
    }
}
