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
        try {
            if (server == null) server = DmsStandIn.start(java.net.URI.create(System.getProperty("dms.server")).getPort());
        } catch (java.net.BindException e) {
            // started by an earlier test class (another sandbox): it still serves
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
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

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
