// Stand-in for Minecraft's Options: here only the key mappings.
package net.minecraft.client;

public final class Options {
    public KeyMapping[] keyMappings = new KeyMapping[0];
}
