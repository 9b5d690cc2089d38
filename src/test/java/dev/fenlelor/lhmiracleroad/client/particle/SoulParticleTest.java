/*
 * Tests the soul particle both as a live client particle and as options data. One particle, bound
 * to the client player, is spawned and ticked until it dies. Its options are read from /particle
 * text, from a network buffer and through the JSON codec. parse and overNetwork both go through
 * the registered ParticleType's deserializer, so the registry entry must match the options class
 * for either round trip to succeed.
 */
package dev.fenlelor.lhmiracleroad.client.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.JsonOps;

import dev.fenlelor.lhmiracleroad.client.particle.soul.RotatingSoulParticle;
import dev.fenlelor.lhmiracleroad.client.particle.soul.SoulParticleOption;
import dev.fenlelor.lhmiracleroad.registry.ParticleRegistry;

import host.Launcher;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;

import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The soul particle type: its provider, and its options in /particle syntax, on the network and as JSON. */
class SoulParticleTest {
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir).tick(5);
    }

    /** Reads a /particle argument as the command does: the type id, then the type's own syntax. */
    @SuppressWarnings("unchecked")
    static <T extends ParticleOptions> T parse(String argument) throws CommandSyntaxException {
        // The id is the text before the first space and the type's arguments come after it; text
        // with no space gives -1, and substring then throws.
        int space = argument.indexOf(' ');
        ParticleType<T> type = (ParticleType<T>) BuiltInRegistries.f_257034_.m_7745_(new ResourceLocation(argument.substring(0, space)));
        StringReader reader = new StringReader(argument);
        // The cursor is left on the space itself, so the type's deserializer must consume it.
        reader.setCursor(space);
        T options = type.m_123743_().m_5739_(type, reader);
        // Fails if the deserializer leaves trailing text unread.
        assertTrue(!reader.canRead(), "the whole argument is read");
        return options;
    }

    @SuppressWarnings("unchecked")
    static <T extends ParticleOptions> T overNetwork(T options) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        // Writes into a fresh heap buffer, which the type's deserializer reads straight back.
        options.m_7711_(buffer);
        ParticleType<T> type = (ParticleType<T>) options.m_6012_();
        return type.m_123743_().m_6507_(type, buffer);
    }

    @Test
    void aSoulParticleFliesToItsOwnerAndEndsThere() {
        int owner = game.clientPlayer().m_19879_();
        // Spawned 20 blocks along x with the client player as its owner.
        game.minecraft().level.m_7106_(new SoulParticleOption(owner), 20, 0.9, 0, 0, 0, 0);
        // The newest particle is the last one in the engine's list.
        Particle soul = game.minecraft().particleEngine.particles().get(game.minecraft().particleEngine.particles().size() - 1);
        assertInstanceOf(RotatingSoulParticle.class, soul);
        // 20 blocks away it lives 68 ticks, turning to its owner at half of that.
        game.tick(34);
        assertTrue(soul.isAlive());
        // That makes 60 ticks in all, 8 short of its 68-tick life, so the particle being gone here
        // means it ended on reaching its owner.
        game.tick(26);
        assertTrue(!soul.isAlive(), "it reached its owner before its lifetime ran out");
    }

    @Test
    void soulOptionsReadTheCommandTheNetworkAndTheCodec() throws CommandSyntaxException {
        ParticleType<?> type = BuiltInRegistries.f_257034_.m_7745_(new ResourceLocation("lhmiracleroad", "soul"));
        assertSame(ParticleRegistry.SOUL_PARTICLE.get(), type);

        SoulParticleOption parsed = parse("lhmiracleroad:soul 42");
        assertEquals(42, parsed.getOwnerId());
        assertSame(type, parsed.m_6012_());
        // Writing the options back gives the same text that was parsed.
        assertEquals("lhmiracleroad:soul 42", parsed.m_5942_());
        // An owner id that is not a number is rejected.
        assertThrows(CommandSyntaxException.class, () -> parse("lhmiracleroad:soul x"));

        // A negative id survives the buffer round trip unchanged.
        assertEquals(-7, overNetwork(new SoulParticleOption(-7)).getOwnerId());

        JsonElement json = SoulParticleOption.CODEC.encodeStart(JsonOps.INSTANCE, parsed).result().orElseThrow();
        // The codec writes ownerId as its only field.
        assertEquals("{\"ownerId\":42}", json.toString());
        // Decoding goes through the registered type's codec, not the class's own, and the result
        // still reports the soul type.
        SoulParticleOption decoded = type.m_7652_().parse(JsonOps.INSTANCE, json).result().map(SoulParticleOption.class::cast).orElseThrow();
        assertEquals(42, decoded.getOwnerId());
        assertSame(type, decoded.m_6012_());
    }
}
