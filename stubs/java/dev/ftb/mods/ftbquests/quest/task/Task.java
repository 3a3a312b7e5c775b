// Stand-in for FTB Quests' Task: one task of a quest, with its id, progress maximum, save data
// (writeData / readData), network data (writeNetData / readNetData), editor fields and title.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.Collection;
import java.util.LinkedHashSet;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public abstract class Task {
    public final long id;
    private final Quest quest;
    protected final Collection<String> tags = new LinkedHashSet<>();
    private Component cachedTitle;

    public Task(long id, Quest quest) {
        this.id = id;
        this.quest = quest;
    }

    public abstract TaskType getType();

    public Quest getQuest() {
        return quest;
    }

    public BaseQuestFile getQuestFile() {
        return quest.getQuestFile();
    }

    public long getMaxProgress() {
        return 1L;
    }

    public int autoSubmitOnPlayerTick() {
        return 0;
    }

    public boolean checkOnLogin() {
        return false;
    }

    public void submitTask(TeamData teamData, ServerPlayer player, ItemStack craftedItem) {
    }

    /** True unless the quest takes its tasks in order and an earlier one is not complete. */
    public boolean checkTaskSequence(TeamData teamData) {
        if (!quest.requireSequentialTasks) return true;
        for (Task task : quest.tasks) {
            if (task == this) return true;
            if (!teamData.isCompleted(task)) return false;
        }
        return true;
    }

    public void clearCachedData() {
        cachedTitle = null;
    }

    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        nbt.putString("type", getType().id.toString());
    }

    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
    }

    /**
     * This stub sends only the id, and readNetData throws on a different one; FTB Quests' Task
     * sends shared fields such as title, icon and tags here.
     */
    public void writeNetData(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarLong(id);
    }

    public void readNetData(RegistryFriendlyByteBuf buffer) {
        if (buffer.readVarLong() != id) throw new IllegalStateException("Task data of another task");
    }

    public void fillConfigGroup(ConfigGroup config) {
    }

    public Component getAltTitle() {
        return getType().getDisplayName();
    }

    public Component getTitle() {
        if (cachedTitle == null) cachedTitle = getAltTitle();
        return cachedTitle;
    }
}
