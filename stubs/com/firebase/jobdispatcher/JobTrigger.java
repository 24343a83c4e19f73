/* Stand-in for com.firebase.jobdispatcher.JobTrigger (firebase-jobdispatcher): when a job may run. */
package com.firebase.jobdispatcher;

public class JobTrigger {
    JobTrigger() {
    }

    public static final class ExecutionWindowTrigger extends JobTrigger {
        ExecutionWindowTrigger() {
        }
    }
}
