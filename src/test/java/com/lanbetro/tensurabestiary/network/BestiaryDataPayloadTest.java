/*
 * Checks BestiaryDataPayload's stream codec. A payload that is encoded and then decoded must come
 * back equal with no bytes left over. Hand-written buffers with counts that are too large must be
 * refused with IllegalArgumentException.
 */
package com.lanbetro.tensurabestiary.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanbetro.tensurabestiary.data.BestiaryEntryStats;

import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class BestiaryDataPayloadTest {
    @Test
    void aRoundTripKeepsEveryField() {
        BestiaryEntryStats stats = new BestiaryEntryStats(7, 10, 20, -1, -1, 150.5, 480,
                Set.of("minecraft:overworld", "minecraft:the_nether"), Set.of("minecraft:plains"),
                Set.of("tensura:coercion"), Map.of("minecraft:bone", 3, "tensura:direwolf_fang", 300));
        // One filled stats entry and one from BestiaryEntryStats.empty(), so the codec is tested
        // on both a full record and an empty one.
        BestiaryDataPayload payload = new BestiaryDataPayload(Map.of("tensura:direwolf", stats,
                "minecraft:cow", BestiaryEntryStats.empty()));

        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        BestiaryDataPayload.STREAM_CODEC.encode(buffer, payload);
        assertEquals(payload, BestiaryDataPayload.STREAM_CODEC.decode(buffer));
        // No readable bytes left means that decode read exactly what encode wrote, with nothing
        // left unread.
        assertEquals(0, buffer.readableBytes());
    }

    @Test
    void aCountPastItsMaximumIsRefused() {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        // One entry keyed minecraft:cow, written by hand. The 17 that follows the six doubles is
        // the count the test expects the decoder to refuse.
        buffer.writeVarInt(1).writeUtf("minecraft:cow").writeVarInt(1);
        for (int index = 0; index < 6; index++) buffer.writeDouble(1);
        buffer.writeVarInt(17);
        assertThrows(IllegalArgumentException.class, () -> BestiaryDataPayload.STREAM_CODEC.decode(buffer));

        // Only an entry count of 8193 is written, with nothing after it, so the count on its own
        // must be refused.
        RegistryFriendlyByteBuf entries = new RegistryFriendlyByteBuf().writeVarInt(8193);
        assertThrows(IllegalArgumentException.class, () -> BestiaryDataPayload.STREAM_CODEC.decode(entries));
    }
}
