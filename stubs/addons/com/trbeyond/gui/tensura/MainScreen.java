// Stand-in for the TRBeyond addon's main screen: a Tensura SimpleScreen whose sidebar, laid out as
// Tensura's, has Tensura's main menu tab in slot 1 and TRBeyond's own tab in slot 2.
package com.trbeyond.gui.tensura;

import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;
import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import net.minecraft.network.chat.Component;

public class MainScreen extends SimpleScreen {
    public MainScreen() {
        super(Component.literal("TRBeyond"), 233, 180);
    }

    @Override
    protected void init() {
        addRenderableWidget(new SimpleButton(getGuiLeft() + 233, getGuiTop() + 30, 21, 24, ScreenHelper.getTabTexture(4),
                null, ScreenHelper.getMenuName(4), button -> ScreenHelper.openScreen(4)));
        addRenderableWidget(new SimpleButton(getGuiLeft() + 233, getGuiTop() + 56, 21, 24, ScreenHelper.RIGHT_TAB,
                null, Component.literal("TRBeyond"), button -> ScreenHelper.openScreen(new MainScreen())));
    }
}
