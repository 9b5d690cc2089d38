// Stand-in for Forge's net.minecraftforge.client.event.RegisterGuiOverlaysEvent.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

// On the mod bus; overlays draw in the order registered.
public class RegisterGuiOverlaysEvent extends Event {
    private final List<IGuiOverlay> overlays;

    public RegisterGuiOverlaysEvent(List<IGuiOverlay> overlays) { this.overlays = overlays; }

    /**
     * Ignores id, so duplicates are kept; Forge rejects a reused id.
     */
    public void registerAboveAll(String id, IGuiOverlay overlay) { overlays.add(overlay); }
}
