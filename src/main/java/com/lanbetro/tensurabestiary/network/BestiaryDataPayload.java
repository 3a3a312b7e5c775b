/*
 * Carries a map from entity id text to BestiaryEntryStats from server to client. write sends the
 * entry count, then for each entry the id, kills, six doubles for the health, spiritual health and
 * EP ranges, three string sets, and counted item and amount pairs. decode reads in the same order
 * and checks each count against a limit before reading the items. The result goes through the
 * constructor again.
 */
package com.lanbetro.tensurabestiary.network;

import com.lanbetro.tensurabestiary.data.BestiaryEntryStats;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Synchronizes one player's Bestiary records from server to client. */
public record BestiaryDataPayload(Map<String, BestiaryEntryStats> entries) implements CustomPacketPayload {
    public static final Type<BestiaryDataPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tensura_bestiary", "bestiary_data"));

    /**
     * Decoding more entries than this throws IllegalArgumentException.
     */
    private static final int MAX_ENTRIES = 8192;
    /**
     * Character limit for every id string on both sides; writeUtf fails the encode if a string is
     * longer.
     */
    private static final int MAX_KEY_LENGTH = 256;

    public static final StreamCodec<RegistryFriendlyByteBuf, BestiaryDataPayload> STREAM_CODEC =
            CustomPacketPayload.codec(BestiaryDataPayload::write, BestiaryDataPayload::decode);

    public BestiaryDataPayload {
        // Map.copyOf makes the map unmodifiable and rejects null keys or values; its iteration
        // order is unspecified, so entries are not sent in any set order.
        entries = Map.copyOf(entries);
    }

    /**
     * Field order here must match decode exactly or every later field is misread.
     */
    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarInt(entries.size());
        entries.forEach((entityId, stats) -> {
            buffer.writeUtf(entityId, MAX_KEY_LENGTH);
            buffer.writeVarInt(stats.kills());
            buffer.writeDouble(stats.minimumHealth());
            buffer.writeDouble(stats.maximumHealth());
            buffer.writeDouble(stats.minimumSpiritualHealth());
            buffer.writeDouble(stats.maximumSpiritualHealth());
            buffer.writeDouble(stats.minimumEp());
            buffer.writeDouble(stats.maximumEp());
            writeStrings(buffer, stats.observedDimensions());
            writeStrings(buffer, stats.observedBiomes());
            writeStrings(buffer, stats.observedSkills());
            // Decode accepts at most BestiaryEntryStats.MAX_DROPS drops for one entry.
            buffer.writeVarInt(stats.observedDrops().size());
            stats.observedDrops().forEach((itemId, amount) -> {
                buffer.writeUtf(itemId, MAX_KEY_LENGTH);
                buffer.writeVarInt(amount);
            });
        });
    }

    private static BestiaryDataPayload decode(RegistryFriendlyByteBuf buffer) {
        // The count is checked before the loop, so an oversized or negative count fails at once.
        int count = checkedSize(buffer.readVarInt(), MAX_ENTRIES, "entry");
        Map<String, BestiaryEntryStats> entries = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String entityId = buffer.readUtf(MAX_KEY_LENGTH);
            int kills = buffer.readVarInt();
            double minimumHealth = buffer.readDouble();
            double maximumHealth = buffer.readDouble();
            double minimumSpiritualHealth = buffer.readDouble();
            double maximumSpiritualHealth = buffer.readDouble();
            double minimumEp = buffer.readDouble();
            double maximumEp = buffer.readDouble();
            Set<String> dimensions = readStrings(buffer, BestiaryEntryStats.MAX_DIMENSIONS, "dimension");
            Set<String> biomes = readStrings(buffer, BestiaryEntryStats.MAX_BIOMES, "biome");
            Set<String> skills = readStrings(buffer, BestiaryEntryStats.MAX_SKILLS, "skill");
            int dropCount = checkedSize(buffer.readVarInt(), BestiaryEntryStats.MAX_DROPS, "drop");
            // A repeated item id keeps the last amount read.
            Map<String, Integer> drops = new LinkedHashMap<>();
            for (int dropIndex = 0; dropIndex < dropCount; dropIndex++) {
                drops.put(buffer.readUtf(MAX_KEY_LENGTH), buffer.readVarInt());
            }
            // A repeated entity id keeps the last entry read.
            entries.put(entityId, new BestiaryEntryStats(kills, minimumHealth, maximumHealth,
                    minimumSpiritualHealth, maximumSpiritualHealth, minimumEp, maximumEp,
                    dimensions, biomes, skills, drops));
        }
        return new BestiaryDataPayload(entries);
    }

    private static void writeStrings(RegistryFriendlyByteBuf buffer, Set<String> values) {
        buffer.writeVarInt(values.size());
        values.forEach(value -> buffer.writeUtf(value, MAX_KEY_LENGTH));
    }

    private static Set<String> readStrings(RegistryFriendlyByteBuf buffer, int maximum, String label) {
        int count = checkedSize(buffer.readVarInt(), maximum, label);
        // Duplicate strings collapse, so the set can hold fewer items than the count.
        Set<String> values = new LinkedHashSet<>();
        for (int index = 0; index < count; index++) {
            values.add(buffer.readUtf(MAX_KEY_LENGTH));
        }
        return values;
    }

    private static int checkedSize(int size, int maximum, String label) {
        // A VarInt can decode as negative, e.g. -1, which is rejected along with counts above the
        // limit.
        if (size < 0 || size > maximum) {
            throw new IllegalArgumentException("Invalid Bestiary " + label + " count: " + size);
        }
        return size;
    }

    @Override
    public Type<BestiaryDataPayload> type() {
        return TYPE;
    }
}
