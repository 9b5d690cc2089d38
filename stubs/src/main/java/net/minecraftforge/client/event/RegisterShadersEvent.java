// Stand-in for Forge's net.minecraftforge.client.event.RegisterShadersEvent.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

// Posted on the mod bus when the client loads its shaders; each loaded shader goes to its callback.
public class RegisterShadersEvent extends Event {
    public ResourceProvider getResourceProvider() { return new ResourceProvider() {}; }

    /**
     * Calls onLoaded at once, during registration; Forge runs it after the event.
     */
    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) { onLoaded.accept(shader); }
}
