/*
 * Keeps each player's bestiary data in step with server events and pushes that data to the
 * player's client. Mob deaths and mob drops are credited only when the damage source's causing
 * entity is a server player. The first recorded kill of a type also shows a discovery message.
 * Clone copies the data from the old player entity to the new one. Login and respawn restore the
 * data and then sync it, while logout only restores it.
 */
package com.lanbetro.tensurabestiary.event;

import com.lanbetro.tensurabestiary.data.BestiaryEntryStats;
import com.lanbetro.tensurabestiary.data.BestiaryPlayerData;
import com.lanbetro.tensurabestiary.network.BestiaryNetworking;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "tensura_bestiary")
public final class BestiaryServerEvents {
    private BestiaryServerEvents() {}

    /**
     * Lowest priority lets every other listener cancel the death first. A canceled death, or a
     * living victim that is not a Mob, is never recorded.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof Mob victim)) return;
        ServerPlayer player = creditedPlayer(event.getSource().getEntity());
        if (player == null) return;

        BestiaryEntryStats updated = BestiaryPlayerData.recordKill(player, victim);
        // A kill count of exactly 1 means this kill was the first recorded for the type, so the
        // message appears once per type. Passing true shows it on the action bar rather than in
        // chat.
        if (updated.kills() == 1) {
            player.displayClientMessage(Component.translatable(
                    "message.tensura_bestiary.discovered",
                    victim.getType().getDescription()
            ), true);
        }
        // Syncs after every credited kill, not only after a first one, so the client's kill counts
        // stay current.
        BestiaryNetworking.syncTo(player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof Mob victim)) return;
        ServerPlayer player = creditedPlayer(event.getSource().getEntity());
        if (player == null) return;

        // recordObservedDrops reports whether anything changed, and a sync is sent only in that
        // case.
        if (BestiaryPlayerData.recordObservedDrops(player, victim, event.getDrops())) {
            BestiaryNetworking.syncTo(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Copies data from the entity being replaced to its replacement, so the bestiary survives
        // the swap of player objects.
        BestiaryPlayerData.copy(event.getOriginal(), event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        BestiaryPlayerData.restore(player);
        BestiaryNetworking.syncTo(player);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        BestiaryPlayerData.restore(player);
        BestiaryNetworking.syncTo(player);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // There is no sync on logout because the client is leaving.
        if (event.getEntity() instanceof ServerPlayer player) {
            BestiaryPlayerData.restore(player);
        }
    }

    /**
     * DamageSource.getEntity is the causing entity, so a kill by a player's projectile still
     * credits the player. A kill by any non-player entity credits nobody.
     */
    private static ServerPlayer creditedPlayer(Entity causingEntity) {
        return causingEntity instanceof ServerPlayer serverPlayer ? serverPlayer : null;
    }
}
