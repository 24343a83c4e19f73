package com.ralrizo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.holland.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.DmsStandIn;

/**
 * Test helper: runs the app as a user does, from its launcher, against the stand-in server started
 * in-process. Robolectric doesn't start services or activities by itself: what the app starts is
 * taken from the recorded intents and started here, in order.
 */
public final class AppRun {
    public static DmsStandIn server;

    private AppRun() {
    }

    /** Starts the stand-in at the address the build gives the app (dms.server), once; grants what the phone's user grants. */
    public static void phone() {
        // each test is a new process, but Robolectric keeps the app's static fields: its process-wide flags start over
        MyHollandApplication.isSyncing = MyHollandApplication.isBeatPlanOpen = MyHollandApplication.isOfflineMode = false;
        try {
            if (server == null) server = DmsStandIn.start(java.net.URI.create(System.getProperty("dms.server")).getPort());
        } catch (java.net.BindException e) {
            // started by an earlier test class (another sandbox): it still serves
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        try { // each test has its own storage folders, but FileProvider keeps the first test's roots in a static cache
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // AsyncTasks run one after another, as on a phone, on a thread whose work settle() can wait for
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(r -> {
            tasks.incrementAndGet();
            TASKS.execute(() -> {
                try {
                    r.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
        // a reply to an earlier test's work may still be on its way: let it land (its app is gone), and drop what it starts
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; sleep(30))
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException gone) {
                // the earlier test's app can't start anything any more
            }
        while (shadowOf(app()).getNextStartedService() != null) ;
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    private static final java.util.concurrent.ExecutorService TASKS = java.util.concurrent.Executors.newSingleThreadExecutor();
    private static final java.util.concurrent.atomic.AtomicInteger tasks = new java.util.concurrent.atomic.AtomicInteger();

    /** Waits until the app's AsyncTasks, and those their results start in turn, have all finished. */
    public static void settle() {
        int[] quiet = {0};
        await(() -> {
            quiet[0] = tasks.get() > 0 ? 0 : quiet[0] + 1;
            return quiet[0] > 5;
        }, 20000);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; background threads (network, IntentServices) run meanwhile. */
    public static void await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            sleep(30);
        }
    }

    /** Waits for the app to start an activity of the given class and starts it; other started activities are skipped. */
    public static <T extends Activity> T next(Class<T> cls) {
        final Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 20000);
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** Starts the services the app has started (and those they start in turn) until the condition holds. */
    @SuppressWarnings("unchecked")
    public static void runServices(BooleanSupplier condition, long timeoutMs) {
        ShadowApplication shadow = shadowOf(app());
        await(() -> {
            Intent i;
            while ((i = shadow.getNextStartedService()) != null) {
                try {
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
                    Robolectric.buildService(cls, i).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    /** Launches the app and logs in through the login screen; returns the dashboard it opens. */
    public static MainActivity login(String user, String password) {
        phone();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return next(MainActivity.class);
    }

    /** Taps the dashboard tile that opens the given module id (the position MainActivity gives the tile). */
    public static void tile(MainActivity main, int id) {
        for (int i = 0; i < main.modalList.size(); i++)
            if (main.modalList.get(i).getPosition() == id) {
                row(main.findViewById(R.id.recycler_view), i).performClick();
                return;
            }
        throw new AssertionError("no tile " + id);
    }

    /** The view of row i of a list, laid out tall enough to hold every row. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView rv, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.scrollToPosition(i);
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Picks the day in the date dialog the screen has just opened (days from today) and confirms it. */
    public static void pickDate(int daysFromToday) {
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000);
        android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, daysFromToday);
        d.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the camera intent the activity has just started as the camera app does: a small JPEG where the app asked for it, then RESULT_OK. */
    public static void takePhoto(Activity activity) {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) throw new AssertionError("no camera: " + camera);
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream os = app().getContentResolver().openOutputStream(out)) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", os);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the spinner entry whose shown text is the given label. */
    public static void choose(android.widget.Spinner s, String label) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            android.view.View v = s.getAdapter().getView(i, null, s);
            while (v instanceof android.view.ViewGroup) v = ((android.view.ViewGroup) v).getChildAt(0);
            String text = v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText().toString() : String.valueOf(s.getAdapter().getItem(i));
            seen.append(text).append('|');
            if (text.equals(label)) {
                s.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + seen);
    }

    /** The user turns the phone's GPS on or off. */
    public static void gps(boolean on) {
        shadowOf((android.location.LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, on);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
