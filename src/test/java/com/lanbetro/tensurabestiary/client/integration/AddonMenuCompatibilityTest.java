/*
 * Opens Tensura's menu, checks which slot the Bestiary tab takes when both addons are loaded, and
 * follows the Bestiary's imported navigation buttons to each addon screen. Each step is checked
 * through screenAndTab, which reports the open screen's class and the y of every Bestiary tab on
 * it. The last steps switch the conflict behaviour to HIDE and check that the tab disappears.
 */
package com.lanbetro.tensurabestiary.client.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.lanbetro.tensurabestiary.client.screen.BestiaryScreen;
import com.lanbetro.tensurabestiary.client.widget.BestiaryTabButton;
import com.lanbetro.tensurabestiary.client.widget.ImportedNavigationButton;

import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** Runs only with the addon stand-ins on the class path: mvn test -Paddons. */
class AddonMenuCompatibilityTest {
    /**
     * Appends the list of tab positions to the class name, giving for example "...MainScreen[ tab
     * at 198]". "[]" means the screen has no Bestiary tab.
     */
    private static String screenAndTab(Main game) {
        return game.minecraft().screen.getClass().getName() + game.minecraft().screen.children().stream()
                .filter(BestiaryTabButton.class::isInstance).map(tab -> " tab at " + ((BestiaryTabButton) tab).getY()).toList();
    }

    @Test
    void theAddonsKeepTheirSlotsAndTheBestiaryLinksToThem() {
        // When either addon is missing, the test is skipped instead of failing.
        assumeTrue(AddonMenuCompatibility.isTrBeyondLoaded() && AddonMenuCompatibility.isWikiLoaded());
        Main game = new Main();
        game.execute("key R");
        // With both addons present, the tab stands at y 198, the slot 4 position.
        assertEquals("io.github.manasmods.tensura.client.screen.MainScreen[ tab at 198]", screenAndTab(game));

        // Clicks inside the tab at 436,198, which opens the Bestiary.
        game.execute("click 446 210");
        assertInstanceOf(BestiaryScreen.class, game.minecraft().screen);
        // One imported button for each addon, in this order, identified by its hover tooltip.
        assertEquals(List.of("TRBeyond", "Adventure Archive"), game.minecraft().screen.children().stream()
                .filter(ImportedNavigationButton.class::isInstance)
                .map(button -> ((ImportedNavigationButton) button).hoverTooltip().getString()).toList());
        game.execute("click 394 50");
        assertEquals("com.trbeyond.gui.tensura.MainScreen[ tab at 198]", screenAndTab(game));
        // K, ESCAPE and K again bring back a fresh Bestiary screen, so the wiki button can be
        // clicked from it.
        game.execute("key K");
        game.execute("key ESCAPE");
        game.execute("key K");
        game.execute("click 422 50");
        // The wiki screen places the tab at y 200, not at 198.
        assertEquals("com.foxablazeaqzl.wiki.client.FoxWikiScreen[ tab at 200]", screenAndTab(game));

        game.execute("key ESCAPE");
        // Under HIDE, the tab is left off the menu entirely once its slot is taken.
        game.execute("config menu.conflict_behavior HIDE");
        game.execute("key R");
        assertEquals("io.github.manasmods.tensura.client.screen.MainScreen[]", screenAndTab(game));
    }
}
