// Stand-in for the Forge/Minecraft start: builds the mods and runs a single-player game in-process.
package host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import host.mixin.HostMixinService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;

// One game per JVM (the mods keep static state): start() returns the same game on every call.
public final class Launcher {
    private static final String[] MODS = {"top.theillusivec4.curios.Curios", "dev.fenlelor.lhmiracleroad.LHMiracleRoad"};
    private static Launcher game;

    private final List<IEventBus> modBuses = new ArrayList<>();
    private final Minecraft minecraft = Minecraft.getInstance();
    private final MinecraftServer server;
    private final Commands commands;
    private ServerPlayer serverPlayer;
    private GameProfile profile;

    public static void main(String[] args) throws ReflectiveOperationException {
        // As under Forge, the game runs in a loader that applies the mods' mixins: main runs again in it.
        ClassLoader loader = HostMixinService.gameLoader();
        if (Launcher.class.getClassLoader() != loader) {
            Thread.currentThread().setContextClassLoader(loader);
            loader.loadClass(Launcher.class.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
            return;
        }
        Launcher game = start();
        game.tick(args.length > 0 ? Integer.parseInt(args[0]) : 20);
        System.out.println(game.screenReport());
        game.stop();
    }

    public static synchronized Launcher start() {
        if (game == null) {
            game = new Launcher();
            game.join("Dev");
        }
        return game;
    }

    // Tests pass a fresh game dir; only before the first start.
    public static synchronized Launcher start(Path gameDir) {
        if (game != null && !FMLPaths.GAMEDIR.get().equals(gameDir.toAbsolutePath().normalize()))
            throw new IllegalStateException("The game already runs in " + FMLPaths.GAMEDIR.get());
        System.setProperty("host.gameDir", gameDir.toString());
        return start();
    }

    private Launcher() {
        // Minecraft's bootstrap: the vanilla holders register their content before any mod loads.
        for (Class<?> holder : List.of(Items.class, Attributes.class, EntityType.class, ParticleTypes.class)) {
            try {
                Class.forName(holder.getName(), true, holder.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (String name : MODS) {
            try {
                modBuses.add(ModLoader.loadMod(Class.forName(name)));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        ModLoader.postEvent(new RegisterCapabilitiesEvent());
        ModLoader.postRegisterEvents();
        ModLoader.postEntityAttributeEvents();
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        ModLoader.postEvent(new FMLCommonSetupEvent());
        modBuses.forEach(minecraft::registerClientContent);
        ModLoader.postEvent(new FMLClientSetupEvent());
        server = new MinecraftServer(FMLPaths.GAMEDIR.get());
        commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    // The server logs the player in (saved data, connection, PlayerLoggedInEvent); the client joins.
    private void join(String name) {
        profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        serverPlayer = server.m_6846_().login(profile);
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(level, profile);
        player.m_20234_(serverPlayer.m_19879_());
        minecraft.joinWorld(new ClientPacketListener(Connection.clientEnd()), level, player);
    }

    private void leave() {
        minecraft.disconnect();
        Connection clientEnd = Connection.clientEnd();
        if (clientEnd != null) clientEnd.m_129507_(Component.m_237113_("Quit"));
        server.m_6846_().logout(serverPlayer);
    }

    public Launcher rejoin() {
        String name = profile.getName();
        leave();
        join(name);
        return this;
    }

    public Launcher joinAs(String name) {
        leave();
        join(name);
        return this;
    }

    public Launcher respawn() {
        serverPlayer = server.m_6846_().m_11236_(serverPlayer, false);
        LocalPlayer player = new LocalPlayer(minecraft.level, profile);
        player.m_20234_(serverPlayer.m_19879_());
        minecraft.respawnPlayer(player);
        return this;
    }

    // Each tick: the server handles what the client sent and ticks, then the client does the same.
    public Launcher tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Connection.tickServerEnds();
            server.tickServer();
            if (Connection.clientEnd() != null) Connection.clientEnd().tick();
            minecraft.tick();
        }
        return this;
    }

    // The player right-clicks with the main-hand item, holds it for that many ticks and lets go, as the server sees it.
    public Launcher useItem(int ticks) {
        serverPlayer.m_21205_().m_41682_(serverPlayer.m_9236_(), serverPlayer, InteractionHand.MAIN_HAND);
        tick(ticks);
        serverPlayer.m_5810_();
        return this;
    }

    public int command(String command) {
        return commands.m_230957_(new CommandSourceStack(serverPlayer), command);
    }

    // The strings one client frame draws (HUD and open screen).
    public List<String> screenText() {
        List<String> texts = new ArrayList<>();
        minecraft.render(0.0F).texts().forEach(text -> texts.add(text.text()));
        return texts;
    }

    public String screenReport() {
        Screen screen = minecraft.screen;
        StringBuilder report = new StringBuilder("Screen: ").append(screen == null ? "none (in game)" : screen.getClass().getName());
        for (String text : screenText()) report.append("\n  ").append(text);
        return report.toString();
    }

    public void stop() {
        leave();
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public LocalPlayer clientPlayer() {
        return minecraft.player;
    }

    public Screen screen() {
        return minecraft.screen;
    }
}
