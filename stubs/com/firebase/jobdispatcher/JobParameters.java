/* Stand-in for com.firebase.jobdispatcher.JobParameters (firebase-jobdispatcher): the job a JobService is asked to run. */
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
