/*
 * Draws a client HUD showing status buildup bars for the living entity the player aims at. Two
 * static event handlers track the lowest boss bar edge in each frame: it is reset on the frame's
 * pre-render event and raised by each boss bar event, so render reads a correct value only when it
 * runs after those events. render picks a target through updateFocus, gathers one bar per status
 * type from the target's capability in STATUS_ORDER, places the HUD with layout and draws the name
 * and bars. The instance fields keep the focused target between frames.
 */
package dev.fenlelor.lhmiracleroad.abnormal;

import dev.fenlelor.lhmiracleroad.abnormal.capability.AbnormalProvider;
import dev.fenlelor.lhmiracleroad.abnormal.capability.IAbnormalCapability;
import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Abnormal status HUD for the living entity under the crosshair, using the layered bar texture. */
@Mod.EventBusSubscriber(modid = "lhmiracleroad", value = Dist.CLIENT)
public final class AbnormalBarRenderer implements IGuiOverlay {

    /**
     * The texture holds the frame in its top FRAME_HEIGHT rows, with one FILL_HEIGHT fill strip
     * per status type stacked below it, so TEXTURE_HEIGHT is derived from both.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lhmiracleroad", "textures/gui/abnormal.png");
    private static final ResourceLocation BLOOD_ICON = gemIcon("blood");
    private static final ResourceLocation ICE_ICON = gemIcon("ice");
    private static final ResourceLocation POISON_ICON = gemIcon("poison");
    private static final ResourceLocation FIRE_ICON = gemIcon("flame");

    /**
     * The exhaustive switches over FROST, BLEED, POISON and BURN fix the count at four, so
     * TEXTURE_HEIGHT is 13 + 4 * 7 = 41 and MAX_HEIGHT is 11 + 4 * 14 = 67.
     */
    private static final AbnormalType[] STATUS_ORDER = AbnormalType.values();
    /**
     * canShow compares squared distance against this value squared, 576.
     */
    private static final double TARGET_RANGE = 24.0D;
    private static final long TARGET_HOLD_MILLIS = 600L;
    private static final long TRIGGER_FLASH_MILLIS = 260L;

    private static final int TEXTURE_WIDTH = 117;
    private static final int FRAME_HEIGHT = 13;
    private static final int FILL_INSET = 3;
    private static final int FILL_HEIGHT = 7;
    /**
     * 117 - 2 * 3 = 111 pixels of fill.
     */
    private static final int FILL_WIDTH = TEXTURE_WIDTH - FILL_INSET * 2;
    private static final int TEXTURE_HEIGHT = FRAME_HEIGHT + STATUS_ORDER.length * FILL_HEIGHT;
    private static final int BAR_OFFSET_X = 14;
    /**
     * The extra 14 pixels form the icon column to the left of each bar, so the HUD is 131 wide.
     */
    private static final int WIDTH = TEXTURE_WIDTH + BAR_OFFSET_X;
    private static final int HEADER_HEIGHT = 11;
    private static final int ROW_HEIGHT = 14;
    private static final int MAX_HEIGHT = HEADER_HEIGHT + STATUS_ORDER.length * ROW_HEIGHT;
    /** Bottom edge of the boss bar stack this frame, 0 when none is drawn. */
    private static int bossBarBottom;

    /** Clear the per-frame boss bar measurement before the bars are rendered. */
    @SubscribeEvent
    public static void onGuiFrame(RenderGuiEvent.Pre event) {
        bossBarBottom = 0;
    }

    /** Runs at LOWEST priority so every boss bar position seen is the final one. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        // Each bar's bottom is taken as 5 below its reported y, and max keeps the lowest edge
        // across all boss bars.
        bossBarBottom = Math.max(bossBarBottom, event.getY() + 5);
    }

    private LivingEntity focused;
    private long lastAimMillis;
    /**
     * -1 means no pick has happened yet, so the next frame picks again.
     */
    private int lastPickTick = -1;

    @Override
    public void render(ForgeGui gui, GuiGraphics graphics, float partialTick,
                       int screenWidth, int screenHeight) {
        LHMiracleRoadConfig.Client config = LHMiracleRoadConfig.CLIENT;
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null
                || minecraft.f_91066_.f_92062_ || player.m_5833_()
                || !config.ABNORMAL_HUD_ENABLED.get()) {
            // Clearing focus here means a HUD that becomes visible again starts without a held
            // target.
            focused = null;
            lastPickTick = -1;
            return;
        }

        long now = Util.m_137550_();
        LivingEntity target = updateFocus(minecraft, player, now);
        if (target == null) {
            return;
        }

        // Targets without the capability draw nothing.
        target.getCapability(AbnormalProvider.CAPABILITY).ifPresent(capability -> {
            List<BarData> bars = new ArrayList<>(STATUS_ORDER.length);
            for (AbnormalType type : STATUS_ORDER) {
                AbnormalData data = capability.get(type);
                boolean flash = data.triggeredWithin(now, TRIGGER_FLASH_MILLIS);
                // The guards keep a zero max or a non-finite buildup from producing NaN, and the
                // clamp turns negatives into 0. For example, buildup 30 with max 40 gives 0.75.
                float progress = data.maxBuildup > 0 && Float.isFinite(data.buildup)
                        ? Mth.m_14036_(data.buildup / data.maxBuildup, 0.0F, 1.0F) : 0.0F;
                // A row that just triggered is shown even with zero progress, so its flash is
                // visible.
                if (progress > 0.0F || flash) {
                    bars.add(new BarData(type, progress, flash));
                }
            }
            if (bars.isEmpty()) {
                return;
            }
            LHMiracleRoadConfig.AbnormalHudAnchor anchor =
                    config.ABNORMAL_HUD_ANCHOR.get();
            // Only TOP_RIGHT uses the effect column height, so it is not measured for the other
            // anchors.
            int effectsBottom = anchor == LHMiracleRoadConfig.AbnormalHudAnchor.TOP_RIGHT
                    ? effectsBottom(minecraft, player) : 0;
            HudPosition position = layout(anchor,
                    screenWidth, screenHeight,
                    config.ABNORMAL_HUD_OFFSET_X.get(), config.ABNORMAL_HUD_OFFSET_Y.get(),
                    bossBarBottom, effectsBottom);
            drawTarget(graphics, minecraft.f_91062_, target, position, bars);
        });
    }

    /** Resolve the HUD target for this frame using crosshair focus with a target hold. */
    private LivingEntity updateFocus(Minecraft minecraft, LocalPlayer player, long now) {
        // An invalid target is dropped first, so a dead or out-of-range entity does not linger
        // through the hold time.
        if (focused != null && !canShow(player, focused)) {
            focused = null;
            lastPickTick = -1;
        }

        // A new pick runs only when f_19797_ has changed since the last one, not on every rendered
        // frame.
        if (player.f_19797_ != lastPickTick) {
            lastPickTick = player.f_19797_;
            LivingEntity aimed = pickTarget(minecraft, player);
            if (aimed != null) {
                focused = aimed;
                lastAimMillis = now;
            } else if (focused != null && !player.m_142582_(focused)) {
                focused = null;
            }
        }

        // lastAimMillis advances only on a successful aim. A target aimed at 1000 ms still shows
        // at 1599 and is dropped at 1600.
        if (focused != null && now - lastAimMillis >= TARGET_HOLD_MILLIS) {
            focused = null;
        }
        return focused;
    }

    /**
     * The client's current hit result is used when it is a showable living entity. Otherwise a
     * ProjectileUtil entity test runs from the camera toward an end point found with TARGET_RANGE.
     */
    private static LivingEntity pickTarget(Minecraft minecraft, LocalPlayer player) {
        if (minecraft.f_91077_ instanceof EntityHitResult hit
                && hit.m_82443_() instanceof LivingEntity living && canShow(player, living)) {
            return living;
        }

        Entity camera = minecraft.m_91288_();
        if (camera == null) {
            return null;
        }

        Vec3 start = camera.m_146892_();
        Vec3 end = camera.m_19907_(TARGET_RANGE, 1.0F, false).m_82450_();
        EntityHitResult hit = ProjectileUtil.m_37287_(camera, start, end,
                camera.m_20191_().m_82369_(end.m_82546_(start)).m_82400_(1.0D),
                entity -> !entity.m_5833_() && entity.m_6087_(),
                start.m_82557_(end));
        return hit != null && hit.m_82443_() instanceof LivingEntity living && canShow(player, living)
                ? living : null;
    }

    /**
     * The target must not be the player itself, must share m_9236_ with the player, must lie
     * within 24 blocks, and must pass the other entity checks.
     */
    private static boolean canShow(LocalPlayer player, LivingEntity target) {
        return target != player && target.m_9236_() == player.m_9236_() && target.m_6084_()
                && !target.m_213877_() && !target.m_20177_(player)
                && player.m_20280_(target) <= TARGET_RANGE * TARGET_RANGE;
    }

    /** Measure the bottom edge of the visible vanilla effect HUD, or 0 when no effect is shown. */
    private static int effectsBottom(Minecraft minecraft, LocalPlayer player) {
        // Returns 51 (+15) as soon as any visible effect fails m_19486_. Otherwise it returns 25
        // (+15) if any visible effect exists, or 0.
        int demoOffset = minecraft.m_91402_() ? 15 : 0;
        int bottom = 0;
        for (MobEffectInstance effect : player.m_21220_()) {
            if (effect.m_19575_() && IClientMobEffectExtensions.of(effect).isVisibleInGui(effect)) {
                if (!effect.m_19544_().m_19486_()) {
                    return 51 + demoOffset;
                }
                bottom = 25 + demoOffset;
            }
        }
        return bottom;
    }

    /**
     * Resolve the on-screen top-left of the HUD. {@code bossBottom} and
     * {@code effectsBottom} are screen y of the bottom edges of the boss bar and status effect
     * column (0 when not present).
     */
    static HudPosition layout(
            LHMiracleRoadConfig.AbnormalHudAnchor anchor, int screenWidth, int screenHeight,
            int offsetX, int offsetY, int bossBottom, int effectsBottom) {
        // With screenWidth 427: RIGHT gives 427 - 131 - 14 = 282, TOP and CROSSHAIR give (427 -
        // 131) / 2 = 148, and TOP_RIGHT gives 292.
        int x = switch (anchor) {
            case LEFT -> BAR_OFFSET_X;
            case RIGHT -> screenWidth - WIDTH - BAR_OFFSET_X;
            case TOP, CROSSHAIR -> (screenWidth - WIDTH) / 2;
            case TOP_RIGHT -> screenWidth - WIDTH - 4;
        };
        // Math.max keeps the clamp range valid on screens narrower than 139, where x becomes 4. At
        // width 427 the upper bound is 292.
        x = Mth.m_14045_(x + offsetX, 4, Math.max(4, screenWidth - WIDTH - 4));

        // LEFT and RIGHT stay vertically centred. Height 240 gives (240 - 67) / 2 = 86.
        int y = (screenHeight - MAX_HEIGHT) / 2;
        if (anchor == LHMiracleRoadConfig.AbnormalHudAnchor.TOP_RIGHT) {
            y = effectsBottom + 4;
            int bossCenter = screenWidth / 2;
            // The overlap test uses a 182-wide band centred on the screen. At width 427, x 292
            // gives 292 < 304 and 423 > 122, so a boss bottom of 20 pushes y to at least 26.
            if (bossBottom > 0 && x < bossCenter + 91 && x + WIDTH > bossCenter - 91) {
                y = Math.max(y, bossBottom + 6);
            }
        } else if (anchor == LHMiracleRoadConfig.AbnormalHudAnchor.TOP) {
            y = bossBottom > 0 ? bossBottom + 6 : 4;
        } else if (anchor == LHMiracleRoadConfig.AbnormalHudAnchor.CROSSHAIR) {
            int below = screenHeight / 2 + 23;
            int above = screenHeight / 2 - 16 - MAX_HEIGHT;
            // At height 240, below is 143, and 143 + 67 = 210 exceeds 198. above = 120 - 16 - 67 =
            // 37 is at least 4, so the HUD goes above at 37.
            y = below + MAX_HEIGHT > screenHeight - 42 && above >= 4 ? above : below;
        }
        // The offset is applied before the final clamp, so it cannot push the HUD off screen.
        return new HudPosition(x, Mth.m_14045_(y + offsetY, 4, Math.max(4, screenHeight - MAX_HEIGHT - 4)));
    }

    private static void drawTarget(GuiGraphics graphics, Font font, LivingEntity target,
                                   HudPosition position, List<BarData> bars) {
        // The name is trimmed to the HUD width and centred over it.
        String name = font.m_92834_(target.m_5446_().getString(), WIDTH);
        graphics.m_280056_(font, name, position.x() + (WIDTH - font.m_92895_(name)) / 2,
                position.y(), 0xFFF2F2F2, true);
        for (int i = 0; i < bars.size(); i++) {
            drawBar(graphics, position.x(), position.y() + HEADER_HEIGHT + i * ROW_HEIGHT,
                    bars.get(i));
        }
    }

    private static void drawBar(GuiGraphics graphics, int x, int y, BarData bar) {
        // The full 16x16 gem texture is scaled into an 11x11 icon.
        graphics.m_280411_(icon(bar.type), x, y + 1, 11, 11, 0, 0, 16, 16, 16, 16);
        int barX = x + BAR_OFFSET_X;
        graphics.m_280163_(TEXTURE, barX, y, 0, 0, TEXTURE_WIDTH, FRAME_HEIGHT,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);
        // This row order must match the strip order in the texture, which is independent of
        // STATUS_ORDER.
        int textureRow = switch (bar.type) {
            case FROST -> 0;
            case BLEED -> 1;
            case POISON -> 2;
            case BURN -> 3;
        };
        int fillX = barX + FILL_INSET;
        int fillY = y + FILL_INSET;
        // A flashing row fills the full width, whatever its progress.
        int fillWidth = bar.flash ? FILL_WIDTH : fillWidth(bar.progress);
        graphics.m_280163_(TEXTURE, fillX, fillY,
                FILL_INSET, FRAME_HEIGHT + textureRow * FILL_HEIGHT, fillWidth, FILL_HEIGHT,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // The overlays are inset one pixel on each side of the fill area.
        int insideLeft = fillX + 1;
        int insideRight = fillX + FILL_WIDTH - 1;
        if (bar.flash) {
            graphics.m_280509_(insideLeft, fillY, insideRight, fillY + FILL_HEIGHT, 0xAAFFFFFF);
        } else if (bar.progress >= 0.85F) {
            graphics.m_280509_(insideLeft, y + 2, insideRight, y + 3, 0xC8FFDEA0);
        }
    }

    /** Non-zero buildup always shows at least one pixel; the full width is kept for 100%. */
    static int fillWidth(float progress) {
        // The negated test also rejects NaN, besides zero and negatives.
        if (!(progress > 0.0F)) {
            return 0;
        }
        // 0.004 * 111 rounds to 0 and is raised to 1, and 0.999 * 111 rounds to 111 but is capped
        // at 110, so the full 111 appears only at 100%.
        return progress >= 1.0F
                ? FILL_WIDTH
                : Mth.m_14045_(Math.round(progress * FILL_WIDTH), 1, FILL_WIDTH - 1);
    }

    private static ResourceLocation gemIcon(String name) {
        return new ResourceLocation("lhmiracleroad", "textures/item/gem/" + name + "_gem.png");
    }

    private static ResourceLocation icon(AbnormalType type) {
        return switch (type) {
            case FROST -> ICE_ICON;
            case BLEED -> BLOOD_ICON;
            case POISON -> POISON_ICON;
            case BURN -> FIRE_ICON;
        };
    }

    /**
     * Package-private so layout's result can be used outside this class.
     */
    record HudPosition(int x, int y) {
    }

    /**
     * One drawn row: status type, clamped progress and whether it is flashing.
     */
    private record BarData(AbnormalType type, float progress, boolean flash) {
    }
}
