// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

// Per-item cooldowns, counted in the owner's ticks.
public class ItemCooldowns {
    private final Map<Item, Integer> ends = new HashMap<>();
    private int tick;

    public boolean m_41519_(Item item) { return ends.getOrDefault(item, 0) > tick; }
    /**
     * Nothing is notified when a cooldown starts or ends, unlike the game's version.
     */
    public void m_41524_(Item item, int ticks) { ends.put(item, tick + ticks); }
    public void m_41518_() { tick++; ends.values().removeIf(end -> end <= tick); }
}
