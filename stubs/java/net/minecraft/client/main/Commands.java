// Part of the stand-in game's launcher: the typed commands, their words read and checked.
package net.minecraft.client.main;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.client.settings.KeyModifier;

final class Commands {
    /** GLFW key codes of the named keys; letters and digits are their own character codes. */
    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("SPACE", 32), Map.entry("ESCAPE", 256),
            Map.entry("ENTER", 257), Map.entry("TAB", 258), Map.entry("BACKSPACE", 259), Map.entry("DELETE", 261),
            Map.entry("RIGHT", 262), Map.entry("LEFT", 263), Map.entry("DOWN", 264), Map.entry("UP", 265),
            Map.entry("F1", 290), Map.entry("F3", 292));

    private final Main game;
    final ServerQuestFile quests = new ServerQuestFile();

    Commands(Main game) {
        this.game = game;
    }

    /** Runs the command; false when there is no such command. */
    boolean run(String[] words, String line) {
        switch (words[0]) {
            case "kill" -> game.kill(word(words, 1, "an entity id"), words.length > 2 ? number(words[2], 1) : 1);
            case "goto" -> game.goTo(word(words, 1, "a dimension"), word(words, 2, "a biome"));
            case "die" -> game.die();
            case "relog" -> game.relog();
            case "restart" -> game.restart();
            case "tick" -> {
                int count = words.length > 1 ? number(words[1], 1) : 1;
                for (int index = 0; index < count; index++) game.tick();
            }
            case "config" -> {
                if (words.length < 2) throw new IllegalArgumentException("Usage: config <path> <value...>");
                game.config(words[1], List.of(words).subList(2, words.length));
            }
            case "key" -> game.key(keyCode(word(words, 1, "a key")), modifier(words, 2));
            case "bind" -> game.bind(word(words, 1, "a key mapping"), keyCode(word(words, 2, "a key")), modifier(words, 3));
            case "click" -> {
                int x = number(word(words, 1, "x"), 0);
                int y = number(word(words, 2, "y"), 0);
                game.mouse(x, y);
                Main.hold(modifier(words, 3), true);
                try {
                    game.minecraft().screen.mouseClicked(x, y, 0);
                    if (game.minecraft().screen != null) game.minecraft().screen.mouseReleased(x, y, 0);
                } finally {
                    Main.hold(modifier(words, 3), false);
                }
            }
            case "drag" -> {
                int x1 = number(word(words, 1, "x1"), 0);
                int y1 = number(word(words, 2, "y1"), 0);
                int x2 = number(word(words, 3, "x2"), 0);
                int y2 = number(word(words, 4, "y2"), 0);
                game.mouse(x1, y1);
                game.minecraft().screen.mouseClicked(x1, y1, 0);
                game.mouse(x2, y2);
                game.minecraft().screen.mouseDragged(x2, y2, 0, x2 - x1, y2 - y1);
                game.minecraft().screen.mouseReleased(x2, y2, 0);
            }
            case "scroll" -> {
                int x = number(word(words, 1, "x"), 0);
                int y = number(word(words, 2, "y"), 0);
                double amount = Double.parseDouble(word(words, 3, "an amount"));
                game.mouse(x, y);
                game.minecraft().screen.mouseScrolled(x, y, 0, amount);
            }
            case "type" -> {
                if (game.minecraft().screen == null) throw new IllegalArgumentException("No screen is open");
                for (char character : line.substring(Math.min(line.length(), 5)).toCharArray()) {
                    game.minecraft().screen.charTyped(character, 0);
                }
            }
            case "screenshot" -> screenshot(word(words, 1, "a file name"));
            case "quest" -> quests.command(Arrays.copyOfRange(words, 1, words.length), game.player());
            default -> {
                return false;
            }
        }
        return true;
    }

    private void screenshot(String file) {
        Minecraft minecraft = game.minecraft();
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH * 2, Minecraft.GUI_HEIGHT * 2, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image, 2);
        graphics.fill(0, 0, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 0xFF5B7F3A);
        if (minecraft.screen != null) minecraft.screen.render(graphics, game.mouseX(), game.mouseY(), 0.0F);
        try {
            ImageIO.write(image, "png", new File(file));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        System.out.println("Screenshot " + file + " of " + (minecraft.screen == null ? "the world (no screen)"
                : minecraft.screen.getClass().getName()) + ", texts:");
        graphics.drawnTexts().forEach(text -> System.out.println("  " + text));
    }

    private static String word(String[] words, int index, String what) {
        if (index >= words.length) throw new IllegalArgumentException("Missing " + what + " after " + words[0]);
        return words[index];
    }

    private static int number(String text, int minimum) {
        try {
            int value = Integer.parseInt(text);
            if (value >= minimum) return value;
        } catch (NumberFormatException ignored) {
            // Reported below.
        }
        throw new IllegalArgumentException("Not a number of at least " + minimum + ": " + text);
    }

    private static KeyModifier modifier(String[] words, int index) {
        if (index >= words.length) return KeyModifier.NONE;
        return switch (words[index].toLowerCase(Locale.ROOT)) {
            case "shift" -> KeyModifier.SHIFT;
            case "ctrl" -> KeyModifier.CONTROL;
            case "alt" -> KeyModifier.ALT;
            default -> throw new IllegalArgumentException("Unknown modifier: " + words[index] + " (shift, ctrl or alt)");
        };
    }

    static int keyCode(String name) {
        String upper = name.toUpperCase(Locale.ROOT);
        if (upper.length() == 1 && Character.isLetterOrDigit(upper.charAt(0))) return upper.charAt(0);
        Integer code = KEYS.get(upper);
        if (code == null) throw new IllegalArgumentException("Unknown key: " + name);
        return code;
    }

    static String keyName(int code) {
        return KEYS.entrySet().stream().filter(entry -> entry.getValue() == code).map(Map.Entry::getKey)
                .findFirst().orElse(String.valueOf((char) code));
    }
}
