/*
 * Starts one shared game with Iron's Spellbooks marked present and a common config that sets only
 * the fire buildup multiplier, to 2.0. Each check then hits a fresh zombie with one spell damage
 * type and compares the status buildup to what the zombie lost, times the expected multiplier. The
 * hit helper writes that loss into a one-element array and returns the status data. The second
 * test adds a modifier to the attacking player's buildup attribute and removes it at the end,
 * because the player is shared across tests.
 */
package dev.fenlelor.lhmiracleroad.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenlelor.lhmiracleroad.abnormal.AbnormalData;
import dev.fenlelor.lhmiracleroad.abnormal.AbnormalType;
import dev.fenlelor.lhmiracleroad.abnormal.capability.AbnormalProvider;
import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.generator.SpellDamageTypes;

import host.Launcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With Iron's Spellbooks present, its spell damage builds the matching status, by the configured multipliers. */
class IronsSpellbooksCompatTest {
    /**
     * Static, so every test in the class shares one folder and the one game started in it.
     */
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() throws Exception {
        // The property and the config file are both set up before Launcher.start, so the game sees
        // them as it starts. Ice, nature and blood keep the 0.5 the tests expect.
        System.setProperty("host.mods", "irons_spellbooks");
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/lhmiracleroad-common.toml"), "[irons_spellbooks]\nirons_fire_buildup_multiplier = 2.0\n");
        game = Launcher.start(gameDir).tick(1);
    }

    /** A fresh zombie hit once by that damage type; its status data for the given type. */
    static AbnormalData hit(String namespace, String path, AbnormalType type, float[] taken) {
        // A new zombie on every call, so buildup from an earlier hit never adds to the next
        // result.
        Zombie zombie = new Zombie(game.server().m_129783_());
        game.server().m_129783_().m_7967_(zombie);
        // The damage type is named only by namespace and path. The server player is the attacker,
        // so its buildup attribute applies.
        DamageSource source = new DamageSource(DamageSources.holder(ResourceKey.m_135785_(Registries.f_268580_,
                new ResourceLocation(namespace, path))), game.serverPlayer());
        // If the 6-point hit were refused, taken would stay 0 and every buildup check would pass
        // as 0 == 0, so the hit must be accepted.
        assertTrue(zombie.m_6469_(source, 6));
        // The loss is counted from 20, so the expected buildup follows what the zombie actually
        // lost rather than the 6 passed in. For example, a loss of 4 should give fire a buildup of
        // 8.
        taken[0] = 20 - zombie.m_21223_();
        // orElseThrow fails the test when the zombie has no status capability.
        return zombie.getCapability(AbnormalProvider.CAPABILITY).resolve().orElseThrow().get(type);
    }

    @Test
    void eachSchoolBuildsItsStatusFromTheDamageDealt() {
        // One slot reused by every hit; each call overwrites it before its own assertions read it.
        float[] taken = new float[1];
        AbnormalData burn = hit("irons_spellbooks", "fire_magic", AbnormalType.BURN, taken);
        // Fire uses the 2.0 written to the config. The other schools use 0.5.
        assertEquals(taken[0] * 2.0F, burn.buildup, 1e-5);
        assertEquals(100, burn.maxBuildup);
        AbnormalData frost = hit("irons_spellbooks", "ice_magic", AbnormalType.FROST, taken);
        assertEquals(taken[0] * 0.5F, frost.buildup, 1e-5);
        assertEquals(108, frost.maxBuildup);
        AbnormalData poison = hit("irons_spellbooks", "nature_magic", AbnormalType.POISON, taken);
        assertEquals(taken[0] * 0.5F, poison.buildup, 1e-5);
        AbnormalData bleed = hit("irons_spellbooks", "blood_magic", AbnormalType.BLEED, taken);
        assertEquals(taken[0] * 0.5F, bleed.buildup, 1e-5);
        // A damage type outside the irons_spellbooks namespace builds nothing, even one with a
        // magic path.
        assertEquals(0, hit("lhmiracleroad", "magic", AbnormalType.FROST, taken).buildup);
        assertTrue(IronsSpellbooksCompat.isFireDamage(new DamageSource(DamageSources.holder(ResourceKey.m_135785_(Registries.f_268580_,
                new ResourceLocation("irons_spellbooks", "fire_magic"))), null)));
        // isFireDamage is checked with no attacker at all; the mod's own MAGIC type does not count
        // as fire.
        assertFalse(IronsSpellbooksCompat.isFireDamage(new DamageSource(DamageSources.holder(SpellDamageTypes.MAGIC), null)));
    }

    @Test
    void theAttackersBuildupAttributeScalesIt() {
        var total = game.serverPlayer().m_21051_(LHMiracleRoadAttributes.ABNORMAL_BUILDUP);
        // A MULTIPLY_BASE modifier of 0.5; the assertion below expects it to scale buildup by 1.5.
        AttributeModifier half = new AttributeModifier(UUID.randomUUID(), "test", 0.5, AttributeModifier.Operation.MULTIPLY_BASE);
        total.m_22118_(half);
        float[] taken = new float[1];
        AbnormalData bleed = hit("irons_spellbooks", "blood_magic", AbnormalType.BLEED, taken);
        assertEquals(taken[0] * 0.5F * 1.5F, bleed.buildup, 1e-5);
        // Taken off again so later hits by the shared player are unscaled.
        total.m_22130_(half);
    }
}
