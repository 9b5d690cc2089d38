// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientGamePacketListener;

// The client's side of its connection to the server.
public class ClientPacketListener implements ClientGamePacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) { this.connection = connection; }

    public Connection m_104910_() { return connection; }
}
