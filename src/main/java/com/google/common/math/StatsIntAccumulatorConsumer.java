/*
 * Wraps a Stats helper as a shared ObjIntConsumer singleton: each call casts the container to
 * StatsAccumulator and forwards it with the int value.
 */
package com.google.common.math;

import java.util.function.ObjIntConsumer;

public final class StatsIntAccumulatorConsumer implements ObjIntConsumer {
   public static final StatsIntAccumulatorConsumer INSTANCE = new StatsIntAccumulatorConsumer();

   private StatsIntAccumulatorConsumer() {
   }

   @Override
   public final void accept(Object object, int value) {
      Stats._lambda$N2aUQ0vhoZ_gqty4bDlD6FDa3jc((StatsAccumulator)object, value);
   }
}
