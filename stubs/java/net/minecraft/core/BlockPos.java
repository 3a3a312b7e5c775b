// Stand-in for Minecraft's BlockPos: the block coordinates of a position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
