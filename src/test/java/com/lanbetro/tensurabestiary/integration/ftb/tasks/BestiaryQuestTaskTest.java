/*
 * Tests the Bestiary's FTB Quests tasks by driving a fresh Main with text commands (quest add,
 * quest custom, config, kill, tick), then reading the one quest's task list and the team's
 * progress from its ServerQuestFile. Every test builds its own game, so no test shares state with
 * another. Progress is read only after a tick 20 command, because the tasks take kills and
 * discoveries from the tick rather than at the moment of the kill, as the locked-team test shows.
 */
package com.lanbetro.tensurabestiary.integration.ftb.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.task.CustomTask;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** The Bestiary's FTB Quests tasks, through the stand-in quest file as FTB joins them. */
class BestiaryQuestTaskTest {
    /**
     * Runs the commands in the order given on a new Main, so each test starts with an empty quest
     * and team.
     */
    private static Main game(String... commands) {
        Main game = new Main();
        for (String command : commands) game.execute(command);
        return game;
    }

    /**
     * The index follows creation order: quest add and quest custom both append to the quest's one
     * task list, so index 0 is the first task made.
     */
    private static Task task(Main game, int index) {
        return game.quests().quest().tasks.get(index);
    }

    /**
     * The team's stored value for the task's id. It is 0 until a submission sets it, and TeamData
     * clamps it to the task's maximum.
     */
    private static long progress(Main game, int index) {
        return game.quests().team().getProgress(task(game, index));
    }

    @Test
    void theFourTaskTypesFollowTheRecordUpToTheirTargets() {
        Main game = game("quest add tensura_bestiary:kills entity=minecraft:cow value=3",
                "quest add tensura_bestiary:discover entity=tensura:goblin",
                "quest add tensura_bestiary:count namespace=* value=5",
                "quest add tensura_bestiary:percent namespace=tensura value=150");
        ServerQuestFile quests = game.quests();
        // Titles are read from the network copy to check what the client rebuilds. The percent
        // target of 150 already shows as 100 here.
        assertEquals("Defeat Cow (minecraft:cow) 3 times", quests.clientCopy(task(game, 0)).getAltTitle().getString());
        assertEquals("Discover 100% of creatures from tensura", quests.clientCopy(task(game, 3)).getAltTitle().getString());

        game.execute("kill minecraft:cow 2");
        game.execute("tick 20");
        // After two cow kills, the kill task has 2 of 3, no goblin is discovered, the cow is the
        // one creature counted under namespace *, and no tensura creature is known yet.
        assertEquals(List.of(2L, 0L, 1L, 0L), List.of(progress(game, 0), progress(game, 1), progress(game, 2), progress(game, 3)));
        game.execute("kill minecraft:cow 4");
        game.execute("kill tensura:goblin");
        game.execute("kill tensura:giant_bat");
        game.execute("tick 20");
        // Six cows in all still give 3, the kill target. The goblin fills the discover task, three
        // creatures are now known in any namespace, and two tensura creatures give 66 percent.
        assertEquals(List.of(3L, 1L, 3L, 66L), List.of(progress(game, 0), progress(game, 1), progress(game, 2), progress(game, 3)));
    }

    @Test
    void taggedCustomTasksFollowTheirConfiguredRule() {
        Main game = game("quest custom tensura_bestiary_kill_cow_10",
                "quest custom tensura_bestiary_kill_cow_10 tensura_bestiary_discover_cow",
                "quest custom tensura_bestiary_unknown",
                "kill minecraft:cow 4", "tick 20");
        // The first tag gives a task whose maximum is 10 and which is fed by cow kills, so four
        // kills give 4.
        assertEquals(10, task(game, 0).getMaxProgress());
        assertEquals(4, progress(game, 0));
        // A task with two rule tags, or with a tag that no rule names, gets no check, so the tick
        // never runs anything for it.
        assertNull(((CustomTask) task(game, 1)).getCheck(), "two rule tags");
        assertNull(((CustomTask) task(game, 2)).getCheck(), "a tag that no rule names");

        // Each objective is written id|kills|entity|target. The rules must be set before the pig
        // and dragon tasks are added, because ServerQuestFile.custom fires CustomTaskEvent as it
        // adds a task, and that is when the check is attached.
        game.execute("config ftb_quests.objectives tensura_bestiary_pig|kills|minecraft:pig|2 "
                + "tensura_bestiary_bad|kills|minecraft:pig|0 tensura_bestiary_dragon|kills|minecraft:dragon|1");
        game.execute("quest custom tensura_bestiary_pig");
        game.execute("quest custom tensura_bestiary_dragon");
        game.execute("kill minecraft:pig 3");
        game.execute("tick 20");
        // Task 3 is the pig task: three pig kills against a target of 2 give 2.
        assertEquals(2, progress(game, 3));
        assertNotNull(((CustomTask) task(game, 3)).getCheck());
        assertNull(((CustomTask) task(game, 4)).getCheck(), "an entity that is not registered");
    }

    @Test
    void targetsAreHeldToTheirKindsRange() {
        Main game = game("quest add tensura_bestiary:discover entity=minecraft:cow",
                "quest add tensura_bestiary:kills value=0",
                "quest add tensura_bestiary:count value=2147483647",
                "quest add tensura_bestiary:percent value=101");
        // Each target is clamped to its kind's range: discover has maximum 1, a kill target of 0
        // rises to 1, count keeps the int maximum, and percent 101 falls to 100.
        assertEquals(List.of(1L, 1L, 2147483647L, 100L),
                game.quests().quest().tasks.stream().map(Task::getMaxProgress).toList());
    }

    @Test
    void savedAndSentDataKeepsTheFields() {
        Main game = game("quest add tensura_bestiary:kills entity=tensura:direwolf value=7",
                "quest add tensura_bestiary:count namespace=minecraft value=4");
        // add has already saved and reloaded each task through writeData and readData, so this
        // loop checks that the title and maximum also survive writeNetData and readNetData.
        for (Task task : game.quests().quest().tasks) {
            Task copy = game.quests().clientCopy(task);
            assertEquals(task.getAltTitle(), copy.getAltTitle());
            assertEquals(task.getMaxProgress(), copy.getMaxProgress());
        }
        assertEquals("Defeat Direwolf (tensura:direwolf) 7 times", task(game, 0).getAltTitle().getString());
        assertEquals("Discover 4 creatures from minecraft", task(game, 1).getAltTitle().getString());
    }

    @Test
    void submittingDoesNothingForALockedTeam() {
        // The cow kill comes before the lock. The locked tick leaves progress at 0, and after
        // unlocking, the next tick credits that same kill, so it is not lost while the team is
        // locked.
        Main game = game("quest add tensura_bestiary:kills entity=minecraft:cow value=2", "kill minecraft:cow");
        game.quests().team().setLocked(true);
        game.execute("tick 20");
        assertEquals(0, progress(game, 0));
        game.quests().team().setLocked(false);
        game.execute("tick 20");
        assertEquals(1, progress(game, 0));
    }
}
