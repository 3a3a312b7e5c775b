// Stand-in for FTB Quests' TeamData: one team's progress on each task; a task is complete once its
// progress reaches its maximum, a quest once all its tasks are.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.HashMap;
import java.util.Map;

public final class TeamData {
    private final Map<Long, Long> progress = new HashMap<>();
    private boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public long getProgress(Task task) {
        return progress.getOrDefault(task.id, 0L);
    }

    public void setProgress(Task task, long value) {
        progress.put(task.id, Math.max(0L, Math.min(value, task.getMaxProgress())));
    }

    public boolean isCompleted(Task task) {
        return getProgress(task) >= task.getMaxProgress();
    }

    public boolean isCompleted(Quest quest) {
        return quest.tasks.stream().allMatch(this::isCompleted);
    }

    public boolean canStartTasks(Quest quest) {
        return quest.dependencies.stream().allMatch(this::isCompleted);
    }
}
