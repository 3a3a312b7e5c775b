// Stand-in for FTB Quests' TaskType: a registered kind of task that makes new tasks of itself.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class TaskType {
    public final ResourceLocation id;
    private final Provider provider;
    private final Supplier<ItemIcon> iconSupplier;
    private Component displayName;

    TaskType(ResourceLocation id, Provider provider, Supplier<ItemIcon> iconSupplier) {
        this.id = id;
        this.provider = provider;
        this.iconSupplier = iconSupplier;
        // Unset, the name is the literal id here; FTB Quests uses a translation key made from the
        // id.
        this.displayName = Component.literal(id.toString());
    }

    public TaskType setDisplayName(Component name) {
        displayName = name;
        return this;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public Task createTask(long id, Quest quest) {
        return provider.create(id, quest);
    }

    @FunctionalInterface
    public interface Provider {
        Task create(long id, Quest quest);
    }
}
