// Stand-in for Forge's net.minecraftforge.common.capabilities.Capability.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

/**
 * No name or registration state, unlike Forge's Capability.
 */
public class Capability<T> {
    Capability() {
    }

    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> instance) {
        return this == toCheck ? instance.cast() : LazyOptional.empty();
    }
}
