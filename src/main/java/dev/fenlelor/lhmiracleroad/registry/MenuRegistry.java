/*
 * Registers the weapon podium's menu type; like the other registries, it exists only after
 * register(bus) has hooked MENUS onto the mod event bus.
 */
package dev.fenlelor.lhmiracleroad.registry;

import dev.fenlelor.lhmiracleroad.client.screen.weaponPodium.WeaponPodiumMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MenuRegistry {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "lhmiracleroad");

    /**
     * IForgeMenuType.create takes a factory of window id, player inventory and FriendlyByteBuf, so
     * WeaponPodiumMenu needs a constructor of that shape. The buffer holds whatever extra data the
     * server wrote when opening the menu.
     */
    public static final RegistryObject<MenuType<WeaponPodiumMenu>> WEAPON_PODIUM_MENU = MENUS.register("weapon_podium",
            () -> IForgeMenuType.create(WeaponPodiumMenu::new));

    private MenuRegistry() {
    }

    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }
}
