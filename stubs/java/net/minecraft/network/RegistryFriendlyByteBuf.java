// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growable byte buffer with Minecraft's
// VarInt / VarLong, length-limited UTF-8 strings, doubles and resource locations, and its errors.
package net.minecraft.network;

import net.minecraft.resources.ResourceLocation;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RegistryFriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public void writeByte(int value) {
        if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writerIndex++] = (byte) value;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(1) exceeds writerIndex(" + writerIndex + ")");
        }
        return bytes[readerIndex++];
    }

    public RegistryFriendlyByteBuf writeVarInt(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int readVarInt() {
        int result = 0;
        int shift = 0;
        byte current;
        do {
            current = readByte();
            result |= (current & 127) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((current & 128) == 128);
        return result;
    }

    public RegistryFriendlyByteBuf writeVarLong(long value) {
        while ((value & -128L) != 0L) {
            writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    public long readVarLong() {
        long result = 0L;
        int shift = 0;
        byte current;
        do {
            current = readByte();
            result |= (long) (current & 127) << shift;
            shift += 7;
            if (shift > 70) throw new IllegalStateException("VarLong too big");
        } while ((current & 128) == 128);
        return result;
    }

    public RegistryFriendlyByteBuf writeDouble(double value) {
        long bits = Double.doubleToLongBits(value);
        for (int shift = 56; shift >= 0; shift -= 8) writeByte((int) (bits >>> shift));
        return this;
    }

    public double readDouble() {
        long bits = 0L;
        for (int index = 0; index < 8; index++) bits = bits << 8 | (readByte() & 0xFF);
        return Double.longBitsToDouble(bits);
    }

    public RegistryFriendlyByteBuf writeUtf(String value) {
        return writeUtf(value, MAX_STRING_LENGTH);
    }

    public RegistryFriendlyByteBuf writeUtf(String value, int maxLength) {
        // Minecraft raises both of these size errors as Netty's EncoderException; here they are
        // IllegalArgumentException, so a catch written for one type misses the other.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] encoded = value.getBytes(StandardCharsets.UTF_8);
        if (encoded.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + encoded.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        writeVarInt(encoded.length);
        for (byte current : encoded) writeByte(current);
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        // Minecraft raises this check, the two after it and the decoded-length check below as
        // Netty's DecoderException; here they come out as IllegalStateException or
        // IndexOutOfBoundsException instead.
        if (length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed ("
                    + length + " > " + maxLength * 3 + ")");
        }
        if (length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        if (length > readableBytes()) {
            throw new IndexOutOfBoundsException("Not enough bytes in buffer, expected " + length + ", but got " + readableBytes());
        }
        String value = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (value.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed ("
                    + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public RegistryFriendlyByteBuf writeResourceLocation(ResourceLocation location) {
        return writeUtf(location.toString());
    }

    public ResourceLocation readResourceLocation() {
        String text = readUtf(MAX_STRING_LENGTH);
        ResourceLocation location = ResourceLocation.tryParse(text);
        // Minecraft reports a malformed location read from the buffer with its
        // ResourceLocationException, not an IllegalStateException.
        if (location == null) throw new IllegalStateException("Non [a-z0-9_.-] character in location: " + text);
        return location;
    }
}
