/* Stand-in for com.firebase.jobdispatcher.Driver (firebase-jobdispatcher): what runs scheduled jobs. */
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);
}
