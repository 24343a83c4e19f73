/*
 * Stand-in for android.support.v4.app.Fragment (the old support library), which Glide 3.7.0 names in
 * Glide.with and extends in SupportRequestManagerFragment. The app uses androidx fragments, so Glide
 * never takes its support-library path.
 */
package android.support.v4.app;

public class Fragment {
}
