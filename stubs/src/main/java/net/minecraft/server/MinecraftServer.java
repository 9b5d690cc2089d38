// Stand-in for Minecraft's net.minecraft.server.MinecraftServer.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

// An in-process server: one level, saved under <gameDir>/world, and its player list.
public class MinecraftServer {
    private final Path gameDir;
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    // Every player's permission level (4: a single-player host with cheats on).
    public int operatorLevel = 4;

    public MinecraftServer(Path gameDir) { this.gameDir = gameDir; }

    public PlayerList m_6846_() { return playerList; }

    public ServerLevel m_129783_() { return overworld; }

    public Path m_129843_(LevelResource resource) { return gameDir.resolve("world").resolve(resource.m_78187_()); }

    // ServerTickEvent START, the level (its entities and players), ServerTickEvent END.
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        // Only the one level ticks in this stub, whereas Minecraft's server tick also ticks every
        // other dimension, the network connections and the player list.
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }
}
