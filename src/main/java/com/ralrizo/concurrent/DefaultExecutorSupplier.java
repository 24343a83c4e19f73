/*
 * Builds the executors behind ExecutorSupplier: a CPU pool, a two-thread I/O pool and a
 * main-thread executor. Both pools share one thread factory, whose threads run at Android
 * background priority. Only the CPU pool is returned through the interface.
 */
package com.ralrizo.concurrent;

import android.os.Process;

import java.util.concurrent.Executor;

public class DefaultExecutorSupplier implements ExecutorSupplier {

   /**
    * Two threads per core plus one; for example, 4 cores give 9 threads. It is computed once, when
    * the class loads.
    */
   public static final int DEFAULT_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;

   private final Executor mainThreadExecutor;
   private final PriorityExecutor cpuExecutor;
   private final PriorityExecutor ioExecutor;

   public DefaultExecutorSupplier() {
      // One factory serves both pools, so every pool thread starts at THREAD_PRIORITY_BACKGROUND.
      PriorityThreadFactory factory = new PriorityThreadFactory(
            Process.THREAD_PRIORITY_BACKGROUND);

      cpuExecutor = new PriorityExecutor(DEFAULT_POOL_SIZE, factory);
      ioExecutor = new PriorityExecutor(2, factory);
      mainThreadExecutor = new MainThreadExecutor();
   }

   @Override
   public PriorityExecutor getCpuExecutor() {
      return cpuExecutor;
   }
}
