/*
 * Maps gem names to ARGB outline colors and optional trail particles. Built-in names resolve to
 * fixed opaque colors, and other names fall back to runtime entries held in concurrent maps.
 * Registration keeps the first color for a name and attaches a particle only when the registered
 * color is the one in effect.
 */
package dev.fenlelor.lhmiracleroad.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleOptions;

/** Mutable registry for gem names, ARGB outline colors and optional trail particles. */
public final class GemVisualRegistry {
    public static final Map<String, Integer> EXTRA_COLORS = new ConcurrentHashMap<>();

    private static final Map<String, ParticleOptions> EXTRA_TRAIL_PARTICLES = new ConcurrentHashMap<>();

    private GemVisualRegistry() {
    }

    public static void register(String gem, int argb) {
        register(gem, argb, null);
    }

    public static void register(String gem, int argb, ParticleOptions trailParticle) {
        if (gem == null || gem.isBlank()) {
            throw new IllegalArgumentException("Gem ID must not be blank");
        }
        if (argb == 0) {
            throw new IllegalArgumentException("ARGB 0 is reserved for no outline");
        }
        // Built-in names return nonzero here, so they never enter EXTRA_COLORS; putIfAbsent keeps
        // the first color if two callers race.
        if (getColor(gem) == 0) {
            EXTRA_COLORS.putIfAbsent(gem, argb);
        }
        // Built-in gems have no EXTRA_COLORS entry, so their particle is skipped, as is one from a
        // later call with a different color.
        if (trailParticle != null && Integer.valueOf(argb).equals(EXTRA_COLORS.get(gem))) {
            EXTRA_TRAIL_PARTICLES.putIfAbsent(gem, trailParticle);
        }
    }

    public static int getColor(String gem) {
        if (gem == null) {
            return 0;
        }
        return switch (gem) {
            case "flame" -> rgb(0xFF5D1D);
            case "sharp", "heavy" -> rgb(0x8A8A8A);
            case "blood" -> rgb(0xFF0000);
            case "poison" -> rgb(0x00FF00);
            case "ice" -> rgb(0x7FD5FF);
            case "holy" -> rgb(0xFFFF80);
            case "soul" -> rgb(0xDBD9BF);
            case "dark" -> rgb(0xB000FF);
            case "lightning" -> rgb(0xFF8A1D);
            default -> EXTRA_COLORS.getOrDefault(gem, 0);
        };
    }

    public static ParticleOptions getTrailParticle(String gem, ParticleOptions fallback) {
        if (gem == null) {
            return fallback;
        }
        return EXTRA_TRAIL_PARTICLES.getOrDefault(gem, fallback);
    }

    private static int rgb(int rgb) {
        // Forces full alpha, e.g. 0xFF5D1D becomes 0xFFFF5D1D, so built-in colors are never 0.
        return 0xFF000000 | rgb;
    }
}
