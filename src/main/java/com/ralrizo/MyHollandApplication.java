/*
 * Builds process-wide state in onCreate and exposes it through static fields: server addresses,
 * the AppDatabase, a shared Gson, the current UserSession, typefaces, the image loader and a
 * lazily built Volley queue. Anything reading those fields relies on onCreate having run, and so
 * do the static helpers that use mInstance. As ActivityLifecycleCallbacks it remembers the resumed
 * activity, so one open event is logged when the app comes to the front and one close event is
 * logged 750 ms after the last pause if nothing has resumed. It also owns an inactivity timer that
 * screens restart on each interaction and that returns to MainActivity after 15 minutes without
 * one.
 */
package com.ralrizo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.ralrizo.data.AppDatabase;
import com.ralrizo.data.UserSession;
import com.ralrizo.service_alarm.ReLoginOffline;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.holland.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.scottyab.rootbeer.RootBeer;

import androidx.multidex.MultiDex;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyHollandApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static MyHollandApplication mInstance;
    public static String logTag;
    public static String dmsServerUrl;
    public static String dmsBaseUrl;
    public static String nhWayApiUrl;
    public static AppDatabase database;

    public static Gson gson = new Gson();

    public static String cachedLoginData = "";
    public static String cachedUserName = "";
    /**
     * Overwritten in onCreate with the real package name, which also keys the database; the
     * literal only holds until then.
     */
    public static String packageName = "com.holland";
    public static String cachedRegion = "";
    public static String cachedDealerCode = "";
    public static String cachedSalesmanId = "";
    public static double cachedAmount = 0;
    public static String userId = "";
    public static UserSession userSession;
    public static boolean isOfflineMode = false;
    public static boolean isBeatPlanOpen = false;
    public static boolean isSyncing = false;
    public static boolean isLocationEnabled = false;
    public static boolean isDailyPlanStale = false;
    private RequestQueue mRequestQueue;
    private String appName = "Sales Companion";

    /**
     * Weak, so this static cannot keep a finished activity alive. It is set on resume and cleared
     * on pause, so null means no screen is in front, which scheduleCloseEvent checks.
     */
    private static WeakReference<Activity> sCurrentActivity;

    TimerTask inactivityTask;
    Timer inactivityTimer;

    /**
     * Opens the UserSession for this id with the application as context, so onCreate must already
     * have set mInstance; an empty id, as when no login is stored, is passed on as is.
     */
    public static void setUserId(String userId) {
        MyHollandApplication.userSession = UserSession.getInstance(mInstance, userId);
        MyHollandApplication.userId = userId;
    }

    /**
     * Besides returning true on a rooted device it shows a short toast, so callers need no message
     * of their own.
     */
    public static boolean isDeviceRooted() {
        RootBeer rootBeer = new RootBeer(mInstance);
        if (rootBeer.isRooted()) {
            Toast.makeText(mInstance, R.string.message, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public static synchronized MyHollandApplication getInstance() {
        return mInstance;
    }

    public static FirebaseAnalytics analytics;


    public static void logOpenEvent(String event) {
        AppUtils.logAppUsage("open", event);
    }

    public static void logCloseEvent(String event) {
        AppUtils.logAppUsage("close", event);
    }

    /**
     * Starts true, so the first activity resumed in the process logs an open event; it flips back
     * only when a delayed close actually runs.
     */
    private static final AtomicBoolean isSessionClosed = new AtomicBoolean(true);

    private void openSessionOnce(String activityName) {
        if (isSessionClosed.get()) {
            logOpenEvent(activityName);
            isSessionClosed.set(false);
        }
    }

    /**
     * The 750 ms delay keeps a screen change from logging a close and an open. A pauses at t=0,
     * clearing sCurrentActivity and queuing a close; B resumes at t=100 and sets sCurrentActivity,
     * logging nothing because the session is still open; at t=750 the check fails and nothing is
     * logged.
     */
    private void scheduleCloseEvent(String activityName) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Close the session only if no activity was resumed in the meantime
                if (!isSessionClosed.get() && sCurrentActivity == null) {
                    isSessionClosed.set(true);
                    logCloseEvent(activityName);
                }
            }
        }, 750);
    }

    public static void startReLoginService() {
        Intent serviceName = new Intent(MyHollandApplication.getInstance(), ReLoginOffline.class);
        MyHollandApplication.getInstance().startService(serviceName);
    }


    @Override
    public void onCreate() {
        mInstance = this;

        // The system property "dms.server" (a base address such as http://127.0.0.1:8089/) points
        // every server call at one host; unset, the addresses below are used.
        dmsServerUrl = System.getProperty("dms.server", "https://dms.example/");
        // Same lookup and default as dmsServerUrl, so both fields hold the same address.
        dmsBaseUrl = System.getProperty("dms.server", "https://dms.example/");
        logTag = MyHollandApplication.class.getSimpleName();
        nhWayApiUrl = System.getProperty("dms.server", "https://webapp.example/") + "SalesAPI/WebApp.asmx/";

        registerActivityLifecycleCallbacks(this);

        loadTypefaces();

        // Initialize PrefUtils (preference helper)
        PrefUtils.initialize(this);

        // Defaults for every ImageLoader display call made without its own options: disk and
        // memory caching, EXIF orientation honoured, placeholder and error drawables, exact
        // scaling and a 300 ms fade-in.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .showImageOnLoading((Drawable) null)
                .showImageOnFail(R.drawable.image_loading_error)
                .showImageOnLoading(R.drawable.loading_dummy_image)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // WeakMemoryCache holds bitmaps by weak reference, so the GC can drop them under memory
        // pressure; the disk cache is capped at 100 * 1024 * 1024 = 104857600 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024) // 100 MB
                .build();

        ImageLoader.getInstance().init(config);

        packageName = mInstance.getPackageName();
        // Runs after packageName has been updated above, because the database is opened by that
        // name.
        database = AppDatabase.getInstance(mInstance, packageName);
        // The per-user store is opened for the stored login here too, so a service started in a
        // fresh process (alarm, boot, job) finds it before any screen has called setUserId.
        setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        super.onCreate();
        Fabric.with(this, new Crashlytics());

        analytics = FirebaseAnalytics.getInstance(this);
        Handler handler = new Handler();


    }

    private void loadTypefaces() {
        helveticaCondensedBold = Typeface.createFromAsset(
                getApplicationContext().getAssets(), "HelveticaCondensedBold.ttf");

        helveticaNeue = Typeface.createFromAsset(
                getApplicationContext().getAssets(), "HelveticaNeue.ttf");

        robotoLight = Typeface.createFromAsset(
                getApplicationContext().getAssets(), "Roboto-Light.ttf");

        robotoThin = Typeface.createFromAsset(
                getApplicationContext().getAssets(), "Roboto-Thin.ttf");
    }


    public static Typeface helveticaCondensedBold;
    public static Typeface helveticaNeue;

    public static Typeface robotoLight;
    public static Typeface robotoThin;


    /**
     * The tag lets a caller cancel every request it queued with one cancelAll(tag) call on the
     * queue.
     */
    public void addToRequestQueue(Request<?> req, String volleyTag) {
        req.setTag((Object) volleyTag);
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        sCurrentActivity =  new WeakReference<>(activity);
        String activityName = activity.getLocalClassName();
        openSessionOnce(activityName);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared before the close is queued, so the delayed check can tell whether another resume
        // has happened since.
        sCurrentActivity = null;
        String activityName = activity.getLocalClassName();
        scheduleCloseEvent(activityName);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Cancels only the task, so no check runs while a screen is away; the Timer object stays until
     * startInactivityTimer cancels it.
     */
    public void stopInactivityTask(){
        if(inactivityTask != null){
            inactivityTask.cancel();
        }
    }

    /**
     * Restarts the 15-minute window from now. A TimerTask that has been scheduled or cancelled can
     * never be scheduled again, so both branches below end by building a fresh task.
     */
    public void startInactivityTimer() {
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
        }
        inactivityTimer = new Timer();
        lastActivityMillis = Calendar.getInstance().getTimeInMillis();
        if (inactivityTask != null) {
            boolean cancelledResult = inactivityTask.cancel();
            if (!cancelledResult) {
                inactivityTask = null;
            }
            createInactivityTask();
            inactivityTimer.schedule(inactivityTask, 0, 900000);
        } else {
            createInactivityTask();
            inactivityTimer.schedule(inactivityTask, 0, 900000);
        }
    }

    long lastActivityMillis;

    void createInactivityTask() {
        inactivityTask = new TimerTask() {
            public void run() {
                // After 15 minutes without interaction, return to the main screen
                if (Calendar.getInstance().getTimeInMillis() > lastActivityMillis + 900000) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // NEW_TASK is needed to start an activity from the application context;
                    // CLEAR_TOP closes any screens above an existing MainActivity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        };
    }

}
