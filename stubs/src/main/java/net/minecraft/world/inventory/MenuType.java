// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    /**
     * Takes no feature flag set, unlike Minecraft's MenuType constructor, which also takes the
     * flags the menu type requires.
     */
    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    // Forge's create(windowId, inventory, extraData): the client's copy of a menu the server opened.
    public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        return constructor instanceof IContainerFactory<T> factory ? factory.create(containerId, inventory, extraData) : constructor.create(containerId, inventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
