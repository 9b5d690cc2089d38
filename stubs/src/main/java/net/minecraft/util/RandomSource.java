// Stand-in for Minecraft's net.minecraft.util.RandomSource.
package net.minecraft.util;

import java.util.Random;

/** Backed by java.util.Random. */
public interface RandomSource {
    /** create */
    static RandomSource m_216327_() {
        return m_216335_(new Random().nextLong());
    }

    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        // Minecraft's interface has many more draws, such as nextInt(), nextBoolean, nextGaussian
        // and fork; only three exist here.
        return new RandomSource() {
            @Override
            public double m_188500_() {
                return random.nextDouble();
            }

            @Override
            public float m_188501_() {
                return random.nextFloat();
            }

            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }
        };
    }

    /** nextDouble in [0, 1) */
    double m_188500_();

    /** nextFloat in [0, 1) */
    float m_188501_();

    /** nextInt(bound) in [0, bound) */
    int m_188503_(int bound);
}
