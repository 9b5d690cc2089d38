/*
 * Particle options for the photon type, carried three ways: CODEC for data fields, DESERIALIZER
 * for command text and network reads, and m_7711_ for network writes. m_5942_ turns the option
 * back into command text.
 */
package dev.fenlelor.lhmiracleroad.client.particle.common;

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

/**
 * A glowing dot of one colour (channels 0..1) at the given scale; it holds still for delay ticks
 * before it drifts and fades.
 */
public record PhotonParticleOption(float red, float green, float blue, float scale, int delay) implements ParticleOptions {
    /**
     * Every field is required and named as in the record.
     */
    public static final Codec<PhotonParticleOption> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.FLOAT.fieldOf("red").forGetter(PhotonParticleOption::red),
            Codec.FLOAT.fieldOf("green").forGetter(PhotonParticleOption::green),
            Codec.FLOAT.fieldOf("blue").forGetter(PhotonParticleOption::blue),
            Codec.FLOAT.fieldOf("scale").forGetter(PhotonParticleOption::scale),
            Codec.INT.fieldOf("delay").forGetter(PhotonParticleOption::delay)
    ).apply(instance, PhotonParticleOption::new));

    /** Command syntax: the type id, then red, green, blue, scale and delay, each after a space. */
    @SuppressWarnings("deprecation")
    public static final ParticleOptions.Deserializer<PhotonParticleOption> DESERIALIZER = new Deserializer<>() {
        @Override
        public PhotonParticleOption m_5739_(ParticleType<PhotonParticleOption> type, StringReader reader) throws CommandSyntaxException {
            // Red, green, blue and scale, each after a space: " 1.0 0.5 0 2 10" gives red 1, green
            // 0.5, blue 0, scale 2 and delay 10.
            float[] values = new float[4];
            for (int i = 0; i < values.length; i++) {
                reader.expect(' ');
                values[i] = reader.readFloat();
            }
            // The delay is the last value and must be an integer.
            reader.expect(' ');
            return new PhotonParticleOption(values[0], values[1], values[2], values[3], reader.readInt());
        }

        @Override
        public PhotonParticleOption m_6507_(ParticleType<PhotonParticleOption> type, FriendlyByteBuf buffer) {
            // Reads in the order m_7711_ writes: four floats, then the delay.
            return new PhotonParticleOption(buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.m_130242_());
        }
    };

    @Override
    public ParticleType<PhotonParticleOption> m_6012_() {
        return ParticleRegistry.PHOTON.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.writeFloat(red);
        buffer.writeFloat(green);
        buffer.writeFloat(blue);
        buffer.writeFloat(scale);
        // The delay goes last, after the four floats; the read in DESERIALIZER depends on this
        // order.
        buffer.m_130130_(delay);
    }

    @Override
    public String m_5942_() {
        // The text starts with the type's registry id. Floats are printed with two decimals, so
        // 0.125 comes back as 0.13 and the text can differ from the option it came from.
        // Locale.ROOT keeps the decimal point a dot.
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f %.2f %d", BuiltInRegistries.f_257034_.m_7981_(m_6012_()), red, green, blue, scale, delay);
    }
}
