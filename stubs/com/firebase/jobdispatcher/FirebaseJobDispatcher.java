/* Stand-in for com.firebase.jobdispatcher.FirebaseJobDispatcher (firebase-jobdispatcher): hands jobs to its Driver. */
package com.firebase.jobdispatcher;

/**
 * Hands each job to its driver and ignores the result, so mustSchedule never throws on failure,
 * unlike the library.
 */
public final class FirebaseJobDispatcher {
    static final int SCHEDULE_RESULT_SUCCESS = 0;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        driver.schedule(job);
    }
}
