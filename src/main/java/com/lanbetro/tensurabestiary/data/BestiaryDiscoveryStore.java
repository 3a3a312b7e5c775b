/*
 * Keeps a single archive of every player's discovery roots, resolved through the overworld's data
 * storage so all dimensions share one file. archive hands out copies, so callers cannot change the
 * stored tags. store merges a whole root, and updateEntry merges one entity entry, both through
 * BestiarySaveMigration. Both call setDirty only when the merged result differs from what is
 * stored, so unchanged writes do not mark the file for saving. save copies the held data into the
 * outgoing tag and stamps a format_version of at least 1.
 */
package com.lanbetro.tensurabestiary.data;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide archive of each player's discovery data, kept as NBT per player UUID in its own
 * SavedData file.
 */
public final class BestiaryDiscoveryStore extends SavedData {
    private static final String FILE_NAME = "tensura_bestiary_discoveries";
    /**
     * Creates a new empty store when the file is absent. When the file exists, load builds the
     * store from the saved tag.
     */
    private static final SavedData.Factory<BestiaryDiscoveryStore> FACTORY =
            new SavedData.Factory<>(BestiaryDiscoveryStore::new, BestiaryDiscoveryStore::load);

    private final CompoundTag data;

    public BestiaryDiscoveryStore() {
        this(new CompoundTag());
    }

    private BestiaryDiscoveryStore(final CompoundTag data) {
        // Keeps a private copy, so changes to the caller's tag after construction do not reach the
        // store.
        this.data = data.copy();
    }

    public static BestiaryDiscoveryStore get(final ServerPlayer player) {
        return player.serverLevel().getServer().overworld().getDataStorage()
                .computeIfAbsent(FACTORY, FILE_NAME);
    }

    public static BestiaryDiscoveryStore load(final CompoundTag tag, final HolderLookup.Provider registries) {
        return new BestiaryDiscoveryStore(tag);
    }

    /**
     * Returns a copy, so edits by callers never reach the archive unless they are passed back
     * through store.
     */
    CompoundTag archive(final UUID playerId) {
        return data.getCompound("players").getCompound(playerId.toString()).copy();
    }

    void store(final UUID playerId, final CompoundTag archive) {
        // getCompound returns a new, detached tag when "players" is missing. The put back into
        // data below is what attaches it on the first write.
        final CompoundTag players = data.getCompound("players");
        final String key = playerId.toString();
        // The incoming root goes first and the stored root second. The result is compared with the
        // stored root to decide whether anything changed.
        final CompoundTag merged = BestiarySaveMigration.mergeRoots(archive, players.getCompound(key));
        if (!merged.equals(players.getCompound(key))) {
            players.put(key, merged);
            data.put("players", players);
            setDirty();
        }
    }

    /**
     * Merges one entity entry from the player's live data into their archived copy, keeping the
     * archive's older observations.
     */
    void updateEntry(final UUID playerId, final String entityId, final CompoundTag playerRoot) {
        final CompoundTag players = data.getCompound("players");
        final String key = playerId.toString();
        // A player with no archive yet gets their whole live root stored, not just this one entry.
        if (!players.contains(key)) {
            store(playerId, playerRoot);
            return;
        }
        final CompoundTag archive = players.getCompound(key);
        // Like "players", a missing "entries" tag comes back detached, which is why it is put back
        // into archive before saving.
        final CompoundTag entries = archive.getCompound("entries");
        final CompoundTag previous = entries.getCompound(entityId);
        final CompoundTag updated = BestiarySaveMigration.mergeEntry(
                playerRoot.getCompound("entries").getCompound(entityId), previous);
        // Takes the larger version of archive and live root, with a floor of 1. Example: archive 2
        // and root 3 give 3. Two missing versions (read as 0) give 1, which forces a write on the
        // first update.
        final int version = Math.max(1, Math.max(archive.getInt("data_version"),
                playerRoot.getInt("data_version")));
        // Writes and marks dirty only when the entry or the version actually changed.
        if (!updated.equals(previous) || version != archive.getInt("data_version")) {
            entries.put(entityId, updated);
            archive.put("entries", entries);
            archive.putInt("data_version", version);
            setDirty();
        }
    }

    @Override
    public CompoundTag save(final CompoundTag tag, final HolderLookup.Provider registries) {
        tag.merge(data);
        // Stores format_version as at least 1. Example: data with no format_version reads 0 and is
        // saved as 1.
        tag.putInt("format_version", Math.max(1, data.getInt("format_version")));
        return tag;
    }
}
