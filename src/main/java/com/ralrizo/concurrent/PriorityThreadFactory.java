/*
 * Creates threads that set their own Android priority before running their task, so every thread
 * from one factory runs at the level it was given.
 */
package com.ralrizo.concurrent;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

   private final int threadPriority;

   public PriorityThreadFactory(int threadPriority) {
      this.threadPriority = threadPriority;
   }

   @Override
   public Thread newThread(final Runnable runnable) {
      Runnable wrapperRunnable = new Runnable() {
         @Override
         public void run() {
            try {
               // setThreadPriority without a thread id applies to the calling thread, so it has to
               // run inside the new thread rather than in newThread. Any failure is ignored, and
               // the task still runs.
               Process.setThreadPriority(threadPriority);
            } catch (Throwable t) {
            }
            runnable.run();
         }
      };
      return new Thread(wrapperRunnable);
   }
}
