// Stand-in for Forge's net.minecraftforge.client.event.CustomizeGuiOverlayEvent.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class CustomizeGuiOverlayEvent extends Event {
    // One boss bar drawn at y; the host shows no boss bars, so nothing posts it.
    public static class BossEventProgress extends CustomizeGuiOverlayEvent {
        private int y;

        /**
         * Always 0 here; in Forge it is the bar's drawn y.
         */
        public int getY() { return y; }
    }
}
