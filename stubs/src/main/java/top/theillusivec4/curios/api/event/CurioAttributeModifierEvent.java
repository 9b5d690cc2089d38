// Stand-in for Curios' top.theillusivec4.curios.api.event.CurioAttributeModifierEvent.
package top.theillusivec4.curios.api.event;

import net.minecraftforge.eventbus.api.Event;

public class CurioAttributeModifierEvent extends Event {
}
