/*
 * Client handlers that add the bestiary tab to screens, turn presses of the bestiary key into
 * opening a screen, and reset state on logout. On each tick the handler compares the current
 * bestiary binding and the native Tensura menu binding against four cached fields. On any change
 * it rebuilds the key lookup, and if this is not the first capture it also discards pending
 * clicks. It then drains clicks. Logout nulls the cache, so the first tick of the next session
 * counts as a fresh capture rather than a rebind.
 */
package com.lanbetro.tensurabestiary.client;

import com.lanbetro.tensurabestiary.TensuraBestiary;
import com.lanbetro.tensurabestiary.client.data.ClientBestiaryData;
import com.lanbetro.tensurabestiary.client.integration.TensuraMenuIntegration;
import com.mojang.blaze3d.platform.InputConstants;

import io.github.manasmods.tensura.util.client.ScreenHelper;

import java.util.Objects;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.settings.KeyModifier;

/**
 * Client-side keybinding, live-rebinding detection, and native-screen injection.
 */
@EventBusSubscriber(modid = TensuraBestiary.MOD_ID, value = Dist.CLIENT)
public final class BestiaryClientEvents {
    /**
     * These hold the bindings seen on the previous tick. They are null until the first tick after
     * startup or logout, and the tick handler uses that null to tell a first capture from a
     * rebind.
     */
    private static InputConstants.Key previousBestiaryKey;
    private static InputConstants.Key previousMenuKey;
    private static KeyModifier previousBestiaryModifier;
    private static KeyModifier previousMenuModifier;

    private BestiaryClientEvents() {
    }

    /**
     * Lowest priority means this runs after higher-priority listeners of the same Post init event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        TensuraMenuIntegration.addBestiaryTab(event);
    }

    /**
     * Detects changes to the bestiary and native Tensura menu bindings and rebuilds the key lookup
     * when they change. If the bestiary key shares key and modifier with the native menu key,
     * Tensura's own screen 4 is opened; otherwise the bestiary screen is opened directly.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        KeyMapping nativeMenu = findNativeMenu(minecraft);
        InputConstants.Key bestiaryKey = BestiaryKeyMappings.OPEN_BESTIARY.getKey();
        // The native menu mapping may be absent, in which case its key and modifier are null and
        // Objects.equals handles the comparison.
        InputConstants.Key menuKey = nativeMenu == null ? null : nativeMenu.getKey();
        KeyModifier bestiaryModifier = BestiaryKeyMappings.OPEN_BESTIARY.getKeyModifier();
        KeyModifier menuModifier = nativeMenu == null ? null : nativeMenu.getKeyModifier();
        // On the first tick previousBestiaryKey is null, so equals returns false and the cache is
        // always filled.
        if (!bestiaryKey.equals(previousBestiaryKey) || !Objects.equals(menuKey, previousMenuKey)
                || bestiaryModifier != previousBestiaryModifier
                || menuModifier != previousMenuModifier) {
            boolean rebound = previousBestiaryKey != null;
            previousBestiaryKey = bestiaryKey;
            previousMenuKey = menuKey;
            previousBestiaryModifier = bestiaryModifier;
            previousMenuModifier = menuModifier;
            // This rebuilds the global key-to-mapping lookup, so presses resolve to the new
            // bindings.
            KeyMapping.resetMapping();
            if (rebound) {
                // Clearing the down state and draining queued clicks keeps a press made under the
                // old binding from opening a screen after the change.
                BestiaryKeyMappings.OPEN_BESTIARY.setDown(false);
                while (BestiaryKeyMappings.OPEN_BESTIARY.consumeClick()) {
                    // Release any click that matched the old binding.
                }
            }
        }

        while (BestiaryKeyMappings.OPEN_BESTIARY.consumeClick()) {
            // A click consumed here is dropped, not deferred. This happens with no player, when a
            // screen is already open, or when the key is unbound.
            if (minecraft.player == null || minecraft.screen != null
                    || bestiaryKey.equals(InputConstants.UNKNOWN)) {
                continue;
            }
            // Example: if both mappings are bound to the same key with the same modifier, the
            // press opens Tensura screen 4 instead of the bestiary screen.
            if (menuKey != null && !bestiaryKey.equals(InputConstants.UNKNOWN)
                    && bestiaryKey.equals(menuKey) && bestiaryModifier == menuModifier) {
                ScreenHelper.openScreen(4);
            } else {
                TensuraMenuIntegration.openBestiary(null);
            }
        }
    }

    /**
     * Finds the mapping by its registered name and returns null when no mapping with that name
     * exists.
     */
    private static KeyMapping findNativeMenu(Minecraft minecraft) {
        for (KeyMapping mapping : minecraft.options.keyMappings) {
            if ("tensura.keybinding.main_gui".equals(mapping.getName())) {
                return mapping;
            }
        }
        return null;
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // This empties the cached entries and bumps their revision. It also discards pending
        // clicks so nothing carries over into the next session.
        ClientBestiaryData.clear();
        BestiaryKeyMappings.OPEN_BESTIARY.setDown(false);
        while (BestiaryKeyMappings.OPEN_BESTIARY.consumeClick()) {
        }
        previousBestiaryKey = null;
        previousMenuKey = null;
        previousBestiaryModifier = null;
        previousMenuModifier = null;
    }
}
