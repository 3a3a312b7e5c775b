// Stand-in for FTB Quests' TaskTypes: the registry of task types, with FTB's own Custom type.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.icon.ItemIcon;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;

public final class TaskTypes {
    public static final Map<ResourceLocation, TaskType> TYPES = new LinkedHashMap<>();
    public static final TaskType CUSTOM = register(ResourceLocation.fromNamespaceAndPath("ftbquests", "custom"),
            CustomTask::new, () -> ItemIcon.getItemIcon(Items.BOOK));

    private TaskTypes() {
    }

    public static TaskType register(ResourceLocation id, TaskType.Provider provider, Supplier<ItemIcon> iconSupplier) {
        // A duplicate id throws here; FTB Quests' register returns the type already under that id.
        if (TYPES.containsKey(id)) throw new IllegalStateException("Task type " + id + " is already registered");
        TaskType type = new TaskType(id, provider, iconSupplier);
        TYPES.put(id, type);
        return type;
    }
}
