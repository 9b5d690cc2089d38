// Stand-in for Minecraft's net.minecraft.client.player.RemotePlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

// Another player as this client sees it.
public class RemotePlayer extends Player {
    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
    }

    /**
     * This is always false here, whereas Minecraft asks the player list for this player's game
     * mode.
     */
    @Override
    public boolean m_5833_() { return false; }
}
