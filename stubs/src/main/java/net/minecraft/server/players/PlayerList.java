// Stand-in for Minecraft's net.minecraft.server.players.PlayerList.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }

    // Host hook: creates the player, loads <world>/playerdata/<uuid>.dat when present, connects the
    // client to it, adds it to the level (EntityJoinLevelEvent), fires PlayerLoggedInEvent.
    public ServerPlayer login(GameProfile profile) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
        File file = file(player);
        try {
            if (file.exists()) player.m_20258_(NbtIo.m_128937_(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Connection.connect(player);
        players.add(player);
        server.m_129783_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    // Host hook: PlayerLoggedOutEvent, then the player is saved and leaves the level.
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    private void save(ServerPlayer player) {
        File file = file(player);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            File temp = File.createTempFile(player.m_20148_() + "-", ".dat", file.getParentFile());
            NbtIo.m_128944_(player.m_20240_(new CompoundTag()), temp);
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private File file(ServerPlayer player) { return server.m_129843_(LevelResource.f_78176_).resolve(player.m_20148_() + ".dat").toFile(); }

    // respawn: the old player leaves; a new one with its profile, entity id and connection takes
    // its place (PlayerEvent.Clone from restoreFrom), then PlayerRespawnEvent.
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        // The new player always starts at the origin of the one level in this stub, whereas
        // Minecraft's respawn places it at its respawn point or the world spawn, in that point's
        // dimension.
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), old.m_36316_());
        player.m_20234_(old.m_19879_());
        Connection.transfer(old, player);
        player.m_9015_(old, keepEverything);
        server.m_129783_().m_7967_(player);
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }
}
