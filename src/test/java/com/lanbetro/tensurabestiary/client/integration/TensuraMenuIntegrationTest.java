/*
 * Checks where the Bestiary tab goes in Tensura's main menu sidebar, what happens when its slot is
 * already taken, and how Tensura's own coming-soon placeholder is recognised. sidebar describes
 * each widget at x 436, top to bottom, as bestiary, placeholder or other, so each test compares
 * one list of strings against the config it set. Config changes made through commands take effect
 * only when the menu is opened again, which is why the tests press ESCAPE and R between them.
 */
package com.lanbetro.tensurabestiary.client.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbetro.tensurabestiary.client.screen.BestiaryScreen;
import com.lanbetro.tensurabestiary.client.widget.ArchiveNavigationButton;
import com.lanbetro.tensurabestiary.client.widget.BestiaryTabButton;
import com.lanbetro.tensurabestiary.config.SidebarSlot;
import com.lanbetro.tensurabestiary.mixin.client.SimpleButtonAccessor;

import io.github.manasmods.tensura.client.screen.MainScreen;
import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** Tensura's main menu is at 203,90; its sidebar tabs at x 436, slots 2 to 4 at y 146, 172 and 198. */
class TensuraMenuIntegrationTest {
    private static Main game(String... commands) {
        Main game = new Main();
        for (String command : commands) game.execute(command);
        return game;
    }

    /** What stands at x 436 in the sidebar, top to bottom, by slot y. */
    private static List<String> sidebar(Main game) {
        // Sorts by y so the list reads from the top slot down. Each widget is labelled by type:
        // BestiaryTabButton first, then the native placeholder check, and anything else counts as
        // other.
        return game.minecraft().screen.children().stream().map(AbstractWidget.class::cast)
                .filter(widget -> widget.getX() == 436).sorted((a, b) -> a.getY() - b.getY())
                .map(widget -> widget.getY() + (widget instanceof BestiaryTabButton ? " bestiary"
                        : TensuraMenuIntegration.isNativeComingSoonPlaceholder(widget) ? " placeholder" : " other"))
                .toList();
    }

    @Test
    void theTabTakesItsSlotOnTensurasMenuAndOpensTheBestiary() {
        Main game = game("key R");
        // The default config puts the tab at y 146, slot 2.
        assertEquals(List.of("120 other", "146 bestiary"), sidebar(game));
        game.execute("key ESCAPE");
        game.execute("config menu.sidebar_slot SLOT_3");
        game.execute("key R");
        // With SLOT_3 chosen, slot 2 shows Tensura's own coming-soon placeholder and the tab moves
        // down to 172.
        assertEquals(List.of("120 other", "146 placeholder", "172 bestiary"), sidebar(game));
        game.execute("key ESCAPE");
        game.execute("config menu.sidebar_slot DISABLED");
        game.execute("key R");
        // DISABLED removes the tab, and slot 2 keeps the placeholder.
        assertEquals(List.of("120 other", "146 placeholder"), sidebar(game));

        // The slot is set while the menu is open, so ESCAPE and R reopen the menu before the tab
        // is clicked.
        game.execute("config menu.sidebar_slot SLOT_2");
        game.execute("key ESCAPE");
        game.execute("key R");
        // Clicks inside the tab at 436,146.
        game.execute("click 446 158");
        assertInstanceOf(BestiaryScreen.class, game.minecraft().screen);
        // The Bestiary screen opened from the tab carries five archive navigation buttons.
        assertEquals(5, game.minecraft().screen.children().stream().filter(ArchiveNavigationButton.class::isInstance).count());
        // Clicking at 422,50 returns to Tensura's menu, titled "Main Menu".
        game.execute("click 422 50");
        assertInstanceOf(MainScreen.class, game.minecraft().screen);
        assertEquals("Main Menu", game.minecraft().screen.getTitle().getString());
    }

    @Test
    void anOccupiedSlotSendsTheTabOnInFallbackOrderOrHidesIt() {
        // Another mod's tab at 436,198 fills slot 4. Registered at HIGH priority, it is added
        // before the Bestiary places its tab.
        Consumer<ScreenEvent.Init.Post> otherAddon = event -> event.addListener(
                new SimpleButton(436, 198, 21, 24, ScreenHelper.RIGHT_TAB, null, Component.literal("Other"), button -> { }));
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, ScreenEvent.Init.Post.class, otherAddon);
        try {
            Main game = game("config menu.sidebar_slot SLOT_4", "key R");
            // Slot 4 is taken, so the tab falls back to 146 instead.
            assertEquals(List.of("120 other", "146 bestiary", "198 other"), sidebar(game));
            game.execute("key ESCAPE");
            game.execute("config menu.conflict_behavior HIDE");
            game.execute("key R");
            // Under HIDE, the tab is dropped and slot 2 returns to the placeholder.
            assertEquals(List.of("120 other", "146 placeholder", "198 other"), sidebar(game));
        } finally {
            // Unregisters the listener even when an assertion fails, so later tests see a menu
            // without the extra tab.
            NeoForge.EVENT_BUS.unregister(otherAddon);
        }
    }

    @Test
    void onlyTensurasOwnComingSoonButtonIsThePlaceholder() {
        SimpleButton comingSoon = ScreenHelper.comingSoonTab(0, 0);
        // Reads the press action through the mixin accessor so the checks below can reuse
        // Tensura's own action.
        Button.OnPress tensuraAction = ((SimpleButtonAccessor) comingSoon).tensuraBestiary$getOnPress();
        assertTrue(TensuraMenuIntegration.isNativeComingSoonPlaceholder(comingSoon));
        // Three near misses each change one trait of Tensura's button: the action's class, the
        // button's exact class, and the texture index. None of them counts as the placeholder.
        assertFalse(TensuraMenuIntegration.isNativeComingSoonPlaceholder(new SimpleButton(0, 0, 21, 24,
                ScreenHelper.getTabTexture(5), null, null, button -> { })), "an action of another class");
        assertFalse(TensuraMenuIntegration.isNativeComingSoonPlaceholder(new SimpleButton(0, 0, 21, 24,
                ScreenHelper.getTabTexture(5), null, null, tensuraAction) { }), "a subclass");
        assertFalse(TensuraMenuIntegration.isNativeComingSoonPlaceholder(new SimpleButton(0, 0, 21, 24,
                ScreenHelper.getTabTexture(4), null, null, tensuraAction)), "another texture");
    }

    @Test
    void theNavigationShowsTheSlotOfTheMenusOwnTabFirst() {
        Main game = game();
        // Captured with no screen and a 640x360 size. Asking for SLOT_4 still yields SLOT_2, while
        // DISABLED or null yield no slot.
        BestiaryNavigation navigation = BestiaryNavigation.capture(null, game.minecraft(), 640, 360);
        assertEquals(SidebarSlot.SLOT_2, navigation.displayedSlot(SidebarSlot.SLOT_4));
        assertNull(navigation.displayedSlot(SidebarSlot.DISABLED));
        assertNull(navigation.displayedSlot(null));
    }
}
