// Stand-in for Minecraft's HolderLookup: the registries handed to saved data when it is read or
// written.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
