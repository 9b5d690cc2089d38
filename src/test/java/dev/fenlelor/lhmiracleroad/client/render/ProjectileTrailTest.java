package dev.fenlelor.lhmiracleroad.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import dev.fenlelor.lhmiracleroad.client.particle.common.GlowParticle;
import dev.fenlelor.lhmiracleroad.items.gem.AttributeGem;
import dev.fenlelor.lhmiracleroad.registry.ItemsRegistry;

import host.Launcher;

import java.nio.file.Path;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Gem trails behind projectiles (the trident outline: MixinsTest). The shots here are bolts, another
 * mod's projectile that is no arrow; arrows read their in-ground flag through a mixin (MixinsTest).
 */
class ProjectileTrailTest {
    static final String GEM_KEY = "lhmiracleroad:projectile_gem";
    @TempDir
    static Path gameDir;
    static Launcher game;
    static EntityType<Bolt> bolt;

    /** Flies one block a tick along x, on the server and on the client alike. */
    static class Bolt extends Projectile {
        Bolt(EntityType<? extends Bolt> type, Level level) {
            super(type, level);
        }

        @Override
        public void m_8119_() {
            m_146884_(m_20182_().m_82520_(1, 0, 0));
        }
    }

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir).tick(5);
        bolt = Registry.m_122965_(BuiltInRegistries.f_256780_, new ResourceLocation("othermod", "bolt"),
                EntityType.Builder.<Bolt>m_20704_(Bolt::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("bolt"));
        new EntityRenderersEvent.RegisterRenderers(game.minecraft().m_91290_()).registerEntityRenderer(bolt, NoopRenderer::new);
    }

    static ServerLevel level() {
        return game.server().m_129783_();
    }

    static ItemStack infused(Item weapon, RegistryObject<Item> gem) {
        return AttributeGem.attributeStrengthen(new ItemStack(weapon), new ItemStack(gem.get()));
    }

    /** The player, holding that weapon in the main hand, shoots a bolt from where they stand. */
    static Bolt shoot(ItemStack weapon) {
        game.serverPlayer().m_8061_(EquipmentSlot.MAINHAND, weapon);
        Bolt shot = new Bolt(bolt, level());
        shot.m_5602_(game.serverPlayer());
        shot.m_146884_(game.serverPlayer().m_146892_());
        level().m_7967_(shot);
        return shot;
    }

    static long glowParticles() {
        return game.minecraft().particleEngine.particles().stream().filter(GlowParticle.class::isInstance).count();
    }

    @Test
    void aBoltFromAFlameBowLeavesAFireTrailOnTheClient() {
        Item bow = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("bow"));
        Bolt shot = shoot(infused(bow, ItemsRegistry.FLAME_GEM));
        assertEquals("flame", shot.getPersistentData().m_128461_(GEM_KEY));
        game.tick(1);
        assertNotNull(game.minecraft().level.m_6815_(shot.m_19879_()), "the client has its copy");
        game.tick(5);
        assertTrue(glowParticles() > 0, "fire particles along its flight");
        game.screenText();

        shot.m_146870_();
        game.tick(30);
        assertEquals(0, glowParticles());
        Bolt plain = shoot(new ItemStack(bow));
        assertFalse(plain.getPersistentData().m_128441_(GEM_KEY));
        game.tick(6);
        assertEquals(0, glowParticles(), "an uninfused bow leaves no trail");
        plain.m_146870_();
    }
}
