// Stand-in for Forge's net.minecraftforge.registries.RegistryObject.
package net.minecraftforge.registries;

public final class RegistryObject<T> implements java.util.function.Supplier<T> {
}
