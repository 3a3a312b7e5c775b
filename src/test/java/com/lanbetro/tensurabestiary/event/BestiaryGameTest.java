/*
 * Plays whole game flows through Main commands and posted NeoForge events, and checks the Bestiary
 * record that kills produce. record reads the server-side snapshot for the player. clientCopy
 * rebuilds the same map from the client's entries, keyed by entity id string, so the two can be
 * compared with equals. The tests cover what a kill records, how drops add up, how the record
 * survives death, relog and restart through the discovery store, how the client copy follows the
 * server copy, and which deaths record nothing.
 */
package com.lanbetro.tensurabestiary.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbetro.tensurabestiary.client.data.ClientBestiaryData;
import com.lanbetro.tensurabestiary.client.data.ClientBestiaryEntry;
import com.lanbetro.tensurabestiary.data.BestiaryDiscoveryStore;
import com.lanbetro.tensurabestiary.data.BestiaryEntryStats;
import com.lanbetro.tensurabestiary.data.BestiaryPlayerData;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import org.junit.jupiter.api.Test;

class BestiaryGameTest {
    private static Map<String, BestiaryEntryStats> record(Main game) {
        return BestiaryPlayerData.snapshot(game.player());
    }

    private static Map<String, BestiaryEntryStats> clientCopy() {
        // The client keeps ResourceLocation ids, so they are turned into strings to match the
        // server map's keys.
        return ClientBestiaryData.sortedEntries().stream()
                .collect(Collectors.toMap(entry -> entry.entityId().toString(), ClientBestiaryEntry::stats));
    }

    /**
     * Three cows and two direwolves die in the starting place, which the cow assertions show to be
     * overworld plains, then one zombie dies in the Nether wastes.
     */
    private static Main huntedWorld() {
        Main game = new Main();
        for (String command : List.of("kill minecraft:cow 3", "kill tensura:direwolf 2",
                "goto minecraft:the_nether minecraft:nether_wastes", "kill minecraft:zombie")) {
            game.execute(command);
        }
        return game;
    }

    @Test
    void killsRecordRangesWorldsBiomesAndLearnedSkillsOnly() {
        Main game = huntedWorld();
        // Killing minecraft:dragon adds no key to the record.
        game.execute("kill minecraft:dragon");
        Map<String, BestiaryEntryStats> record = record(game);
        assertEquals(Set.of("minecraft:cow", "tensura:direwolf", "minecraft:zombie"), record.keySet());

        BestiaryEntryStats cow = record.get("minecraft:cow");
        assertEquals(3, cow.kills());
        assertEquals(10, cow.minimumHealth());
        assertEquals(-1, cow.maximumEp(), "a vanilla mob has no EP");
        assertEquals(Set.of("minecraft:overworld"), cow.observedDimensions());
        assertEquals(Set.of("minecraft:plains"), cow.observedBiomes());

        BestiaryEntryStats wolf = record.get("tensura:direwolf");
        assertEquals(80, wolf.maximumSpiritualHealth());
        // EP is only checked to lie inside 900..2400 with min <= max; the exact values are not
        // asserted.
        assertTrue(wolf.minimumEp() >= 900 && wolf.maximumEp() <= 2400 && wolf.minimumEp() <= wolf.maximumEp());
        assertEquals(Set.of("tensura:sense_heat_source", "tensura:coercion", "tensura:ultrasonic_waves",
                "tensura:shadow_motion"), wolf.observedSkills(), "the skill of negative mastery is left out");
        assertEquals(Set.of("minecraft:the_nether"), record.get("minecraft:zombie").observedDimensions());
        assertEquals(Set.of("minecraft:nether_wastes"), record.get("minecraft:zombie").observedBiomes());
    }

    @Test
    void dropsAreAddedUpPerItem() {
        Main game = new Main();
        game.execute("kill tensura:direwolf 2");
        BestiaryEntryStats wolf = record(game).get("tensura:direwolf");
        assertEquals(2, wolf.observedDrops().get("tensura:direwolf_pelt"));
        assertEquals(2, wolf.observedDrops().get("tensura:magic_ore"));
        // The fang is only checked to be at least 2 after two kills.
        assertTrue(wolf.observedDrops().get("tensura:direwolf_fang") >= 2);
    }

    @Test
    void theArchiveKeepsEveryEntryThroughDeathRelogAndRestart() {
        Main game = huntedWorld();
        Map<String, BestiaryEntryStats> before = record(game);
        // Each of the three commands must leave the record equal to the snapshot taken before
        // them.
        for (String command : List.of("die", "relog", "restart")) {
            game.execute(command);
            assertEquals(before, record(game), command);
        }
        // Saving the store gives players/<uuid>, which must equal the player's tensura_bestiary
        // data.
        CompoundTag store = BestiaryDiscoveryStore.get(game.player()).save(new CompoundTag(), null);
        CompoundTag archived = store.getCompound("players").getCompound(game.player().getUUID().toString());
        assertEquals(game.player().getPersistentData().getCompound("tensura_bestiary"), archived);

        // After the player data is emptied, relog restores the record from the store.
        game.player().setPersistentData(new CompoundTag());
        game.execute("relog");
        assertEquals(before, record(game), "the archive read back at restart fills emptied player data");
    }

    @Test
    void theClientHoldsTheServersRecordUntilItLogsOut() {
        Main game = new Main();
        game.execute("kill minecraft:pig");
        assertEquals(record(game), clientCopy());
        game.execute("kill tensura:goblin 2");
        assertEquals(record(game), clientCopy());

        // Posting LoggingOut directly clears the client copy, and the next relog fills it again
        // from the server.
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(clientCopy().isEmpty());
        game.execute("relog");
        assertEquals(record(game), clientCopy());
    }

    @Test
    void deathsNotByThePlayerCanceledDeathsAndDropsOfUnknownMobsRecordNothing() {
        Main game = new Main();
        // This cow is created directly and never killed through a command.
        LivingEntity cow = (LivingEntity) BuiltInRegistries.ENTITY_TYPE
                .get(ResourceLocation.withDefaultNamespace("cow")).create(game.player().level());
        // A damage source with no entity, so no player gets the kill.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(cow, new DamageSource(null)));
        ItemEntity beef = new ItemEntity(BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.withDefaultNamespace("item")),
                game.player().level(), new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("beef"))));
        // Drops credited to the player, but for a cow that has no record, so nothing is added.
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(cow, new DamageSource(game.player()), List.of(beef)));

        // At HIGHEST priority, the cancel runs before the Bestiary handler, and the pig's death
        // leaves no entry.
        Consumer<LivingDeathEvent> cancel = event -> event.setCanceled(true);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, LivingDeathEvent.class, cancel);
        try {
            game.execute("kill minecraft:pig");
        } finally {
            NeoForge.EVENT_BUS.unregister(cancel);
        }
        assertTrue(game.player().getPersistentData().getCompound("tensura_bestiary").getCompound("entries").isEmpty());
    }
}
