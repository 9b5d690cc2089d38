/*
 * Drives the hammer slam end to end inside a launched client and server. The right mouse button
 * fires the weapon skill, the server spawns a wave entity whose tiles strike mobs over time, and
 * the client receives a copy that shakes the camera. All tests share one game and a floor at y -1
 * in both levels. Two event listeners record every hurt zombie's damage source and the latest
 * camera pitch plus roll. Before each test the level is cleared and enough ticks pass for
 * cooldowns to end, so the tests can run in any order.
 */
package dev.fenlelor.lhmiracleroad.entity.hammer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenlelor.lhmiracleroad.abnormal.AbnormalType;
import dev.fenlelor.lhmiracleroad.abnormal.capability.AbnormalProvider;
import dev.fenlelor.lhmiracleroad.generator.SpellDamageTypes;
import dev.fenlelor.lhmiracleroad.packet.PlayerChannel;
import dev.fenlelor.lhmiracleroad.packet.WeaponSkillRequest;
import dev.fenlelor.lhmiracleroad.registry.ItemsRegistry;

import host.Launcher;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The hammer slam as a player casts it: key, request, wave, hits, soul fire, client copy and shake. */
class HammerSlamTest {
    @TempDir
    static Path gameDir;
    static Launcher game;
    static final List<DamageSource> zombieHits = new ArrayList<>();
    static float cameraShake;

    @BeforeAll
    static void start() {
        // Lays the floor at y -1 over x and z from -20 to 20 in both the server level and the
        // client's level, so both sides see the same ground under the wave.
        game = Launcher.start(gameDir).tick(5);
        for (Level level : new Level[]{server(), game.minecraft().level})
            for (int x = -20; x <= 20; x++)
                for (int z = -20; z <= 20; z++) level.m_46597_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_());
        // Keeps each source rather than a count, so a test can tell how many hits landed and of
        // which damage type.
        MinecraftForge.EVENT_BUS.addListener((LivingHurtEvent event) -> {
            if (event.getEntity() instanceof Zombie) zombieHits.add(event.getSource());
        });
        // Registered at LOWEST priority and not receiving cancelled events, so this reads pitch
        // and roll after other handlers have set them; the sum is what shake() reports.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, ViewportEvent.ComputeCameraAngles.class,
                event -> cameraShake = Math.abs(event.getPitch()) + Math.abs(event.getRoll()));
    }

    /** No screen, no entity but the player, and every cooldown run out. */
    @BeforeEach
    void reset() {
        game.minecraft().setScreen(null);
        // Removes every non-player entity inside the same box that wave() searches, including
        // waves and zombies left by earlier tests.
        for (Entity entity : server().m_6443_(Entity.class, new AABB(-99, -99, -99, 99, 99, 99), e -> !(e instanceof net.minecraft.world.entity.player.Player)))
            entity.m_146870_();
        game.clientPlayer().m_6034_(0.5, 0, 0.5);
        // 130 ticks is more than the roughly 104 ticks after which the cooldown test sees a
        // netherite cast allowed again.
        game.tick(130);
        zombieHits.clear();
    }

    static ServerLevel server() {
        return game.server().m_129783_();
    }

    static Zombie zombie(double x, double z) {
        Zombie zombie = new Zombie(server());
        zombie.m_6034_(x, 0, z);
        server().m_7967_(zombie);
        return zombie;
    }

    static void hold(Item item) {
        // Sets the item on both the server and the client player, so client-side key handling and
        // the server agree on the held hammer.
        game.serverPlayer().m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item));
        game.clientPlayer().m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item));
    }

    static void pressSkillKey() {
        // A full press and release of the right mouse button, which these tests use as the skill
        // key.
        game.minecraft().mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS, 0);
        game.minecraft().mouseHandler.onPress(0, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE, 0);
    }

    static HammerSlamEntity wave(Level level) {
        for (Entity entity : level.m_6443_(Entity.class, new AABB(-99, -99, -99, 99, 99, 99), e -> true))
            if (entity instanceof HammerSlamEntity wave && !wave.m_213877_()) return wave;
        return null;
    }

    static float frost(LivingEntity entity) {
        // Reads the FROST buildup from the abnormal capability; orElseThrow fails the test if the
        // entity lacks that capability.
        return entity.getCapability(AbnormalProvider.CAPABILITY).resolve().orElseThrow().get(AbnormalType.FROST).buildup;
    }

    @Test
    void skillKeySlamsTheGroundInFrontAndHitsEachMobOnce() {
        hold(ItemsRegistry.HAMMER_IRON.get());
        // the key does nothing while a screen is open
        game.minecraft().setScreen(new Screen(Component.m_237119_()) { });
        // With a screen open the press must not cast, so two ticks later there is still no wave.
        pressSkillKey();
        game.tick(2);
        assertNull(wave(server()));
        game.minecraft().setScreen(null);
        Zombie front = zombie(0.5, 3.5);
        Zombie behind = zombie(0.5, -3.5);
        pressSkillKey();
        game.tick(2);
        HammerSlamEntity wave = wave(server());
        assertEquals(30, wave.tiles().size());
        // The expected impact is 1.25 times the caster's attack damage attribute, read at cast
        // time.
        float impact = (float) game.serverPlayer().m_21133_(Attributes.f_22281_) * 1.25F;
        game.tick(40);
        // One hit of 1.25 times the caster's attack, less what the zombie's 2 armor keeps out.
        assertEquals(1, zombieHits.size());
        // Vanilla armor math: 2 armor / 5 gives 0.4 points out of 25. That floor holds once the
        // hit is large enough for armor minus hit / 2 to drop below 0.4.
        assertEquals(20 - impact * (1 - 0.4F / 25), front.m_21223_(), 1e-4);
        // The zombie at z -3.5 is behind a caster facing +z, outside every row, and the caster
        // takes no damage from their own wave.
        assertEquals(20, behind.m_21223_());
        assertEquals(20, game.serverPlayer().m_21223_());
        assertEquals(0, frost(front));
    }

    @Test
    void theServerRefusesASlamWhileTheHammerCoolsDown() {
        hold(ItemsRegistry.HAMMER_NETHERITE.get());
        pressSkillKey();
        game.tick(2);
        // The cooldown shows on the client player right after the cast.
        assertTrue(game.clientPlayer().m_36335_().m_41519_(ItemsRegistry.HAMMER_NETHERITE.get()));
        HammerSlamEntity first = wave(server());
        first.m_146870_();
        // Sends a raw request as well as pressing the key, so the server's own cooldown check is
        // what must stop the second wave.
        PlayerChannel.sendToServer(new WeaponSkillRequest());
        pressSkillKey();
        game.tick(2);
        assertNull(wave(server()));
        // After 100 more ticks the cooldown has ended and the next press casts again.
        game.tick(100);
        pressSkillKey();
        game.tick(2);
        assertNotEquals(null, wave(server()));
    }

    @Test
    void theCastersTeammatesAreNotHit() {
        hold(ItemsRegistry.HAMMER_IRON.get());
        Zombie ally = zombie(0.5, 2.5);
        Zombie foe = zombie(1.5, 2.5);
        // The caster and the ally share team red; the foe, one block over in the same row, has no
        // team.
        var team = server().m_6188_().m_83492_("red");
        server().m_6188_().m_6546_(game.serverPlayer().m_6302_(), team);
        server().m_6188_().m_6546_(ally.m_6302_(), team);
        pressSkillKey();
        game.tick(20);
        assertEquals(20, ally.m_21223_());
        assertTrue(foe.m_21223_() < 20);
        server().m_6188_().m_6546_(game.serverPlayer().m_6302_(), null);
    }

    @Test
    void ancientSoulFirePulsesMagicDamageAndFrost() {
        hold(ItemsRegistry.HAMMER_ANCIENT.get());
        pressSkillKey();
        game.tick(2);
        HammerSlamEntity.Tile fire = wave(server()).tiles().stream().filter(HammerSlamEntity.Tile::soulFire)
                .filter(tile -> tile.delay() > 1).findFirst().orElseThrow();
        Zombie zombie = zombie(fire.ground().m_123341_() + 0.5, fire.ground().m_123343_() + 0.5);
        // Two ticks have already passed since the press, so the total is now fire.delay() + 1 and
        // the impact on that tile has landed.
        game.tick(fire.delay() - 1);
        // The impact brings the hammer's own 8 frost.
        assertEquals(8, frost(zombie));
        // These ticks bring the total to 20 with only the impact hit so far; the 21st tick brings
        // the first pulse.
        game.tick(19 - fire.delay());
        assertEquals(1, zombieHits.size());
        game.tick(1);
        // A pulse: magic damage and (12 - 8 + 8) * 2 = 24 frost.
        assertEquals(2, zombieHits.size());
        assertTrue(zombieHits.get(1).m_276093_(SpellDamageTypes.MAGIC));
        assertEquals(32, frost(zombie));
        // Ten ticks later frost is 32 + 24, from one more pulse.
        game.tick(10);
        assertEquals(56, frost(zombie));
    }

    @Test
    void theClientGetsTheWaveAndItsCameraShakesWithinTwelveBlocks() {
        hold(ItemsRegistry.HAMMER_IRON.get());
        pressSkillKey();
        game.tick(2);
        HammerSlamEntity client = wave(game.minecraft().level);
        // The tile lists compare equal, so the client holds the same tiles the server traced.
        assertEquals(wave(server()).tiles(), client.tiles());
        assertNotEquals(0F, shake());
        // 13.5 is 13 blocks from the cast at 0.5, beyond twelve, so there is no shake.
        game.clientPlayer().m_6034_(13.5, 0, 0.5);
        assertEquals(0F, shake());
        game.clientPlayer().m_6034_(0.5, 0, 0.5);
        // Nine ticks after the press the shake is already over; by 19 ticks the client's wave is
        // gone as well.
        game.tick(7);
        assertEquals(0F, shake());
        game.tick(10);
        assertNull(wave(game.minecraft().level));
    }

    /** How far one frame turns the camera. */
    static float shake() {
        // Rendering a frame fires the camera-angle event; the returned text is ignored and only
        // the recorded shake is returned.
        game.screenText();
        return cameraShake;
    }
}
