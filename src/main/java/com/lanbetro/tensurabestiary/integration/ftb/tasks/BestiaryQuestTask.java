/*
 * Drives an FTB Quests task from a player's Bestiary records. Each instance has a fixed objective
 * kind, either an entity id (discover and kill kinds) or a mod namespace (count and percent
 * kinds), and a numeric target. The task is auto-submitted on a 20-tick player interval and on
 * login. submitTask rebuilds an objective string from the fields, parses it with
 * BestiaryQuestObjective, measures it for the player and only ever raises the stored team
 * progress. NBT, network and config-screen input all pass the target through setTarget so it stays
 * clamped, and getType needs BestiaryTaskTypes.register to have run first.
 */
package com.lanbetro.tensurabestiary.integration.ftb.tasks;

import com.lanbetro.tensurabestiary.integration.ftb.BestiaryQuestObjective;
import com.lanbetro.tensurabestiary.integration.ftb.BestiaryQuestProgress;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.NameMap;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** FTB Quests task that tracks Bestiary discovery, kill, count or percentage progress. */
public final class BestiaryQuestTask extends Task {
    /**
     * Fallback entity for new tasks, for NBT without an "entity" key, and as the config default.
     */
    private static final ResourceLocation DEFAULT_ENTITY = ResourceLocation.fromNamespaceAndPath("minecraft", "cow");
    /**
     * Stored when saved entity text cannot be parsed, so a broken id stays visible instead of
     * becoming the default.
     */
    private static final ResourceLocation INVALID_ENTITY =
            ResourceLocation.fromNamespaceAndPath("tensura_bestiary", "invalid_entity");

    /**
     * Fixed per instance; it decides whether entity or namespace is used and how the target is
     * bounded.
     */
    private final BestiaryQuestObjective.Kind kind;
    private ResourceLocation entity = DEFAULT_ENTITY;
    /**
     * "*" stands for every namespace; namespaceName shows it as the all-mods label.
     */
    private String namespace = "*";
    /**
     * The constructor sets defaults directly (1, 10 or 25), all already inside the range setTarget
     * enforces.
     */
    private long target;

    public BestiaryQuestTask(long id, Quest quest, BestiaryQuestObjective.Kind kind) {
        super(id, quest);
        this.kind = kind;
        this.target = switch (kind) {
            case DISCOVER -> 1;
            case KILLS -> 10;
            case COUNT, PERCENT -> 25;
        };
    }

    @Override
    public TaskType getType() {
        // Throws IllegalStateException if BestiaryTaskTypes.register has not run.
        return BestiaryTaskTypes.type(kind);
    }

    @Override
    public long getMaxProgress() {
        // DISCOVER is a single step whatever target holds.
        return kind == BestiaryQuestObjective.Kind.DISCOVER ? 1 : target;
    }

    @Override
    public int autoSubmitOnPlayerTick() {
        return 20;
    }

    @Override
    public boolean checkOnLogin() {
        return true;
    }

    @Override
    public void submitTask(TeamData teamData, ServerPlayer player, ItemStack craftedItem) {
        // Leaves progress untouched when there is no player, on the client, when the team is
        // locked, the task is already done, or the quest or task order does not yet allow
        // progress.
        if (player == null || !getQuestFile().isServerSide() || teamData.isLocked() || teamData.isCompleted(this)
                || !teamData.canStartTasks(getQuest()) || !checkTaskSequence(teamData)) {
            return;
        }
        BestiaryQuestObjective objective;
        try {
            // Builds text such as "tensura_bestiary_native|kills|minecraft:cow|10" or
            // "tensura_bestiary_native|percent|*|25"; if parsing rejects it, the method returns
            // without change.
            objective = BestiaryQuestObjective.parse("tensura_bestiary_native|"
                    + kind.name().toLowerCase(Locale.ROOT) + "|"
                    + (usesEntity() ? entity.toString() : namespace) + "|" + getMaxProgress());
        } catch (IllegalArgumentException ignored) {
            return;
        }
        // Caps the measurement at max progress, e.g. 14 kills against a target of 10 stores 10.
        long measured = Math.min(getMaxProgress(), BestiaryQuestProgress.measure(player, objective));
        // Progress only rises; a lower measurement never reduces what the team already has.
        if (measured > teamData.getProgress(this)) {
            teamData.setProgress(this, measured);
        }
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        // Both entity and namespace are saved whatever the kind uses.
        nbt.putString("entity", entity.toString());
        nbt.putString("namespace", namespace);
        // Saved under "value"; for DISCOVER this is always 1.
        nbt.putLong("value", getMaxProgress());
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        // Missing keys fall back to defaults; a stored namespace is trimmed of surrounding spaces.
        this.entity = nbt.contains("entity") ? parseEntity(nbt.getString("entity")) : DEFAULT_ENTITY;
        this.namespace = nbt.contains("namespace") ? nbt.getString("namespace").trim() : "*";
        // Without "value", the current target is kept and re-clamped.
        setTarget(nbt.contains("value") ? nbt.getLong("value") : target);
    }

    @Override
    public void writeNetData(RegistryFriendlyByteBuf buffer) {
        super.writeNetData(buffer);
        // Field order must match readNetData: entity, namespace, then target.
        buffer.writeResourceLocation(entity);
        buffer.writeUtf(namespace);
        buffer.writeVarLong(getMaxProgress());
    }

    @Override
    public void readNetData(RegistryFriendlyByteBuf buffer) {
        super.readNetData(buffer);
        this.entity = buffer.readResourceLocation();
        this.namespace = buffer.readUtf();
        // Clamped like any other source, so the client cannot hold an out-of-range target.
        setTarget(buffer.readVarLong());
    }

    @Override
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        // Only the field the kind actually uses is offered for editing.
        if (usesEntity()) {
            // clearCachedData runs after each edit so values derived from the old settings are
            // rebuilt.
            config.addEnum("entity", entity, value -> { entity = value; clearCachedData(); },
                    entityNames(), DEFAULT_ENTITY).setNameKey("config.tensura_bestiary.quest.entity").setOrder(0);
        } else {
            config.addEnum("namespace", namespace, value -> { namespace = value; clearCachedData(); },
                    namespaceNames(), "*").setNameKey("config.tensura_bestiary.quest.namespace").setOrder(0);
        }
        // DISCOVER has a fixed target of 1, so no value field is shown.
        if (kind != BestiaryQuestObjective.Kind.DISCOVER) {
            // Editor range is 1 to 100 for PERCENT and 1 to Integer.MAX_VALUE otherwise; the
            // default is 10 for KILLS and 25 for COUNT and PERCENT.
            config.addLong("value", target, value -> { setTarget(value); clearCachedData(); },
                    kind == BestiaryQuestObjective.Kind.KILLS ? 10 : 25,
                    1, kind == BestiaryQuestObjective.Kind.PERCENT ? 100 : Integer.MAX_VALUE)
                    .setNameKey("config.tensura_bestiary.quest." + kind.name().toLowerCase(Locale.ROOT))
                    .setOrder(1);
        }
    }

    @Override
    public Component getAltTitle() {
        String path = kind.name().toLowerCase(Locale.ROOT);
        Component subject = usesEntity() ? entityName(entity) : namespaceName(namespace);
        // DISCOVER passes only the subject; other kinds pass the target then the subject, e.g. 25
        // and the all-mods label for a COUNT task on "*".
        return kind == BestiaryQuestObjective.Kind.DISCOVER
                ? Component.translatable("ftbquests.task.tensura_bestiary." + path + ".title", subject)
                : Component.translatable("ftbquests.task.tensura_bestiary." + path + ".title",
                        getMaxProgress(), subject);
    }

    /**
     * DISCOVER and KILLS name one entity; COUNT and PERCENT cover a namespace.
     */
    private boolean usesEntity() {
        return kind == BestiaryQuestObjective.Kind.DISCOVER || kind == BestiaryQuestObjective.Kind.KILLS;
    }

    private void setTarget(long value) {
        // Examples: PERCENT 150 becomes 100, COUNT 0 becomes 1, DISCOVER with any value becomes 1.
        target = kind == BestiaryQuestObjective.Kind.DISCOVER ? 1
                : Math.max(1, Math.min(value, kind == BestiaryQuestObjective.Kind.PERCENT
                        ? 100 : Integer.MAX_VALUE));
    }

    private static ResourceLocation parseEntity(String value) {
        // Text without a colon is rejected, so "cow" becomes INVALID_ENTITY rather than being read
        // as minecraft:cow by tryParse.
        ResourceLocation parsed = value.contains(":") ? ResourceLocation.tryParse(value) : null;
        return parsed == null ? INVALID_ENTITY : parsed;
    }

    private NameMap<ResourceLocation> entityNames() {
        // The current entity is appended if the registry lacks it, so an unregistered or invalid
        // id can still be shown and kept.
        List<ResourceLocation> values = new ArrayList<>(BuiltInRegistries.ENTITY_TYPE.keySet());
        if (!values.contains(entity)) {
            values.add(entity);
        }
        // Sorted by full id text, namespace first.
        values.sort(Comparator.comparing(ResourceLocation::toString));
        return NameMap.of(DEFAULT_ENTITY, values).id(ResourceLocation::toString)
                .name(BestiaryQuestTask::entityName).create();
    }

    private NameMap<String> namespaceNames() {
        List<String> values = new ArrayList<>();
        values.add("*");
        // "*" comes first, then each registry namespace once, in alphabetical order.
        BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .map(ResourceLocation::getNamespace).distinct().sorted().forEach(values::add);
        // Keeps a saved namespace even when no registered entity uses it.
        if (!values.contains(namespace)) {
            values.add(namespace);
        }
        return NameMap.of("*", values).name(BestiaryQuestTask::namespaceName).create();
    }

    private static Component entityName(ResourceLocation id) {
        // Registered entities show their translated name with the id; unknown ids fall back to the
        // raw id text.
        return BuiltInRegistries.ENTITY_TYPE.getOptional(id)
                .map(type -> Component.translatable("config.tensura_bestiary.quest.entity_label",
                        type.getDescription(), id.toString()))
                .orElseGet(() -> Component.literal(id.toString()));
    }

    private static Component namespaceName(String value) {
        return value.equals("*") ? Component.translatable("config.tensura_bestiary.quest.all_mods")
                : Component.literal(value);
    }
}
