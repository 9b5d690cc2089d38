// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceProvider.
package net.minecraft.server.packs.resources;

// The client's resources; here the classpath.
public interface ResourceProvider {
}
