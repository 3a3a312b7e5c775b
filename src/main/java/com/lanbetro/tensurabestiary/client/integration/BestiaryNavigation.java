/*
 * Records which small widgets sit over sidebar slots 2 to 4 of a Tensura main-screen layout, then
 * uses that record to choose where the bestiary button goes. capture reads the parent screen if it
 * is a native Tensura screen of the requested size, and otherwise lays out a fresh MainScreen at
 * that size. Each tab-sized widget is filed under the first slot it overlaps. A bestiary button
 * found there is remembered separately, native placeholders are ignored, and everything else
 * occupies its slot. displayedSlot combines this record with the conflict config and the addon
 * reservations.
 */
package com.lanbetro.tensurabestiary.client.integration;

import com.lanbetro.tensurabestiary.TensuraBestiary;
import com.lanbetro.tensurabestiary.client.widget.BestiaryTabButton;
import com.lanbetro.tensurabestiary.config.BestiaryClientConfig;
import com.lanbetro.tensurabestiary.config.ConflictBehavior;
import com.lanbetro.tensurabestiary.config.SidebarSlot;
import com.lanbetro.tensurabestiary.mixin.client.SimpleScreenAccessor;

import io.github.manasmods.tensura.client.screen.MainScreen;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

/**
 * Snapshot of the sidebar tabs of one Tensura main-screen layout. It records native and addon tabs
 * so the bestiary button is not placed over another mod's navigation entry.
 */
public final class BestiaryNavigation {
    /**
     * The offsets are measured from the slot's top-left corner, not from the screen.
     */
    public record Tab(AbstractWidget widget, int offsetX, int offsetY) {
    }

    /**
     * Only slots that hold at least one widget get a key.
     */
    private final Map<SidebarSlot, List<Tab>> tabs = new EnumMap<>(SidebarSlot.class);
    @Nullable
    private SidebarSlot nativeBestiarySlot;

    private BestiaryNavigation() {
    }

    public static BestiaryNavigation capture(@Nullable Screen parent, Minecraft minecraft,
                                             int width, int height) {
        BestiaryNavigation navigation = new BestiaryNavigation();
        // Without a player the empty record is returned, so no slot counts as occupied.
        if (minecraft.player == null) {
            return navigation;
        }
        try {
            Screen source = parent;
            // A parent of another size has its widgets laid out for different coordinates, so a
            // fresh MainScreen is built at the requested size instead.
            if (source == null || !TensuraMenuIntegration.isNativeTensuraScreen(source)
                    || source.width != width || source.height != height) {
                source = new MainScreen();
                source.init(minecraft, width, height);
            }
            SimpleScreenAccessor dimensions = (SimpleScreenAccessor) source;
            // This centres the screen image. Example: a width of 480 with an image width of 256
            // gives left = 112.
            int left = (width - dimensions.tensuraBestiary$getImageWidth()) / 2;
            int top = (height - dimensions.tensuraBestiary$getImageHeight()) / 2;
            for (GuiEventListener listener : source.children()) {
                // Widgets wider than 32 or taller than 26 are skipped because they are not sidebar
                // tabs.
                if (!(listener instanceof AbstractWidget widget)
                        || widget.getWidth() > 32 || widget.getHeight() > 26) {
                    continue;
                }
                for (SidebarSlot slot : List.of(SidebarSlot.SLOT_2, SidebarSlot.SLOT_3,
                        SidebarSlot.SLOT_4)) {
                    int x = left + TensuraMenuIntegration.RIGHT_TAB_X_OFFSET;
                    int y = top + slot.yOffset();
                    // Overlap test against the 21x24 sidebar slot area.
                    if (widget.getX() < x + TensuraMenuIntegration.RIGHT_TAB_WIDTH
                            && widget.getX() + widget.getWidth() > x
                            && widget.getY() < y + TensuraMenuIntegration.RIGHT_TAB_HEIGHT
                            && widget.getY() + widget.getHeight() > y) {
                        if (widget instanceof BestiaryTabButton) {
                            navigation.nativeBestiarySlot = slot;
                        } else if (!TensuraMenuIntegration.isNativeComingSoonPlaceholder(widget)) {
                            navigation.tabs.computeIfAbsent(slot, unused -> new ArrayList<>())
                                    .add(new Tab(widget, widget.getX() - x, widget.getY() - y));
                        }
                        // Each widget is counted for at most one slot, the first in the order 2,
                        // 3, 4 that it overlaps.
                        break;
                    }
                }
            }
        } catch (RuntimeException | LinkageError exception) {
            TensuraBestiary.LOGGER.debug("Could not read the native addon navigation.", exception);
        }
        return navigation;
    }

    public List<Tab> tabs(SidebarSlot slot) {
        return tabs.getOrDefault(slot, List.of());
    }

    public boolean occupies(SidebarSlot slot) {
        return !tabs(slot).isEmpty();
    }

    /**
     * Picks the slot for the bestiary button: the slot of a native bestiary tab if it is free,
     * otherwise the preferred slot or, with NEXT_AVAILABLE, the first free fallback slot that no
     * addon reserves.
     */
    @Nullable
    public SidebarSlot displayedSlot(@Nullable SidebarSlot preferred) {
        // A null or disabled preference means no button is shown.
        if (preferred == null || !preferred.isEnabled()) {
            return null;
        }
        // A free native bestiary slot wins over the preference. Addon reservations are not checked
        // for it.
        if (nativeBestiarySlot != null && !occupies(nativeBestiarySlot)) {
            return nativeBestiarySlot;
        }
        // Under any other conflict behaviour only the preferred slot is tried. If that slot is
        // occupied or reserved, the result is null and no button appears.
        List<SidebarSlot> candidates = BestiaryClientConfig.conflictBehavior()
                == ConflictBehavior.NEXT_AVAILABLE ? preferred.fallbackOrder() : List.of(preferred);
        for (SidebarSlot candidate : candidates) {
            if (!occupies(candidate) && !AddonMenuCompatibility.isReservedSlot(candidate)) {
                return candidate;
            }
        }
        return null;
    }
}
