// Stand-in for Forge's net.minecraftforge.client.event.ScreenEvent.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    // Posted by Minecraft.setScreen before a screen opens; a listener may swap it or cancel.
    public static class Opening extends ScreenEvent {
        /**
         * Lacks Forge's getCurrentScreen, the screen being replaced.
         */
        private Screen newScreen;

        public Opening(Screen newScreen) { this.newScreen = newScreen; }

        public Screen getNewScreen() { return newScreen; }
        public void setNewScreen(Screen newScreen) { this.newScreen = newScreen; }

        @Override
        public boolean isCancelable() { return true; }
    }
}
