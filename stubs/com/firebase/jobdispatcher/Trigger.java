/* Stand-in for com.firebase.jobdispatcher.Trigger (firebase-jobdispatcher): makes JobTriggers. */
package com.firebase.jobdispatcher;

/**
 * executionWindow ignores both window bounds.
 */
public final class Trigger {
    private Trigger() {
    }

    public static JobTrigger.ExecutionWindowTrigger executionWindow(int windowStart, int windowEnd) {
        return new JobTrigger.ExecutionWindowTrigger();
    }
}
