/*
 * Carries one integer owner id for the soul particle in three forms: a codec field named ownerId,
 * a single int in a network buffer, and command text of a space followed by the number. The type
 * can be null when built through the one-argument constructor, in which case m_6012_ falls back to
 * the registered SOUL_PARTICLE type. m_7711_ and the buffer deserializer must stay in step, since
 * each writes or reads exactly one int.
 */
package dev.fenlelor.lhmiracleroad.client.particle.soul;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.fenlelor.lhmiracleroad.registry.ParticleRegistry;

import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

public class SoulParticleOption implements ParticleOptions {

    /**
     * The codec builds through the one-argument constructor, so decoded options have a null type
     * and depend on the registry fallback.
     */
    public static final Codec<SoulParticleOption> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("ownerId").forGetter(o -> o.ownerId)
    ).apply(instance, SoulParticleOption::new));

    @SuppressWarnings("deprecation")
    public static final ParticleOptions.Deserializer<SoulParticleOption> DESERIALIZER = new Deserializer<>() {
        @Override
        public SoulParticleOption m_5739_(ParticleType<SoulParticleOption> particleTypeIn, StringReader reader) throws CommandSyntaxException {
            // Requires exactly one space before the id; readInt throws CommandSyntaxException if
            // no integer follows.
            reader.expect(' ');
            int ownerId = reader.readInt();
            return new SoulParticleOption(particleTypeIn, ownerId);
        }

        @Override
        public SoulParticleOption m_6507_(ParticleType<SoulParticleOption> particleTypeIn, FriendlyByteBuf buffer) {
            // Reads back the single int that m_7711_ writes.
            return new SoulParticleOption(particleTypeIn, buffer.readInt());
        }
    };

    private final ParticleType<SoulParticleOption> type;
    private final int ownerId;

    public SoulParticleOption(int ownerId) {
        this(null, ownerId);
    }

    public SoulParticleOption(ParticleType<SoulParticleOption> type, int ownerId) {
        this.type = type;
        this.ownerId = ownerId;
    }

    public int getOwnerId() {
        return this.ownerId;
    }

    @Override
    public ParticleType<?> m_6012_() {
        return this.type != null ? this.type : ParticleRegistry.SOUL_PARTICLE.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.writeInt(this.ownerId);
    }

    @SuppressWarnings("deprecation")
    @Override
    public String m_5942_() {
        // Produces the key that BuiltInRegistries.f_257034_ gives for the resolved type, a space,
        // then the id, which matches the form the string deserializer reads after the type.
        return String.format(Locale.ROOT, "%s %d",
                BuiltInRegistries.f_257034_.m_7981_(this.m_6012_()),
                this.ownerId);
    }
}
