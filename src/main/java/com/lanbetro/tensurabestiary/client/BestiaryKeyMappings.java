/*
 * Declares the single key mapping that opens the bestiary and registers it on the mod event bus
 * during the client-only key-mapping registration event. BestiaryClientEvents polls it every tick.
 */
package com.lanbetro.tensurabestiary.client;

import com.lanbetro.tensurabestiary.TensuraBestiary;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = TensuraBestiary.MOD_ID, value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD)
public final class BestiaryKeyMappings {
    /**
     * The default key is K. The IN_GAME conflict context scopes it to gameplay, and the two
     * strings are the translation keys for the mapping name and its category in the controls
     * screen.
     */
    public static final KeyMapping OPEN_BESTIARY = new KeyMapping(
            "key.tensura_bestiary.open", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, "key.categories.tensura_bestiary");

    private BestiaryKeyMappings() {
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_BESTIARY);
    }
}
