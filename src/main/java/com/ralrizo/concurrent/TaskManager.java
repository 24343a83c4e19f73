/*
 * Lazily creates one shared TaskManager that owns a single DefaultExecutorSupplier, so all callers
 * of getInstance reach the same thread pools.
 */
package com.ralrizo.concurrent;

public class TaskManager {

   private static TaskManager instance = null;

   private final ExecutorSupplier executorSupplier;

   private TaskManager() {
      executorSupplier = new DefaultExecutorSupplier();
   }

   public static TaskManager getInstance() {
      if (instance == null) {
         synchronized (TaskManager.class) {
            // Checked again inside the lock, so two threads that both pass the first check still
            // create only one instance.
            if (instance == null) {
               instance = new TaskManager();
            }
         }
      }
      return instance;
   }

   public ExecutorSupplier getExecutorSupplier() {
      return executorSupplier;
   }
}
