/*
 * Starts one game in a temporary directory and checks three things on the server: how gem
 * infusions change melee damage, how strengthen levels add attribute modifiers per equipment slot,
 * and how edited strengthen and weapon-type config files are reloaded and then pushed to the
 * client. A single LOWEST-priority LivingHurtEvent listener copies the final amount of every hurt
 * event into the shared static hurtAmount, and hit() reads that field right after striking a new
 * zombie. sword() builds the weapons and attack() sums a slot's modifiers. All tests share one
 * player, so the holy attribute modifier is removed in a finally block.
 */
package dev.fenlelor.lhmiracleroad.gem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.config.strengthen.StrengthenConfig;
import dev.fenlelor.lhmiracleroad.config.strengthen.WeaponTypeConfig;
import dev.fenlelor.lhmiracleroad.data.ClientData;
import dev.fenlelor.lhmiracleroad.items.gem.AttributeGem;
import dev.fenlelor.lhmiracleroad.items.gem.StrengthenGem;
import dev.fenlelor.lhmiracleroad.registry.ItemsRegistry;
import dev.fenlelor.lhmiracleroad.tool.LHMiracleRoadTool;
import dev.fenlelor.lhmiracleroad.tool.data.SynchronizationData;

import host.Launcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Gem damage on melee hits (on projectile hits: ProjectileTrailTest), strengthen bonuses, and the strengthen and weapon-type configs reaching the client. */
class GemDamageAndSyncTest {
    @TempDir
    static Path gameDir;
    static Launcher game;
    static ServerPlayer player;
    /**
     * Holds only the amount of the latest hurt event. If a hit raised no event, the previous value
     * would be returned unchanged.
     */
    static float hurtAmount;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir).tick(2);
        player = game.serverPlayer();
        // LOWEST priority with receiveCanceled false makes this listener run after the other
        // handlers, so it records the amount after gem and attribute scaling, not the raw 10.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingHurtEvent.class, event -> hurtAmount = event.getAmount());
    }

    /**
     * A null gem gives a plain iron sword. Otherwise the gem is looked up as
     * lhmiracleroad:<gem>_gem and infused, so "flame" finds lhmiracleroad:flame_gem.
     */
    static ItemStack sword(String gem) {
        ItemStack sword = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:iron_sword")));
        return gem == null ? sword : AttributeGem.attributeStrengthen(sword, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("lhmiracleroad", gem + "_gem"))));
    }

    /** The amount a fresh zombie's LivingHurtEvent ends with, hit by the player holding the weapon. */
    static float hit(ItemStack weapon, String damageType) {
        player.m_8061_(EquipmentSlot.MAINHAND, weapon);
        ServerLevel level = (ServerLevel) player.m_9236_();
        // A new zombie on every call keeps earlier hits from affecting this one.
        Zombie zombie = new Zombie(level);
        level.m_7967_(zombie);
        // The damage type is built from the given id, which lets tests compare a player_attack hit
        // with a magic one. The zombie is passed as the direct entity, the player as the causing
        // one, and the base amount is 10.
        ResourceKey<net.minecraft.world.damagesource.DamageType> type = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(damageType));
        zombie.m_6469_(new DamageSource(DamageSources.holder(type), zombie, player), 10);
        return hurtAmount;
    }

    static double attack(ItemStack stack, EquipmentSlot slot) {
        // Adds the amounts of the stack's modifiers under one attribute for the slot, ignoring
        // their operation. Modifiers of 3 and 2 give 5, and a slot with none gives 0.
        return stack.m_41638_(slot).get(Attributes.f_22281_).stream().mapToDouble(AttributeModifier::m_22218_).sum();
    }

    @Test
    void infusedWeaponsHitHarderInMelee() {
        // The baseline: with no gem, the 10 passed in reaches the end of the event unchanged.
        assertEquals(10, hit(sword(null), "minecraft:player_attack"), 1e-4);
        // A flame infusion adds a tenth on a player attack, so 10 becomes 11.
        assertEquals(11, hit(sword("flame"), "minecraft:player_attack"), 1e-4);
        // The ancient hammer hits with its own frost.
        assertEquals(11, hit(new ItemStack(ItemsRegistry.HAMMER_ANCIENT.get()), "minecraft:player_attack"), 1e-4);
    }

    @Test
    void onlyAttacksAreScaledAndHolyHitsFollowTheHolyAttribute() {
        // A magic hit is not scaled even with a flame sword, so 10 stays 10.
        assertEquals(10, hit(sword("flame"), "minecraft:magic"), 1e-4);
        UUID id = UUID.randomUUID();
        // MULTIPLY_BASE 0.5 raises the holy damage attribute by half its base. With a holy sword,
        // the same 10 then ends at 18.
        player.m_21051_(LHMiracleRoadAttributes.HOLY_ATTRIBUTE_DAMAGE).m_22118_(new AttributeModifier(id, "test", 0.5, AttributeModifier.Operation.MULTIPLY_BASE));
        try {
            assertEquals(18, hit(sword("holy"), "minecraft:player_attack"), 1e-4);
        } finally {
            // This runs in finally so the shared player carries no extra holy damage into later
            // tests, even when the assertion fails.
            player.m_21051_(LHMiracleRoadAttributes.HOLY_ATTRIBUTE_DAMAGE).m_22120_(id);
        }
    }

    @Test
    void strengthenLevelsAddTheirConfiguredBonusesInTheRightSlot() {
        ItemStack sword = sword(null);
        ItemStack level10 = StrengthenGem.strengthenTo(sword, 10);
        // Iron sword: 3 + 2 attack; +10 adds 5 in the main hand only.
        assertEquals(5, attack(sword, EquipmentSlot.MAINHAND), 1e-9);
        assertEquals(10, attack(level10, EquipmentSlot.MAINHAND), 1e-9);
        // The off hand sums to 0 because neither the sword's modifiers nor its level bonus apply
        // there.
        assertEquals(0, attack(level10, EquipmentSlot.OFFHAND), 1e-9);
        ItemStack helmet = StrengthenGem.strengthenTo(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:iron_helmet"))), 4);
        // Armour gets its bonus in its own slot: at level 4 the helmet's head-slot sums are 2 + 2
        // and 1, and its main-hand map is empty.
        assertEquals(2 + 2, helmet.m_41638_(EquipmentSlot.HEAD).get(Attributes.f_22284_).stream().mapToDouble(AttributeModifier::m_22218_).sum(), 1e-9);
        assertEquals(1, helmet.m_41638_(EquipmentSlot.HEAD).get(Attributes.f_22285_).stream().mapToDouble(AttributeModifier::m_22218_).sum(), 1e-9);
        assertTrue(helmet.m_41638_(EquipmentSlot.MAINHAND).isEmpty());
    }

    @Test
    void strengthenConfigAndWeaponTypesLoadFromTheirFilesAndReachTheClient() throws IOException {
        Path strengthen = gameDir.resolve("config/lhmiracleroad/strengthen/strengthen.json");
        Path weaponTypes = gameDir.resolve("config/lhmiracleroad/strengthen/weapon_types.json");
        // Both files must already exist before this test edits them.
        assertTrue(Files.exists(strengthen) && Files.exists(weaponTypes));
        // Before any edit, the client's weapon types equal WeaponTypeConfig.forSide(false).
        assertEquals(WeaponTypeConfig.forSide(false), ClientData.getWeaponTypes());
        // Level 10 of the weapon table gives 5.0 attack, the same +5 that the strengthen test
        // sees.
        assertEquals(5.0, StrengthenConfig.level("weapon", 10, true).get("attack").getAsDouble());

        JsonObject levels = JsonParser.parseString(Files.readString(strengthen)).getAsJsonObject();
        // Only the first weapon entry changes, to 7.0 attack; it is read back below as level 1.
        levels.getAsJsonArray("weapon").get(0).getAsJsonObject().addProperty("attack", 7.0);
        Files.writeString(strengthen, levels.toString());
        JsonObject types = JsonParser.parseString(Files.readString(weaponTypes)).getAsJsonObject();
        // Bread is added to the melee list so the reload shows through itemIsWeaponsAll, which is
        // false for bread until then.
        types.getAsJsonArray("melee").add("minecraft:bread");
        Files.writeString(weaponTypes, types.toString());
        ItemStack bread = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:bread")));
        assertFalse(LHMiracleRoadTool.itemIsWeaponsAll(bread));

        // What the config editor does after a save: reload, then sync every player.
        StrengthenConfig.reloadFromEditor();
        WeaponTypeConfig.reloadFromEditor();
        // After the reload a level-1 sword sums 5 + 7, so the server already uses the new file
        // value.
        assertEquals(5 + 7, attack(StrengthenGem.strengthenTo(sword(null), 1), EquipmentSlot.MAINHAND), 1e-9);
        assertTrue(LHMiracleRoadTool.itemIsWeaponsAll(bread));
        // The lookup with true still gives the old 0.5, so reloading alone does not change that
        // view.
        assertEquals(0.5, StrengthenConfig.level("weapon", 1, true).get("attack").getAsDouble());
        SynchronizationData.synchronization(player);
        // One tick delivers the sync. After it the same lookup gives 7.0 and the client's melee
        // list holds bread.
        game.tick(1);
        assertEquals(7.0, StrengthenConfig.level("weapon", 1, true).get("attack").getAsDouble());
        assertTrue(ClientData.getWeaponTypes().melee().contains(new ResourceLocation("minecraft:bread")));
    }
}
