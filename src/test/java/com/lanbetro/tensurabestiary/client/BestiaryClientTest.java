/*
 * Drives a Main game through text commands (key presses, clicks, scrolls, typing, key binds and
 * config changes) and checks which screen is open and what the Bestiary screen draws. Every helper
 * follows the same path: it renders the screen held by game.minecraft() into a fresh 1280x720
 * GuiGraphics and reads back that graphics object's drawnTexts, whose quoted part is the text.
 * Each command changes that single current screen, so the order of commands inside a test is part
 * of what is checked.
 */
package com.lanbetro.tensurabestiary.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbetro.tensurabestiary.client.screen.BestiaryPalette;
import com.lanbetro.tensurabestiary.client.screen.BestiaryScreen;
import com.lanbetro.tensurabestiary.config.BestiaryColor;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.manasmods.tensura.client.screen.MainScreen;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** The Bestiary key, screen and colours, through the stand-in client (the screen's body starts at 80,24). */
class BestiaryClientTest {
    /**
     * Runs the commands in the given order against one Main, so each command sees the state the
     * earlier ones left behind.
     */
    static Main game(String... commands) {
        Main game = new Main();
        for (String command : commands) game.execute(command);
        return game;
    }

    static List<String> texts(Main game, int mouseX, int mouseY) {
        // A new graphics object for each call means the list holds only the texts of this one
        // render.
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(1280, 720, BufferedImage.TYPE_INT_ARGB), 2);
        game.minecraft().screen.render(graphics, mouseX, mouseY, 0);
        // A drawn text has the form "\"Cow\" @ 106,40", as the pattern in index shows; cutting
        // from after the first quote to the last quote leaves Cow.
        return graphics.drawnTexts().stream().map(text -> text.substring(1, text.lastIndexOf('"'))).toList();
    }

    /** The names in the index, top to bottom. */
    private static List<String> index(Main game) {
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(1280, 720, BufferedImage.TYPE_INT_ARGB), 2);
        game.minecraft().screen.render(graphics, 0, 0, 0);
        // Keeps only texts drawn at x 106 that start with a capital letter followed by word
        // characters, which are the index rows; texts such as "57%" or "10" fail the pattern and
        // are dropped.
        return graphics.drawnTexts().stream().filter(text -> text.matches("\"[A-Z]\\w+\" @ 106,\\d+"))
                .map(text -> text.substring(1, text.lastIndexOf('"'))).toList();
    }

    private static Screen screen(Main game) {
        return game.minecraft().screen;
    }

    @Test
    void theKeyOpensTheBestiaryOrTensurasMenuWhenItSharesItsKey() {
        Main game = game("key K");
        Screen opened = screen(game);
        assertInstanceOf(BestiaryScreen.class, opened);
        // A second press of K while the Bestiary is open must not open a new screen or close the
        // current one.
        game.execute("key K");
        assertSame(opened, screen(game), "with a screen open, K does nothing");
        game.execute("key ESCAPE");
        assertNull(screen(game));
        try {
            // Tensura's menu opens on R, so with the Bestiary bound to R as well, Tensura's menu
            // is the one that opens.
            game.execute("bind key.tensura_bestiary.open R");
            game.execute("key R");
            assertInstanceOf(MainScreen.class, screen(game));
            game.execute("key ESCAPE");
            // With shift added, the binding no longer matches Tensura's plain R, so the same
            // letter opens the Bestiary.
            game.execute("bind key.tensura_bestiary.open R shift");
            game.execute("key R shift");
            assertInstanceOf(BestiaryScreen.class, screen(game), "another modifier is another key");
            game.execute("key ESCAPE");
        } finally {
            // Puts K back even when an assertion fails, so the steps after this block start from
            // the default binding.
            game.execute("bind key.tensura_bestiary.open K");
        }
        game.execute("key K");
        assertInstanceOf(BestiaryScreen.class, screen(game));
        game.execute("key ESCAPE");

        // Queues a click of K before the binding moves to J; the assertion below shows that
        // rebinding discards that pending click.
        KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate('K'));
        try {
            game.execute("bind key.tensura_bestiary.open J");
            assertNull(screen(game), "a click of the old binding is dropped");
        } finally {
            game.execute("bind key.tensura_bestiary.open K");
        }
    }

    @Test
    void theScreenListsSearchesSortsAndFiltersTheRecord() {
        // The kill counts come to Cow 1, Direwolf 3, Goblin 3 and Zombie 4. The last Direwolf kill
        // happens in the Nether, which later gives Direwolf the "Overworld +1" and "Nether Wastes
        // +1" lines.
        Main game = game("kill minecraft:cow", "kill tensura:direwolf 2", "kill tensura:goblin 3",
                "goto minecraft:the_nether minecraft:nether_wastes", "kill minecraft:zombie 4", "kill tensura:direwolf",
                "key K");
        // With no sort chosen, the index is in name order.
        assertEquals(List.of("Cow", "Direwolf", "Goblin", "Zombie"), index(game));
        List<String> texts = texts(game, 0, 0);
        assertTrue(texts.containsAll(List.of("57%", "4 shown of 4 recorded", "Cow", "10", "?")), texts.toString());

        game.execute("key DOWN");
        game.execute("click 110 227");
        assertTrue(texts(game, 0, 0).contains("Goblin"));
        game.execute("key UP");
        // Rendered with the mouse at 420,231 rather than 0,0, so that text shown only on hover,
        // such as "The Nether", can appear.
        texts = texts(game, 420, 231);
        assertTrue(texts.containsAll(List.of("Direwolf", "Overworld +1", "Nether Wastes +1", "The Nether", "Coercion")));
        // Scrolling one step down over the skills list brings later skills into view and pushes
        // Coercion out.
        game.execute("scroll 400 290 -1");
        assertTrue(texts(game, 0, 0).containsAll(List.of("Ultrasonic Waves", "Sense Heat Source")));
        assertTrue(!texts(game, 0, 0).contains("Coercion"), "the skills list scrolled");

        // Each plain click at 150,138 moves the sort one step forward, from name to EP and then to
        // kills.
        game.execute("click 150 138");
        assertEquals(List.of("Direwolf", "Goblin", "Cow", "Zombie"), index(game), "EP");
        game.execute("click 150 138");
        // By kills: Zombie 4, then Direwolf and Goblin tied at 3 and ordered by name, then Cow 1.
        assertEquals(List.of("Zombie", "Direwolf", "Goblin", "Cow"), index(game), "kills, ties by name");
        // Shift-clicks step the sort backwards. Three of them from kills pass EP and name and wrap
        // to the mod sort, which puts the minecraft entries before the tensura ones.
        game.execute("click 150 138 shift");
        game.execute("click 150 138 shift");
        game.execute("click 150 138 shift");
        assertEquals(List.of("Cow", "Zombie", "Direwolf", "Goblin"), index(game), "mod, backwards from name");

        // Each click at 150,162 moves the filter one step: first only Cow and Zombie, then only
        // Direwolf and Goblin, and the third click shows all four again. Sets are compared because
        // these assertions do not check order.
        game.execute("click 150 162");
        assertEquals(Set.of("Cow", "Zombie"), Set.copyOf(index(game)));
        game.execute("click 150 162");
        assertEquals(Set.of("Direwolf", "Goblin"), Set.copyOf(index(game)));
        game.execute("click 150 162");
        // Clicking at 110,115 focuses the search box. "OBLI" matches Goblin, so the search ignores
        // case. Typing "zz" extends the query to "OBLIzz", which matches nothing.
        game.execute("click 110 115");
        game.execute("type OBLI");
        assertEquals(List.of("Goblin"), index(game));
        game.execute("type zz");
        assertTrue(texts(game, 0, 0).contains("No matching records"));
        // The screen is gone only after two ESCAPE presses made while the search box has focus.
        game.execute("key ESCAPE");
        game.execute("key ESCAPE");
        assertNull(screen(game));

        // A fresh game with no kills shows the empty-archive message.
        assertTrue(texts(game("key K"), 0, 0).contains("The archive is empty"));
    }

    @Test
    void theColourSettingPaintsThePalette() throws InterruptedException {
        Main game = game("config menu.color R", "key K");
        Thread.sleep(300);
        BufferedImage image = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_ARGB);
        screen(game).render(new GuiGraphics(image, 2), 0, 0, 0);
        // Reads one pixel inside the screen body and expects the backdrop colour that
        // BestiaryPalette derives from the base RGB of the R colour set in config.
        assertEquals(BestiaryPalette.fromBaseRgb(BestiaryColor.R.baseRgb()).backdrop(), image.getRGB(560, 128));
    }
}
