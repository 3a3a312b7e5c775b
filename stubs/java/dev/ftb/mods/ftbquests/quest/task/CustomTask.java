// Stand-in for FTB Quests' CustomTask: a tagged task that another mod drives, through a check run
// every checkTimer ticks on the server with the team's data and the player.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.Collection;

import net.minecraft.server.level.ServerPlayer;

public final class CustomTask extends Task {
    private Check check;
    private long maxProgress = 1L;
    private int checkTimer = 1;
    /**
     * Stored but never read in this stub; in FTB Quests it makes the Custom task clickable in the
     * quest screen.
     */
    private boolean enableButton;

    public CustomTask(long id, Quest quest) {
        super(id, quest);
    }

    @Override
    public TaskType getType() {
        return TaskTypes.CUSTOM;
    }

    public Collection<String> getTags() {
        return tags;
    }

    public Check getCheck() {
        return check;
    }

    public void setCheck(Check check) {
        this.check = check;
    }

    @Override
    public long getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getCheckTimer() {
        return checkTimer;
    }

    public void setCheckTimer(int checkTimer) {
        this.checkTimer = checkTimer;
    }

    public void setEnableButton(boolean enableButton) {
        this.enableButton = enableButton;
    }

    @FunctionalInterface
    public interface Check {
        void check(Data data, ServerPlayer player);
    }

    public record Data(CustomTask task, TeamData teamData) {
        public long getProgress() {
            return teamData.getProgress(task);
        }

        public void setProgress(long progress) {
            teamData.setProgress(task, progress);
        }
    }
}
