/*
 * Runs the splash step at start-up: it initializes crash reporting, logs an app_open analytics
 * event, sets up preferences and runs a one-time storage cleanup. It then posts a delayed task
 * that opens MainActivity or LoginActivity depending on the stored login flag. The pending task is
 * removed in onPause and posted again in onResume, so the delay restarts from the last resume. On
 * a rooted device the task does nothing and the splash stays up.
 */
package com.ralrizo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import io.fabric.sdk.android.Fabric;

import com.ralrizo.enquiry.EnquiryConstants;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.io.File;

/**
 * Shows the intro screen for a few seconds, then opens the main screen if the user is logged in,
 * otherwise the login screen.
 */

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds; every onResume restarts the full 3000 ms.
     */
    private static int splashDelayMs = 3000;

    private final Handler splashHandler = new Handler();
    private Runnable splashRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new com.crashlytics.android.Crashlytics());

        setContentView(R.layout.activity_splash);
        Bundle params = new Bundle();
        params.putString("source", "TestSource");
        params.putString("medium", "TestMedium");
        params.putString("campaign", "TestCampaign");
        MyHollandApplication.analytics.logEvent("app_open", params);

        startAppFlow();
    }
    private void startAppFlow() {

        // Must run before the preference reads below and in the delayed task.
        PrefUtils.initialize(this);

        // One-time cleanup of the storage folder for version 1.73
        try {
            // The flag is set even when the version does not match, so the check runs once per
            // install. If anything throws before it is set, the check is retried at the next
            // launch. Only direct entries are deleted, and File.delete leaves a non-empty
            // subdirectory in place.
            boolean removeNH = PrefUtils.getBoolean("REMOVE_NH_FOLDER_FIRST", false);

            if (!removeNH) {
                if (getPackageManager().getPackageInfo(getPackageName(), 0).versionName.equalsIgnoreCase("1.73")) {

                    File dir = new File(AppConstants.appStorageDir);
                    if (dir.isDirectory()) {
                        String[] children = dir.list();
                        for (int i = 0; i < children.length; i++) {
                            new File(dir, children[i]).delete();
                        }
                    }
                }

                PrefUtils.putBoolean("REMOVE_NH_FOLDER_FIRST", true);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Prints each CustomerStatus value's code and name to standard output.
        for (EnquiryConstants.CustomerStatus companyValue :
                EnquiryConstants.CustomerStatus.values()) {
            System.out.println("Company Value: " + companyValue.code
                    + " - Company Name: "+ companyValue);
        }
        splashRunnable = new Runnable() {
            @Override
            public void run() {

                if (!MyHollandApplication.isDeviceRooted()) {
                    // Clears the stored login name before any navigation.
                    PrefUtils.putString("USER_LOGIN_NAME", "");
                    Intent intent;
                    String loginKey;

                    // Both login types reach MainActivity with the "fromSplash" extra; a user who
                    // is not logged in goes to LoginActivity with "hitAPI". LOGIN_TYPE defaults to
                    // "MobileLogin".
                    if (PrefUtils.getBoolean("IsLogin", false)) {
                        String loginType = PrefUtils.getString("LOGIN_TYPE", "MobileLogin");
                        if (loginType.equalsIgnoreCase("SM") || loginType.equalsIgnoreCase("INSTALLER")) {
                            intent = new Intent(getApplicationContext(), MainActivity.class);

                        } else {
                            intent = new Intent(getApplicationContext(), MainActivity.class);
                        }
                        loginKey = "fromSplash";

                    } else {
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                        loginKey = "hitAPI";
                    }
                    intent.putExtra(loginKey, true);
                    startActivity(intent);
                    // Finishing keeps the back button from returning to the splash.
                    finish();
                }
            }
        };
        splashHandler.postDelayed(splashRunnable, splashDelayMs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume replaces the post made in onCreate, so the delay is counted from that
        // resume.
        if (splashRunnable != null) {
            splashHandler.removeCallbacks(splashRunnable);
            splashHandler.postDelayed(splashRunnable, splashDelayMs);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashRunnable != null) {
            splashHandler.removeCallbacks(splashRunnable);
        }
    }
}
