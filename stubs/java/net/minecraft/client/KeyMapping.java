// Stand-in for Minecraft's KeyMapping as NeoForge extends it: a named binding of a key and a key
// modifier in a conflict context. A key press clicks every mapping of that key whose modifier is
// held and whose context is active, through a lookup that resetMapping() rebuilds.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> LOOKUP = new HashMap<>();

    private final String name;
    private final KeyConflictContext conflictContext;
    private InputConstants.Key key;
    private KeyModifier keyModifier = KeyModifier.NONE;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, KeyConflictContext conflictContext, InputConstants.Type type, int keyCode,
                      String category) {
        this.name = name;
        this.conflictContext = conflictContext;
        this.key = type.getOrCreate(keyCode);
        synchronized (ALL) {
            ALL.add(this);
            LOOKUP.computeIfAbsent(key, unused -> new ArrayList<>()).add(this);
        }
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : LOOKUP.getOrDefault(key, List.of())) {
            if (mapping.conflictContext.isActive() && mapping.keyModifier == KeyModifier.getActiveModifier()) {
                mapping.clickCount++;
            }
        }
    }

    public static void resetMapping() {
        synchronized (ALL) {
            LOOKUP.clear();
            ALL.forEach(mapping -> LOOKUP.computeIfAbsent(mapping.key, unused -> new ArrayList<>()).add(mapping));
        }
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public KeyModifier getKeyModifier() {
        return keyModifier;
    }

    /** Rebinds the mapping, as the Controls screen does before it calls resetMapping(). */
    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.keyModifier = modifier;
        this.key = key;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
