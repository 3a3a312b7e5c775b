/*
 * Keeps per-entity-type kill statistics for a player under one root compound in persistent data,
 * with one entry per entity registry id. recordKill and recordObservedDrops fetch the entries
 * through getEntries and decode one with fromTag into a BestiaryEntryStats. That record computes
 * the update, and putEntry writes it back. putEntry merges it with the stored tag via
 * BestiarySaveMigration.mergeEntry and, for server players, hands the root to
 * BestiaryDiscoveryStore. restore and copy reconcile the root with the store's archive or with
 * another player object through BestiarySaveMigration.mergeRoots, and a server player whose root
 * version is below the current one is restored before it is read.
 */
package com.lanbetro.tensurabestiary.data;

import com.lanbetro.tensurabestiary.TensuraBestiary;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Stores Bestiary progress in the player's persistent NBT and mirrors it to the
 * discovery store.
 */
public final class BestiaryPlayerData {

    /**
     * Entry key names here must match the literal strings BestiarySaveMigration uses when merging,
     * because that class spells them out rather than referring to these constants.
     */
    private static final String ROOT_KEY = "tensura_bestiary";
    private static final String ENTRIES_KEY = "entries";
    private static final String KILLS_KEY = "kills";
    private static final String MIN_HEALTH_KEY = "minimum_health";
    private static final String MAX_HEALTH_KEY = "maximum_health";
    private static final String MIN_SPIRITUAL_HEALTH_KEY = "minimum_spiritual_health";
    private static final String MAX_SPIRITUAL_HEALTH_KEY = "maximum_spiritual_health";
    private static final String MIN_EP_KEY = "minimum_ep";
    private static final String MAX_EP_KEY = "maximum_ep";
    private static final String DIMENSIONS_KEY = "observed_dimensions";
    private static final String BIOMES_KEY = "observed_biomes";
    private static final String SKILLS_KEY = "observed_skills";
    private static final String SKILLS_VERSION_KEY = "skills_version";
    private static final String DROPS_KEY = "observed_drops";
    /**
     * fromTag ignores skill sets stored with a lower skills version, and toTag always writes this
     * version; it equals the filtered-skills version in BestiarySaveMigration.
     */
    private static final int CURRENT_SKILLS_VERSION = 2;

    private BestiaryPlayerData() {
    }

    /**
     * Folds one kill into the entry for the victim's type. The victim's current max health, max
     * spiritual health, EP, the dimension and biome at its position, and up to MAX_SKILLS learned
     * skills go to BestiaryEntryStats.recordKill. The result is persisted through putEntry and
     * returned.
     */
    public static BestiaryEntryStats recordKill(ServerPlayer player, Mob victim) {
        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType());
        CompoundTag entries = getEntries(player);
        BestiaryEntryStats previous = fromTag(entries.getCompound(entityId.toString()));
        String dimension = victim.level().dimension().location().toString();
        // A biome holder without a registry key is recorded as "unknown".
        String biome = victim.level().getBiome(victim.blockPosition()).unwrapKey()
                .map(key -> key.location().toString())
                .orElse("unknown");
        BestiaryEntryStats updated = previous.recordKill(
                victim.getMaxHealth(),
                readMaximumSpiritualHealth(victim),
                readEp(victim),
                dimension,
                biome,
                readSkills(victim)
        );
        putEntry(player, entityId, updated);
        return updated;
    }

    /**
     * Returns true only when the entry already has at least one kill, at least one non-empty stack
     * was seen, and observeDrops changed the drop map. In every other case nothing is written.
     */
    public static boolean recordObservedDrops(ServerPlayer player, Mob victim, Collection<ItemEntity> itemEntities) {
        ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType());
        CompoundTag entries = getEntries(player);
        BestiaryEntryStats previous = fromTag(entries.getCompound(entityId.toString()));
        if (previous.kills() <= 0) {
            return false;
        }

        Map<String, Integer> drops = new LinkedHashMap<>();
        for (ItemEntity itemEntity : itemEntities) {
            ItemStack stack = itemEntity.getItem();
            if (stack.isEmpty()) {
                continue;
            }
            String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            // Stacks of the same item are summed and clamped at Integer.MAX_VALUE instead of
            // wrapping; two stacks of 64 of one item give 128.
            drops.merge(itemId, stack.getCount(), BestiaryPlayerData::saturatingAdd);
        }
        if (drops.isEmpty()) {
            return false;
        }

        BestiaryEntryStats updated = previous.observeDrops(drops);
        // An unchanged drop map skips the write, so repeating a known drop touches neither
        // persistent data nor the discovery store.
        if (updated.observedDrops().equals(previous.observedDrops())) {
            return false;
        }
        putEntry(player, entityId, updated);
        return true;
    }

    /**
     * Decodes every entry in the tag's key order and leaves out entries whose kill count is zero
     * or absent.
     */
    public static Map<String, BestiaryEntryStats> snapshot(Player player) {
        CompoundTag entries = getEntries(player);
        Map<String, BestiaryEntryStats> result = new LinkedHashMap<>();
        for (String entityId : entries.getAllKeys()) {
            BestiaryEntryStats stats = fromTag(entries.getCompound(entityId));
            if (stats.kills() > 0) {
                result.put(entityId, stats);
            }
        }
        return result;
    }

    /**
     * Reads only the kills int of each entry instead of decoding it fully, and applies the same
     * zero-kill filter as snapshot.
     */
    public static Map<String, Integer> killCounts(Player player) {
        CompoundTag entries = getEntries(player);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (String entityId : entries.getAllKeys()) {
            int kills = entries.getCompound(entityId).getInt(KILLS_KEY);
            if (kills > 0) {
                result.put(entityId, kills);
            }
        }
        return result;
    }

    /**
     * A server-side original is first restored, so the store's archive is part of what gets
     * copied. The original's root is then merged into the replacement's root and wins plain key
     * conflicts. Because restore always writes the root, the early return only happens for an
     * original that is not a ServerPlayer.
     */
    public static void copy(Player original, Player replacement) {
        if (original instanceof ServerPlayer serverPlayer) {
            restore(serverPlayer);
        }
        CompoundTag originalData = original.getPersistentData();
        if (!originalData.contains(ROOT_KEY)) {
            return;
        }
        replacement.getPersistentData().put(
                ROOT_KEY,
                BestiarySaveMigration.mergeRoots(
                        originalData.getCompound(ROOT_KEY),
                        replacement.getPersistentData().getCompound(ROOT_KEY)
                )
        );
    }

    /**
     * Merges the persistent root, which wins plain conflicts, with the archived copy for this UUID
     * and writes the same merged tag to both places. The merged data version is at least
     * CURRENT_VERSION, so getEntries does not call restore again.
     */
    public static void restore(ServerPlayer player) {
        BestiaryDiscoveryStore store = BestiaryDiscoveryStore.get(player);
        CompoundTag persistent = player.getPersistentData();
        CompoundTag merged = BestiarySaveMigration.mergeRoots(
                persistent.getCompound(ROOT_KEY),
                store.archive(player.getUUID())
        );
        persistent.put(ROOT_KEY, merged);
        store.store(player.getUUID(), merged);
    }

    /**
     * A missing root reads as version 0, which also triggers restore for server players. When the
     * keys are absent, getCompound returns a new empty tag that is not attached to persistent
     * data, so changes must go through putEntry.
     */
    private static CompoundTag getEntries(Player player) {
        if (player instanceof ServerPlayer serverPlayer
                && player.getPersistentData().getCompound(ROOT_KEY)
                .getInt(BestiarySaveMigration.VERSION_KEY) < BestiarySaveMigration.CURRENT_VERSION) {
            restore(serverPlayer);
        }
        return player.getPersistentData().getCompound(ROOT_KEY).getCompound(ENTRIES_KEY);
    }

    /**
     * The new tag is merged with the stored entry instead of replacing it, so kills, drop counts
     * and ranges can only grow or widen against what is stored.
     */
    private static void putEntry(Player player, ResourceLocation entityId, BestiaryEntryStats stats) {
        CompoundTag persistent = player.getPersistentData();
        CompoundTag root = persistent.getCompound(ROOT_KEY);
        CompoundTag entries = root.getCompound(ENTRIES_KEY);
        entries.put(
                entityId.toString(),
                BestiarySaveMigration.mergeEntry(
                        toTag(stats),
                        entries.getCompound(entityId.toString())
                )
        );
        // Re-putting entries and root is needed when either key was missing, because getCompound
        // then returned a fresh, unattached tag.
        root.put(ENTRIES_KEY, entries);
        // The data version only ever goes up, so data stamped with a newer version keeps that
        // stamp.
        root.putInt(
                BestiarySaveMigration.VERSION_KEY,
                Math.max(BestiarySaveMigration.CURRENT_VERSION, root.getInt(BestiarySaveMigration.VERSION_KEY))
        );
        persistent.put(ROOT_KEY, root);
        if (player instanceof ServerPlayer serverPlayer) {
            // The store receives the changed entity id together with the whole root.
            BestiaryDiscoveryStore.get(serverPlayer)
                    .updateEntry(player.getUUID(), entityId.toString(), root);
        }
    }

    /**
     * Any runtime failure in the existence lookup is logged at debug level and yields UNKNOWN, so
     * the kill is still recorded.
     */
    private static double readEp(Mob victim) {
        try {
            return TensuraStorages.getExistenceFrom(victim).getEP();
        } catch (RuntimeException exception) {
            TensuraBestiary.LOGGER.debug("Could not read EP for Bestiary entity {}.", victim.getType(), exception);
            return BestiaryEntryStats.UNKNOWN;
        }
    }

    /**
     * LinkageError is caught as well, so a failure to resolve the attribute falls back to UNKNOWN
     * instead of aborting the kill record.
     */
    private static double readMaximumSpiritualHealth(Mob victim) {
        try {
            AttributeInstance maximumSpiritualHealth = victim.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
            return maximumSpiritualHealth == null ? BestiaryEntryStats.UNKNOWN : maximumSpiritualHealth.getValue();
        } catch (RuntimeException | LinkageError exception) {
            TensuraBestiary.LOGGER.debug("Could not read maximum SHP for Bestiary entity {}.", victim.getType(), exception);
            return BestiaryEntryStats.UNKNOWN;
        }
    }

    /**
     * Reaches the skill API by reflection, so this class has no compile-time dependency on it. Any
     * reflective, runtime or linkage failure is logged at debug level, and the ids collected up to
     * that point are returned. Instances with non-numeric or negative mastery are skipped, only
     * ResourceLocation ids are kept, and the loop stops once MAX_SKILLS distinct ids are gathered.
     */
    private static Set<String> readSkills(Mob victim) {
        Set<String> skillIds = new LinkedHashSet<>();
        try {
            Class<?> skillApiClass = Class.forName("io.github.manasmods.manascore.skill.api.SkillAPI");
            Class<?> skillsClass = Class.forName("io.github.manasmods.manascore.skill.api.Skills");
            Class<?> skillInstanceClass = Class.forName("io.github.manasmods.manascore.skill.api.ManasSkillInstance");
            Method getSkillsFrom = skillApiClass.getMethod("getSkillsFrom", LivingEntity.class);
            Method getLearnedSkills = skillsClass.getMethod("getLearnedSkills");
            Method getSkillId = skillInstanceClass.getMethod("getSkillId");
            Method getMastery = skillInstanceClass.getMethod("getMastery");

            // getSkillsFrom is static, hence the null receiver.
            Object skillStorage = getSkillsFrom.invoke(null, victim);
            Object learnedSkills = getLearnedSkills.invoke(skillStorage);
            if (!(learnedSkills instanceof Iterable<?> skillInstances)) {
                return skillIds;
            }

            for (Object skillInstance : skillInstances) {
                Object rawMastery = getMastery.invoke(skillInstance);
                if (!(rawMastery instanceof Number mastery) || mastery.doubleValue() < 0.0D) {
                    continue;
                }
                Object rawSkillId = getSkillId.invoke(skillInstance);
                if (rawSkillId instanceof ResourceLocation skillId) {
                    skillIds.add(skillId.toString());
                }
                // The limit is checked after every instance, so the set never grows past
                // MAX_SKILLS.
                if (skillIds.size() >= BestiaryEntryStats.MAX_SKILLS) {
                    break;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            TensuraBestiary.LOGGER.debug("Could not read skills for Bestiary entity {}.", victim.getType(), exception);
        }
        return skillIds;
    }

    /**
     * Missing range keys decode to UNKNOWN rather than 0. A skill set stored under a skills
     * version below CURRENT_SKILLS_VERSION decodes as empty.
     */
    private static BestiaryEntryStats fromTag(CompoundTag tag) {
        return new BestiaryEntryStats(
                tag.getInt(KILLS_KEY),
                readObservation(tag, MIN_HEALTH_KEY),
                readObservation(tag, MAX_HEALTH_KEY),
                readObservation(tag, MIN_SPIRITUAL_HEALTH_KEY),
                readObservation(tag, MAX_SPIRITUAL_HEALTH_KEY),
                readObservation(tag, MIN_EP_KEY),
                readObservation(tag, MAX_EP_KEY),
                readKeySet(tag.getCompound(DIMENSIONS_KEY)),
                readKeySet(tag.getCompound(BIOMES_KEY)),
                tag.getInt(SKILLS_VERSION_KEY) >= CURRENT_SKILLS_VERSION
                        ? readKeySet(tag.getCompound(SKILLS_KEY))
                        : Set.of(),
                readDropMap(tag.getCompound(DROPS_KEY))
        );
    }

    /**
     * Always stamps CURRENT_SKILLS_VERSION, which marks the written skill set as filtered for
     * later merges and reads.
     */
    private static CompoundTag toTag(BestiaryEntryStats stats) {
        CompoundTag tag = new CompoundTag();
        tag.putInt(KILLS_KEY, stats.kills());
        tag.putDouble(MIN_HEALTH_KEY, stats.minimumHealth());
        tag.putDouble(MAX_HEALTH_KEY, stats.maximumHealth());
        tag.putDouble(MIN_SPIRITUAL_HEALTH_KEY, stats.minimumSpiritualHealth());
        tag.putDouble(MAX_SPIRITUAL_HEALTH_KEY, stats.maximumSpiritualHealth());
        tag.putDouble(MIN_EP_KEY, stats.minimumEp());
        tag.putDouble(MAX_EP_KEY, stats.maximumEp());
        tag.put(DIMENSIONS_KEY, toKeyCompound(stats.observedDimensions()));
        tag.put(BIOMES_KEY, toKeyCompound(stats.observedBiomes()));
        tag.put(SKILLS_KEY, toKeyCompound(stats.observedSkills()));
        tag.putInt(SKILLS_VERSION_KEY, CURRENT_SKILLS_VERSION);
        CompoundTag drops = new CompoundTag();
        stats.observedDrops().forEach(drops::putInt);
        tag.put(DROPS_KEY, drops);
        return tag;
    }

    /**
     * Stores a set as a compound whose keys are the values, so merging two such compounds yields
     * their union.
     */
    private static CompoundTag toKeyCompound(Set<String> values) {
        CompoundTag tag = new CompoundTag();
        values.forEach(value -> tag.putBoolean(value, true));
        return tag;
    }

    private static Set<String> readKeySet(CompoundTag tag) {
        return new LinkedHashSet<>(tag.getAllKeys());
    }

    /**
     * Counts of zero or below are dropped when reading.
     */
    private static Map<String, Integer> readDropMap(CompoundTag tag) {
        Map<String, Integer> result = new LinkedHashMap<>();
        for (String itemId : tag.getAllKeys()) {
            int amount = tag.getInt(itemId);
            if (amount > 0) {
                result.put(itemId, amount);
            }
        }
        return result;
    }

    private static double readObservation(CompoundTag tag, String key) {
        return tag.contains(key) ? tag.getDouble(key) : BestiaryEntryStats.UNKNOWN;
    }

    /**
     * The sum is taken in long, so it cannot wrap; Integer.MAX_VALUE + 1 clamps to
     * Integer.MAX_VALUE.
     */
    private static int saturatingAdd(int left, int right) {
        long total = (long) left + right;
        return total >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) total;
    }
}
