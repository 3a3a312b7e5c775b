// Stand-in for Tensura's main menu screens (menus 1 to 4; the no-argument one is menu 4). Its
// sidebar at left + 233 has the menu's own tab in slot 1 and the "coming soon" tab in slot 2;
// slots 3 and 4 are empty.
package io.github.manasmods.tensura.client.screen;

import io.github.manasmods.tensura.client.screen.templates.SimpleScreen;
import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;
import io.github.manasmods.tensura.util.client.ScreenHelper;

public class MainScreen extends SimpleScreen {
    private final int menu;

    public MainScreen() {
        this(4);
    }

    public MainScreen(int menu) {
        super(ScreenHelper.getMenuName(menu), 233, 180);
        this.menu = menu;
    }

    @Override
    protected void init() {
        int left = getGuiLeft();
        int top = getGuiTop();
        addRenderableWidget(new SimpleButton(left + 233, top + 30, 21, 24, ScreenHelper.getTabTexture(menu), null,
                ScreenHelper.getMenuName(menu), button -> ScreenHelper.clicked(() -> ScreenHelper.openScreen(menu))));
        addRenderableWidget(ScreenHelper.comingSoonTab(left + 233, top + 56));
    }
}
