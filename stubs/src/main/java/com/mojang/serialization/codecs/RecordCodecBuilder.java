// Stand-in for Mojang's com.mojang.serialization.codecs.RecordCodecBuilder.
package com.mojang.serialization.codecs;

public final class RecordCodecBuilder<O, F> {
}
