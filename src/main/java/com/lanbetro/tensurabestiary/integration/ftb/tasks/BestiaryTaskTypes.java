/*
 * Registers one FTB Quests task type per BestiaryQuestObjective kind, each with a factory building
 * a BestiaryQuestTask for that kind, an item icon and a translated display name. The types are
 * kept in an EnumMap so BestiaryQuestTask.getType can look them up through type(), which only
 * works after register has run.
 */
package com.lanbetro.tensurabestiary.integration.ftb.tasks;

import com.lanbetro.tensurabestiary.integration.ftb.BestiaryQuestObjective;

import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

/** Registers the Bestiary task types with FTB Quests. */
public final class BestiaryTaskTypes {
    /**
     * Filled by register and read by type; empty until registration.
     */
    private static final Map<BestiaryQuestObjective.Kind, TaskType> TYPES =
            new EnumMap<>(BestiaryQuestObjective.Kind.class);

    private BestiaryTaskTypes() {
    }

    public static synchronized void register() {
        for (BestiaryQuestObjective.Kind kind : BestiaryQuestObjective.Kind.values()) {
            // The id path is the lowercase kind name, e.g. KILLS gives tensura_bestiary:kills and
            // the key ftbquests.task.tensura_bestiary.kills.
            String path = kind.name().toLowerCase(Locale.ROOT);
            TaskType type = TaskTypes.register(
                    ResourceLocation.fromNamespaceAndPath("tensura_bestiary", path),
                    (id, quest) -> new BestiaryQuestTask(id, quest, kind),
                    () -> ItemIcon.getItemIcon(switch (kind) {
                        case DISCOVER -> Items.WRITABLE_BOOK;
                        case COUNT -> Items.BOOK;
                        case PERCENT -> Items.ENDER_EYE;
                        case KILLS -> Items.IRON_SWORD;
                    })
            ).setDisplayName(Component.translatable("ftbquests.task.tensura_bestiary." + path));
            TYPES.put(kind, type);
        }
    }

    static TaskType type(BestiaryQuestObjective.Kind kind) {
        TaskType type = TYPES.get(kind);
        if (type == null) {
            throw new IllegalStateException("Bestiary quest types have not been registered");
        }
        return type;
    }
}
