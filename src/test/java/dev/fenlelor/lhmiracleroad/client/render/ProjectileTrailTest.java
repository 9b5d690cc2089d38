/*
 * Shoots the host's bow and trident from the player at zombies placed 4 blocks ahead. It checks
 * the gem tag on each projectile, the client's glow trail and the damage dealt. release puts the
 * weapon in the main hand, holds use for 20 ticks and takes the newest projectile in the player's
 * box. Each test spawns its own zombie and removes it afterwards, so the shared world is clear for
 * the next test.
 */
package dev.fenlelor.lhmiracleroad.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenlelor.lhmiracleroad.client.particle.common.GlowParticle;
import dev.fenlelor.lhmiracleroad.items.gem.AttributeGem;
import dev.fenlelor.lhmiracleroad.registry.ItemsRegistry;

import host.Launcher;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Gem trails behind projectiles and their gem damage, shot by the player with the host's bow and trident
 * (the trident outline and an arrow stopping in a wall: MixinsTest).
 */
class ProjectileTrailTest {
    /**
     * This key in the projectile's persistent data holds the gem's name, such as "flame".
     */
    static final String GEM_KEY = "lhmiracleroad:projectile_gem";
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir).tick(5);
    }

    static ServerLevel level() {
        return game.server().m_129783_();
    }

    /** A fresh zombie 4 blocks ahead of the player, who looks along +z. */
    static Zombie zombieAhead() {
        Zombie zombie = new Zombie(level());
        // The zombie stands 4 blocks along +z from the player.
        zombie.m_146884_(game.serverPlayer().m_20182_().m_82520_(0, 0, 4));
        level().m_7967_(zombie);
        return zombie;
    }

    /** The player draws the weapon for a second and lets go; the projectile released. */
    static AbstractArrow release(ItemStack weapon) {
        game.serverPlayer().m_8061_(EquipmentSlot.MAINHAND, weapon);
        // The search covers only the player's own box right after release, and the last projectile
        // in the list is the one returned.
        List<AbstractArrow> shots = game.useItem(20).server().m_129783_().m_6443_(AbstractArrow.class, game.serverPlayer().m_20191_(), e -> true);
        return shots.get(shots.size() - 1);
    }

    static long glowParticles() {
        return game.minecraft().particleEngine.particles().stream().filter(GlowParticle.class::isInstance).count();
    }

    @Test
    void anArrowFromAFlameBowCarriesItsGemLeavesAFireTrailAndHurtsMoreThanAPlainOne() {
        Item bow = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("bow"));
        Zombie target = zombieAhead();
        AbstractArrow plain = release(new ItemStack(bow));
        // An arrow from a plain bow carries no gem key.
        assertFalse(plain.getPersistentData().m_128441_(GEM_KEY));
        game.tick(6);
        assertEquals(0, glowParticles(), "an uninfused bow leaves no trail");
        // Six ticks are enough for an arrow 4 blocks from its target to hit the zombie and be
        // removed.
        assertTrue(plain.m_213877_(), "gone into the zombie");
        // The zombie starts at 20 health, so the damage taken is 20 minus what is left.
        float plainDamage = 20 - target.m_21223_();
        target.m_146870_();

        target = zombieAhead();
        AbstractArrow flame = release(AttributeGem.attributeStrengthen(new ItemStack(bow), new ItemStack(ItemsRegistry.FLAME_GEM.get())));
        assertEquals("flame", flame.getPersistentData().m_128461_(GEM_KEY));
        game.tick(1);
        assertTrue(glowParticles() > 0, "fire particles along its flight on the client");
        game.tick(2);
        assertTrue(flame.m_213877_());
        // A plain hit of 3 would make this 3.3; the 1e-4 tolerance allows for float rounding.
        assertEquals(plainDamage * 1.1F, 20 - target.m_21223_(), 1e-4, "the flame gem's 10% more");
        target.m_146870_();
    }

    @Test
    void aThrownTridentHitsAZombieAndIsGone() {
        Zombie target = zombieAhead();
        AbstractArrow trident = release(new ItemStack(Items.f_42713_));
        assertInstanceOf(ThrownTrident.class, trident);
        // After the throw the main hand is empty.
        assertTrue(game.serverPlayer().m_21205_().m_41619_(), "it left the hand");
        game.tick(3);
        assertTrue(target.m_21223_() < 20);
        // A null lookup on the client means the trident's removal reached the client as well.
        assertNull(game.minecraft().level.m_6815_(trident.m_19879_()), "gone, on the client too");
        target.m_146870_();
    }
}
