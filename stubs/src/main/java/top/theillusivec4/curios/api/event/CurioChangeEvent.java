// Stand-in for Curios' top.theillusivec4.curios.api.event.CurioChangeEvent.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;

// Posted when the stack in a curio slot changed, before the modifiers are swapped.
public class CurioChangeEvent extends LivingEvent {
    /**
     * Ignores identifier, index, from and to, which Curios' event keeps.
     */
    public CurioChangeEvent(LivingEntity wearer, String identifier, int index, ItemStack from, ItemStack to) { super(wearer); }
}
