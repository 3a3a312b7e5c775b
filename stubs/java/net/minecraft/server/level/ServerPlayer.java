// Stand-in for Minecraft's ServerPlayer: the server's player; its messages are printed.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, UUID uuid) {
        super(level);
        setUUID(uuid);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /**
     * Prints the message to standard output instead of sending it to the player's client.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
