// Stand-in for Minecraft's net.minecraft.client.Minecraft.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.util.thread.EffectiveSide;

// The client, with no window: tick() and render() do a client tick and a frame; input comes
// through keyboardHandler and mouseHandler. Fields under two names always hold the same value.
public class Minecraft {
    private static Minecraft instance;
    private final Window window = new Window();
    public final Options options = new Options(), f_91066_ = options;
    public final Font font = new Font(), f_91062_ = font;
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this), f_91068_ = keyboardHandler;
    public final GameRenderer f_91063_ = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final List<IGuiOverlay> overlays = new ArrayList<>();
    private final ForgeGui gui = new ForgeGui(overlays);
    private final LanguageManager languageManager = new LanguageManager();
    public LocalPlayer player, f_91074_;
    public ClientLevel level, f_91073_;
    public Screen screen, f_91080_;
    public HitResult f_91077_;
    private Entity cameraEntity;
    private ClientPacketListener connection;
    private boolean pause;

    /**
     * Builds the client on first call here, whereas Minecraft's constructor sets the instance and
     * this getter only returns it.
     */
    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public static Minecraft m_91087_() { return getInstance(); }

    // Forge's client start: key mappings, HUD overlays, particle providers, entity renderers and shaders
    // register on the mod bus. The vanilla entity types get a plain renderer of the host's own.
    public void registerClientContent(IEventBus modBus) {
        for (EntityType<?> type : List.of(EntityType.f_20461_, EntityType.f_20501_, EntityType.f_20532_, EntityType.f_20548_, EntityType.f_20487_))
            entityRenderDispatcher.register(type, NoopRenderer::new);
        modBus.post(new RegisterKeyMappingsEvent(options));
        modBus.post(new RegisterGuiOverlaysEvent(overlays));
        modBus.post(new RegisterParticleProvidersEvent(particleEngine));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(entityRenderDispatcher));
        modBus.post(new RegisterShadersEvent());
    }

    public Window getWindow() { return window; }
    /**
     * Always null here, whereas Minecraft returns the loading overlay while one is shown.
     */
    public Overlay getOverlay() { return null; }
    public ClientPacketListener getConnection() { return connection; }
    public ClientPacketListener m_91403_() { return connection; }
    public Entity m_91288_() { return cameraEntity; }
    public boolean m_91104_() { return pause; }
    public boolean m_91402_() { return false; }
    public LanguageManager m_91102_() { return languageManager; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    // Joining: level and player arrive, LoggingIn, then ReceivingLevelScreen (told the position came).
    public void joinWorld(ClientPacketListener connection, ClientLevel level, LocalPlayer player) {
        this.connection = connection;
        setLevel(level);
        setPlayer(player);
        level.m_7967_(player);
        cameraEntity = player;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        setScreen(new ReceivingLevelScreen());
        if (screen instanceof ReceivingLevelScreen receiving) receiving.loadingPacketsReceived();
    }

    // Respawn: the new player takes the old one's place.
    public void respawnPlayer(LocalPlayer newPlayer) {
        level.removeEntity(player.m_19879_(), Entity.RemovalReason.DISCARDED);
        setPlayer(newPlayer);
        level.m_7967_(newPlayer);
        cameraEntity = newPlayer;
    }

    // Leaving: LoggingOut, the level unloads, no screen stays open.
    public void disconnect() {
        if (connection != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (level != null) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        connection = null;
        cameraEntity = null;
        setLevel(null);
        setPlayer(null);
        setScreen(null);
    }

    private void setLevel(ClientLevel level) { this.level = f_91073_ = level; }
    private void setPlayer(LocalPlayer player) { this.player = f_91074_ = player; }

    // ScreenEvent.Opening may swap or cancel; the old screen is removed(), the new one init at the GUI size.
    public void setScreen(Screen newScreen) {
        Screen old = screen;
        // A null screen stays null here, whereas Minecraft opens the title screen when there is no
        // level, or the death screen for a dying player.
        if (newScreen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(newScreen);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            newScreen = event.getNewScreen();
        }
        if (old != null && newScreen != old) old.removed();
        screen = f_91080_ = newScreen;
        mouseHandler.setGrabbed(newScreen == null);
        if (newScreen != null) {
            KeyMapping.releaseAll();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void m_91152_(Screen newScreen) { setScreen(newScreen); }

    // A client tick: messages from the server (a closed connection disconnects and says why),
    // ClientTickEvent START, the screen, the level's entities and particles, END.
    public void tick() {
        LogicalSide previous = EffectiveSide.set(LogicalSide.CLIENT);
        try {
            if (connection != null) {
                Connection end = connection.m_104910_();
                end.tick();
                if (!end.m_129536_()) {
                    disconnect();
                    setScreen(new DisconnectedScreen(Component.m_237115_("disconnect.lost"), end.getDisconnectedReason()));
                }
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            // Here any pausing screen pauses the game, whereas Minecraft pauses only in single
            // player on an integrated server that is not published.
            pause = screen != null && screen.m_7043_();
            if (screen != null) screen.m_86600_();
            if (level != null && !pause) {
                level.tickEntities();
                particleEngine.tick();
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        } finally {
            EffectiveSide.set(previous);
        }
    }

    // A frame: with a level the camera angles, each entity's renderer (drawing nothing), each level
    // render stage and (unless F1 hid it) the HUD; then the open screen at the mouse. The returned
    // GuiGraphics holds the text drawn.
    public GuiGraphics render(float partialTick) {
        LogicalSide previous = EffectiveSide.set(LogicalSide.CLIENT);
        try {
            GuiGraphics graphics = new GuiGraphics(this);
            if (level != null) {
                Camera camera = f_91063_.m_109153_();
                camera.setup(cameraEntity);
                MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, partialTick, 0.0F, 0.0F));
                for (Entity entity : level.m_104735_()) entityRenderDispatcher.m_114382_(entity);
                PoseStack pose = new PoseStack();
                for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values())
                    MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, partialTick, camera));
                if (!options.hideGui || screen != null) gui.render(graphics, partialTick);
            }
            if (screen != null) screen.m_88315_(graphics, (int) mouseHandler.xpos, (int) mouseHandler.ypos, partialTick);
            return graphics;
        } finally {
            EffectiveSide.set(previous);
        }
    }
}
