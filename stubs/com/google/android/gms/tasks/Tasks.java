/* Stand-in for com.google.android.gms.tasks.Tasks (play-services-tasks): makes and awaits finished Tasks. */
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }

    /** The task's result; its exception comes wrapped in an ExecutionException. */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException {
        if (task.exception != null) {
            throw new ExecutionException(task.exception);
        }
        return task.result;
    }
}
