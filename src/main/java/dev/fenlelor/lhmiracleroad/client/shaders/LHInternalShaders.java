/*
 * Loads the mod's item-outline core shader from resources whenever shaders are registered. The
 * registration callback keeps the loaded instance in a static field for renderers to fetch.
 */
package dev.fenlelor.lhmiracleroad.client.shaders;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The mod's core shaders, loaded with the client's resources. */
@Mod.EventBusSubscriber(modid = "lhmiracleroad", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class LHInternalShaders {
    /**
     * Set by the registration callback, and replaced each time the client reloads its resources.
     */
    private static ShaderInstance renderTypeItemOutline;

    private LHInternalShaders() {
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        // The shader uses vertex format f_85812_. A load failure escapes the handler as
        // IOException.
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("lhmiracleroad", "rendertype_item_outline"), DefaultVertexFormat.f_85812_),
                shader -> renderTypeItemOutline = shader);
    }

    /** Null until the client has loaded its shaders. */
    public static ShaderInstance getRenderTypeItemOutline() {
        return renderTypeItemOutline;
    }
}
