/*
 * A fixed-size thread pool whose waiting tasks are ordered by Priority instead of by arrival.
 * submit wraps each PriorityRunnable in a PriorityFuture that compares by priority. The
 * PriorityBlockingQueue then hands the highest-priority waiting task to the next free thread.
 */
package com.ralrizo.concurrent;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor extends ThreadPoolExecutor {

   PriorityExecutor(int poolSize, ThreadFactory threadFactory) {
      // Core and maximum sizes are equal and keep-alive is zero, so the pool stays at poolSize
      // threads, and the unbounded queue makes extra tasks wait rather than be rejected. Ordering
      // only affects queued tasks: while fewer than poolSize threads exist, a new task starts its
      // own thread at once.
      super(poolSize, poolSize, 0, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(), threadFactory);
   }

   @Override
   public Future<?> submit(Runnable task) {
      // The task must be a PriorityRunnable, or this cast throws ClassCastException.
      PriorityFuture futureTask = new PriorityFuture((PriorityRunnable) task);
      execute(futureTask);
      return futureTask;
   }

   private static final class PriorityFuture extends FutureTask<PriorityRunnable>
         implements Comparable {

      private final PriorityRunnable priorityRunnable;

      public PriorityFuture(PriorityRunnable priorityRunnable) {
         super(priorityRunnable, null);
         this.priorityRunnable = priorityRunnable;
      }

      public int comparePriority(PriorityFuture other) {
         Priority p1 = priorityRunnable.getPriority();
         Priority p2 = other.priorityRunnable.getPriority();

         // Reversed ordinals put higher priority first: IMMEDIATE (3) against LOW (0) gives 0 - 3
         // = -3, so the IMMEDIATE task leaves the queue first. Equal priorities give 0, and the
         // queue keeps no arrival order between them.
         return p2.ordinal() - p1.ordinal();
      }

      @Override
      public int compareTo(Object another) {
         return comparePriority((PriorityFuture) another);
      }
   }
}
