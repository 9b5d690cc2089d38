// Stand-in for DataFixerUpper's com.mojang.serialization.DynamicOps.
package com.mojang.serialization;

/** A serialised form; the host has one, JsonOps. */
public interface DynamicOps<T> {
}
