// Stand-in for FTB Quests' CustomTaskEvent: fired for each Custom task when a quest file loads.
package dev.ftb.mods.ftbquests.events;

import dev.architectury.event.Event;
import dev.architectury.event.EventActor;
import dev.ftb.mods.ftbquests.quest.task.CustomTask;

public final class CustomTaskEvent {
    public static final Event<EventActor<CustomTaskEvent>> EVENT = new Event<>();

    private final CustomTask task;

    public CustomTaskEvent(CustomTask task) {
        this.task = task;
    }

    public CustomTask getTask() {
        return task;
    }

    /** Fires the event for the task, as FTB Quests does: listeners in order until one interrupts. */
    public static void fire(CustomTask task) {
        CustomTaskEvent event = new CustomTaskEvent(task);
        for (EventActor<CustomTaskEvent> listener : EVENT.listeners()) {
            if (listener.act(event).interruptsFurtherEvaluation()) return;
        }
    }
}
