/*
 * Drives the weapon podium the way a player would. A game is started, the occupation chooser is
 * dismissed, and a podium block is placed beside the player and used, so its open menu can be kept
 * in a static field for every test. Helpers put stacks straight into the three input slots, read
 * the output slot, give the player souls and sync them to the client, and read the lh_gem tag and
 * the screen text. Each test sets inputs, then checks the menu's error, soul cost and result, and
 * what taking the result uses up. Every test shares the one menu and player, so each sets all
 * three slots itself.
 */
package dev.fenlelor.lhmiracleroad.gem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttribute;
import dev.fenlelor.lhmiracleroad.capability.PlayerOccupationAttributeProvider;
import dev.fenlelor.lhmiracleroad.client.screen.weaponPodium.WeaponPodiumError;
import dev.fenlelor.lhmiracleroad.client.screen.weaponPodium.WeaponPodiumMenu;
import dev.fenlelor.lhmiracleroad.client.screen.weaponPodium.WeaponPodiumScreen;
import dev.fenlelor.lhmiracleroad.items.gem.StrengthenGem;
import dev.fenlelor.lhmiracleroad.registry.BlockRegistry;
import dev.fenlelor.lhmiracleroad.registry.ItemsRegistry;
import dev.fenlelor.lhmiracleroad.tool.GemTool;
import dev.fenlelor.lhmiracleroad.tool.SyncTool;

import host.Launcher;

import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The weapon podium as a player uses it: the block, its menu and screen, and the rules of each craft. */
class WeaponPodiumTest {
    @TempDir
    static Path gameDir;
    static Launcher game;
    static ServerPlayer player;
    /**
     * This is the server-side menu opened in start(); the screen holds a separate client copy.
     */
    static WeaponPodiumMenu menu;

    @BeforeAll
    static void start() {
        game = Launcher.start(gameDir).tick(2);
        // Choose no occupation now: Escape on the chooser, then continue as an outcast.
        game.minecraft().keyboardHandler.keyPress(0, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0);
        game.screen().m_6702_().stream().filter(w -> w instanceof Button b && b.m_6035_().getString().equals("gui.continue"))
                .map(Button.class::cast).findFirst().orElseThrow().m_5691_();
        game.tick(3);
        player = game.serverPlayer();
        // The podium goes one block along x. The hit aims at (1.5, 1, 0.5), the top centre of that
        // block, on its up face.
        BlockPos pos = new BlockPos(1, 0, 0);
        player.m_9236_().m_46597_(pos, BlockRegistry.WEAPON_PODIUM.get().m_49966_());
        player.m_9236_().m_8055_(pos).m_60664_(player.m_9236_(), player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(1.5, 1, 0.5), Direction.UP, pos, false));
        // One tick lets the server open the menu before the player's container is read.
        game.tick(1);
        // The player's open container must be the podium menu by now, or this cast throws.
        menu = (WeaponPodiumMenu) player.f_36096_;
    }

    static PlayerOccupationAttribute cap(Player player) {
        return player.getCapability(PlayerOccupationAttributeProvider.PLAYER_OCCUPATION_ATTRIBUTE_PROVIDER).resolve().orElseThrow();
    }

    /**
     * Sets souls on the server, sends them to the client and ticks once, so the screen and the
     * client's menu see the same amount.
     */
    static void souls(int souls) {
        cap(player).setOccupationExperience(souls);
        SyncTool.synchronizationClient(cap(player), player);
        game.tick(1);
    }

    static ItemStack stack(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
    }

    static ItemStack stack(Supplier<Item> item, int count) {
        return new ItemStack(item.get(), count);
    }

    /** Puts the three inputs straight into the podium's slots (what a click does on the server). */
    static void put(ItemStack weapon, ItemStack gem, ItemStack hammer) {
        // Slot 0 is the weapon, slot 1 the gem and slot 2 the hammer; slot 3 is the output that
        // result() reads.
        menu.f_38839_.get(0).m_5852_(weapon);
        menu.f_38839_.get(1).m_5852_(gem);
        menu.f_38839_.get(2).m_5852_(hammer);
    }

    static ItemStack result() {
        return menu.f_38839_.get(3).m_7993_();
    }

    /**
     * This may return null, which is why the inventory count below checks for null before reading
     * strengthen_lv.
     */
    static CompoundTag lhGem(ItemStack stack) {
        return stack.m_41737_("lh_gem");
    }

    /**
     * Joins every line the client screen draws, used both for searching and as the assertion
     * message.
     */
    static String shown() {
        return String.join("\n", game.screenText());
    }

    @Test
    void usingThePodiumStrengthensAWeaponForItsSouls() {
        assertInstanceOf(WeaponPodiumScreen.class, game.screen());
        WeaponPodiumMenu copy = ((WeaponPodiumScreen) game.screen()).m_6262_();
        assertSame(copy, game.clientPlayer().f_36096_);
        // Clears the podium and all 36 inventory slots first, so the quick moves below land in
        // known places.
        put(ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_);
        for (int slot = 0; slot < 36; slot++) player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
        souls(700);
        // The player shift-clicks sword, gems and hammer from the hotbar into the podium.
        player.m_150109_().m_6836_(0, stack("minecraft:iron_sword"));
        player.m_150109_().m_6836_(1, stack(ItemsRegistry.STRENGTHEN_GEM_LOW, 3));
        player.m_150109_().m_6836_(2, stack(ItemsRegistry.HAMMER_IRON, 1));
        // Menu slots 31 to 33 are the first three hotbar slots: they follow the podium's 4 slots
        // and the 27 main inventory slots (4 + 27 = 31).
        for (int hotbar = 0; hotbar < 3; hotbar++) menu.m_150399_(31 + hotbar, 0, ClickType.QUICK_MOVE, player);
        game.tick(1);
        // Level 0 -> 1 takes one low gem and 500 souls; the client's copy works out the same offer.
        assertEquals(1, lhGem(result()).m_128451_("strengthen_lv"));
        // The client's copy reports the same cost of 500, and that is the number the screen shows.
        assertEquals(500, copy.getSoulCost());
        assertTrue(shown().contains("Souls: 500"), shown());

        // Quick-moving slot 3 takes the result. 700 - 500 leaves 200 souls, the weapon slot
        // empties, and the gems drop from 3 to 2.
        menu.m_150399_(3, 0, ClickType.QUICK_MOVE, player);
        assertEquals(200, cap(player).getOccupationExperience());
        assertTrue(menu.f_38839_.get(0).m_7993_().m_41619_());
        assertEquals(2, menu.f_38839_.get(1).m_7993_().m_41613_());
        assertEquals(200, menu.f_38839_.get(2).m_7993_().m_41773_());
        // The result goes to the end of the hotbar.
        assertEquals(1, lhGem(player.m_150109_().m_8020_(8)).m_128451_("strengthen_lv"));
        game.tick(1);
        // After a tick the client's capability also reads 200.
        assertEquals(200, cap(game.clientPlayer()).getOccupationExperience());

        // The next level needs two low gems and 1000 souls: 200 is too little, shown on the screen.
        menu.m_150399_(39, 0, ClickType.QUICK_MOVE, player);
        game.tick(1);
        assertEquals(WeaponPodiumError.SOUL_NOT_SUFFICIENT, menu.getError());
        assertTrue(result().m_41619_());
        assertTrue(shown().contains("Not enough souls") && shown().contains("Souls: 1000"), shown());

        // Escape closes the podium, which hands its inputs back.
        game.minecraft().keyboardHandler.keyPress(0, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0);
        game.tick(1);
        // Both the client screen and the server menu are gone.
        assertEquals(null, game.screen());
        assertEquals(null, player.f_36096_);
        assertTrue(menu.f_38839_.get(0).m_7993_().m_41619_());
        // Exactly one level-1 sword in the inventory shows the weapon came back and was not
        // duplicated.
        long level1Swords = player.m_150109_().f_35974_.stream().filter(stack -> lhGem(stack) != null && lhGem(stack).m_128451_("strengthen_lv") == 1).count();
        assertEquals(1, level1Swords);
    }

    @Test
    void strengthenGemsMustMatchTheLevelAndSuffice() {
        souls(100_000);
        ItemStack sword = stack("minecraft:iron_sword");
        // A level-0 sword with medium gems is refused, since medium gems start at level 4.
        put(sword.m_41777_(), stack(ItemsRegistry.STRENGTHEN_GEM_MEDIUM, 5), stack(ItemsRegistry.HAMMER_IRON, 1));
        assertEquals(WeaponPodiumError.STRENGTHEN_LV_DEFICIENCY, menu.getError());
        // Level 6 -> 7 takes three medium gems (levels 4 to 7 take one to four).
        ItemStack level6 = StrengthenGem.strengthenTo(sword, 6);
        put(level6, stack(ItemsRegistry.STRENGTHEN_GEM_MEDIUM, 2), stack(ItemsRegistry.HAMMER_IRON, 1));
        // Two gems are one short of the three needed.
        assertEquals(WeaponPodiumError.GEM_NOT_ENOUGH, menu.getError());
        put(level6, stack(ItemsRegistry.STRENGTHEN_GEM_MEDIUM, 3), stack(ItemsRegistry.HAMMER_IRON, 1));
        assertEquals(WeaponPodiumError.NONE, menu.getError());
        // Going from level 6 to 7 costs 3500 souls.
        assertEquals(3500, menu.getSoulCost());
        assertEquals(7, lhGem(result()).m_128451_("strengthen_lv"));
        // Taking the result uses all three gems, so the gem slot is left empty.
        menu.m_150399_(3, 0, ClickType.QUICK_MOVE, player);
        assertTrue(menu.f_38839_.get(1).m_7993_().m_41619_());
        // Level 10 has no next step, so even five high gems give MAX_LEVEL and no result.
        put(StrengthenGem.strengthenTo(sword, 10), stack(ItemsRegistry.STRENGTHEN_GEM_HIGH, 5), stack(ItemsRegistry.HAMMER_IRON, 1));
        assertEquals(WeaponPodiumError.MAX_LEVEL, menu.getError());
        assertTrue(result().m_41619_());
    }

    @Test
    void gemsNeedAStrongEnoughHammerAndAWhetstoneBetweenInfusions() {
        souls(100_000);
        ItemStack sword = stack("minecraft:iron_sword");
        // Each gem has a minimum hammer: iron is too weak for flame, and netherite is too weak for
        // holy.
        put(sword.m_41777_(), stack(ItemsRegistry.FLAME_GEM, 1), stack(ItemsRegistry.HAMMER_IRON, 1));
        assertEquals(WeaponPodiumError.HAMMER_LEVEL_LOW, menu.getError());
        put(sword.m_41777_(), stack(ItemsRegistry.HOLY_GEM, 1), stack(ItemsRegistry.HAMMER_NETHERITE, 1));
        assertEquals(WeaponPodiumError.HAMMER_LEVEL_LOW, menu.getError());
        // A chestplate cannot take a gem at all.
        put(stack("minecraft:iron_chestplate"), stack(ItemsRegistry.FLAME_GEM, 1), stack(ItemsRegistry.HAMMER_NETHERITE, 1));
        assertEquals(WeaponPodiumError.NOT_METAMORPHOSIS, menu.getError());

        put(sword.m_41777_(), stack(ItemsRegistry.HOLY_GEM, 1), stack(ItemsRegistry.HAMMER_ANCIENT, 1));
        // A holy infusion with the ancient hammer costs 3000 souls, and the result's infusion
        // reads holy.
        assertEquals(3000, menu.getSoulCost());
        ItemStack holy = result().m_41777_();
        assertEquals("holy", GemTool.getInfusion(holy));
        put(holy.m_41777_(), stack(ItemsRegistry.FLAME_GEM, 1), stack(ItemsRegistry.HAMMER_NETHERITE, 1));
        // A gem over an existing infusion is refused. The whetstone must clear it first, costing
        // 500 souls and leaving getInfusion with an empty string.
        assertEquals(WeaponPodiumError.REPEAT_METAMORPHOSIS, menu.getError());
        put(holy.m_41777_(), stack(ItemsRegistry.WHETSTONE, 1), stack(ItemsRegistry.HAMMER_NETHERITE, 1));
        assertEquals(500, menu.getSoulCost());
        assertEquals("", GemTool.getInfusion(result()));
        // The whetstone grinds nothing off a weapon with no gem.
        put(sword.m_41777_(), stack(ItemsRegistry.WHETSTONE, 1), stack(ItemsRegistry.HAMMER_NETHERITE, 1));
        assertTrue(result().m_41619_());
        // The ancient hammer's frost is its own: no gem changes it.
        put(stack(ItemsRegistry.HAMMER_ANCIENT, 1), stack(ItemsRegistry.FLAME_GEM, 1), stack(ItemsRegistry.HAMMER_NETHERITE, 1));
        assertEquals(WeaponPodiumError.NOT_METAMORPHOSIS, menu.getError());
    }

    @Test
    void theAncientCoreTurnsOnlyANetheriteHammerIntoTheAncientOne() {
        put(stack("minecraft:iron_sword"), stack(ItemsRegistry.ANCIENT_CORE, 1), stack(ItemsRegistry.HAMMER_IRON, 1));
        // The core needs a netherite hammer in the weapon slot, so a sword there gives
        // HAMMER_NETHERITE.
        assertEquals(WeaponPodiumError.HAMMER_NETHERITE, menu.getError());
        ItemStack netherite = StrengthenGem.strengthenTo(stack(ItemsRegistry.HAMMER_NETHERITE, 1), 3);
        // 4999 is one soul short of the 5000 cost.
        souls(4999);
        put(netherite, stack(ItemsRegistry.ANCIENT_CORE, 1), stack(ItemsRegistry.HAMMER_IRON, 1));
        assertEquals(WeaponPodiumError.SOUL_NOT_SUFFICIENT, menu.getError());
        souls(5000);
        menu.m_6640_();
        assertTrue(result().m_150930_(ItemsRegistry.HAMMER_ANCIENT.get()));
        // Strengthen level 3 carries over from the netherite hammer to the ancient one.
        assertEquals(3, lhGem(result()).m_128451_("strengthen_lv"));
        menu.m_150399_(3, 0, ClickType.QUICK_MOVE, player);
        // All 5000 souls are spent, and the core leaves the gem slot.
        assertEquals(0, cap(player).getOccupationExperience());
        assertTrue(menu.f_38839_.get(1).m_7993_().m_41619_());
    }
}
