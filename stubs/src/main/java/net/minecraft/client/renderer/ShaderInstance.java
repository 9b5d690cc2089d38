// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.FileNotFoundException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

// A core shader: its definition assets/<ns>/shaders/core/<path>.json must exist; nothing is compiled.
public class ShaderInstance {
    public ShaderInstance(ResourceProvider resources, ResourceLocation id, VertexFormat format) throws FileNotFoundException {
        String path = "assets/" + id.m_135827_() + "/shaders/core/" + id.m_135815_() + ".json";
        // The definition is looked up on the classpath, not through the given provider as in
        // Minecraft.
        if (ShaderInstance.class.getClassLoader().getResource(path) == null) throw new FileNotFoundException(path);
    }
}
