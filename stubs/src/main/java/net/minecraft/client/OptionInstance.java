// Stand-in for Minecraft's net.minecraft.client.OptionInstance.
package net.minecraft.client;

public final class OptionInstance<T> {
    private final T value;

    public OptionInstance(T value) { this.value = value; }

    /**
     * There is no set here, unlike Minecraft's OptionInstance.
     */
    public T get() { return value; }
}
