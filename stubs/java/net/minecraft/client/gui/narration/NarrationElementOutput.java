// Stand-in for Minecraft's NarrationElementOutput: where a widget puts its narration. The stand-in
// game has no narrator, so nothing is read from it.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
