/*
 * Checks in one launched game, with both client and server, that the mod's mixins change game
 * behaviour. A flame-gem arrow's client trail stops once the arrow is in the ground. Spell damage
 * feeds frost buildup through the caster's attribute modifiers. The item renderer gains a trident
 * outline hook. All tests share the game that start() launches once, so each test removes what it
 * added, a modifier or an entity, to leave the shared state as the others expect.
 */
package dev.fenlelor.lhmiracleroad;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.fenlelor.lhmiracleroad.abnormal.AbnormalType;
import dev.fenlelor.lhmiracleroad.abnormal.capability.AbnormalProvider;
import dev.fenlelor.lhmiracleroad.attributes.AttributeInstanceAccess;
import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.client.particle.common.GlowParticle;
import dev.fenlelor.lhmiracleroad.items.gem.AttributeGem;
import dev.fenlelor.lhmiracleroad.mixin.AbstractArrowTrailAccessor;
import dev.fenlelor.lhmiracleroad.registry.ItemsRegistry;
import dev.fenlelor.lhmiracleroad.renderType.ItemOutlineColor;
import dev.fenlelor.lhmiracleroad.renderType.ItemOutlineRenderType;

import dev.fenlelor.lhmiracleroad.renderType.ItemOutlineVertexConsumer;
import host.Launcher;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The launcher applies the mod's mixins as the game's classes load; each one in the job that needs it. */
class MixinsTest {
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() {
        // The property is set before the launcher starts. AbnormalTest does not set it and expects
        // spell damage to give no buildup, whereas the frost test here expects buildup from
        // ice_magic damage.
        System.setProperty("host.mods", "irons_spellbooks");
        // Runs five ticks before any test, and tick returns the launcher so the call can chain.
        game = Launcher.start(gameDir).tick(5);
    }

    static ServerLevel level() {
        return game.server().m_129783_();
    }

    static long glowParticles() {
        // Counts the client's GlowParticle instances; the trail test compares this count while the
        // arrow flies and after it lands.
        return game.minecraft().particleEngine.particles().stream().filter(GlowParticle.class::isInstance).count();
    }

    @Test
    void aFlameArrowsTrailEndsWhenTheArrowIsInTheGround() {
        // The player looks along +z; the full-drawn arrow flies 3 blocks a tick.
        BlockPos wall = BlockPos.m_274446_(game.serverPlayer().m_146892_().m_82520_(0, 0, 8));
        // The wall is set in both the server level and the client level, so the client's copy of
        // the arrow meets it too.
        level().m_46597_(wall, Blocks.f_50069_.m_49966_());
        game.minecraft().level.m_46597_(wall, Blocks.f_50069_.m_49966_());
        ItemStack bow = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("bow")));
        // attributeStrengthen returns the bow infused with the flame gem, and that stack goes into
        // the main hand.
        game.serverPlayer().m_8061_(EquipmentSlot.MAINHAND, AttributeGem.attributeStrengthen(bow, new ItemStack(ItemsRegistry.FLAME_GEM.get())));
        // After two ticks at 3 blocks a tick the arrow is about 6 blocks out, short of the wall 8
        // blocks away, so it must still be flying.
        game.useItem(20).tick(2);
        // The player's box grown by 8 covers the arrow's position; since only one arrow was shot,
        // get(0) is that arrow.
        Arrow shot = level().m_6443_(Arrow.class, game.serverPlayer().m_20191_().m_82400_(8), e -> true).get(0);
        // The client entity with the same id is cast to the accessor interface the mixin adds, so
        // its in-ground state can be read.
        AbstractArrowTrailAccessor client = (AbstractArrowTrailAccessor) game.minecraft().level.m_6815_(shot.m_19879_());
        assertFalse(client.lh_miracle_road$isInGround());
        assertTrue(glowParticles() > 0, "fire particles along its flight");

        // Forty ticks give the arrow time to strike the wall; a count of 0 afterwards means it
        // spawns no new particles while stuck, and the earlier ones are gone.
        game.tick(40);
        assertTrue(client.lh_miracle_road$isInGround());
        assertEquals(0, glowParticles(), "no trail once it sticks in the wall");
        // Removes the arrow so the later tests in the shared world do not see it.
        shot.m_146870_();
    }

    @Test
    void spellDamageBuildsFrostByTheCastersFrostBuildupModifiers() {
        AttributeInstance frost = game.serverPlayer().m_21051_(LHMiracleRoadAttributes.ABNORMAL_FROST_BUILDUP);
        // The instanceof check proves the mixin applied its interface to AttributeInstance.
        assertTrue(frost instanceof AttributeInstanceAccess);
        AttributeModifier plus = new AttributeModifier(UUID.randomUUID(), "test", 4, AttributeModifier.Operation.ADDITION);
        frost.m_22118_(plus);
        Zombie zombie = new Zombie(level());
        level().m_7967_(zombie);
        // The damage type irons_spellbooks:ice_magic, caused by the player, is what makes this a
        // spell hit from a caster.
        DamageSource ice = new DamageSource(DamageSources.holder(ResourceKey.m_135785_(Registries.f_268580_,
                new ResourceLocation("irons_spellbooks", "ice_magic"))), game.serverPlayer());
        assertTrue(zombie.m_6469_(ice, 6));
        // Half the damage taken (the ice multiplier), plus the caster's 4.
        float taken = 20 - zombie.m_21223_();
        assertEquals(taken * 0.5F + 4, zombie.getCapability(AbnormalProvider.CAPABILITY).resolve().orElseThrow().get(AbnormalType.FROST).buildup, 1e-5);
        // Takes the modifier off again so the shared player keeps its frost attribute unchanged
        // for other tests.
        frost.m_22130_(plus);
    }

    /** The stand-in draws no items, so its render call is made here: the hook the mixin merged into the renderer. */
    @Test
    void theItemRendererGetsTheTridentOutlineHookWhichOutlinesAnInfusedTrident() throws ReflectiveOperationException {
        // The hook is looked up by the suffix of its name; the first declared method whose name
        // ends that way is used, and setAccessible lets the test call it.
        Method hook = Arrays.stream(BlockEntityWithoutLevelRenderer.class.getDeclaredMethods())
                .filter(method -> method.getName().endsWith("$lh_miracle_road$renderTridentOutline")).findFirst().orElseThrow();
        hook.setAccessible(true);
        List<RenderType> drawn = new ArrayList<>();
        // This buffer source records every render type asked for and hands back an empty
        // BufferBuilder, so the hook's drawing calls run without a real target.
        MultiBufferSource source = type -> {
            drawn.add(type);
            return new BufferBuilder(0);
        };
        BlockEntityWithoutLevelRenderer renderer = new BlockEntityWithoutLevelRenderer();
        hook.invoke(renderer, new ItemStack(Items.f_42713_), null, new PoseStack(), source, 0, 0, new CallbackInfo("renderByItem", false));
        // A plain trident must ask for no buffers at all.
        assertEquals(List.of(), drawn);
        ItemStack trident = AttributeGem.attributeStrengthen(new ItemStack(Items.f_42713_), new ItemStack(ItemsRegistry.ICE_GEM.get()));
        hook.invoke(renderer, trident, null, new PoseStack(), source, 0, 0, new CallbackInfo("renderByItem", false));
        // An infused trident asks for the outline type, then the tint type, in that order.
        assertEquals(List.of(ItemOutlineRenderType.getTridentOutline(), ItemOutlineRenderType.getTridentTint()), drawn);
        int[] colors = ItemOutlineColor.getColors(trident);
        // There is one colour per gem; the ice gem's ARGB value 0xFF7FD5FF splits into alpha 255
        // and red, green and blue of 127, 213 and 255, which are the channels checked below.
        assertArrayEquals(new int[]{0xFF7FD5FF}, colors);

        // One outline copy of a model vertex: shifted by its offset in view space, in the gem's colour.
        List<String> written = new ArrayList<>();
        // This sink records only position and colour calls, as strings, so the vertex the wrapper
        // passes on can be compared.
        VertexConsumer sink = new BufferBuilder(0) {
            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                written.add(x + "," + y + "," + z);
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                written.add(red + "," + green + "," + blue + "," + alpha);
                return this;
            }
        };
        // With an identity matrix and offsets 0.25 and -0.5, the vertex (1, 2, 3) comes out at
        // (1.25, 1.5, 3.0): x takes the first offset, y the second, and z is unchanged.
        ItemOutlineVertexConsumer.forModel(sink, colors[0], new Matrix4f(), 0.25F, -0.5F)
                .m_5954_(1, 2, 3, 1, 1, 1, 1, 0, 0, 0, 0xF000F0, 0, 0, 1);
        // The colour comes from the gem, not from the model vertex's own white.
        assertEquals(List.of("1.25,1.5,3.0", "127,213,255,255"), written);
    }
}
