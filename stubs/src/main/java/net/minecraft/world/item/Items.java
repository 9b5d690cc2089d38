// Stand-in for Minecraft's net.minecraft.world.item.Items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// The vanilla items the mod and its default configs name, registered in BuiltInRegistries.ITEM.
public class Items {
    /**
     * Only these items are registered here, unlike Minecraft's Items, and air is a plain Item
     * rather than an AirItem tied to the air block.
     */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42713_ = register("trident", new TridentItem(new Item.Properties().m_41503_(250)));

    static {
        register("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
        register("iron_axe", new AxeItem(Tiers.IRON, 6.0F, -3.1F, new Item.Properties()));
        register("bow", new BowItem(new Item.Properties().m_41503_(384)));
        register("shield", new ShieldItem(new Item.Properties().m_41503_(336)));
        for (String name : new String[]{"arrow", "bread", "iron_ingot"}) register(name, new Item(new Item.Properties()));
        String[] pieces = {"helmet", "chestplate", "leggings", "boots"};
        for (ArmorItem.Type type : ArmorItem.Type.values()) {
            register("leather_" + pieces[type.ordinal()], new ArmorItem(ArmorMaterials.LEATHER, type, new Item.Properties()));
            register("chainmail_" + pieces[type.ordinal()], new ArmorItem(ArmorMaterials.CHAIN, type, new Item.Properties()));
            register("iron_" + pieces[type.ordinal()], new ArmorItem(ArmorMaterials.IRON, type, new Item.Properties()));
        }
    }

    private static Item register(String name, Item item) { return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("minecraft", name), item); }
}
