/*
 * Wires up the mod's client side: the outer class registers two key mappings, a GUI overlay and
 * invisible renderers for two entities, and the nested InputEvents class handles play-time events.
 * A player's key press opens either the upgrade screen or the occupation chooser. Choosing sends
 * the occupation to the server and queues a hint, which a tick handler turns into a timed message
 * once the capability agrees, and the render handler draws it fading out. Weapon skill presses
 * only set a flag, which is rechecked and sent as one packet at the end of the client tick. Login
 * arms a one-shot swap of the terrain screen, and logout clears all of this shared static state.
 */
package dev.fenlelor.lhmiracleroad.event.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.fenlelor.lhmiracleroad.abnormal.AbnormalBarRenderer;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.client.screen.occupation.OccupationChooseScreen;
import dev.fenlelor.lhmiracleroad.client.screen.occupation.OccupationLoadingScreen;
import dev.fenlelor.lhmiracleroad.client.screen.occupation.UpgradeInterfaceScreen;
import dev.fenlelor.lhmiracleroad.config.curio.CurioConfig;
import dev.fenlelor.lhmiracleroad.config.strengthen.StrengthenConfig;
import dev.fenlelor.lhmiracleroad.data.ClientData;
import dev.fenlelor.lhmiracleroad.items.skill.WeaponSkillItem;
import dev.fenlelor.lhmiracleroad.items.trophy.TrophyManager;
import dev.fenlelor.lhmiracleroad.packet.PlayerChannel;
import dev.fenlelor.lhmiracleroad.packet.PlayerOccupationMessage;
import dev.fenlelor.lhmiracleroad.packet.WeaponSkillRequest;
import dev.fenlelor.lhmiracleroad.registry.EntityRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Handlers in the outer class listen on the mod event bus, where registration events are posted;
 * the nested class below uses the default game bus.
 */
@Mod.EventBusSubscriber(modid = "lhmiracleroad", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {

    /**
     * 打开技能树按键绑定实例
     */
    public static final KeyMapping LH_MIRACLE_ROAD_TREE_KEY = new KeyMapping("key.display_miracle_road", GLFW.GLFW_KEY_H, "key.categories.lhmiracleroad");

    /** Weapon skill key, bound to the right mouse button by default. */
    private static final KeyMapping WEAPON_SKILL_KEY = new KeyMapping(
            "key.lhmiracleroad.hammer_slam",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE,
            GLFW.GLFW_MOUSE_BUTTON_RIGHT,
            "key.categories.lhmiracleroad");

    /**
     * 注册按键绑定事件
     */
    @SubscribeEvent
    public static void registerKeyMappingsEvent(RegisterKeyMappingsEvent event) {
        // Both keys are registered so they become configurable bindings; the handlers below read
        // them through matches, isDown and isActiveAndMatches.
        event.register(LH_MIRACLE_ROAD_TREE_KEY);
        event.register(WEAPON_SKILL_KEY);
    }

    @SubscribeEvent
    public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        // registerAboveAll draws the abnormal bar after every other GUI overlay, so it sits on
        // top.
        event.registerAboveAll("abnormal_bar", new AbnormalBarRenderer());
    }

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // NoopRenderer draws nothing, so these entities exist on the client (the camera shake
        // tracks hammer slams) without any visible model.
        event.registerEntityRenderer(EntityRegistry.HAMMER_SLAM.get(), NoopRenderer::new);
        event.registerEntityRenderer(EntityRegistry.PLAYER_SOUL.get(), NoopRenderer::new);
    }

    public static void submitOccupation(String occupationId) {
        PlayerChannel.sendToServer(new PlayerOccupationMessage(occupationId));
        // The UPGRADE hint is not shown right away: showOccupationHint keeps it pending until the
        // local capability reports an occupation, so it appears only after the server's choice
        // reaches the client.
        InputEvents.pendingHint = InputEvents.OccupationHint.UPGRADE;
    }

    public static void queueOccupationChoiceHint() {
        // Used when the chooser is closed without a choice; showOccupationHint drops this hint if
        // the player already has an occupation by then.
        InputEvents.pendingHint = InputEvents.OccupationHint.CHOOSE;
    }

    @Mod.EventBusSubscriber(modid = "lhmiracleroad", value = Dist.CLIENT)
    private static class InputEvents {
        private enum OccupationHint { CHOOSE, UPGRADE }

        /**
         * In ticks; at 20 ticks per second the hint stays on screen for three seconds.
         */
        private static final int HINT_DURATION = 60;
        private static Component occupationHint;
        private static int hintTicks;
        /**
         * The hint's alpha ramps down over its last 20 ticks.
         */
        private static final int HINT_FADE_TICKS = 20;
        /**
         * RGB only; the alpha byte is OR-ed in at render time.
         */
        private static final int HINT_COLOR = 0xFFD45A;
        private static final float HINT_SCALE = 2.0F;
        /**
         * Null means no hint is waiting; set by submitOccupation or queueOccupationChoiceHint and
         * consumed by showOccupationHint.
         */
        private static OccupationHint pendingHint;
        private static boolean waitingForInitialTerrain;

        @SubscribeEvent
        public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
            // Arms the one-shot replacement of the first terrain-loading screen after this login.
            waitingForInitialTerrain = true;
        }

        /**
         * On the first terrain-loading screen after login, replaces the vanilla
         * screen with the occupation loading screen.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public static void onScreenOpening(ScreenEvent.Opening event) {
            // Runs at LOWEST priority so it sees the screen other handlers have settled on.
            if (!waitingForInitialTerrain
                    || !(event.getNewScreen() instanceof ReceivingLevelScreen)) {
                return;
            }
            // Cleared before the checks below, so only the first terrain screen after login is
            // considered, even if it is not replaced.
            waitingForInitialTerrain = false;

            ClientPacketListener connection = Minecraft.getInstance().getConnection();
            // The exact-class test leaves subclasses of ReceivingLevelScreen alone, and the
            // replacement needs a live connection to be built.
            if (connection != null && event.getNewScreen().getClass() == ReceivingLevelScreen.class) {
                event.setNewScreen(new OccupationLoadingScreen(connection));
            }
        }

        @SubscribeEvent
        public static void onDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
            // Every piece of per-session state is reset so no hint, pending skill request or
            // server-sent data carries over to the next server.
            occupationHint = null;
            hintTicks = 0;
            pendingHint = null;
            waitingForInitialTerrain = false;
            weaponSkillRequested = false;
            ClientData.OCCUPATION_CATALOG.clear();
            ClientData.STARTER_ITEM_PREVIEWS.clear();
            ClientData.resetEquipment(null);
            ClientData.setWeaponTypes(null);
            ClientData.setSoulRewards(null);
            CurioConfig.setClientSnapshot(null);
            ClientData.setOccupationLevelBase(null);
            StrengthenConfig.setClientSnapshot(null);
            TrophyManager.setClientSnapshot(null);
        }

        /**
         * 按键输入事件
         */
        @SubscribeEvent
        public static void inputEvent(final InputEvent.Key event) {
            Minecraft minecraft = Minecraft.getInstance();
            Player player = minecraft.player;
            // Ignored while any screen is open or before the player exists.
            if (player == null || minecraft.screen != null) return;
            // Only the initial press counts; repeats and releases are skipped.
            if (event.getAction() != GLFW.GLFW_PRESS || !LH_MIRACLE_ROAD_TREE_KEY.matches(event.getKey(), event.getScanCode())) return;
            // 玩家按下转职升级键时
            if (hasOccupation(player)) {
                //   打开升级界面
                minecraft.setScreen(new UpgradeInterfaceScreen());
            } else {
                // 尚未选择职业，打开职业选择界面。
                if (ClientData.OCCUPATION_CATALOG.isEmpty()) return;
                // The first callback runs on a selection, submitting it and closing; the second
                // runs on closing without a choice, queueing the CHOOSE hint.
                minecraft.setScreen(new OccupationChooseScreen(id -> {
                    submitOccupation(id);
                    minecraft.setScreen(null);
                }, () -> {
                    queueOccupationChoiceHint();
                    minecraft.setScreen(null);
                }));
            }
        }

        @SubscribeEvent
        public static void onWeaponSkillKey(InputEvent.Key event) {
            if (event.getAction() == GLFW.GLFW_PRESS) {
                // Covers the case where the skill is rebound to a keyboard key; a mouse binding
                // arrives through onWeaponSkillMouse instead, and key events are not cancelled.
                queueWeaponSkill(InputConstants.getKey(event.getKey(), event.getScanCode()));
            }
        }

        /**
         * Handled at HIGHEST priority and cancelled when the skill is queued, so the
         * click is not processed further.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onWeaponSkillMouse(InputEvent.MouseButton.Pre event) {
            if (event.getAction() == GLFW.GLFW_PRESS
                    && queueWeaponSkill(InputConstants.Type.MOUSE.getOrCreate(event.getButton()))) {
                event.setCanceled(true);
            }
        }

        private static boolean queueWeaponSkill(InputConstants.Key key) {
            // isActiveAndMatches also honours the IN_GAME conflict context; several presses within
            // one tick collapse into one flag and so into one request.
            if (WEAPON_SKILL_KEY.isActiveAndMatches(key) && canRequestWeaponSkill(Minecraft.getInstance())) {
                weaponSkillRequested = true;
                return true;
            }
            return false;
        }

        private static boolean canRequestWeaponSkill(Minecraft minecraft) {
            Player player = minecraft.player;
            // The skill is allowed only with no screen or overlay open, the mouse captured by the
            // game, a player present and the weapon item check passing.
            return minecraft.screen == null && minecraft.getOverlay() == null
                    && minecraft.mouseHandler.isMouseGrabbed() && player != null
                    && WeaponSkillItem.canActivate(player);
        }

        /**
         * Set by the input handlers and consumed once per tick by sendWeaponSkillRequest.
         */
        private static boolean weaponSkillRequested;

        @SubscribeEvent
        public static void sendWeaponSkillRequest(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END || !weaponSkillRequested) return;
            // Cleared first, so a request that fails the recheck is dropped rather than retried
            // next tick.
            weaponSkillRequested = false;
            // Checked again because the screen, focus or held item can change between the input
            // event and the end of the tick.
            if (canRequestWeaponSkill(Minecraft.getInstance())) {
                PlayerChannel.sendToServer(new WeaponSkillRequest());
            }
        }

        @SubscribeEvent
        public static void showOccupationHint(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            // The countdown runs every tick whether or not a hint is pending, so the render
            // handler stops drawing exactly HINT_DURATION ticks after it is set.
            if (hintTicks > 0) hintTicks--;
            if (pendingHint == null) return;
            Minecraft minecraft = Minecraft.getInstance();
            // While blocked, pendingHint is kept and the hint appears once the way is clear;
            // holding the tree key also delays it.
            if (minecraft.screen != null || minecraft.options.hideGui || minecraft.player == null || LH_MIRACLE_ROAD_TREE_KEY.isDown()) {
                return;
            }
            boolean choose = pendingHint == OccupationHint.CHOOSE;
            boolean hasOccupation = hasOccupation(minecraft.player);
            // A CHOOSE hint is pointless once the player has an occupation, so it is discarded.
            if (choose && hasOccupation) {
                pendingHint = null;
                return;
            }
            // An UPGRADE hint stays pending until the capability shows the occupation the server
            // assigned.
            if (!choose && !hasOccupation) return;

            pendingHint = null;
            occupationHint = Component.translatable(
                            choose ? "lhmiracleroad.gui.selection.choose_hint" : "lhmiracleroad.gui.upgrade_hint",
                            LH_MIRACLE_ROAD_TREE_KEY.getTranslatedKeyMessage())
                    .withStyle(ChatFormatting.BOLD);
            // Setting a new hint restarts the full countdown, replacing any hint still on screen.
            hintTicks = HINT_DURATION;
        }

        @SubscribeEvent
        public static void renderOccupationHint(RenderGuiEvent.Post event) {
            if (hintTicks <= 0) return;
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.screen != null || minecraft.player == null || minecraft.options.hideGui) return;

            GuiGraphics graphics = event.getGuiGraphics();
            Font font = minecraft.font;
            int textWidth = font.width(occupationHint);
            // Draws at up to twice normal size, but shrinks so the text fits within the GUI width
            // minus 16 pixels; for a 320-wide GUI and 200-wide text the scale is 304 / 200 = 1.52.
            // The max(1, …) guards avoid dividing by zero for empty text.
            float scale = Math.min(HINT_SCALE, (float) Math.max(1, graphics.guiWidth() - 16) / Math.max(1, textWidth));
            // Alpha stays at 255 while hintTicks is 20 or more, then falls linearly; at hintTicks
            // 10 it is 10 * 255 / 20 = 127. It changes once per tick, not per frame.
            int alpha = Math.min(255, hintTicks * 255 / HINT_FADE_TICKS);
            // Alpha goes in the top byte to form the ARGB colour drawString expects.
            int color = (alpha << 24) | HINT_COLOR;
            PoseStack pose = graphics.pose();
            pose.pushPose();
            // Move to the screen centre, scale, then shift back by half the text size; the last
            // shift is in scaled units, so the text's centre lands on the screen centre at any
            // scale.
            pose.translate(graphics.guiWidth() / 2.0F, graphics.guiHeight() / 2.0F, 0.0F);
            pose.scale(scale, scale, 1.0F);
            pose.translate(-textWidth / 2.0F, -font.lineHeight / 2.0F, 0.0F);
            graphics.drawString(font, occupationHint, 0, 0, color, true);
            // Restores the pose so later GUI rendering is not offset or scaled.
            pose.popPose();
        }

        private static boolean hasOccupation(Player player) {
            // True only when the capability is present and holds a non-null, non-blank id; a
            // missing capability counts as no occupation.
            return player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER)
                    .map(occupation -> occupation.getOccupationId() != null && !occupation.getOccupationId().isBlank())
                    .orElse(false);
        }
    }
}
