// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.world.entity.player.Player;

// The client's own player, a survival player.
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
    }

    @Override
    public boolean m_5833_() { return false; }

    // closeContainer: the server closes its menu (doCloseContainer); the client drops its copy and screen.
    public void m_6915_() {
        Connection.serverEnds().forEach(end -> end.receive(() -> end.getPlayer().m_9230_()));
        // Minecraft resets the open menu to the player's inventory menu rather than clearing it.
        f_36096_ = null;
        Minecraft.getInstance().m_91152_(null);
    }
}
