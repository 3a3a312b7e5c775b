// Stand-in for FTB Quests' Quest: its tasks in order, in a quest file, after its dependencies.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.ArrayList;
import java.util.List;

public final class Quest {
    public final List<Task> tasks = new ArrayList<>();
    public final List<Quest> dependencies = new ArrayList<>();
    public boolean requireSequentialTasks;
    private final BaseQuestFile file;

    public Quest(BaseQuestFile file) {
        this.file = file;
    }

    public BaseQuestFile getQuestFile() {
        return file;
    }
}
