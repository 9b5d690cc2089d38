/*
 * Pushes a player's occupation capability from the server to that player's client by serializing
 * the whole capability to NBT and sending it as one sync message over the mod's player channel.
 */
package dev.fenlelor.lhmiracleroad.tool;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttribute;
import dev.fenlelor.lhmiracleroad.packet.PlayerChannel;
import dev.fenlelor.lhmiracleroad.packet.PlayerOccupationSyncMessage;

import net.minecraft.server.level.ServerPlayer;

public class SyncTool {

    /**
     * Sends the whole capability to that player's client, which replaces its copy with it.
     */
    public static void synchronizationClient(PlayerOccupationAttribute attribute, ServerPlayer player) {
        PlayerChannel.sendToClient(new PlayerOccupationSyncMessage(attribute.serializeNBT()), player);
    }
}
