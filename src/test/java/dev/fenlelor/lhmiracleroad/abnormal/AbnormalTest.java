/*
 * Runs abnormal buildup (bleed, frost, poison and burn) through AbnormalTool on zombies in one
 * launched game. Each result is read from the entity's capability on server and client, and from
 * the HUD text a rendered frame draws. The client config is written before start with the HUD
 * anchored LEFT and offset 10, so the HUD position checks depend on that file. Tests share the
 * world, so each one gets its zombie from zombieInSight, which first clears the earlier zombies,
 * and removes any attribute modifier it adds.
 */
package dev.fenlelor.lhmiracleroad.abnormal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenlelor.lhmiracleroad.abnormal.capability.AbnormalProvider;
import dev.fenlelor.lhmiracleroad.attributes.AttributeInstanceAccess;
import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.compat.IronsSpellbooksCompat;

import host.Launcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Abnormal buildup: the gauge, its trigger, its sync to the client and the HUD bar, with the HUD anchored LEFT. */
class AbnormalTest {
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // The file is written before start so the game loads it; enabled is left out and the HUD
        // still shows, so absent keys keep their defaults.
        Files.writeString(gameDir.resolve("config/lhmiracleroad-client.toml"), "[abnormal_hud]\nanchor = \"LEFT\"\noffset_x = 10\n");
        game = Launcher.start(gameDir).tick(5);
        // Closes whatever screen start opened, so no screen sits over the HUD during the tests.
        game.minecraft().setScreen(null);
    }

    static Zombie zombieInSight() {
        // Removes every zombie the client level holds within 99 blocks of the origin, so the HUD
        // can only show this test's target.
        for (Entity entity : game.minecraft().level.m_6443_(Zombie.class, new AABB(-99, -99, -99, 99, 99, 99), e -> true)) if (entity instanceof Zombie) entity.m_146870_();
        Zombie zombie = new Zombie(game.server().m_129783_());
        // Placed at (0.5, 0, 3.5), along +z, the way the player faces.
        zombie.m_6034_(0.5, 0, 3.5);
        game.server().m_129783_().m_7967_(zombie);
        // One tick sends the new zombie to the client, so clientCopy can find it.
        game.tick(1);
        return zombie;
    }

    static AbnormalData data(Entity entity, AbnormalType type) {
        return entity.getCapability(AbnormalProvider.CAPABILITY).resolve().orElseThrow().get(type);
    }

    static Entity clientCopy(Entity entity) {
        return game.minecraft().level.m_6815_(entity.m_19879_());
    }

    static List<GuiGraphics.Text> hud() {
        // Renders one frame and returns the text it drew, so an empty list means the HUD is
        // hidden.
        return game.minecraft().render(0).texts();
    }

    @Test
    void buildupSyncsToTheClientAndTheHudShowsTheTargetAtTheConfiguredAnchor() {
        Zombie zombie = zombieInSight();
        assertTrue(hud().isEmpty());
        // Adds 30 toward a gauge of 108, with the player as the source.
        AbnormalTool.setAbnormalBuildup(AbnormalType.BLEED, 30, 108, zombie, game.serverPlayer());
        // One tick carries the capability to the zombie's client copy.
        game.tick(1);
        assertEquals(30, data(clientCopy(zombie), AbnormalType.BLEED).buildup);
        assertEquals(108, data(clientCopy(zombie), AbnormalType.BLEED).maxBuildup);
        var font = game.minecraft().font;
        String name = font.m_92834_(zombie.m_5446_().getString(), 131);
        // LEFT: 14 from the edge plus the offset 10; the name is centred over the 131-wide HUD.
        GuiGraphics.Text shown = hud().get(0);
        assertEquals(name, shown.text());
        // For a name 40 wide, x = 24 + (131 - 40) / 2 = 69 with integer division.
        assertEquals(24 + (131 - font.m_92895_(name)) / 2, shown.x());
        // The 67-high HUD is centred vertically, so a 240-high scaled screen gives y = (240 - 67)
        // / 2 = 86.
        assertEquals((game.minecraft().getWindow().getGuiScaledHeight() - 67) / 2, shown.y());
        zombie.m_146870_();
        game.tick(1);
        // With its target removed, the HUD has nothing left to show.
        assertTrue(hud().isEmpty());
    }

    @Test
    void aFullGaugeTriggersMagicDamageEvenRightAfterAHitAndFlashesTheBar() {
        Zombie zombie = zombieInSight();
        // A player hit comes first, so the trigger's magic damage must land while the zombie is
        // still fresh from that hit.
        zombie.m_6469_(game.server().m_129783_().m_269111_().m_269075_(game.serverPlayer()), 1);
        float health = zombie.m_21223_();
        AbnormalTool.setAbnormalBuildup(AbnormalType.FROST, 60, 108, zombie, game.serverPlayer());
        // The two adds of 60 make 120, past the gauge of 108, so the second call triggers: buildup
        // resets to 0 and health drops.
        AbnormalTool.setAbnormalBuildup(AbnormalType.FROST, 60, 108, zombie, game.serverPlayer());
        assertEquals(0, data(zombie, AbnormalType.FROST).buildup);
        assertTrue(zombie.m_21223_() < health);
        assertEquals(20, zombie.f_19802_);
        game.tick(1);
        AbnormalData client = data(clientCopy(zombie), AbnormalType.FROST);
        assertEquals(0, client.buildup);
        // The client copy keeps the trigger time, and it must lie within 260 of the current clock;
        // the HUD then stays on screen even though buildup is 0.
        assertTrue(client.triggeredWithin(Util.m_137550_(), 260));
        assertFalse(hud().isEmpty());
    }

    @Test
    void buildupGathersUpToTheTargetsResistance() {
        // Worked values for the gauge formulas: a maximum of 108 for arguments 20 and 2, and 100
        // for burn with 20.
        assertEquals(108, AbnormalTool.getMaxBuildup(20, 2));
        assertEquals(100, AbnormalTool.getBurnMaxBuildup(20));
        assertEquals(10, AbnormalTool.abnormalBuildupRaise(10, game.serverPlayer()));
        var total = game.serverPlayer().m_21051_(LHMiracleRoadAttributes.ABNORMAL_BUILDUP);
        AttributeModifier half = new AttributeModifier(UUID.randomUUID(), "test", 0.5, AttributeModifier.Operation.MULTIPLY_BASE);
        total.m_22118_(half);
        // A +0.5 MULTIPLY_BASE modifier on the total buildup attribute turns a raise of 10 into
        // 15; with no modifier it stays at 10.
        assertEquals(15, AbnormalTool.abnormalBuildupRaise(10, game.serverPlayer()));
        total.m_22130_(half);

        Zombie zombie = zombieInSight();
        AbnormalTool.setAbnormalBuildup(AbnormalType.POISON, 50, 108, zombie, game.serverPlayer());
        AbnormalTool.setAbnormalBuildup(AbnormalType.POISON, 50, 108, zombie, game.serverPlayer());
        AbnormalData poison = data(zombie, AbnormalType.POISON);
        // 50 + 50 = 100 stays under the gauge of 108, so poison turns active without triggering.
        // No damage is dealt, health stays 20 and the player is recorded as the last attacker.
        assertEquals(100, poison.buildup);
        assertTrue(poison.active);
        assertEquals(game.serverPlayer().m_20148_(), poison.lastAttacker);
        assertEquals(0, data(zombie, AbnormalType.BURN).buildup);
        assertEquals(20, zombie.m_21223_());
    }

    @Test
    void spellDamageGivesNoBuildupWithoutTheSpellMod() {
        Zombie zombie = zombieInSight();
        DamageSource fire = new DamageSource(DamageSources.holder(ResourceKey.m_135785_(Registries.f_268580_,
                new ResourceLocation("irons_spellbooks", "fire_magic"))), game.serverPlayer());
        assertTrue(zombie.m_6469_(fire, 6));
        // Without irons_spellbooks loaded, fire_magic is not counted as fire damage, so the hit
        // lands but adds no burn buildup.
        assertEquals(0, data(zombie, AbnormalType.BURN).buildup);
        assertFalse(IronsSpellbooksCompat.isFireDamage(fire));
    }

    /** The mixin's arithmetic, on the player's own attribute instance. */
    @Test
    void theIncreasedValueStartsFromTheGivenValueAndStaysInRange() {
        AttributeInstance instance = game.serverPlayer().m_21051_(LHMiracleRoadAttributes.ABNORMAL_FROST_BUILDUP);
        List<AttributeModifier> modifiers = List.of(new AttributeModifier(UUID.randomUUID(), "a", 8, AttributeModifier.Operation.ADDITION),
                new AttributeModifier(UUID.randomUUID(), "b", 0.5, AttributeModifier.Operation.MULTIPLY_BASE),
                new AttributeModifier(UUID.randomUUID(), "c", 1, AttributeModifier.Operation.MULTIPLY_TOTAL));
        modifiers.forEach(instance::m_22118_);
        AttributeInstanceAccess access = (AttributeInstanceAccess) instance;
        // (4 + 8) * 1.5 * 2 = 36, where the base 0 gives (0 + 8) * 1.5 * 2 = 24.
        assertEquals(36, access.lh_miracle_road$computeIncreasedValueForInitial(4));
        // With an initial value of 0 the result equals the attribute's own value, which confirms
        // the base is 0, as the worked comment assumes.
        assertEquals(instance.m_22135_(), access.lh_miracle_road$computeIncreasedValueForInitial(0));
        // (1000 + 8) * 1.5 * 2 = 3024 comes back as 1024, the top of the range.
        assertEquals(1024, access.lh_miracle_road$computeIncreasedValueForInitial(1000));
        modifiers.forEach(instance::m_22130_);
    }
}
