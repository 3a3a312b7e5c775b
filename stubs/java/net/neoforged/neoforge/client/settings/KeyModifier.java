// Stand-in for NeoForge's KeyModifier: the modifier key that a key mapping needs held.
package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public enum KeyModifier {
    CONTROL(GLFW.GLFW_KEY_LEFT_CONTROL), SHIFT(GLFW.GLFW_KEY_LEFT_SHIFT), ALT(GLFW.GLFW_KEY_LEFT_ALT), NONE(-1);

    private final int key;

    KeyModifier(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    /** The modifier held now, NONE when no modifier key is held. */
    public static KeyModifier getActiveModifier() {
        for (KeyModifier modifier : new KeyModifier[] {CONTROL, SHIFT, ALT}) {
            if (InputConstants.isKeyDown(0L, modifier.key)) return modifier;
        }
        return NONE;
    }
}
