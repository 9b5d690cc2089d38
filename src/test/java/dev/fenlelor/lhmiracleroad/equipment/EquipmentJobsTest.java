/*
 * Plays the equipment rules through a launched game. Each test uses a fresh player who picks the
 * mage occupation. Items in armour, hand and curio slots then change weight, load speed penalties,
 * requirement penalties, curio attributes and talisman levels, while kills and healing go through
 * real damage calls. Helpers wrap attribute lookups and modifier checks, and each equip or wear
 * ticks once so the server applies the change before the next assert. Offhand weight is a shared
 * setting, so the test that turns it off turns it back on.
 */
package dev.fenlelor.lhmiracleroad.equipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.fenlelor.lhmiracleroad.attributes.LHMiracleRoadAttributes;
import dev.fenlelor.lhmiracleroad.capability.PlayerCurio;
import dev.fenlelor.lhmiracleroad.capability.PlayerCurioProvider;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttribute;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.client.screen.occupation.UpgradeInterfaceScreen;
import dev.fenlelor.lhmiracleroad.config.LHMiracleRoadConfig;
import dev.fenlelor.lhmiracleroad.data.ClientData;
import dev.fenlelor.lhmiracleroad.data.loot.nbt.CreedTalismanData;
import dev.fenlelor.lhmiracleroad.data.loot.nbt.MiraculousTalismanData;
import dev.fenlelor.lhmiracleroad.packet.PlayerAttributePointsMessage;
import dev.fenlelor.lhmiracleroad.packet.PlayerChannel;
import dev.fenlelor.lhmiracleroad.packet.PlayerOccupationMessage;
import dev.fenlelor.lhmiracleroad.registry.EffectRegistry;
import dev.fenlelor.lhmiracleroad.registry.ItemsRegistry;

import host.Launcher;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.config.ConfigTracker;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * The equipment jobs as a player meets them: weight and load, requirement penalties, curios,
 * kills with the Hunter Mark and the Heart of Bloodlust, and the upgrade screen's weight label.
 * Curio stats, the iron sword and the heavy bracelet's weight come from config files written
 * before the start; the rest is the built-in rule.
 */
class EquipmentJobsTest {
    @TempDir
    static Path gameDir;
    static Launcher game;

    @BeforeAll
    static void start() throws IOException {
        Path config = gameDir.resolve("config/lhmiracleroad");
        // The sword weighs 8 and needs power 12, under the punishment preset named default that
        // penalised() checks for.
        write(config.resolve("punishment/minecraft/iron_sword.json"),
                "{\"heavy\": 8, \"attribute_need\": [{\"attribute_id\": \"power\", \"need_points\": 12, \"punishment_id\": \"default\"}]}");
        write(config.resolve("punishment/lhmiracleroad/heavy_bracelet.json"), "{\"heavy\": 3}");
        // Burden +50 % of the base, checked later as burden * 1.5.
        write(config.resolve("curio/bracelet/heavy_bracelet.json"), "{\"burden\": 0.5}");
        write(config.resolve("curio/bracelet/hunter_mark.json"), "{\"hunter_mark_max_addition\": 2}");
        write(config.resolve("curio/talisman/creed_talisman.json"), "{\"level\": 3}");
        // Each kill restores 5 health plus 10 % of maximum health, before healing scales it.
        write(config.resolve("curio/talisman/heart_of_bloodlust.json"), "{\"kill_restore\": 5, \"percentage_recovery\": 0.1}");
        game = Launcher.start(gameDir);
    }

    static void write(Path file, String text) throws IOException {
        // Creates the namespace folders first, since a new temp game directory has none.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** A new player joins, chooses the occupation, and takes the starter armour off. */
    static ServerPlayer join(String name, String occupation) {
        // A new name gives a fresh player with no occupation, so each test starts from the
        // occupation's base levels.
        game.joinAs(name).tick(2);
        PlayerChannel.sendToServer(new PlayerOccupationMessage(occupation));
        game.minecraft().m_91152_(null);
        game.tick(2);
        ServerPlayer player = game.serverPlayer();
        assertEquals(occupation, cap(player).getOccupationId());
        // Empties every slot so the starter armour's weight and armour don't enter the numbers.
        for (EquipmentSlot slot : EquipmentSlot.values()) player.m_8061_(slot, ItemStack.f_41583_);
        game.tick(2);
        return player;
    }

    static PlayerOccupationAttribute cap(Player player) {
        return player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).resolve().orElseThrow();
    }

    static ICuriosItemHandler curios(Player player) {
        return CuriosApi.getCuriosInventory(player).resolve().orElseThrow();
    }

    static ItemStack stack(String id) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
        return new ItemStack(item);
    }

    static void equip(Player player, EquipmentSlot slot, String id) {
        player.m_8061_(slot, id == null ? ItemStack.f_41583_ : stack(id));
        // One tick lets the server apply the change before the caller reads attributes.
        game.tick(1);
    }

    static void wear(Player player, String slot, int index, ItemStack stack) {
        curios(player).setEquippedCurio(slot, index, stack);
        // Also ticks once, so curio modifiers are in place before the next read.
        game.tick(1);
    }

    static double value(Player player, Attribute attribute) {
        return player.m_21133_(attribute);
    }

    /** Whether the attribute carries a modifier of that operation and amount. */
    static boolean has(Player player, Attribute attribute, AttributeModifier.Operation operation, double amount) {
        // Compares the amount exactly with ==, so expected values must be the same double the code
        // stores, such as -0.4.
        return player.m_21051_(attribute).m_22104_(operation).stream().anyMatch(modifier -> modifier.m_22218_() == amount);
    }

    static boolean penalised(Player player) {
        // Both modifiers must be present; one without the other doesn't count as the preset.
        return has(player, Attributes.f_22281_, AttributeModifier.Operation.MULTIPLY_TOTAL, -0.4)
                && has(player, Attributes.f_22283_, AttributeModifier.Operation.MULTIPLY_TOTAL, -0.3);
    }

    static boolean loaded(Player player, double penalty) {
        // Load penalties are MULTIPLY_BASE on movement speed: -0.1 for a normal load, -0.3 for
        // biased and -0.6 for overweight in the weight test.
        return has(player, Attributes.f_22279_, AttributeModifier.Operation.MULTIPLY_BASE, penalty);
    }

    static void offhandWeight(boolean enabled) {
        // Sets the value in memory only, with no file write, then calls afterReload so the spec
        // returns the new value.
        ConfigTracker.INSTANCE.fileMap().get("lhmiracleroad-common.toml").getConfigData().set("base.is_offhand_calculate_heavy", enabled);
        LHMiracleRoadConfig.COMMON_SPEC.afterReload();
    }

    static DamageSource hit(ServerPlayer player) {
        // A damage source with the player as attacker, so a zombie killed by it counts as the
        // player's kill.
        return ((ServerLevel) player.m_9236_()).m_269111_().m_269075_(player);
    }

    @Test
    void equipmentWeightSetsTheLoadPenaltyUntilTakenOff() {
        ServerPlayer player = join("Carrier", "mage");
        double burden = value(player, LHMiracleRoadAttributes.BURDEN);
        equip(player, EquipmentSlot.CHEST, "minecraft:iron_chestplate");
        // armour 6 x 2.5; a light load changes no speed
        assertEquals(15, value(player, LHMiracleRoadAttributes.HEAVY));
        // Speed under a light load, the reference for later penalties.
        double free = value(player, Attributes.f_22279_);
        equip(player, EquipmentSlot.MAINHAND, "minecraft:iron_sword");
        equip(player, EquipmentSlot.OFFHAND, "minecraft:shield");
        // the configured sword weighs 8, a shield 12; 35 of 56 is a normal load
        assertEquals(35, value(player, LHMiracleRoadAttributes.HEAVY));
        assertTrue(loaded(player, -0.1));
        equip(player, EquipmentSlot.MAINHAND, "minecraft:iron_axe");
        // the axe's damage 8 x 2; 43 of 56 is a biased load
        assertEquals(43, value(player, LHMiracleRoadAttributes.HEAVY));
        // A biased load is weight from three quarters of burden up to burden: 42 to 56 for a
        // burden of 56.
        assertTrue(43 >= burden * 0.75 && 43 <= burden, "burden " + burden);
        assertTrue(loaded(player, -0.3) && !loaded(player, -0.1));
        // MULTIPLY_BASE takes 0.3 of the base speed off the total, not 0.3 of the total.
        assertEquals(free - 0.3 * player.m_21051_(Attributes.f_22279_).m_22115_(), value(player, Attributes.f_22279_), 1e-9);
        equip(player, EquipmentSlot.LEGS, "minecraft:iron_leggings");
        equip(player, EquipmentSlot.FEET, "minecraft:iron_boots");
        // leggings 5 x 2.5, boots 2 x 2.5; 60.5 of 56 is overweight
        assertEquals(60.5, value(player, LHMiracleRoadAttributes.HEAVY));
        // Only the heaviest penalty stays; the biased one is replaced.
        assertTrue(loaded(player, -0.6) && !loaded(player, -0.3));
        equip(player, EquipmentSlot.OFFHAND, "minecraft:iron_sword");
        // Chest 15 + leggings 12.5 + boots 5 = 32.5. The chestplate moves to the head, the helmet
        // to the hand and the sword to the offhand, and each adds 0.
        equip(player, EquipmentSlot.HEAD, "minecraft:iron_chestplate");
        equip(player, EquipmentSlot.MAINHAND, "minecraft:iron_helmet");
        // a sword in the offhand, armour in another armour slot and armour in hand weigh nothing
        assertEquals(32.5, value(player, LHMiracleRoadAttributes.HEAVY));
        // The game and its config are shared by later tests, so offhand weight is off only around
        // the shield check.
        offhandWeight(false);
        equip(player, EquipmentSlot.OFFHAND, "minecraft:shield");
        // nor does a shield while offhand weight is off
        assertEquals(32.5, value(player, LHMiracleRoadAttributes.HEAVY));
        offhandWeight(true);
        for (EquipmentSlot slot : EquipmentSlot.values()) player.m_8061_(slot, ItemStack.f_41583_);
        game.tick(1);
        // Clearing all slots brings weight to 0 and speed back to the light-load value.
        assertEquals(0, value(player, LHMiracleRoadAttributes.HEAVY));
        assertEquals(free, value(player, Attributes.f_22279_), 1e-9);
    }

    @Test
    void unmetRequirementAppliesItsPresetUntilTheLevelIsRaisedOrTheItemRemoved() {
        ServerPlayer player = join("Weakling", "mage");
        // The mage starts with power 9, three short of the sword's 12.
        assertEquals(9, cap(player).getOccupationAttributeLevel().get("power"));
        equip(player, EquipmentSlot.MAINHAND, "minecraft:iron_sword");
        // the sword needs power 12: the "default" preset, attack damage -40 %, attack speed -30 %
        assertTrue(penalised(player));
        // Emptying the hand removes the preset's modifiers.
        equip(player, EquipmentSlot.MAINHAND, null);
        assertFalse(has(player, Attributes.f_22281_, AttributeModifier.Operation.MULTIPLY_TOTAL, -0.4));
        equip(player, EquipmentSlot.MAINHAND, "minecraft:iron_sword");
        assertTrue(penalised(player));
        // Gives plenty of experience so every point purchase succeeds.
        cap(player).setOccupationExperience(100000);
        for (int i = 0; i < 2; i++) PlayerChannel.sendToServer(new PlayerAttributePointsMessage("power", 1));
        game.tick(2);
        // Two points raise power to 11, still below 12.
        assertTrue(penalised(player));
        PlayerChannel.sendToServer(new PlayerAttributePointsMessage("power", 1));
        game.tick(2);
        // The third point reaches 12 and both modifiers go.
        assertEquals(12, cap(player).getOccupationAttributeLevel().get("power"));
        assertFalse(has(player, Attributes.f_22281_, AttributeModifier.Operation.MULTIPLY_TOTAL, -0.4));
        assertFalse(has(player, Attributes.f_22283_, AttributeModifier.Operation.MULTIPLY_TOTAL, -0.3));
    }

    @Test
    void curiosApplyTheirConfiguredModifiersWeightAndTalismanLevels() throws CommandSyntaxException {
        ServerPlayer player = join("Wearer", "mage");
        double burden = value(player, LHMiracleRoadAttributes.BURDEN);
        wear(player, "bracelet", 0, new ItemStack(ItemsRegistry.HEAVY_BRACELET.get()));
        // the configured +50 % of the base (not the built-in 25 %) and the configured weight 3
        assertEquals(burden * 1.5, value(player, LHMiracleRoadAttributes.BURDEN), 1e-9);
        assertEquals(3, value(player, LHMiracleRoadAttributes.HEAVY));
        wear(player, "ring", 0, new ItemStack(ItemsRegistry.HOLY_RING.get()));
        wear(player, "ring", 1, new ItemStack(ItemsRegistry.HOLY_RING.get()));
        // two rings in two slots: 1 + 2 x 0.26, and 0.92 x 0.92
        assertEquals(1.52, value(player, LHMiracleRoadAttributes.HOLY_ATTRIBUTE_DAMAGE), 1e-9);
        assertEquals(0.8464, value(player, LHMiracleRoadAttributes.DAMAGE_REDUCTION), 1e-9);

        // as /give sets them: {lh_creed_talisman:"power"} and a list of types
        ItemStack creed = new ItemStack(ItemsRegistry.CREED_TALISMAN.get());
        // CreedTalismanData.KEY names the single attribute type the talisman raises.
        creed.m_41751_(TagParser.m_129359_("{" + CreedTalismanData.KEY + ":\"power\"}"));
        ItemStack miraculous = new ItemStack(ItemsRegistry.MIRACULOUS_TALISMAN.get());
        // A list of types whose unknown entry is later shown to add nothing.
        miraculous.m_41751_(TagParser.m_129359_("{" + MiraculousTalismanData.KEY + ":[\"power\",\"agile\",\"unknown\"]}"));
        double damage = value(player, Attributes.f_22281_);
        wear(player, "charm", 0, creed);
        wear(player, "charm", 1, miraculous);
        // the configured creed level 3 plus the built-in miraculous level 8; unknown types add nothing
        assertEquals(11, cap(player).getCurioAttributeLevelValue("power"));
        assertEquals(8, cap(player).getCurioAttributeLevelValue("agile"));
        // Only power and agile are in the curio level map.
        assertEquals(2, cap(player).getCurioAttributeLevel().size());
        assertTrue(value(player, Attributes.f_22281_) > damage);
        // the 11 curio levels meet the sword's need of 12 with the mage's 9 power
        equip(player, EquipmentSlot.MAINHAND, "minecraft:iron_sword");
        assertFalse(penalised(player));

        wear(player, "charm", 0, ItemStack.f_41583_);
        // Charm slot 1 swaps the miraculous talisman for the big shield one, so no talisman level
        // is left.
        wear(player, "charm", 1, new ItemStack(ItemsRegistry.BIG_SHIELD_TALISMAN.get()));
        assertEquals(0, cap(player).getCurioAttributeLevelValue("power"));
        // Power falls back to 9 and the sword's preset returns.
        assertTrue(penalised(player));
        // the big shield talisman counts only with a shield in hand
        assertEquals(0.8464, value(player, LHMiracleRoadAttributes.DAMAGE_REDUCTION), 1e-9);
        equip(player, EquipmentSlot.OFFHAND, "minecraft:shield");
        // With a shield held, the reduction multiplies by 0.7: 0.8464 x 0.7 = 0.59248.
        assertEquals(0.8464 * 0.7, value(player, LHMiracleRoadAttributes.DAMAGE_REDUCTION), 1e-9);
        equip(player, EquipmentSlot.OFFHAND, null);
        assertEquals(0.8464, value(player, LHMiracleRoadAttributes.DAMAGE_REDUCTION), 1e-9);

        for (String slot : new String[]{"bracelet", "ring", "charm"}) {
            // Clears both indexes of each slot type, then ticks once for all the changes.
            for (int i = 0; i < 2; i++) curios(player).setEquippedCurio(slot, i, ItemStack.f_41583_);
        }
        game.tick(1);
        assertEquals(burden, value(player, LHMiracleRoadAttributes.BURDEN), 1e-9);
        assertEquals(1, value(player, LHMiracleRoadAttributes.HOLY_ATTRIBUTE_DAMAGE));
        // The iron sword still in hand keeps weight at 8.
        assertEquals(8, value(player, LHMiracleRoadAttributes.HEAVY));
    }

    /** The health a zombie's hit of 10 takes from the player at full health. */
    static float zombieHit(ServerPlayer player) {
        // Restores full health first, so the returned loss is this one hit alone.
        player.m_21153_(player.m_21233_());
        player.f_19802_ = 0;
        // A zombie's attack of 10 against the player.
        player.m_6469_(new DamageSource(DamageSources.holder(DamageTypes.f_268464_), new Zombie(player.m_9236_())), 10);
        return player.m_21233_() - player.m_21223_();
    }

    @Test
    void damageReductionLowersTheHitsTakenAndHealingRaisesTheHealsGot() {
        ServerPlayer player = join("Bearer", "mage");
        float bare = zombieHit(player);
        // armor 4 takes 0.8 of 25 off a hit of 10
        assertEquals(10 * (1 - 0.8 / 25), bare, 1e-4);
        wear(player, "ring", 0, new ItemStack(ItemsRegistry.HOLY_RING.get()));
        wear(player, "ring", 1, new ItemStack(ItemsRegistry.HOLY_RING.get()));
        // two holy rings: 0.92 x 0.92 of the hit
        assertEquals(bare * 0.8464, zombieHit(player), 1e-4);
        wear(player, "ring", 0, ItemStack.f_41583_);
        wear(player, "ring", 1, new ItemStack(ItemsRegistry.RECOVERY_RING.get()));
        wear(player, "charm", 0, new ItemStack(ItemsRegistry.BIG_SHIELD_TALISMAN.get()));
        equip(player, EquipmentSlot.OFFHAND, "minecraft:shield");
        // the big shield talisman with a shield held: 30 % less, 7, of which the mage's armor 4
        // (toughness 2) takes 4 - 7 / 2.5 = 1.2 of 25
        assertEquals(7 * (1 - 1.2 / 25), zombieHit(player), 1e-4);
        // the mage's hp 8 gives healing 1.16, the recovery ring 0.5 more of the base
        assertEquals(1.66, value(player, LHMiracleRoadAttributes.HEALING), 1e-9);
        player.m_21153_(4);
        player.m_5634_(4);
        // Healing 4 with a healing value of 1.66 gives 4 + 6.64 = 10.64.
        assertEquals(4 + 4 * 1.66, player.m_21223_(), 1e-4);
    }

    @Test
    void crushingASoulItemGivesItsSoulsTimesSoulIncrease() {
        ServerPlayer player = join("Crusher", "mage");
        // Two of the item, so one is left after the first crush.
        ItemStack souls = new ItemStack(stack("lhmiracleroad:incomplete_soul").m_41720_(), 2);
        player.m_8061_(EquipmentSlot.MAINHAND, souls);
        // the tooltip reads the client's copy of soul.json
        assertEquals("Crush it for 300 souls", souls.m_41651_(game.clientPlayer(), TooltipFlag.f_256752_).get(1).getString());
        // Using the held item crushes one, for 300 souls.
        game.useItem(0);
        assertEquals(300, cap(player).getOccupationExperience());
        assertEquals(1, souls.m_41613_());
        wear(player, "ring", 0, new ItemStack(ItemsRegistry.GREEDY_SILVER_SERPENT_RING.get()));
        game.useItem(0);
        // the greedy silver serpent ring's soul increase 1.3: 390 more
        assertEquals(690, cap(player).getOccupationExperience());
        // The second crush used up the stack.
        assertTrue(player.m_21205_().m_41619_());
        game.tick(1);
        // The H key opens the upgrade screen, whose text must show the 690 total.
        game.minecraft().keyboardHandler.keyPress(0, GLFW.GLFW_KEY_H, 0, GLFW.GLFW_PRESS, 0);
        assertInstanceOf(UpgradeInterfaceScreen.class, game.screen());
        assertTrue(game.screenText().contains("690"), String.join("\n", game.screenText()));
    }

    @Test
    void killsCountForTheHunterMarkAndHealWithTheHeartOfBloodlust() {
        ServerPlayer player = join("Hunter", "mage");
        PlayerCurio curio = player.getCapability(PlayerCurioProvider.PLAYER_CURIO_PROVIDER).resolve().orElseThrow();
        wear(player, "bracelet", 0, new ItemStack(ItemsRegistry.HUNTER_MARK.get()));
        wear(player, "charm", 0, new ItemStack(ItemsRegistry.HEART_OF_BLOODLUST.get()));
        game.tick(20);
        player.m_21153_(4);
        for (int i = 0; i < 3; i++) {
            Zombie zombie = new Zombie(player.m_9236_());
            // The zombies are never added to the level; 100 damage from the player's source kills
            // each one outright as the player's kill.
            zombie.m_6469_(hit(player), 100);
        }
        assertEquals(3, curio.getHunterMarkKillAmount());
        // each kill heals the configured 5 plus 10 % of the maximum health, times the mage's healing 1.16
        assertEquals(Math.min(player.m_21233_(), 4 + 3 * (5 + player.m_21233_() * 0.1F) * 1.16), player.m_21223_(), 1e-4);
        game.tick(20);
        // three kills under the configured cap of 2: amplifier 1
        MobEffectInstance mark = player.m_21124_(EffectRegistry.HUNTER_MARK.get());
        assertEquals(1, mark.m_19564_());

        wear(player, "bracelet", 0, ItemStack.f_41583_);
        wear(player, "charm", 0, ItemStack.f_41583_);
        player.m_21153_(4);
        // Without the mark and the heart, the kill neither counts nor heals.
        new Zombie(player.m_9236_()).m_6469_(hit(player), 100);
        assertEquals(3, curio.getHunterMarkKillAmount());
        assertEquals(4, player.m_21223_());
    }

    @Test
    void upgradeScreenShowsTheServerWeightAndLoadState() throws ReflectiveOperationException {
        ServerPlayer player = join("Looker", "mage");
        equip(player, EquipmentSlot.CHEST, "minecraft:iron_chestplate");
        equip(player, EquipmentSlot.MAINHAND, "minecraft:iron_sword");
        game.tick(1);
        // the client holds the server's equipment snapshot
        assertEquals(8, ClientData.EQUIPMENT.get("minecraft").get("iron_sword").get("heavy").getAsInt());
        int burden = (int) value(player, LHMiracleRoadAttributes.BURDEN);
        game.minecraft().keyboardHandler.keyPress(0, GLFW.GLFW_KEY_H, 0, GLFW.GLFW_PRESS, 0);
        game.minecraft().keyboardHandler.keyPress(0, GLFW.GLFW_KEY_H, 0, GLFW.GLFW_RELEASE, 0);
        UpgradeInterfaceScreen screen = assertInstanceOf(UpgradeInterfaceScreen.class, game.screen());
        // Weight 23 is the chestplate's 15 plus the sword's 8.
        assertTrue(game.screenText().contains("Weight 23/" + burden), String.join("\n", game.screenText()));
        // hovering the label shows the load state: 23 of 56 is a normal load
        Method x = screen.getClass().getSuperclass().getDeclaredMethod("screenX", int.class);
        Method y = screen.getClass().getSuperclass().getDeclaredMethod("screenY", int.class);
        Method pixels = screen.getClass().getSuperclass().getDeclaredMethod("basePixels", int.class);
        x.setAccessible(true);
        y.setAccessible(true);
        pixels.setAccessible(true);
        // The label's centre: its left edge at 30 plus half of its 22 width, its top at 106 plus
        // half of its 11 height, converted to screen coordinates.
        double mouseX = (int) x.invoke(screen, 30) + (int) pixels.invoke(null, 22) / 2.0;
        double mouseY = (int) y.invoke(screen, 106) + (int) pixels.invoke(null, 11) / 2.0;
        game.minecraft().mouseHandler.onMove(0, mouseX, mouseY);
        assertTrue(game.screenText().contains("Normal load"), String.join("\n", game.screenText()));
    }

    @Test
    void wornCuriosKeepTheirEffectsAcrossRejoinAndRespawn() throws CommandSyntaxException {
        ServerPlayer player = join("Keeper", "mage");
        ItemStack creed = new ItemStack(ItemsRegistry.CREED_TALISMAN.get());
        creed.m_41751_(TagParser.m_129359_("{" + CreedTalismanData.KEY + ":\"power\"}"));
        wear(player, "charm", 0, creed);
        wear(player, "bracelet", 0, new ItemStack(ItemsRegistry.HEAVY_BRACELET.get()));
        wear(player, "bracelet", 1, new ItemStack(ItemsRegistry.HUNTER_MARK.get()));
        game.tick(20);
        // One kill with the Hunter Mark worn, which both rounds must still count.
        new Zombie(player.m_9236_()).m_6469_(hit(player), 100);
        double burden = value(player, LHMiracleRoadAttributes.BURDEN);
        double damage = value(player, Attributes.f_22281_);
        for (int round = 0; round < 2; round++) {
            // Round 0 rejoins and round 1 respawns; the same checks run after each.
            player = (round == 0 ? game.rejoin() : game.respawn()).tick(2).serverPlayer();
            assertEquals(3, cap(player).getCurioAttributeLevelValue("power"));
            assertEquals(burden, value(player, LHMiracleRoadAttributes.BURDEN), 1e-9);
            // Only the heavy bracelet weighs anything, since join emptied the hand.
            assertEquals(3, value(player, LHMiracleRoadAttributes.HEAVY));
            assertEquals(damage, value(player, Attributes.f_22281_), 1e-9);
            assertEquals(1, player.getCapability(PlayerCurioProvider.PLAYER_CURIO_PROVIDER).resolve().orElseThrow().getHunterMarkKillAmount());
        }
    }
}
