/*
 * Robolectric tests of how the app starts: the splash screen, the login screen's checks, and the
 * stored state and queued work that a successful login leaves behind. The helpers open the login
 * screen through the splash after three seconds of main-looper time, type credentials, and drain
 * the queue of started services. AppRun provides the prepared phone, the full login and the waits
 * on background work. Each test starts from the splash or a login, then asserts on preferences,
 * field errors, toasts, the scheduled alarm and the next started activity.
 */
package com.ralrizo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.holland.R;
import com.ralrizo.receiver.AlarmReceiver;
import com.ralrizo.services.AutoDownloadService;
import com.ralrizo.services.RegistrationIntentService;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Class names of the services the app has started so far (taken off the queue). */
    static List<String> startedServices() {
        // Each service intent is taken off the queue as it is read, so a second call returns only
        // the services started after the first call.
        List<String> names = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(AppRun.app()).getNextStartedService()) != null) names.add(i.getComponent().getClassName());
        return names;
    }

    /**
     * The splash moves on after three seconds of looper time; with no stored login it opens
     * LoginActivity, which AppRun.next returns.
     */
    static LoginActivity openLogin() {
        AppRun.phone();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return AppRun.next(LoginActivity.class);
    }

    static void typeAndLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Only the main looper is idled, so field errors and local toasts are visible on return,
        // but a server reply can arrive later and has to be awaited.
        login.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void salesmanLogsInAndReachesTheDashboard() {
        MainActivity main = AppRun.login("110101501", "Sales@123");
        assertNotNull(main);
        assertTrue(PrefUtils.getBoolean("IsLogin", false));
        assertEquals("3114", PrefUtils.getString("USER_CODE", ""));
        assertEquals("salesman", PrefUtils.getString("LOGIN_PERSON", ""));
        assertEquals("110101501", PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        assertEquals("501", PrefUtils.getString("USER_ID", ""));
        // Drains the whole queue, so this test cannot check for any other started service after
        // this line.
        assertTrue(startedServices().contains(RegistrationIntentService.class.getName()));
        // the daily refresh is set for 02:00 and reaches AlarmReceiver
        ShadowAlarmManager alarms = shadowOf((AlarmManager) AppRun.app().getSystemService(Context.ALARM_SERVICE));
        // The login leaves exactly the daily refresh as the next scheduled alarm; its trigger time
        // is read in the default time zone.
        ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.getTriggerAtMs());
        assertEquals(2, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(daily.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void loginKeepsNoPlainPassword() {
        AppRun.login("110101501", "Sales@123");
        // The first check keeps the test from passing when nothing was stored at all, because the
        // default is also empty.
        assertNotEquals("", PrefUtils.getString("PASSWORD", ""));
        assertNotEquals("Sales@123", PrefUtils.getString("PASSWORD", ""));
    }

    @Test
    public void storedLoginOpensTheDashboardFromSplash() {
        AppRun.login("110101", "Dealer@123");
        assertEquals("dealer", PrefUtils.getString("LOGIN_PERSON", ""));
        assertEquals("110101", PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        // the app is opened again later: the splash skips the login screen
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = AppRun.next(MainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra("fromSplash", false));
    }

    @Test
    public void leavingTheSplashOpensNoScreenLater() {
        AppRun.phone();
        // The splash is paused, stopped and finished before its delay runs out; five seconds of
        // looper time then let any pending delayed start fire.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().get();
        splash.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    @Test
    public void rootedPhoneStaysOnTheSplash() {
        AppRun.phone();
        PackageInfo su = new PackageInfo();
        su.packageName = "eu.chainfire.supersu";
        // With this package installed, the splash must start no screen, stay unfinished and show
        // the R.string.message toast.
        shadowOf(AppRun.app().getPackageManager()).installPackage(su);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertEquals(AppRun.app().getString(R.string.message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenChecksItsInputFirst() {
        LoginActivity login = openLogin();
        EditText user = login.findViewById(R.id.etUsername), password = login.findViewById(R.id.password);
        // Checks are tried one at a time: an empty user name sets the required error on the user
        // field, and a three-letter password sets the invalid-password error on the password
        // field.
        typeAndLogin(login, "", "Sales@123");
        assertEquals(login.getString(R.string.error_field_required), String.valueOf(user.getError()));
        typeAndLogin(login, "110101501", "Sal");
        assertEquals(login.getString(R.string.error_invalid_password), String.valueOf(password.getError()));
        // no device token yet: the login waits for it
        PrefUtils.remove("FCM_TOKEN");
        typeAndLogin(login, "110101501", "Sales@123");
        assertEquals("Device token reading is in process", ShadowToast.getTextOfLatestToast());
        // no network
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // FCM_TOKEN stays removed for this step too, yet the latest toast must be the no-internet
        // one, and no activity or stored login may follow.
        shadowOf(cm).setActiveNetworkInfo(null);
        typeAndLogin(login, "110101501", "Sales@123");
        assertEquals(login.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        assertFalse(PrefUtils.getBoolean("IsLogin", false));
    }

    @Test
    public void wrongPasswordIsRefusedByTheServer() {
        LoginActivity login = openLogin();
        typeAndLogin(login, "110101501", "Wrong@123");
        // The refusal comes back from the server asynchronously, so the test polls for the exact
        // toast text for up to twenty seconds.
        AppRun.await(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(PrefUtils.getBoolean("IsLogin", false));
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    @Test
    public void autoDownloadFetchesTheBrochuresAtLogin() {
        AppRun.phone();
        // The key's suffix matches the USER_ID 501 that this login stores.
        PrefUtils.putBoolean("Auto501", true); // as the brochure screen's auto-download switch stores it
        AppRun.login("110101501", "Sales@123");
        assertTrue(startedServices().contains(AutoDownloadService.class.getName()));
        // Robolectric only records started services, so the service is built and given a start
        // command by hand; the PDF then has to appear in appStorageDir within thirty seconds.
        Robolectric.buildService(AutoDownloadService.class, new Intent(AppRun.app(), AutoDownloadService.class)).create().startCommand(0, 1);
        File pdf = new File(AppConstants.appStorageDir, "3630TX-brochure.pdf");
        AppRun.await(pdf::exists, 30000);
    }
}
