// Stand-in for DataFixerUpper's com.mojang.serialization.codecs.RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.Codec;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * One step of a record codec: reads an F out of the record's JSON object and writes the record O's
 * part into it. create() turns the final step (F = O) into a Codec over JSON objects.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> decoder;
    private final BiConsumer<O, JsonObject> encoder;

    RecordCodecBuilder(Function<JsonObject, F> decoder, BiConsumer<O, JsonObject> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    /** A required field: missing keys throw while decoding. */
    public static <O, F> RecordCodecBuilder<O, F> field(String name, Codec<F> codec, Function<O, F> getter) {
        return new RecordCodecBuilder<>(json -> {
            JsonElement value = json.get(name);
            if (value == null) throw new IllegalArgumentException("No key " + name + " in " + json);
            return codec.decodeJson(value);
        }, (record, json) -> json.add(name, codec.encodeJson(getter.apply(record))));
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return Codec.of(json -> record.decoder.apply(json.getAsJsonObject()), value -> {
            JsonObject json = new JsonObject();
            record.encoder.accept(value, json);
            return json;
        });
    }

    /** Reads this step, then maps the result. */
    public <R> RecordCodecBuilder<O, R> map(Function<F, R> function) {
        return new RecordCodecBuilder<>(json -> function.apply(decoder.apply(json)), encoder);
    }

    public static final class Mu<O> {
        private Mu() {
        }
    }

    public static final class Instance<O> {
        Instance() {
        }

        public <T1> com.mojang.datafixers.Products.P1<Mu<O>, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new com.mojang.datafixers.Products.P1<>(t1);
        }

        public <T1, T2, T3, T4, T5> com.mojang.datafixers.Products.P5<Mu<O>, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
            return new com.mojang.datafixers.Products.P5<>(t1, t2, t3, t4, t5);
        }

        public <R, T1, T2, T3, T4, T5> RecordCodecBuilder<O, R> ap5(Function5<T1, T2, T3, T4, T5, R> function, RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
            return new RecordCodecBuilder<>(json -> function.apply(t1.decoder.apply(json), t2.decoder.apply(json), t3.decoder.apply(json),
                    t4.decoder.apply(json), t5.decoder.apply(json)), (value, json) -> {
                for (RecordCodecBuilder<O, ?> field : List.of(t1, t2, t3, t4, t5)) field.encoder.accept(value, json);
            });
        }
    }
}
