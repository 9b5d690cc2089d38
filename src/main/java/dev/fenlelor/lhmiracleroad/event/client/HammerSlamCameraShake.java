/*
 * Adds a short camera shake for hammer slam shockwaves near the viewer. Each wave entity that
 * joins a client level is added to the shared WAVES list. On every camera angle computation, the
 * handler drops expired or foreign waves, sums a pitch and roll oscillation from each wave within
 * range, clamps the sums and scales them by the screen effect option. Level unload also prunes the
 * list, so it never keeps entities from a level that is gone.
 */
package dev.fenlelor.lhmiracleroad.event.client;

import dev.fenlelor.lhmiracleroad.entity.hammer.HammerSlamEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Local camera shake for nearby hammer slam shockwaves. The strength fades with
 * the wave's age and with the camera's distance from it, and is zero beyond the radius.
 */
@Mod.EventBusSubscriber(modid = "lhmiracleroad", value = Dist.CLIENT)
public final class HammerSlamCameraShake {
    /**
     * A wave shakes the camera only during its first 8 ticks; at tickCount 8 it is removed from
     * the list.
     */
    private static final int DURATION_TICKS = 8;
    private static final float RADIUS = 12.0F;
    /**
     * Holds live entity references, so both pruning paths below matter for releasing them.
     */
    private static final List<HammerSlamEntity> WAVES = new ArrayList<>();

    private HammerSlamCameraShake() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() && event.getEntity() instanceof HammerSlamEntity wave) {
            WAVES.add(wave);
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel().isClientSide()) {
            // Drops waves belonging to the level being unloaded.
            WAVES.removeIf(wave -> wave.level() == event.getLevel());
        }
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (WAVES.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Pruning happens here rather than on entity removal, covering despawned waves, waves from
        // another level and waves past their duration.
        WAVES.removeIf(wave -> wave.isRemoved()
                || wave.level() != minecraft.level || wave.tickCount >= DURATION_TICKS);
        // The player's screen effect setting scales the shake, and a value of 0 turns it off.
        float motionScale = minecraft.options.screenEffectScale().get().floatValue();
        if (WAVES.isEmpty() || motionScale <= 0.0F) {
            return;
        }
        float pitch = 0.0F, roll = 0.0F;
        for (HammerSlamEntity wave : WAVES) {
            double distanceSq = wave.distanceToSqr(event.getCamera().getPosition());
            // Squared distances avoid a square root for waves out of range; at 12 blocks or more a
            // wave adds nothing.
            if (distanceSq >= RADIUS * RADIUS) {
                continue;
            }
            float age = wave.tickCount + (float) event.getPartialTick();
            float fade = Math.max(0.0F, 1.0F - age / DURATION_TICKS);
            // Example: at age 4 and 6 blocks away, fade = 0.5, giving 0.25 * (1 - 6 / 12) = 0.125,
            // so pitch swings by up to 3.6 * 0.125 = 0.45 degrees.
            float strength = fade * fade * (1.0F - (float) Math.sqrt(distanceSq) / RADIUS);
            pitch += Mth.cos(age * 3.0F) * 3.6F * strength;
            roll += Mth.sin(age * 2.8F) * 2.0F * strength;
        }
        // The sums are clamped, so overlapping waves never exceed one wave's peak swing of 3.6
        // degrees pitch and 2 degrees roll before motion scaling.
        event.setPitch(event.getPitch() + Mth.clamp(pitch, -3.6F, 3.6F) * motionScale);
        event.setRoll(event.getRoll() + Mth.clamp(roll, -2.0F, 2.0F) * motionScale);
    }
}
