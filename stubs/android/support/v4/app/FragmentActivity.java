/*
 * Stand-in for android.support.v4.app.FragmentActivity (the old support library), which Glide 3.7.0
 * names in its Glide.with overloads and RequestManagerRetriever. The app uses androidx; nothing
 * extends this class, so Glide never takes its support-library path.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
