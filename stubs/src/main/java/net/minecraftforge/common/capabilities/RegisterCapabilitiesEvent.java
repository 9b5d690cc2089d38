// Stand-in for Forge's net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

// Registration only lets Forge check its types; capabilities work by identity either way.
public class RegisterCapabilitiesEvent extends Event {
    public <T> void register(Class<T> type) {
    }
}
