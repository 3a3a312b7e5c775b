// Stand-in for FTB Quests' ServerQuestFile: the server's quest file with one quest and the
// player's team. It adds tasks as FTB's editor does, runs the tasks' player tick submissions and
// Custom task checks, submits login tasks, and lists the tasks with their progress.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.events.CustomTaskEvent;
import dev.ftb.mods.ftbquests.quest.task.CustomTask;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class ServerQuestFile extends BaseQuestFile {
    private final HolderLookup.Provider registries = new HolderLookup.Provider() { };
    private final Quest quest = new Quest(this);
    private final Quest clientQuest = new Quest(new BaseQuestFile(false));
    private final TeamData team = new TeamData();
    private long nextId = 1;

    public ServerQuestFile() {
        super(true);
    }

    public Quest quest() {
        return quest;
    }

    public TeamData team() {
        return team;
    }

    /** quest add <type> [field=value ...], quest custom <tag ...>, quest list. */
    public void command(String[] words, ServerPlayer player) {
        String action = words.length == 0 ? "" : words[0];
        switch (action) {
            case "add" -> {
                if (words.length < 2) throw new IllegalArgumentException("Usage: quest add <task-type-id> [field=value ...]");
                Task task = add(words[1], Arrays.asList(words).subList(2, words.length));
                System.out.println("Added task #" + task.id + ": " + clientCopy(task).getAltTitle().getString());
            }
            case "custom" -> {
                if (words.length < 2) throw new IllegalArgumentException("Usage: quest custom <tag ...>");
                CustomTask task = custom(Arrays.asList(words).subList(1, words.length));
                System.out.println("Added Custom task #" + task.id + " " + task.getTags()
                        + (task.getCheck() == null ? " (no check)" : " checked every " + task.getCheckTimer() + " ticks"));
            }
            case "list" -> quest.tasks.forEach(task -> System.out.println("#" + task.id + " " + task.getTitle().getString()
                    + (task instanceof CustomTask custom ? " " + custom.getTags() : "") + ": " + team.getProgress(task)
                    + " / " + task.getMaxProgress() + (team.isCompleted(task) ? " complete" : " not complete")));
            default -> throw new IllegalArgumentException("Usage: quest add|custom|list");
        }
    }

    /** Creates the task through its type, sets the editor's fields, then saves and loads it back. */
    public Task add(String typeId, List<String> fields) {
        TaskType type = TaskTypes.TYPES.get(ResourceLocation.tryParse(typeId));
        if (type == null) throw new IllegalArgumentException("Unknown task type: " + typeId);
        Task edited = type.createTask(nextId++, quest);
        ConfigGroup group = new ConfigGroup("task");
        edited.fillConfigGroup(group);
        for (String field : fields) {
            String[] parts = field.split("=", 2);
            ConfigGroup.ConfigValue<?> value = group.getValues().get(parts[0]);
            if (value == null || parts.length < 2) {
                throw new IllegalArgumentException("Unknown field " + parts[0] + "; this task has " + group.getValues().keySet());
            }
            value.setFromText(parts[1]);
        }
        CompoundTag saved = new CompoundTag();
        edited.writeData(saved, registries);
        Task loaded = type.createTask(edited.id, quest);
        loaded.readData(saved, registries);
        quest.tasks.add(loaded);
        return loaded;
    }

    /** The client's copy of the task, sent over the network. */
    public Task clientCopy(Task task) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        task.writeNetData(buffer);
        Task copy = task.getType().createTask(task.id, clientQuest);
        copy.readNetData(buffer);
        return copy;
    }

    public CustomTask custom(List<String> tags) {
        CustomTask task = new CustomTask(nextId++, quest);
        task.getTags().addAll(tags);
        quest.tasks.add(task);
        CustomTaskEvent.fire(task);
        return task;
    }

    public void logIn(ServerPlayer player) {
        quest.tasks.stream().filter(Task::checkOnLogin).forEach(task -> task.submitTask(team, player, ItemStack.EMPTY));
    }

    public void tick(ServerPlayer player, int tickCount) {
        for (Task task : List.copyOf(quest.tasks)) {
            if (task.autoSubmitOnPlayerTick() > 0 && tickCount % task.autoSubmitOnPlayerTick() == 0) {
                task.submitTask(team, player, ItemStack.EMPTY);
            }
            // FTB Quests' CustomTask returns checkTimer from autoSubmitOnPlayerTick and runs its
            // check from submitTask while incomplete; this stub's CustomTask keeps Task's
            // defaults, so this loop runs the check itself.
            if (task instanceof CustomTask custom && custom.getCheck() != null && custom.getCheckTimer() > 0
                    && tickCount % custom.getCheckTimer() == 0 && !team.isCompleted(custom)) {
                custom.getCheck().check(new CustomTask.Data(custom, team), player);
            }
        }
    }
}
