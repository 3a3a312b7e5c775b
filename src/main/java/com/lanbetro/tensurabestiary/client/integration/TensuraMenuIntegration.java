/*
 * Places a Bestiary tab button into the right-hand sidebar of supported Tensura menu screens, and
 * pressing it opens a BestiaryScreen. addBestiaryTab runs on each screen init. It first undoes any
 * earlier placement on that screen, then tries the configured slot candidates in order, skipping
 * slots reserved by addons and slots covered by other widgets. A native "coming soon" placeholder
 * in the chosen spot is removed, and the removed buttons are stored per screen in
 * REMOVED_PLACEHOLDERS so the next init can put them back. openBestiary repeats the slot choice
 * from config without looking at widgets and passes that slot to the BestiaryScreen constructor.
 */
package com.lanbetro.tensurabestiary.client.integration;

import com.lanbetro.tensurabestiary.TensuraBestiary;
import com.lanbetro.tensurabestiary.client.screen.BestiaryScreen;
import com.lanbetro.tensurabestiary.client.widget.BestiaryTabButton;
import com.lanbetro.tensurabestiary.config.BestiaryClientConfig;
import com.lanbetro.tensurabestiary.config.ConflictBehavior;
import com.lanbetro.tensurabestiary.config.SidebarSlot;
import com.lanbetro.tensurabestiary.mixin.client.SimpleButtonAccessor;
import com.lanbetro.tensurabestiary.mixin.client.SimpleScreenAccessor;

import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;
import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class TensuraMenuIntegration {
    /**
     * The tab's x is guiLeft plus this offset, and the overlap checks use a box 21 wide and 24
     * high at the tab's position.
     */
    static final int RIGHT_TAB_X_OFFSET = 233;
    static final int RIGHT_TAB_WIDTH = 21;
    static final int RIGHT_TAB_HEIGHT = 24;
    /**
     * Passed to ScreenHelper.getTabTexture to get the texture that identifies the native
     * placeholder button.
     */
    private static final int COMING_SOON_MENU_ID = 5;
    /**
     * Weak keys let a closed screen be garbage-collected together with its saved placeholders.
     * Each entry holds the buttons removed the last time the tab was placed on that screen, which
     * may be an empty list.
     */
    private static final Map<Screen, List<SimpleButton>> REMOVED_PLACEHOLDERS = new WeakHashMap<>();
    /**
     * Screens are matched by fully qualified class name, and isNativeTensuraScreen also walks up
     * the superclasses, so subclasses of these screens count too.
     */
    private static final Set<String> SUPPORTED_SCREENS = Set.of(
            "io.github.manasmods.tensura.client.screen.MainScreen",
            "io.github.manasmods.tensura.client.screen.EvolutionScreen",
            "io.github.manasmods.tensura.client.screen.AbilityCategoriesScreen",
            "io.github.manasmods.tensura.client.screen.AbilitySelectionScreen",
            "io.github.manasmods.tensura.client.screen.SubAbilityModeSelectionScreen");

    private TensuraMenuIntegration() {
    }

    public static boolean isSupportedTensuraScreen(Screen screen) {
        if (!(screen instanceof SimpleScreen)) {
            return false;
        }
        if (AddonMenuCompatibility.isSupportedAddonScreen(screen)) {
            return true;
        }
        return isNativeTensuraScreen(screen);
    }

    static boolean isNativeTensuraScreen(Screen screen) {
        if (!(screen instanceof SimpleScreen)) {
            return false;
        }
        // Checks the runtime class first, then each superclass up to Object.
        for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
            if (SUPPORTED_SCREENS.contains(type.getName())) {
                return true;
            }
        }
        return false;
    }

    public static void openBestiary(Screen parent) {
        // The slot is null when the configured slot is disabled or when every candidate is
        // reserved by an addon.
        openBestiary(parent, resolveDisplayedSlot(BestiaryClientConfig.sidebarSlot()));
    }

    private static void openBestiary(Screen parent, SidebarSlot displayedSlot) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a player this does nothing, and the current screen stays open.
        if (minecraft.player != null) {
            minecraft.setScreen(new BestiaryScreen(displayedSlot, parent));
        }
    }

    /**
     * Init.Post fires again each time the screen re-initialises, for example on resize, so this
     * method must be repeatable without stacking tabs.
     */
    public static void addBestiaryTab(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (!isSupportedTensuraScreen(screen)) {
            return;
        }

        // This runs before the enabled check, so turning the tab off in config also removes a tab
        // left over from an earlier init.
        restorePreviousPlacement(event, screen);
        SidebarSlot requested = BestiaryClientConfig.sidebarSlot();
        if (!requested.isEnabled()) {
            return;
        }

        SimpleScreenAccessor dimensions = (SimpleScreenAccessor) screen;
        // Centres the screen's image. For example, a 427-wide window and a 256-wide image give
        // guiLeft = (427 - 256) / 2 = 85 with integer division.
        int guiLeft = (screen.width - dimensions.tensuraBestiary$getImageWidth()) / 2;
        int guiTop = (screen.height - dimensions.tensuraBestiary$getImageHeight()) / 2;
        // The wiki screen's sidebar sits two pixels lower.
        if (AddonMenuCompatibility.isWikiScreen(screen)) {
            guiTop += 2;
        }
        // With NEXT_AVAILABLE, the requested slot's fallbackOrder list is tried in turn. Otherwise
        // only the requested slot is tried, and no tab is placed if it is blocked.
        List<SidebarSlot> candidates = BestiaryClientConfig.conflictBehavior() == ConflictBehavior.NEXT_AVAILABLE
                ? requested.fallbackOrder() : List.of(requested);

        for (SidebarSlot candidate : candidates) {
            if (AddonMenuCompatibility.isReservedSlot(candidate)) {
                continue;
            }

            int x = guiLeft + RIGHT_TAB_X_OFFSET;
            int y = guiTop + candidate.yOffset();
            // Any overlapping widget other than a native placeholder blocks this slot, and the
            // loop moves on to the next candidate.
            if (hasForeignOccupant(event, x, y)) {
                continue;
            }

            // Placeholders are taken out before the tab is added, so the two never share the spot.
            // The list is saved even when empty, so a later init knows a placement happened.
            List<SimpleButton> removed = removeNativePlaceholder(event, x, y);
            event.addListener(new BestiaryTabButton(x, y, false, button -> openBestiary(screen, candidate)));
            REMOVED_PLACEHOLDERS.put(screen, removed);
            return;
        }

        // Reached when every candidate was reserved or occupied; the screen is left without a tab.
        TensuraBestiary.LOGGER.debug("No allowed Tensura sidebar slot was available for the Bestiary tab.");
    }

    /**
     * Picks the slot the tab would occupy, skipping slots reserved by addons.
     */
    private static SidebarSlot resolveDisplayedSlot(SidebarSlot requested) {
        // Unlike addBestiaryTab, this looks only at addon reservations and not at widgets already
        // on the screen.
        if (!requested.isEnabled()) {
            return null;
        }
        List<SidebarSlot> candidates = BestiaryClientConfig.conflictBehavior() == ConflictBehavior.NEXT_AVAILABLE
                ? requested.fallbackOrder() : List.of(requested);
        for (SidebarSlot candidate : candidates) {
            if (!AddonMenuCompatibility.isReservedSlot(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    private static boolean hasForeignOccupant(ScreenEvent.Init.Post event, int x, int y) {
        // Listeners that are not AbstractWidgets have no bounds, so they are ignored.
        for (GuiEventListener listener : event.getListenersList()) {
            if (listener instanceof AbstractWidget widget
                    && overlaps(widget, x, y)
                    && !isNativeComingSoonPlaceholder(widget)) {
                return true;
            }
        }
        return false;
    }

    private static List<SimpleButton> removeNativePlaceholder(ScreenEvent.Init.Post event, int x, int y) {
        List<SimpleButton> removed = new ArrayList<>();
        // Iterates over a copy because removeListener changes the event's list during the loop.
        for (GuiEventListener listener : new ArrayList<>(event.getListenersList())) {
            if (listener instanceof AbstractWidget widget
                    && overlaps(widget, x, y)
                    && isNativeComingSoonPlaceholder(widget)) {
                event.removeListener(listener);
                // The cast holds because isNativeComingSoonPlaceholder accepts only the exact
                // SimpleButton class.
                removed.add((SimpleButton) widget);
            }
        }
        return removed;
    }

    private static void restorePreviousPlacement(ScreenEvent.Init.Post event, Screen screen) {
        // Taking the entry out here means each saved list is restored at most once.
        List<SimpleButton> previous = REMOVED_PLACEHOLDERS.remove(screen);
        boolean hadOwnTab = false;
        for (GuiEventListener listener : new ArrayList<>(event.getListenersList())) {
            if (listener instanceof BestiaryTabButton) {
                event.removeListener(listener);
                hadOwnTab = true;
            }
        }
        // Placeholders are re-added only if this init found a tab to remove, and only those
        // recorded for this same screen.
        if (!hadOwnTab || previous == null) {
            return;
        }
        for (SimpleButton placeholder : previous) {
            // A placeholder is put back only if nothing in the current listener list overlaps a
            // tab-sized box at its position, so it does not cover whatever now sits there.
            boolean occupied = event.getListenersList().stream()
                    .anyMatch(listener -> listener instanceof AbstractWidget widget
                            && overlaps(widget, placeholder.getX(), placeholder.getY()));
            if (!occupied) {
                event.addListener(placeholder);
            }
        }
    }

    static boolean isNativeComingSoonPlaceholder(AbstractWidget widget) {
        // Only exact SimpleButton instances count, not subclasses; the
        // placeholder is recognised by its "coming soon" tab texture and a
        // press handler nested in ScreenHelper.
        if (widget.getClass() != SimpleButton.class) {
            return false;
        }

        SimpleButtonAccessor accessor = (SimpleButtonAccessor) widget;
        ResourceLocation texture = accessor.tensuraBestiary$getTexture();
        Button.OnPress action = accessor.tensuraBestiary$getOnPress();
        // The texture is compared first. A null press handler is rejected before getNestHost is
        // called on its class.
        return ScreenHelper.getTabTexture(COMING_SOON_MENU_ID).equals(texture)
                && action != null
                && action.getClass().getNestHost() == ScreenHelper.class;
    }

    /**
     * Open-interval test of the widget against a 21 by 24 box at (x, y). Edges that only touch do
     * not count, so a widget starting at x + 21 does not overlap.
     */
    private static boolean overlaps(AbstractWidget widget, int x, int y) {
        return widget.getX() < x + RIGHT_TAB_WIDTH
                && widget.getX() + widget.getWidth() > x
                && widget.getY() < y + RIGHT_TAB_HEIGHT
                && widget.getY() + widget.getHeight() > y;
    }
}
