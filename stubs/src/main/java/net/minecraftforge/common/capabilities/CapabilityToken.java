// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityToken.
package net.minecraftforge.common.capabilities;

// Subclassed anonymously (new CapabilityToken<Type>(){}) so the type argument names the capability.
public abstract class CapabilityToken<T> {
}
