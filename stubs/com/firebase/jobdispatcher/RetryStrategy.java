/* Stand-in for com.firebase.jobdispatcher.RetryStrategy (firebase-jobdispatcher). */
package com.firebase.jobdispatcher;

/**
 * An empty marker that carries no backoff settings.
 */
public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
