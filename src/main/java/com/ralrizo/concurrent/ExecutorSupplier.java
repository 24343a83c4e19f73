package com.ralrizo.concurrent;

/**
 * Hands out the shared priority-ordered executor used for CPU work.
 */
public interface ExecutorSupplier {
   PriorityExecutor getCpuExecutor();
}
