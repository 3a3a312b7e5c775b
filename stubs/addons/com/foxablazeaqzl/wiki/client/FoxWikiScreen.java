// Stand-in for the Adventure Archive addon's wiki screen: a Tensura SimpleScreen whose sidebar sits
// two pixels lower than Tensura's, with Tensura's main menu tab in slot 1 and the wiki's own tab in
// slot 3.
package com.foxablazeaqzl.wiki.client;

import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;
import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import net.minecraft.network.chat.Component;

public class FoxWikiScreen extends SimpleScreen {
    public FoxWikiScreen() {
        super(Component.literal("Adventure Archive"), 233, 180);
    }

    @Override
    protected void init() {
        addRenderableWidget(new SimpleButton(getGuiLeft() + 233, getGuiTop() + 2 + 30, 21, 24, ScreenHelper.getTabTexture(4),
                null, ScreenHelper.getMenuName(4), button -> ScreenHelper.openScreen(4)));
        addRenderableWidget(FoxWikiTabButtons.createWikiButton(getGuiLeft(), getGuiTop() + 2));
    }
}
