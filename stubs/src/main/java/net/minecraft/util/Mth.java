// Stand-in for Minecraft's net.minecraft.util.Mth.
package net.minecraft.util;

public class Mth {
    /**
     * Minecraft's sin and cos read a precomputed table; here Math gives the exact value.
     */
    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    public static float cos(float radians) {
        return (float) Math.cos(radians);
    }

    public static float clamp(float value, float min, float max) {
        return m_14036_(value, min, max);
    }

    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(int) */
    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** floor(double) */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** lerp(float delta, float start, float end) */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
