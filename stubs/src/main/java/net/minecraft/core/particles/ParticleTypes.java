// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    /** BLOCK */
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>(false, null) {
        // This type has a null deserializer and a codec that throws, whereas Minecraft's block
        // particle type encodes and parses block states.
        @Override
        public Codec<BlockParticleOption> m_7652_() {
            throw new UnsupportedOperationException("block particle options are not serialised by the host");
        }
    });
    /** POOF */
    public static final SimpleParticleType f_123759_ = register("poof", new SimpleParticleType(false));

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.m_122965_(BuiltInRegistries.f_257034_, new ResourceLocation(name), type);
    }
}
