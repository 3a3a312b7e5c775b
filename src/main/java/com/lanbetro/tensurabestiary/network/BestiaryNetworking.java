/*
 * Registers the single server-to-client Bestiary payload on the mod event bus. syncTo snapshots
 * one player's server records and sends them. On the client, the handler replaces the whole local
 * copy with the received map.
 */
package com.lanbetro.tensurabestiary.network;

import com.lanbetro.tensurabestiary.client.data.ClientBestiaryData;
import com.lanbetro.tensurabestiary.data.BestiaryPlayerData;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "tensura_bestiary", bus = EventBusSubscriber.Bus.MOD)
public final class BestiaryNetworking {
    private BestiaryNetworking() {
    }

    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Registrar version label "5"; playToClient means this payload is only accepted in the
        // server-to-client direction.
        event.registrar("5").playToClient(
                BestiaryDataPayload.TYPE, BestiaryDataPayload.STREAM_CODEC, BestiaryNetworking::handleClientData);
    }

    public static void syncTo(ServerPlayer player) {
        // Each call sends the full snapshot, not only changed entries.
        PacketDistributor.sendToPlayer(player, new BestiaryDataPayload(BestiaryPlayerData.snapshot(player)));
    }

    private static void handleClientData(BestiaryDataPayload payload, IPayloadContext context) {
        // enqueueWork runs the replacement on the main client thread; because the whole map is
        // replaced, entries missing from the payload disappear from the client.
        context.enqueueWork(() -> ClientBestiaryData.replace(payload.entries()));
    }
}
