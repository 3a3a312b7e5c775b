// Stand-in for Minecraft's NBT Tag: a typed value of a CompoundTag, with Minecraft's type ids.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_COMPOUND = 10;
    /** Any numeric type, as contains(key, type) accepts it. */
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    Tag copy();
}
