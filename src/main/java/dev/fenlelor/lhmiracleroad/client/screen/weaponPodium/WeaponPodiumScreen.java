/*
 * Client screen for the weapon podium menu. The background is one flat grey rectangle. The label
 * pass reads the soul cost and the error from the menu on every frame, so it always shows what the
 * menu holds at draw time. Registration binds this screen to the podium menu type during client
 * setup.
 */
package dev.fenlelor.lhmiracleroad.client.screen.weaponPodium;

import dev.fenlelor.lhmiracleroad.registry.MenuRegistry;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** The weapon podium's screen: a plain panel with its slots, the soul cost and why no result is offered. */
public class WeaponPodiumScreen extends AbstractContainerScreen<WeaponPodiumMenu> {
    public WeaponPodiumScreen(WeaponPodiumMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Fills from the panel's top-left corner across its full width and height in opaque grey.
        graphics.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0xFFC6C6C6);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_280003_(graphics, mouseX, mouseY);
        // The cost line is drawn only for a cost above zero, at y 62 within the panel. The error
        // line sits 10 pixels lower, in red, and is skipped for NONE.
        if (this.f_97732_.getSoulCost() > 0) {
            graphics.m_280614_(this.f_96547_, Component.m_237110_("lhmiracleroad.weapon_podium.soul_cost", this.f_97732_.getSoulCost()), 8, 62, 0x404040, false);
        }
        if (this.f_97732_.getError() != WeaponPodiumError.NONE) {
            graphics.m_280614_(this.f_96547_, this.f_97732_.getError().getMessage(), 8, 72, 0xFF5555, false);
        }
    }

    @Mod.EventBusSubscriber(modid = "lhmiracleroad", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent
        public static void clientSetup(FMLClientSetupEvent event) {
            // enqueueWork defers the binding to the main thread instead of running it on the
            // parallel setup thread.
            event.enqueueWork(() -> MenuScreens.m_96206_(MenuRegistry.WEAPON_PODIUM_MENU.get(), WeaponPodiumScreen::new));
        }
    }
}
