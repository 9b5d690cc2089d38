// Stand-in for DataFixerUpper's com.mojang.datafixers.Products.
package com.mojang.datafixers;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.mojang.datafixers.util.Function5;
import java.util.function.Function;

public interface Products {
    /** One grouped record field; apply builds the record from it. */
    final class P1<F, T1> {
        private final RecordCodecBuilder<?, T1> t1;

        public P1(RecordCodecBuilder<?, T1> t1) {
            this.t1 = t1;
        }

        @SuppressWarnings("unchecked")
        public <O, R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function<T1, R> function) {
            return ((RecordCodecBuilder<O, T1>) t1).map(function);
        }
    }

    /** Five grouped record fields. */
    record P5<F, T1, T2, T3, T4, T5>(RecordCodecBuilder<?, T1> t1, RecordCodecBuilder<?, T2> t2, RecordCodecBuilder<?, T3> t3,
                                     RecordCodecBuilder<?, T4> t4, RecordCodecBuilder<?, T5> t5) {
        @SuppressWarnings("unchecked")
        public <O, R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function5<T1, T2, T3, T4, T5, R> function) {
            return instance.ap5(function, (RecordCodecBuilder<O, T1>) t1, (RecordCodecBuilder<O, T2>) t2, (RecordCodecBuilder<O, T3>) t3,
                    (RecordCodecBuilder<O, T4>) t4, (RecordCodecBuilder<O, T5>) t5);
        }
    }
}
