/*
 * Once FTB Quests is loaded, this class registers the Bestiary task types reflectively and hooks
 * FTB's custom-task event. Each server-side custom task that carries exactly one configured
 * Bestiary tag is given a check that raises its progress from the player's kill records. Api
 * resolves every FTB class and method by name. Any failure while configuring or evaluating a task
 * sets a shared flag, which turns off all later checks and is logged only once.
 */
package com.lanbetro.tensurabestiary.integration.ftb;

import com.lanbetro.tensurabestiary.TensuraBestiary;
import com.lanbetro.tensurabestiary.config.BestiaryQuestConfig;

import dev.architectury.event.Event;
import dev.architectury.event.EventActor;
import dev.architectury.event.EventResult;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

/**
 * Bridges configured quest tags to FTB Quests through the public Architectury
 * custom-task event. Reflection keeps the optional API from becoming a hard
 * dependency while preserving compile-time checking for all Bestiary queries.
 */
public final class FtbQuestsIntegration {
    /**
     * Set before either attempt, so a failed registration is not retried on a later call.
     */
    private static boolean initialized;

    private FtbQuestsIntegration() {}

    public static synchronized void initialize() {
        if (initialized || !ModList.get().isLoaded("ftbquests")) return;
        initialized = true;
        try {
            // The task-type class is loaded by name, so it is touched only when FTB Quests is
            // present. A failure is logged, and the event hook below is still attempted.
            Class.forName("com.lanbetro.tensurabestiary.integration.ftb.tasks.BestiaryTaskTypes").getMethod("register")
                    .invoke(null);
            TensuraBestiary.LOGGER.info("Registered four Bestiary task types in the FTB Quests editor.");
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            TensuraBestiary.LOGGER.warn("Could not register Bestiary task types in the FTB Quests editor.", exception);
        }
        try {
            Api api = new Api();
            // The handler always returns pass, so other listeners of the same event still run.
            api.event.register(event -> {
                api.configureSafely(event);
                return EventResult.pass();
            });
            TensuraBestiary.LOGGER.info("Optional Bestiary FTB Quests integration enabled.");
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            TensuraBestiary.LOGGER.warn("Could not initialize optional Bestiary FTB Quests integration.", exception);
        }
    }

    private static final class Api {
        private final Event<EventActor<Object>> event;
        private final Class<?> checkClass;
        private final Method getTask, getTags, getFile, isServerSide, getQuest;
        private final Method setCheck, setMaxProgress, setCheckTimer, setEnableButton;
        private final Method dataTeam, dataProgress, dataSetProgress, canStartTasks, isLocked;
        /**
         * Shared by configureSafely and evaluateSafely. Once it is true, both return immediately,
         * and disable's compareAndSet lets only the first failure be logged.
         */
        private final AtomicBoolean failed = new AtomicBoolean();

        @SuppressWarnings("unchecked")
        private Api() throws ReflectiveOperationException {
            Class<?> eventClass = Class.forName("dev.ftb.mods.ftbquests.events.CustomTaskEvent");
            Class<?> taskClass = Class.forName("dev.ftb.mods.ftbquests.quest.task.CustomTask");
            checkClass = Class.forName("dev.ftb.mods.ftbquests.quest.task.CustomTask$Check");
            Class<?> dataClass = Class.forName("dev.ftb.mods.ftbquests.quest.task.CustomTask$Data");
            Class<?> fileClass = Class.forName("dev.ftb.mods.ftbquests.quest.BaseQuestFile");
            Class<?> teamClass = Class.forName("dev.ftb.mods.ftbquests.quest.TeamData");
            Class<?> questClass = Class.forName("dev.ftb.mods.ftbquests.quest.Quest");

            event = (Event<EventActor<Object>>) eventClass.getField("EVENT").get(null);
            getTask = eventClass.getMethod("getTask");
            getTags = taskClass.getMethod("getTags");
            getFile = taskClass.getMethod("getQuestFile");
            isServerSide = fileClass.getMethod("isServerSide");
            getQuest = taskClass.getMethod("getQuest");
            setCheck = taskClass.getMethod("setCheck", checkClass);
            setMaxProgress = taskClass.getMethod("setMaxProgress", long.class);
            setCheckTimer = taskClass.getMethod("setCheckTimer", int.class);
            setEnableButton = taskClass.getMethod("setEnableButton", boolean.class);
            dataTeam = dataClass.getMethod("teamData");
            dataProgress = dataClass.getMethod("getProgress");
            dataSetProgress = dataClass.getMethod("setProgress", long.class);
            canStartTasks = teamClass.getMethod("canStartTasks", questClass);
            isLocked = teamClass.getMethod("isLocked");
        }

        private void configureSafely(Object eventObject) {
            if (failed.get()) return;
            try {
                Object task = getTask.invoke(eventObject);
                // Only the server-side quest file is configured, so client copies of tasks are
                // left untouched.
                if (!Boolean.TRUE.equals(isServerSide.invoke(getFile.invoke(task)))) return;

                Object rawTags = getTags.invoke(task);
                if (!(rawTags instanceof Collection<?> taskTags)) return;

                List<String> managedTags = new ArrayList<>();
                for (Object tag : taskTags) {
                    if (tag instanceof String value && value.startsWith(BestiaryQuestObjective.TAG_PREFIX)) {
                        managedTags.add(value);
                    }
                }
                // A task with no Bestiary-prefixed tag is not ours and is skipped without a
                // warning.
                if (managedTags.isEmpty()) return;

                Map<String, BestiaryQuestObjective> configured = BestiaryQuestConfig.objectives();
                // Exactly one prefixed tag that is also in the config is required. Otherwise a
                // warning is logged and the task stays unconfigured.
                BestiaryQuestObjective objective = managedTags.size() == 1 ? configured.get(managedTags.get(0)) : null;
                if (objective == null) {
                    TensuraBestiary.LOGGER.warn(
                            "Bestiary Custom task needs exactly one configured rule tag: {}", managedTags);
                    return;
                }
                // parse checked only the syntax, so the entity must also be registered now for
                // DISCOVER and KILLS.
                if ((objective.kind() == BestiaryQuestObjective.Kind.DISCOVER
                        || objective.kind() == BestiaryQuestObjective.Kind.KILLS)
                        && !BuiltInRegistries.ENTITY_TYPE.containsKey(ResourceLocation.tryParse(objective.subject()))) {
                    TensuraBestiary.LOGGER.warn("Bestiary task '{}' refers to an unregistered entity: {}",
                            objective.tag(), objective.subject());
                    return;
                }

                // The proxy stands in for FTB's Check interface. Object methods are answered
                // directly, because returning null from hashCode or equals would fail when
                // unboxed.
                Object check = Proxy.newProxyInstance(checkClass.getClassLoader(), new Class[] {checkClass},
                        (proxy, method, args) -> {
                            if (method.getDeclaringClass() == Object.class) {
                                return switch (method.getName()) {
                                    case "toString" -> "Bestiary quest check: " + objective.tag();
                                    case "hashCode" -> System.identityHashCode(proxy);
                                    case "equals" -> proxy == args[0];
                                    default -> null;
                                };
                            }
                            // Only check(data, player) calls with a ServerPlayer are evaluated.
                            // Every call returns null, which suits a void method.
                            if (method.getName().equals("check") && args != null && args.length == 2
                                    && args[1] instanceof ServerPlayer player) {
                                evaluateSafely(args[0], task, player, objective);
                            }
                            return null;
                        });

                // Max progress equals the objective target, which is what evaluateSafely clamps
                // to. The check timer is set to 20, and the manual check button is turned off.
                setMaxProgress.invoke(task, objective.target());
                setCheckTimer.invoke(task, 20);
                setEnableButton.invoke(task, false);
                // The check is attached after the progress settings, so it never runs against a
                // task whose settings are not yet applied.
                setCheck.invoke(task, check);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
                disable(exception);
            }
        }

        private void evaluateSafely(Object data, Object task, ServerPlayer player,
                                    BestiaryQuestObjective objective) {
            if (failed.get()) return;
            try {
                Object team = dataTeam.invoke(data);
                // Locked teams, and teams that cannot start this quest yet, are skipped, so
                // progress is not written early.
                if (Boolean.TRUE.equals(isLocked.invoke(team))
                        || !Boolean.TRUE.equals(canStartTasks.invoke(team, getQuest.invoke(task)))) return;

                long measured = BestiaryQuestProgress.measure(player, objective);
                // Progress is clamped to the target and only ever raised. For example, with a
                // target of 10, a measure of 14 becomes 10. If the current progress is already 10,
                // nothing is written, and a smaller measure later never lowers it.
                long progress = Math.min(objective.target(), measured);
                long current = ((Number) dataProgress.invoke(data)).longValue();
                if (progress > current) dataSetProgress.invoke(data, progress);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
                disable(exception);
            }
        }

        /**
         * Any exception, reflective or otherwise, ends all Bestiary checks until restart, and the
         * warning is logged only once.
         */
        private void disable(Throwable exception) {
            if (failed.compareAndSet(false, true)) {
                TensuraBestiary.LOGGER.warn(
                        "Disabled Bestiary quest checks after an optional FTB API failure.", exception);
            }
        }
    }
}
