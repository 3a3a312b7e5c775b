// Stand-in for the Adventure Archive addon's sidebar tab: made for slot 3 of a Tensura-style
// sidebar, put on Tensura's menu screens by the addon's own ScreenEvent.Init.Post subscriber.
package com.foxablazeaqzl.wiki.client;

import io.github.manasmods.tensura.client.screen.MainScreen;
import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "adventure_archive", value = Dist.CLIENT)
public final class FoxWikiTabButtons {
    private FoxWikiTabButtons() {
    }

    public static AbstractWidget createWikiButton(int guiLeft, int guiTop) {
        return new SimpleButton(guiLeft + 233, guiTop + 82, 21, 24, ScreenHelper.RIGHT_TAB, null,
                Component.literal("Adventure Archive"), button -> ScreenHelper.openScreen(new FoxWikiScreen()));
    }

    /** Hides whatever tab stood at slot 3 of the screen's sidebar before the wiki's tab. */
    public static void disableOriginalThirdRightTab(Screen screen, int guiLeft, int guiTop) {
        for (GuiEventListener listener : screen.children()) {
            if (listener instanceof AbstractWidget widget && widget.getX() == guiLeft + 233 && widget.getY() == guiTop + 82) {
                widget.visible = false;
            }
        }
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof MainScreen screen) {
            event.addListener(createWikiButton(screen.getGuiLeft(), screen.getGuiTop()));
        }
    }
}
