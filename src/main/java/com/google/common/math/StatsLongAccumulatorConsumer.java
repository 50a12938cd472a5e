/*
 * Wraps a Stats helper as a shared ObjLongConsumer singleton: each call casts the container to
 * StatsAccumulator and forwards it with the long value.
 */
package com.google.common.math;

import java.util.function.ObjLongConsumer;

public final class StatsLongAccumulatorConsumer implements ObjLongConsumer {
   public static final StatsLongAccumulatorConsumer INSTANCE = new StatsLongAccumulatorConsumer();

   private StatsLongAccumulatorConsumer() {
   }

   @Override
   public final void accept(Object object, long value) {
      Stats._lambda$JkZ6g3izIAIgsg4YbL_47EarzPg((StatsAccumulator)object, value);
   }
}
