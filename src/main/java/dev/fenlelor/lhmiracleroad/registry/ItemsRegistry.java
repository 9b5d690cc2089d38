/*
 * Declares every mod item in one DeferredRegister: three heavy hammers, the curios, the weapon
 * podium's gems and materials, the podium's BlockItem, and one SoulItem for each configured soul
 * id. Every entry is a supplier, so no Item is built until Forge runs item registration after
 * register(bus) hooks ITEMS onto the mod event bus. The static initializer runs when the class
 * loads, after the fields above it, and reads the soul config at that moment, so that config must
 * be loadable when this class is first touched.
 */
package dev.fenlelor.lhmiracleroad.registry;

import dev.fenlelor.lhmiracleroad.config.SoulItemConfig;
import dev.fenlelor.lhmiracleroad.entity.hammer.HammerSlamPattern;
import dev.fenlelor.lhmiracleroad.items.curio.CreedTalismanItem;
import dev.fenlelor.lhmiracleroad.items.curio.MiraculousTalismanItem;
import dev.fenlelor.lhmiracleroad.items.curio.bracelet.BerserkBracelet;
import dev.fenlelor.lhmiracleroad.items.curio.bracelet.HeavyBracelet;
import dev.fenlelor.lhmiracleroad.items.curio.bracelet.HunterMarkItem;
import dev.fenlelor.lhmiracleroad.items.curio.ring.FrostRingItem;
import dev.fenlelor.lhmiracleroad.items.curio.ring.GreedySilverSerpentRing;
import dev.fenlelor.lhmiracleroad.items.curio.ring.HolyRing;
import dev.fenlelor.lhmiracleroad.items.curio.ring.RecoveryRing;
import dev.fenlelor.lhmiracleroad.items.curio.talisman.BigShieldTalisman;
import dev.fenlelor.lhmiracleroad.items.curio.talisman.HeartOfBloodLust;
import dev.fenlelor.lhmiracleroad.items.gem.AttributeGem;
import dev.fenlelor.lhmiracleroad.items.gem.StrengthenGem;
import dev.fenlelor.lhmiracleroad.items.soul.SoulItem;
import dev.fenlelor.lhmiracleroad.items.sword.HeavyHammerItem;
import dev.fenlelor.lhmiracleroad.tool.NameTool;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ItemsRegistry {
    /**
     * Every name registered below becomes lhmiracleroad:<name>, and DeferredRegister throws when
     * the same name is registered twice.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "lhmiracleroad");

    /**
     * The iron and netherite hammers differ only in tier, in the m_41503_ value and in the
     * HammerSlamPattern.Profile they pass.
     */
    public static final RegistryObject<Item> HAMMER_IRON = ITEMS.register("hammer_iron",
            () -> new HeavyHammerItem(Tiers.IRON, 6, -3.2F, new Item.Properties().m_41503_(1000), HammerSlamPattern.Profile.IRON));
    public static final RegistryObject<Item> HAMMER_NETHERITE = ITEMS.register("hammer_netherite",
            () -> new HeavyHammerItem(Tiers.NETHERITE, 6, -3.2F, new Item.Properties().m_41503_(2000), HammerSlamPattern.Profile.NETHERITE));
    /**
     * The ancient hammer keeps the netherite tier but raises the int argument from 6 to 8, takes
     * 3000 and EPIC rarity, and is the item GemTool.hasFixedInfusion singles out, so its infusion
     * always reads as ice.
     */
    public static final RegistryObject<Item> HAMMER_ANCIENT = ITEMS.register("hammer_ancient",
            () -> new HeavyHammerItem(Tiers.NETHERITE, 8, -3.2F, new Item.Properties().m_41503_(3000).m_41497_(Rarity.EPIC), HammerSlamPattern.Profile.ANCIENT));

    // Curios: rings and bracelets with their configured modifiers, and the talismans.
    public static final RegistryObject<Item> BERSERK_BRACELET = ITEMS.register("berserk_bracelet", BerserkBracelet::addAttributeModifier);
    /**
     * These method references serve as the registration Supplier, so each addAttributeModifier
     * must be a static no-argument method that returns the Item.
     */
    public static final RegistryObject<Item> HEAVY_BRACELET = ITEMS.register("heavy_bracelet", HeavyBracelet::addAttributeModifier);
    /**
     * The HUNTER_MARK effect in EffectRegistry uses the same name; this is allowed because the two
     * entries live in different registries.
     */
    public static final RegistryObject<Item> HUNTER_MARK = ITEMS.register("hunter_mark", () -> new HunterMarkItem(new Item.Properties().m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> GREEDY_SILVER_SERPENT_RING = ITEMS.register("greedy_silver_serpent_ring", GreedySilverSerpentRing::addAttributeModifier);
    public static final RegistryObject<Item> HOLY_RING = ITEMS.register("holy_ring", HolyRing::addAttributeModifier);
    public static final RegistryObject<Item> RECOVERY_RING = ITEMS.register("recovery_ring", RecoveryRing::addAttributeModifier);
    public static final RegistryObject<Item> FROST_RING = ITEMS.register("frost_ring", () -> new FrostRingItem(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> CREED_TALISMAN = ITEMS.register("creed_talisman", () -> new CreedTalismanItem(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> MIRACULOUS_TALISMAN = ITEMS.register("miraculous_talisman", () -> new MiraculousTalismanItem(new Item.Properties().m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> BIG_SHIELD_TALISMAN = ITEMS.register("big_shield_talisman", () -> new BigShieldTalisman(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> HEART_OF_BLOODLUST = ITEMS.register("heart_of_bloodlust", () -> new HeartOfBloodLust(new Item.Properties().m_41497_(Rarity.EPIC)));

    // Weapon podium: attribute gems, the whetstone, strengthen gems, the ancient core and the podium.
    public static final RegistryObject<Item> FLAME_GEM = ITEMS.register("flame_gem", () -> new AttributeGem(NameTool.FLAME, 0.1F));
    /**
     * Whether a gem counts as advanced, and so costs 3000 souls in GemTool instead of 1500, is
     * decided by the advanced_gem tag data, not by anything here.
     */
    public static final RegistryObject<Item> SHARP_GEM = ITEMS.register("sharp_gem", () -> new AttributeGem(NameTool.SHARP, 0.1F));
    public static final RegistryObject<Item> HEAVY_GEM = ITEMS.register("heavy_gem", () -> new AttributeGem(NameTool.HEAVY, 0.15F));
    public static final RegistryObject<Item> BLOOD_GEM = ITEMS.register("blood_gem", () -> new AttributeGem(NameTool.BLOOD, 0.1F));
    public static final RegistryObject<Item> POISON_GEM = ITEMS.register("poison_gem", () -> new AttributeGem(NameTool.POISON, 0.1F));
    public static final RegistryObject<Item> ICE_GEM = ITEMS.register("ice_gem", () -> new AttributeGem(NameTool.ICE, 0.1F));
    public static final RegistryObject<Item> LIGHTNING_GEM = ITEMS.register("lightning_gem", () -> new AttributeGem(NameTool.LIGHTNING, 0.2F));
    public static final RegistryObject<Item> DARK_GEM = ITEMS.register("dark_gem", () -> new AttributeGem(NameTool.DARK, 0.2F));
    public static final RegistryObject<Item> HOLY_GEM = ITEMS.register("holy_gem", () -> new AttributeGem(NameTool.HOLY, 0.2F));
    public static final RegistryObject<Item> SOUL_GEM = ITEMS.register("soul_gem", () -> new AttributeGem(NameTool.SOUL, 0.2F));
    /**
     * The whetstone is a plain Item. GemTool.getGemType returns null for it because it is no
     * AttributeGem, and GemTool.getAttributeGemSoulCount prices it at 500 souls by matching this
     * exact item.
     */
    public static final RegistryObject<Item> WHETSTONE = ITEMS.register("whetstone", () -> new Item(new Item.Properties()));
    /** Strengthen gems for levels 0-3, 4-7 and 8-9. */
    public static final RegistryObject<Item> STRENGTHEN_GEM_LOW = ITEMS.register("strengthen_gem_low", () -> new StrengthenGem(0, 3));
    /**
     * Paired with GemTool.getStrengthenGemSoulCount: a weapon at level 5 falls in the medium gem's
     * range, and raising it costs 500 × 6 = 3000 souls.
     */
    public static final RegistryObject<Item> STRENGTHEN_GEM_MEDIUM = ITEMS.register("strengthen_gem_medium", () -> new StrengthenGem(4, 7));
    /**
     * At level 8 the high gem applies and the step costs 4500 souls.
     */
    public static final RegistryObject<Item> STRENGTHEN_GEM_HIGH = ITEMS.register("strengthen_gem_high", () -> new StrengthenGem(8, 9));
    /** Turns a netherite hammer into the ancient hammer on the weapon podium. */
    public static final RegistryObject<Item> ANCIENT_CORE = ITEMS.register("ancient_core", () -> new Item(new Item.Properties().m_41497_(Rarity.EPIC)));
    /**
     * BlockRegistry.WEAPON_PODIUM.get() must stay inside the supplier. Called while this class
     * loads, the block would not exist yet; by the time items register, Forge has already
     * registered blocks.
     */
    public static final RegistryObject<Item> WEAPON_PODIUM = ITEMS.register("weapon_podium", () -> new BlockItem(BlockRegistry.WEAPON_PODIUM.get(), new Item.Properties()));

    // Soul items, one for each soul_items entry of soul.json (its ids never change), crushed for those souls.
    static {
        // new ResourceLocation(id) throws on a key that is not a valid resource location, which
        // makes loading this class fail. The names derived from the keys must differ from each
        // other and from the fixed items above, or DeferredRegister rejects the duplicate.
        SoulItemConfig.forSide(false).soulItems().keySet().forEach(id ->
                ITEMS.register(new ResourceLocation(id).m_135815_(), () -> new SoulItem(new Item.Properties())));
    }

    private ItemsRegistry() {
    }

    /**
     * Call once with the mod event bus during mod construction; get() on any entry throws until
     * item registration has run.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
