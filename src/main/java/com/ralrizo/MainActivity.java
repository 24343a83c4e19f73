/*
 * Runs the dashboard screen: it builds a two-column grid of menu tiles from the stored USER_CODE
 * and buCode, and sends every tile tap and button click through openModule. openModule reloads the
 * cached offline data, then either opens the target screen or shows the sync dialog when a needed
 * data set is missing. onCreate must run views, then toolbar and dialog, then listeners, then the
 * cache load, in that order. Each onResume registers six local broadcast receivers and calls
 * startOfflineActivity, which starts the download service for the first missing data set; the
 * receivers hide the shared spinner and report the outcome, and onStop unregisters all six. Logout
 * wipes the session preferences and restarts at LoginActivity with a cleared task.
 */
package com.ralrizo;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.adapter2.MainMenuAdapter;
import com.ralrizo.beat_plan.BeatPlanReportActivity;
import com.ralrizo.beat_plan.BeatPlanningActivity;
import com.ralrizo.callbacks.CountListener;
import com.ralrizo.cbu_services.AlarmSalesTabAccessOffline;
import com.ralrizo.cbu_services.BroucherListOffline;
import com.ralrizo.dialyplan.DailyPlanActivity;
import com.ralrizo.installation.InstallationListActivity;
import com.ralrizo.model.MainActivityModal;
import com.ralrizo.notification.MyFirebaseMessagingService;
import com.ralrizo.old_customer.OldCustomerReportActivity;
import com.ralrizo.pojo.FailureMonitorModal;
import com.ralrizo.promotion_offline.PromotionalOfflineSearch;
import com.ralrizo.promotional.PromotionalReportActivity;
import com.ralrizo.services.MyJobService;
import com.ralrizo.services.OfflineBeatPlanList;
import com.ralrizo.services.OfflineBroucherList;
import com.ralrizo.services.OfflineDemoTractor;
import com.ralrizo.services.OfflineDemonstrator;
import com.ralrizo.services.OfflineDemonstratorDealer;
import com.ralrizo.services.OfflineFollowUpData;
import com.ralrizo.services.OfflineHistory;
import com.ralrizo.services.OfflineIncentiveList;
import com.ralrizo.services.OfflineOldNHCustomer;
import com.ralrizo.services.OfflinePromotionSearch;
import com.ralrizo.services.OfflineSalesman;
import com.ralrizo.services.OfflineSources;
import com.ralrizo.services.RegistrationIntentService;
import com.ralrizo.services.ServiceTehsilVillagesOffline;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.LocationService;
import com.ralrizo.util.NetworkUtil;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.holland.R;

import java.util.ArrayList;

/**
 * Both onMenuItemClicked and onClick end in openModule, so a grid tile and a button with the same
 * position number behave the same way. The cached offline strings are plain fields that are
 * refilled by loadCachedData before each decision that reads them.
 */
public class MainActivity extends BaseDrawerActivity implements View.OnClickListener, CountListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set in onCreate to the activity being created. The daily-plan branch of openModule uses it
     * as the context for its Toast.
     */
    public static MainActivity instance;
    /**
     * Static, so it holds the value from whichever MainActivity last ran onStart, onResume,
     * onPause or onStop. It is true from onStart or onResume until onPause or onStop sets it back
     * to false.
     */
    public static Boolean resumed = false;
    public static int loadCount = 0;

    /**
     * Its visibility is set only by the USER_CODE 3114 branch of buildDashboardItems, and onClick
     * sends its taps to position 4, the same brochure branch as the brochure button.
     */
    AppCompatImageView videoButton;

    /**
     * Taps go to position 20 in openModule, which opens the incentive screen without checking any
     * cached data.
     */
    AppCompatImageView incentiveButton;

    /**
     * Taps go to position 19, which opens the daily plan only when today's follow-up key holds
     * data.
     */
    AppCompatImageView dailyPlanButton;

    RecyclerView recyclerView;
    /**
     * A new adapter is created on every buildDashboardItems call, over the same modalList
     * instance.
     */
    MainMenuAdapter dashboardAdapter;
    /**
     * Used by openModule for positions 2 and 12: checkGpsEnabled gates those screens, and
     * showSettingsAlert is shown instead of opening them when the check fails.
     */
    LocationService accessChecker;
    private int customerType;
    private String customerId = "";
    /**
     * One non-cancelable spinner is shared by every showLoading call and by all the loader and
     * sync receivers. Because the isShowing check prevents a second show, one dismiss clears it no
     * matter how many callers showed it.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Read from LOGIN_TYPE in setupToolbar. It selects which branch of startOfflineActivity runs,
     * and in openModule it decides whether SHOULD_LOGOUT is checked before positions 1 and 2 open.
     */
    String loginType = "";
    /**
     * Cleared and refilled by buildDashboardItems. The adapter receives this same list, so a
     * rebuild without the clear would show every tile twice.
     */
    ArrayList<MainActivityModal> modalList = new ArrayList<>();
    ArrayList<FailureMonitorModal> failureList = new ArrayList<>();
    private boolean fromSplash = false;
    /**
     * Each of these holds a cached string read by loadCachedData. An empty string means the data
     * set has not been stored, and some checks also accept the markers "NoData" or reject "[]".
     */
    private String offlineSource = "", tehsilEnquiryData = "", tehsilActivityData = "", tehsilOldCustomerData = "";
    private String hpCategoryOffline = "", preferredModalOffline = "", offlinePromotionRecord = "", offlineActivities = "";
    String offlineDemonstrator = "", offlineDemoTractor = "";
    String offlineFollowUps = "";
    String brochureResult = "";
    String salesmanIncentiveResult = "";
    String offlineSalesmanData = "";
    String offlineDemonstratorDealer = "";
    String offlineBeatPlanList = "";
    String offlineOldNhCustomer = "";
    String offlineEnquiryHistory = "", offlinePromotionActivityHistory = "", offlineOldCustomerHistory = "";
    private IntentFilter connectivityFilter;

    ImageButton salesOrderBtn;
    ImageButton salesApprovalBtn;
    ImageButton invoiceBtn;
    ImageButton paymentBtn;
    ImageButton brandBtn;
    ImageButton followUpBtn;
    ImageButton brochureBtn;
    ImageButton appBtn;
    ImageButton referalBtn;
    LinearLayout paymentLayout;
    LinearLayout salesOptionLayout;
    /**
     * onClick opens position 7 only while this equals "1", ignoring case; any other value shows
     * salesOrderMessage in a long Toast instead.
     */
    private String salesOrderEnabled = "1";
    private String salesOrderMessage;
    int gridSpan = 1;

    /**
     * Must run after bindViews, because it dereferences the button fields that bindViews assigns.
     * Other buttons, such as enquiry, promotional and brand, already get their listener inside
     * bindViews.
     */
    private void setClickListeners() {
        videoButton.setOnClickListener(this);
        incentiveButton.setOnClickListener(this);
        dailyPlanButton.setOnClickListener(this);
        salesOrderBtn.setOnClickListener(this);
        salesApprovalBtn.setOnClickListener(this);
        invoiceBtn.setOnClickListener(this);
        paymentBtn.setOnClickListener(this);
        brochureBtn.setOnClickListener(this);
        findViewById(R.id.beat_btn).setOnClickListener(this);
        findViewById(R.id.forgotpassword_btn).setOnClickListener(this);
        findViewById(R.id.synchronize_btn).setOnClickListener(this);


    }

    /**
     * Reached from openModule when SHOULD_LOGOUT is true for an SM or INSTALLER login opening
     * position 1 or 2.
     */
    private void logout() {


        try {
            clearSessionAndLogin();
        } catch (Exception e) {
            clearSessionAndLogin();
        }
    }

    /**
     * Writes empty or default values over each session key instead of removing them. Readers in
     * this class that use "" as their default therefore see no login, and the user is then sent to
     * LoginActivity.
     */
    private void clearSessionAndLogin() {
        PrefUtils.putString("USER_ID", "");
        PrefUtils.putString("CustomerId", "");
        PrefUtils.putString("CType", "");
        PrefUtils.putString("USER_CODE", "");
        PrefUtils.putString("securityToken", "");
        PrefUtils.putString("cbuType", "");
        PrefUtils.putString("Name", "");
        PrefUtils.putString("Email", "");
        PrefUtils.putString("DEALER_CODE", "");
        PrefUtils.putString("CBU_CODE", "");
        PrefUtils.putString("LOGIN_TYPE_CODE", "");
        PrefUtils.putInt("DEMONSTARTOR_ID", 0);
        PrefUtils.putString("CBU_USER_ID", "");
        PrefUtils.putString("MOBILE_NUM", "");
        PrefUtils.putString("SALESMAN_NAME", "");
        PrefUtils.putString("DEALER_LOC", "");
        PrefUtils.putString("LOGIN_TYPE", "");
        PrefUtils.putString("DEALERSHIP_LOC", "");
        PrefUtils.putString("USER_LOGIN_NAME", "");
        PrefUtils.putString("DEALER_ID", "");
        PrefUtils.putString("CBU_ID", "");
        PrefUtils.putString("DEALER_NAME", "");
        PrefUtils.putString("CURRENT_LOGIN_ID", "");

        // Resets the update prompt state and the last alarm date along with the login, so the next
        // user starts with the defaults set here.
        PrefUtils.putInt(AppConstants.KEY_LATER_COUNT, 0);
        PrefUtils.putString(AppConstants.KEY_UPDATE_APP_LINK, "");
        PrefUtils.putString(AppConstants.KEY_UPDATE_APP_TEXT, "");
        PrefUtils.putString(AppConstants.KEY_LAST_ALARM_DATE, "");
        PrefUtils.putBoolean("IS_UPDATE_DIALOG_SHOW", true);
        PrefUtils.putBoolean(AppConstants.KEY_IS_CBU, false);
        PrefUtils.putString(AppConstants.KEY_LOGIN_PERSON, "");
        // Cleared here so the next login is not sent straight back to login by the check in
        // openModule.
        PrefUtils.putBoolean("SHOULD_LOGOUT", false);
        // Clears the sync timestamps; the sync success receivers write DOWNLOAD_SUCCESS_TIME again
        // after the next successful download.
        PrefUtils.putString("DOWNLOAD_SUCCESS_TIME", "");
        PrefUtils.putString("UPLOAD_SUCCESS_TIME", "");
        PrefUtils.putString("DOWNLOAD_FAIL_TIME", "");
        PrefUtils.putString("UPLOAD_FAIL_TIME", "");

        // The login flag goes last among the writes, after every identifying key has been blanked.
        PrefUtils.putBoolean("IsLogin", false);
        PrefUtils.getInt("CType", -1);
        PrefUtils.getString("cbuType", "");
        PrefUtils.getString("Name", "");
        PrefUtils.getString("Email", "");
        PrefUtils.getString("DEALER_CODE", "");
        PrefUtils.getString("CBU_CODE", "");
        // A failure while cancelling the alarm is ignored, so navigation to the login screen still
        // happens.
        try {
            SessionHelper.cancelAlarm(MainActivity.this);
        } catch (Exception ignored) {

        }
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK makes LoginActivity the only activity in the task, so
        // Back cannot return to the dashboard of the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finishes this activity as well, since the intent flags act on the new task rather than
        // on this instance directly.
        finish();
    }

    /**
     * The fallback in openModule for position numbers without a branch, for example 13, 14 or
     * anything above 20.
     */
    private void showComingSoon() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("Coming soon...");
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * progressDialog is null until setupToolbar runs. An earlier call only prints a stack trace.
     * The isShowing check keeps a visible dialog from being shown twice.
     */
    private void showProgress() {
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The counterpart of showProgress. When no dialog is showing the call does nothing, and an
     * exception, such as a call before setupToolbar, is only printed.
     */
    private void hideProgress() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with CType 37 and both USER_ID and DEALER_ID empty, a HIDE_SHOW_SALES_TAB value of
     * "1" only makes the layout visible. Any other value also shows the sales order button and
     * hides the approval button. Any other CType leaves the views as the layout defines them.
     */
    private void updateSalesTabVisibility() {
        int type = PrefUtils.getInt("CType", 0);
        if (type == 37) {
            if (PrefUtils.getString("USER_ID", "").equalsIgnoreCase("") && PrefUtils.getString("DEALER_ID", "").equalsIgnoreCase("")) {
                if (PrefUtils.getString("HIDE_SHOW_SALES_TAB", "").equalsIgnoreCase("1")) {
                    salesOptionLayout.setVisibility(View.VISIBLE);
                } else {
                    salesOptionLayout.setVisibility(View.VISIBLE);
                    salesOrderBtn.setVisibility(View.VISIBLE);
                    salesApprovalBtn.setVisibility(View.GONE);
                }

            }
        }

    }

    /**
     * Cancels the secondary alarm before scheduling the daily one. Both branches of
     * startOfflineActivity call this before choosing a download service.
     */
    private void refreshOfflineState() {
        SessionHelper.cancelSecondaryAlarm(this);
        SessionHelper.scheduleDailyAlarm(this);
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. When the problem can be resolved, the
     * resolution dialog is shown; otherwise the activity finishes. Either failure returns false,
     * so startRegistration does not start RegistrationIntentService.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // The third argument is the request code the resolution dialog reports back with.
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i("MainActivity", "This device is not supported by Google Play Services.");
                // Closes the dashboard on devices whose Play services problem cannot be resolved.
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Every missing-data branch in openModule ends here; it shows the sync dialog from
     * SessionHelper.
     */
    private void showSyncError(String message) {
        SessionHelper.showSyncDialog(this);

    }

    /**
     * When type is 1, Type 2 is added as an extra. Any other value, including the 0 passed for
     * position 7, starts CreateSalesActivity without a Type extra.
     */
    private void openCreateSales(int type) {
        Intent intent = new Intent(getApplicationContext(), CreateSalesActivity.class);
        if (type == 1) {
            intent.putExtra("Type", 2);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Schedules MyJobService through the Firebase JobDispatcher backed by Google Play services. It
     * is reached once per onCreate, through setupToolbar.
     */
    private void scheduleSyncJob() {
        // The dispatcher runs on the Google Play services driver, so scheduling depends on Play
        // services being present, which checkPlayServices also checks in onCreate.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        // Prints "Connect" when NetworkUtil reports a connection type above 0, and "No connection"
        // otherwise.
        System.out.println(NetworkUtil.getConnectionType(this) > 0 ? "Connect" : "No connection");
        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putString("some_key", "some_value");

        // mustSchedule throws instead of returning a failure code. The job is tagged with the app
        // name and set to replace the current one, so the job scheduled on each onCreate replaces
        // the previous one instead of adding another. It recurs, may run within a 0 to 1 second
        // window, and retries with exponential backoff.
        dispatcher.mustSchedule(dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag(getString(R.string.app_name))
                .setRecurring(true)
                .setLifetime(2)
                .setTrigger(Trigger.executionWindow(0, 1))
                .setReplaceCurrent(true)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(new int[]{2})
                .build());

    }

    /**
     * Refills the cached fields from preferences. onCreate runs it once, and openModule runs it
     * again on each tap, so data stored since the last load is seen.
     */
    private void loadCachedData() {
        try {
            hpCategoryOffline = PrefUtils.getString("HP_CATEGORY_OFFLINE", "");
            preferredModalOffline = PrefUtils.getString("PREFERRED_MODAL_OFFLINE", "");
            offlineActivities = PrefUtils.getString("OFFLINE_ACTIVITIES", "");
            // The user id has to be set before the keys below are built, because each per-user key
            // appends MyHollandApplication.userId.
            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
            // Per-user key example: with a login id of 42, the source data is read from
            // OFFLINE_SOURCE42, and another login on the same device reads a different key.
            offlineSource = PrefsHelper.getString("OFFLINE_SOURCE" + MyHollandApplication.userId, "");
            offlinePromotionRecord = PrefsHelper.getString("OFFLINE_PROMOTION_RECORD" + MyHollandApplication.userId, "");
            offlineDemonstrator = PrefsHelper.getString("OFFLINE_DEMONSTRATOR" + MyHollandApplication.userId, "");
            offlineDemonstratorDealer = PrefsHelper.getString("OFFLINE_DEMONSTRATOR_DEALER" + MyHollandApplication.userId, "");
            offlineDemoTractor = PrefsHelper.getString("OFFLINE_DEMO_TRACTOR" + MyHollandApplication.userId, "");
            offlineOldNhCustomer = PrefsHelper.getString("OFFLINE_OLD_NH_CUSTOMER" + MyHollandApplication.userId, "");
            offlineBeatPlanList = PrefsHelper.getString("OFFLINE_BEAT_PLAN_LIST" + MyHollandApplication.userId, "");
            offlineSalesmanData = PrefsHelper.getString(AppConstants.KEY_SALESMAN_LIST + MyHollandApplication.userId, "");
            tehsilEnquiryData = PrefsHelper.getString("TEHSIL_VILLAGE_ENQUIRY_DATA_OFFLINE" + MyHollandApplication.userId, "");
            tehsilActivityData = PrefsHelper.getString("TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE" + MyHollandApplication.userId, "");
            tehsilOldCustomerData = PrefsHelper.getString("TEHSIL_VILLAGE_OLD_CUSTOMER_DATA_OFFLINE" + MyHollandApplication.userId, "");
            offlineEnquiryHistory = PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "");
            offlinePromotionActivityHistory = PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "");
            offlineOldCustomerHistory = PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "");
            // The follow-up key also appends SessionHelper.getCurrentDate(), so each day has its
            // own key and follow-ups stored on an earlier date read back as "".
            offlineFollowUps = PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "");
            // The brochure and incentive results use fixed keys without the user id, so the checks
            // below decide whether their content belongs to the current login.
            brochureResult = PrefUtils.getString("BROUCHER_RESULT", "");
            salesmanIncentiveResult = PrefUtils.getString("SALEMAN_INCENTIVE_RESULT", "");

            // Cached results only count when they belong to the current login
            if (salesmanIncentiveResult == null || salesmanIncentiveResult.equalsIgnoreCase("")) {
                salesmanIncentiveResult = "";
            } else {
                // Example: a stored object {"42": ...} is kept when CURRENT_LOGIN_ID is 42 and is
                // cleared to "" when it is 43.
                try {
                    new org.json.JSONObject(salesmanIncentiveResult);
                    org.json.JSONObject resultByLogin = salesmanIncentiveResult.equals("") ? new org.json.JSONObject() : new org.json.JSONObject(salesmanIncentiveResult);
                    if (!resultByLogin.has(PrefUtils.getString("CURRENT_LOGIN_ID", ""))) {
                        salesmanIncentiveResult = "";
                    }

                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
            if (brochureResult == null || brochureResult.equalsIgnoreCase("")) {
                brochureResult = "";
            } else {
                try {
                    new org.json.JSONObject(brochureResult);
                    org.json.JSONObject resultByLogin = brochureResult.equals("") ? new org.json.JSONObject() : new org.json.JSONObject(brochureResult);
                    if (!resultByLogin.has(PrefUtils.getString("CURRENT_LOGIN_ID", ""))) {
                        brochureResult = "";
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Starts the download service for the first offline data set that is still missing
    private void startOfflineActivity() {
        // Every path that gets past the flag check either assigns an intent or returns, so the
        // startService call at the end always receives a service intent.
        Intent intent = null;
        // The body runs only while this application-wide flag is false, and the first run sets it
        // to true. Later onResume calls therefore skip it for as long as the flag stays true.
        if (!MyHollandApplication.isLocationEnabled) {
            MyHollandApplication.isLocationEnabled = true;
            // SM, INSTALLER and dealer logins need the full offline data chain; every other login
            // only needs the sales-tab flag and a brochure result.
            if (loginType.equalsIgnoreCase("SM") || SessionHelper.isDealerLogin() || loginType.equalsIgnoreCase("INSTALLER")) {
                // This first block only decides fromSplash and whether the spinner shows. A
                // promotion record of "NoData" counts as present here because it is not empty. The
                // choice of service is made further down.
                if (!offlineSource.equalsIgnoreCase("") && (offlinePromotionRecord.equalsIgnoreCase("NoData") || !offlinePromotionRecord.equalsIgnoreCase(""))
                        && (tehsilEnquiryData != null && !tehsilEnquiryData.equalsIgnoreCase(""))
                        && (tehsilActivityData != null && !tehsilActivityData.equalsIgnoreCase(""))
                        && (tehsilOldCustomerData != null && !tehsilOldCustomerData.equalsIgnoreCase(""))) {
                    // With the base data present, a missing demonstrator, demo tractor or brochure
                    // result is enough to show the spinner.
                    if (offlineDemonstrator.equalsIgnoreCase("") || offlineDemoTractor.equalsIgnoreCase("") || brochureResult.equalsIgnoreCase("")) {
                        fromSplash = true;
                        showLoading();
                    } else if (SessionHelper.isDealerLogin() ? offlineSalesmanData.equalsIgnoreCase("")
                            : !offlineFollowUps.equalsIgnoreCase("NoData") && offlineFollowUps.equalsIgnoreCase("")) {
                        showLoading();
                        fromSplash = true;
                        MyHollandApplication.isOfflineMode = true;
                    } else {
                        fromSplash = false;
                    }

                } else {
                    // Any of the base data sets missing means a download will start, so the
                    // spinner is shown.
                    fromSplash = true;
                    showLoading();
                }
                // USER_CODE 3113 and 3115 follow this chain; every other code in this branch
                // follows the one after the else. The two chains differ only in how they pick the
                // follow-up and beat plan downloads.
                if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {

                    refreshOfflineState();
                    // The nested checks run in a fixed order: source, the three tehsil village
                    // sets, promotion record, demonstrator, demonstrator dealer, demo tractor and
                    // old customers. The first data set that is missing picks the service, so one
                    // download starts per pass.
                    if (offlineSource != null && !offlineSource.equalsIgnoreCase("")) {
                        if ((tehsilEnquiryData != null && !tehsilEnquiryData.equalsIgnoreCase(""))) {
                            if ((tehsilActivityData != null && !tehsilActivityData.equalsIgnoreCase(""))) {
                                // The old customer village data is required only when buCode is
                                // AG; for any other buCode this check passes.
                                if ((tehsilOldCustomerData != null && !tehsilOldCustomerData.equalsIgnoreCase("")) || !PrefUtils.getString("buCode", "").equals("AG")) {
                                    if (offlinePromotionRecord != null && !offlinePromotionRecord.equalsIgnoreCase("")) {
                                        if (offlineDemonstrator != null && !offlineDemonstrator.equalsIgnoreCase("")) {
                                            if (offlineDemonstratorDealer != null && !offlineDemonstratorDealer.equalsIgnoreCase("")) {
                                                // An empty JSON array "[]" counts as missing here,
                                                // so a stored empty list still triggers the
                                                // OfflineDemoTractor download.
                                                if (offlineDemoTractor != null && !offlineDemoTractor.equalsIgnoreCase("") && !offlineDemoTractor.equalsIgnoreCase("[]")) {
                                                    if ((offlineOldNhCustomer != null && !offlineOldNhCustomer.equalsIgnoreCase("") && !offlineOldNhCustomer.equalsIgnoreCase("[]")) || !PrefUtils.getString("buCode", "").equals("AG")) {


                                                        // Only USER_CODE 3113 fetches follow-ups in this
                                                        // chain, and it does so before the brochure and
                                                        // history checks.
                                                        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")
                                                                && (offlineFollowUps == null || offlineFollowUps.equalsIgnoreCase(""))) {
                                                            showLoading();


                                                            intent = new Intent(this, OfflineFollowUpData.class);
                                                        } else if ((brochureResult != null && !brochureResult.equalsIgnoreCase(""))) {

                                                            // After the brochure, the remaining checks are
                                                            // incentive result, the enquiry, promotion activity
                                                            // and old customer histories, and then salesman
                                                            // data. The three history checks all start
                                                            // OfflineHistory.
                                                            if ((salesmanIncentiveResult != null && !salesmanIncentiveResult.equalsIgnoreCase(""))) {
                                                                if ((offlineEnquiryHistory != null && !offlineEnquiryHistory.equalsIgnoreCase(""))) {
                                                                    if ((offlinePromotionActivityHistory != null && !offlinePromotionActivityHistory.equalsIgnoreCase(""))) {
                                                                        if ((offlineOldCustomerHistory != null && !offlineOldCustomerHistory.equalsIgnoreCase("")) || !PrefUtils.getString("buCode", "").equals("AG")) {
                                                                            if (offlineSalesmanData != null && !offlineSalesmanData.equalsIgnoreCase("")) {
                                                                                // Every data set is present, so no service starts;
                                                                                // the spinner is hidden and the method returns
                                                                                // before startService.
                                                                                hideProgress();
                                                                                return;
                                                                            } else {
                                                                                showLoading();
                                                                                intent = new Intent(this, OfflineSalesman.class);
                                                                            }
                                                                        } else {
                                                                            showLoading();
                                                                            intent = new Intent(this, OfflineHistory.class);
                                                                        }
                                                                    } else {
                                                                        showLoading();
                                                                        intent = new Intent(this, OfflineHistory.class);
                                                                    }
                                                                } else {
                                                                    showLoading();
                                                                    intent = new Intent(this, OfflineHistory.class);
                                                                }
                                                            } else {
                                                                showLoading();
                                                                intent = new Intent(this, OfflineIncentiveList.class);
                                                            }
                                                        } else {

                                                            showLoading();
                                                            intent = new Intent(this, OfflineBroucherList.class);
                                                        }
                                                    } else {
                                                        //No data- Old NH customer
                                                        showLoading();
                                                        intent = new Intent(this, OfflineOldNHCustomer.class);
                                                    }
                                                } else {
                                                    //No data- Demo Tractor
                                                    showLoading();
                                                    // Trace: USER_CODE 3113, everything cached, but the
                                                    // demo tractor value is "[]". Every check through
                                                    // the demonstrator dealer passes, the check at 409
                                                    // fails, and OfflineDemoTractor is started.
                                                    intent = new Intent(this, OfflineDemoTractor.class);
                                                }
                                            } else {
                                                //No data- Demonstrator Dealer
                                                showLoading();
                                                intent = new Intent(this, OfflineDemonstratorDealer.class);
                                            }
                                        } else {
                                            //No data- Demonstrator
                                            showLoading();
                                            intent = new Intent(this, OfflineDemonstrator.class);
                                        }
                                    } else {
                                        //No data- Promotional
                                        showLoading();
                                        intent = new Intent(this, OfflinePromotionSearch.class);
                                    }
                                } else {
                                    //No data- Old Customer Tehsil Village
                                    showLoading();
                                    // All three tehsil village gaps start the same
                                    // ServiceTehsilVillagesOffline service.
                                    intent = new Intent(this, ServiceTehsilVillagesOffline.class);
                                }
                            } else {
                                //No data- Activity Tehsil Village
                                showLoading();
                                intent = new Intent(this, ServiceTehsilVillagesOffline.class);

                            }
                        } else {
                            //No data- Tehsil Villages
                            showLoading();
                            intent = new Intent(this, ServiceTehsilVillagesOffline.class);
                        }
                    } else {
                        //No data- Source
                        showLoading();
                        intent = new Intent(this, OfflineSources.class);
                    }

                } else {

                    // Same alarm refresh as the 3113/3115 chain; the checks below repeat that
                    // chain up to the old customer data.
                    refreshOfflineState();

                    if (offlineSource != null && !offlineSource.equalsIgnoreCase("")) {
                        if ((tehsilEnquiryData != null && !tehsilEnquiryData.equalsIgnoreCase(""))) {
                            if ((tehsilActivityData != null && !tehsilActivityData.equalsIgnoreCase(""))) {
                                if ((tehsilOldCustomerData != null && !tehsilOldCustomerData.equalsIgnoreCase("")) || !PrefUtils.getString("buCode", "").equals("AG")) {
                                    if (offlinePromotionRecord != null && !offlinePromotionRecord.equalsIgnoreCase("")) {
                                        if (offlineDemonstrator != null && !offlineDemonstrator.equalsIgnoreCase("")) {
                                            if (offlineDemonstratorDealer != null && !offlineDemonstratorDealer.equalsIgnoreCase("")) {
                                                if (offlineDemoTractor != null && !offlineDemoTractor.equalsIgnoreCase("") && !offlineDemoTractor.equalsIgnoreCase("[]")) {
                                                    if ((offlineOldNhCustomer != null && !offlineOldNhCustomer.equalsIgnoreCase("") && !offlineOldNhCustomer.equalsIgnoreCase("[]")) || !PrefUtils.getString("buCode", "").equals("AG")) {

                                                        // With USER_CODE 3114 and an empty beat plan list,
                                                        // OfflineBeatPlanList is chosen before any follow-up
                                                        // or brochure check.
                                                        if (offlineBeatPlanList == null && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114")
                                                                || offlineBeatPlanList.equalsIgnoreCase("") && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114")) {
                                                            showLoading();
                                                            intent = new Intent(this, OfflineBeatPlanList.class);
                                                        }
                                                        else if (SessionHelper.isUserLoggedIn() && (offlineFollowUps == null || offlineFollowUps.equalsIgnoreCase(""))
                                                                || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117") && (offlineFollowUps == null || offlineFollowUps.equalsIgnoreCase(""))) {
                                                            showLoading();


                                                            intent = new Intent(this, OfflineFollowUpData.class);
                                                        } else if ((brochureResult != null && !brochureResult.equalsIgnoreCase(""))) {

                                                            if ((salesmanIncentiveResult != null && !salesmanIncentiveResult.equalsIgnoreCase(""))) {
                                                                if ((offlineEnquiryHistory != null && !offlineEnquiryHistory.equalsIgnoreCase(""))) {
                                                                    if ((offlinePromotionActivityHistory != null && !offlinePromotionActivityHistory.equalsIgnoreCase(""))) {
                                                                        if ((offlineOldCustomerHistory != null && !offlineOldCustomerHistory.equalsIgnoreCase("")) || !PrefUtils.getString("buCode", "").equals("AG")) {
                                                                            if (offlineSalesmanData != null && !offlineSalesmanData.equalsIgnoreCase("")) {
                                                                                hideProgress();
                                                                                return;
                                                                            } else {
                                                                                showLoading();
                                                                                isSalesmanServiceRunning();
                                                                                intent = new Intent(this, OfflineSalesman.class);
                                                                            }
                                                                        } else {
                                                                            showLoading();
                                                                            intent = new Intent(this, OfflineHistory.class);
                                                                        }
                                                                    } else {
                                                                        showLoading();
                                                                        intent = new Intent(this, OfflineHistory.class);
                                                                    }
                                                                } else {
                                                                    showLoading();
                                                                    intent = new Intent(this, OfflineHistory.class);
                                                                }
                                                            } else {
                                                                showLoading();
                                                                intent = new Intent(this, OfflineIncentiveList.class);
                                                            }
                                                        } else {

                                                            showLoading();
                                                            intent = new Intent(this, OfflineBroucherList.class);
                                                        }
                                                    } else {
                                                        //No data- Old NH customer
                                                        showLoading();
                                                        intent = new Intent(this, OfflineOldNHCustomer.class);
                                                    }
                                                } else {
                                                    //No data- Demo Tractor
                                                    showLoading();
                                                    intent = new Intent(this, OfflineDemoTractor.class);
                                                }
                                            } else {
                                                //No data- Demonstrator Dealer
                                                showLoading();
                                                intent = new Intent(this, OfflineDemonstratorDealer.class);
                                            }
                                        } else {
                                            //No data- Demonstrator
                                            showLoading();
                                            intent = new Intent(this, OfflineDemonstrator.class);
                                        }
                                    } else {
                                        //No data- Promotional
                                        showLoading();
                                        intent = new Intent(this, OfflinePromotionSearch.class);
                                    }
                                } else {
                                    //No data- Old Customer Tehsil Village
                                    showLoading();
                                    intent = new Intent(this, ServiceTehsilVillagesOffline.class);
                                }
                            } else {
                                //No data- Activity Tehsil Village
                                showLoading();
                                intent = new Intent(this, ServiceTehsilVillagesOffline.class);
                            }
                        } else {
                            //No data- Tehsil Villages
                            showLoading();
                            intent = new Intent(this, ServiceTehsilVillagesOffline.class);
                        }
                    } else {
                        //No data- Source
                        showLoading();
                        intent = new Intent(this, OfflineSources.class);
                    }
                }


            } else {

                // This branch needs only the sales-tab flag and a brochure result that belongs to
                // the current login, using the same ownership test as loadCachedData.
                String hideSalesTab = PrefUtils.getString("HIDE_SHOW_SALES_TAB", "");

                // This local variable is read fresh from preferences and leaves the field of the
                // same name unchanged.
                String brochureResult = PrefUtils.getString("BROUCHER_RESULT", "");
                if (brochureResult == null || brochureResult.equalsIgnoreCase("")) {
                    brochureResult = "";

                } else {
                    try {
                        new org.json.JSONObject(brochureResult);
                        org.json.JSONObject resultByLogin = brochureResult.equals("") ? new org.json.JSONObject() : new org.json.JSONObject(brochureResult);

                        if (!resultByLogin.has(PrefUtils.getString("CURRENT_LOGIN_ID", ""))) {
                            brochureResult = "";
                        }

                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Both the flag and an owned brochure result must be present for fromSplash to
                // become false; otherwise the spinner is shown.
                if (!hideSalesTab.equalsIgnoreCase("") && !brochureResult.equalsIgnoreCase("")) {
                    fromSplash = false;
                } else {
                    fromSplash = true;
                    showLoading();
                }
                // BroucherListOffline is started on every pass through this branch, before the
                // sales-tab check, even when the return below follows.
                startService(new Intent(this, BroucherListOffline.class));

                showLoading();

                // When the flag is already stored, no second service is needed, so the spinner is
                // hidden and the method returns.
                if (hideSalesTab != null && !hideSalesTab.equalsIgnoreCase("")) {

                    hideProgress();
                    return;

                } else {
                    showLoading();
                    intent = new Intent(this, AlarmSalesTabAccessOffline.class);
                }


            }
            // Starts the one download service chosen above.
            startService(intent);

        }
    }

    /**
     * Compares each running service's class name with the fully qualified OfflineSalesman name and
     * logs each name it checks.
     */
    private boolean isSalesmanServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the platform will return.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Log.e("MainActivity", "isMyServiceRunning: " + service.service.getClassName());
            if ("com.ralrizo.services.OfflineSalesman".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



    /**
     * Every spinner request in startOfflineActivity goes through here to showProgress.
     */
    private void showLoading() {

        showProgress();
    }

    /**
     * Creates the progress dialog and reads loginType. Both must be in place before onResume
     * calls startOfflineActivity.
     */
    private void setupToolbar() {

        // Creates the location checker and reads the customer id and type before the dialog is
        // built.
        accessChecker = new LocationService(this);
        customerId = PrefUtils.getString("CustomerId", "");
        customerType = PrefUtils.getInt("CType", 0);
        // Clears the default action bar title; the visible title is the text view inside the
        // toolbar.
        getSupportActionBar().setTitle("");

        Toolbar toolbar = findViewById(R.id.toolbar);


        TextView title = toolbar.findViewById(R.id.title);
        title.setText("Dashboard");
        title.setTypeface(MyHollandApplication.helveticaNeue);
        // From this point on, showProgress and hideProgress work; before it, progressDialog is
        // null.
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // Must be set before onResume, because startOfflineActivity branches on it.
        loginType = PrefUtils.getString("LOGIN_TYPE", "");

        // Schedules the recurring sync job once per onCreate.
        scheduleSyncJob();

    }

    /**
     * Finds the dashboard views and sets the grid's layout manager. buildDashboardItems runs last
     * because it needs recyclerView, videoButton and the sales views assigned here.
     */
    private void bindViews() {


        ((NestedScrollView) findViewById(R.id.nested)).scrollTo(0, 0);

        videoButton = findViewById(R.id.videoBtn);
        dailyPlanButton = findViewById(R.id.dailyPlanBtn);
        incentiveButton = findViewById(R.id.incentiveBtn);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        // The grid always has two columns; the gridSpan field is not used for it.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        ImageButton enquiryBtn = findViewById(R.id.enquiry_btn);
        enquiryBtn.setOnClickListener(this);

        ImageButton promotionBtn = findViewById(R.id.promotional_btn);
        promotionBtn.setOnClickListener(this);

        brandBtn = findViewById(R.id.brand_btn);
        brandBtn.setOnClickListener(this);

        brochureBtn = findViewById(R.id.brochure_btn);
        followUpBtn = findViewById(R.id.follwup_btn);
        followUpBtn.setOnClickListener(this);

        appBtn = findViewById(R.id.app_btn);
        appBtn.setOnClickListener(this);

        referalBtn = findViewById(R.id.referal_btn);
        referalBtn.setOnClickListener(this);

        salesOrderBtn = findViewById(R.id.sales_order_btn);
        salesApprovalBtn = findViewById(R.id.sales_approval_btn);
        invoiceBtn = findViewById(R.id.invoice_btn);
        paymentBtn = findViewById(R.id.payment_btn);
        paymentLayout = findViewById(R.id.payment_ll);
        salesOptionLayout = findViewById(R.id.sales_option_layout);
        buildDashboardItems();

    }

    /**
     * fromSplash defaults to false when the launching intent does not carry the extra.
     */
    private void readSplashFlag() {
        try {
            fromSplash = getIntent().getBooleanExtra("fromSplash", false);
        } catch (Exception e) {

        }
    }

    /**
     * Each tile's position number matches a branch in openModule, for example 1 enquiry, 2
     * promotional, 4 brochure, 9 follow-up, 12 old customers, 15 beat plan, 17 sync, 19 daily plan
     * and 20 incentive.
     */
    private void buildDashboardItems() {
        // Clearing first keeps a rebuild from adding every tile a second time.
        modalList.clear();

        // Trace for USER_CODE 3117 with buCode CE: tiles 1, 19, 15, 12, then 9, 18 and 17, seven
        // in all, with no promotional tile.
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")) {
            MainActivityModal modal = new MainActivityModal();
            modal.setDrawable(R.drawable.enquiry_icon);
            modal.setPosition(1);
            modalList.add(modal);

            if (PrefUtils.getString("buCode", "").equals("CE")) {
                MainActivityModal modal5 = new MainActivityModal();
                modal5.setDrawable(R.drawable.daily_plan_small);
                modal5.setPosition(19);
                modalList.add(modal5);

                MainActivityModal modal6 = new MainActivityModal();
                modal6.setDrawable(R.drawable.beat_planning);
                modal6.setPosition(15);
                modalList.add(modal6);

                MainActivityModal modal9 = new MainActivityModal();
                modal9.setDrawable(R.drawable.old_customers);
                modal9.setPosition(12);
                modalList.add(modal9);
            }
            if (PrefUtils.getString("buCode", "").equals("AG")) {
            MainActivityModal modal9 = new MainActivityModal();
            modal9.setDrawable(R.drawable.old_customers);
            modal9.setPosition(12);
            modalList.add(modal9);

            MainActivityModal modal7 = new MainActivityModal();
            modal7.setDrawable(R.drawable.brochure_icon);
            modal7.setPosition(4);
            modalList.add(modal7);
        }
            MainActivityModal modal5 = new MainActivityModal();
            modal5.setDrawable(R.drawable.followup);
            modal5.setPosition(9);
            modalList.add(modal5);

            MainActivityModal modal6 = new MainActivityModal();
            modal6.setDrawable(R.drawable.followup);
            modal6.setPosition(18);
            modalList.add(modal6);

            MainActivityModal modal7 = new MainActivityModal();
            modal7.setDrawable(R.drawable.synchro);
            modal7.setPosition(17);
            modalList.add(modal7);

        } else {

            // Every code other than 3117 starts with the enquiry and promotional tiles, plus old
            // customers when buCode is AG.
            MainActivityModal modal = new MainActivityModal();
            modal.setDrawable(R.drawable.enquiry_icon);
            modal.setPosition(1);
            modalList.add(modal);

            MainActivityModal modal1 = new MainActivityModal();
            modal1.setDrawable(R.drawable.promotional_icon);
            modal1.setPosition(2);
            modalList.add(modal1);

            if (PrefUtils.getString("buCode", "").equals("AG")) {
                MainActivityModal modal9 = new MainActivityModal();
                modal9.setDrawable(R.drawable.old_customers);
                modal9.setPosition(12);
                modalList.add(modal9);
            }
            // For USER_CODE 37 the extra tiles depend only on buCode: brochure and beat plan for
            // AG, and daily plan, beat plan and old customers for CE.
            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("37")) {

                if (PrefUtils.getString("buCode", "").equals("AG")) {
                    MainActivityModal modal7 = new MainActivityModal();
                    modal7.setDrawable(R.drawable.brochure_icon);
                    modal7.setPosition(4);
                    modalList.add(modal7);

                    MainActivityModal modal10 = new MainActivityModal();
                    modal10.setDrawable(R.drawable.beat_planning);
                    modal10.setPosition(15);
                    modalList.add(modal10);
                }
                if (PrefUtils.getString("buCode", "").equals("CE")) {
                    MainActivityModal modal11 = new MainActivityModal();
                    modal11.setDrawable(R.drawable.daily_plan_small);
                    modal11.setPosition(19);
                    modalList.add(modal11);
                    MainActivityModal modal12 = new MainActivityModal();
                    modal12.setDrawable(R.drawable.beat_planning);
                    modal12.setPosition(15);
                    modalList.add(modal12);
                    MainActivityModal modal13 = new MainActivityModal();
                    modal13.setDrawable(R.drawable.old_customers);
                    modal13.setPosition(12);
                    modalList.add(modal13);


                }


            } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                // Trace for USER_CODE 40 with buCode AG: 1, 2 and 12 from above, then 4, 9, 15 and
                // 17.
                if (PrefUtils.getString("buCode", "").equals("AG")) {
                    MainActivityModal modal7 = new MainActivityModal();
                    modal7.setDrawable(R.drawable.brochure_icon);
                    modal7.setPosition(4);
                    modalList.add(modal7);
                }


                MainActivityModal modal5 = new MainActivityModal();
                modal5.setDrawable(R.drawable.followup);
                modal5.setPosition(9);
                modalList.add(modal5);


                if (PrefUtils.getString("buCode", "").equals("CE")) {
                    MainActivityModal modal7 = new MainActivityModal();
                    modal7.setDrawable(R.drawable.daily_plan_small);
                    modal7.setPosition(19);
                    modalList.add(modal7);

                    MainActivityModal modal8 = new MainActivityModal();
                    modal8.setDrawable(R.drawable.beat_planning);
                    modal8.setPosition(15);
                    modalList.add(modal8);

                    MainActivityModal modal9 = new MainActivityModal();
                    modal9.setDrawable(R.drawable.old_customers);
                    modal9.setPosition(12);
                    modalList.add(modal9);


                }

                if (PrefUtils.getString("buCode", "").equals("AG")) {
                    MainActivityModal modal8 = new MainActivityModal();
                    modal8.setDrawable(R.drawable.beat_planning);
                    modal8.setPosition(15);
                    modalList.add(modal8);
                }
                MainActivityModal modal7 = new MainActivityModal();
                modal7.setDrawable(R.drawable.synchro);
                modal7.setPosition(17);
                modalList.add(modal7);
            } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")) {
                // For 3113 the installation tile, position 18, is added only when
                // DEMOSTRATOR_INSTALLER is 1; the sync tile is always added.
                if (PrefUtils.getString("buCode", "").equals("CE")) {
                    MainActivityModal modal5 = new MainActivityModal();
                    modal5.setDrawable(R.drawable.daily_plan_small);
                    modal5.setPosition(19);
                    modalList.add(modal5);

                    MainActivityModal modal6 = new MainActivityModal();
                    modal6.setDrawable(R.drawable.beat_planning);
                    modal6.setPosition(15);
                    modalList.add(modal6);

                    MainActivityModal modal9 = new MainActivityModal();
                    modal9.setDrawable(R.drawable.old_customers);
                    modal9.setPosition(12);
                    modalList.add(modal9);
                }

                if (PrefUtils.getString("buCode", "").equals("AG")) {
                    MainActivityModal modal7 = new MainActivityModal();
                    modal7.setDrawable(R.drawable.brochure_icon);
                    modal7.setPosition(4);
                    modalList.add(modal7);
                }

                if (PrefUtils.getInt("DEMOSTRATOR_INSTALLER", 0) == 1) {
                    MainActivityModal modal8 = new MainActivityModal();
                    modal8.setDrawable(R.drawable.followup);
                    modal8.setPosition(18);
                    modalList.add(modal8);
                }
                MainActivityModal modal7 = new MainActivityModal();
                modal7.setDrawable(R.drawable.synchro);
                modal7.setPosition(17);
                modalList.add(modal7);
            } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114")) {


                // For 3114 the follow-up and sync tiles are always added; beat plan, daily plan
                // and incentive tiles depend on buCode.
                MainActivityModal modal7 = new MainActivityModal();
                modal7.setDrawable(R.drawable.followup);
                modal7.setPosition(9);

                modalList.add(modal7);

                if (PrefUtils.getString("buCode", "").equals("AG")) {
                    MainActivityModal modal10 = new MainActivityModal();
                    modal10.setDrawable(R.drawable.beat_planning);
                    modal10.setPosition(15);
                    modalList.add(modal10);
                }
                MainActivityModal modal8 = new MainActivityModal();
                modal8.setDrawable(R.drawable.synchro);
                modal8.setPosition(17);
                modalList.add(modal8);

                if (PrefUtils.getString("buCode", "").equals("CE")) {
                    MainActivityModal modal5 = new MainActivityModal();
                    modal5.setDrawable(R.drawable.daily_plan_small);
                    modal5.setPosition(19);
                    modalList.add(modal5);

                    MainActivityModal modal6 = new MainActivityModal();
                    modal6.setDrawable(R.drawable.beat_planning);
                    modal6.setPosition(15);
                    modalList.add(modal6);

                    MainActivityModal modal9 = new MainActivityModal();
                    modal9.setDrawable(R.drawable.old_customers);
                    modal9.setPosition(12);
                    modalList.add(modal9);
                }


                // The video button is shown only for 3114 with buCode AG, alongside the daily plan
                // and incentive tiles.
                if (PrefUtils.getString("buCode", "").equals("AG")) {
                    videoButton.setVisibility(View.VISIBLE);
                    MainActivityModal modal11 = new MainActivityModal();
                    modal11.setDrawable(R.drawable.daily_plan_small);
                    modal11.setPosition(19);
                    modalList.add(modal11);

                    MainActivityModal modal12 = new MainActivityModal();
                    modal12.setDrawable(R.drawable.salesman_incentives);
                    modal12.setPosition(20);
                    modalList.add(modal12);
                } else {
                    videoButton.setVisibility(View.GONE);
                }

            } else if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                // Any code not matched above, except 3115, gets the invoice tile plus
                // buCode-specific planning tiles, and no sync tile.
                MainActivityModal modal2 = new MainActivityModal();
                modal2.setDrawable(R.drawable.invoice_icon);
                modal2.setPosition(5);
                modalList.add(modal2);

                if (PrefUtils.getString("buCode", "").equals("CE")) {
                    MainActivityModal modal5 = new MainActivityModal();
                    modal5.setDrawable(R.drawable.daily_plan_small);
                    modal5.setPosition(19);
                    modalList.add(modal5);

                    MainActivityModal modal6 = new MainActivityModal();
                    modal6.setDrawable(R.drawable.beat_planning);
                    modal6.setPosition(15);
                    modalList.add(modal6);

                    MainActivityModal modal9 = new MainActivityModal();
                    modal9.setDrawable(R.drawable.old_customers);
                    modal9.setPosition(12);
                    modalList.add(modal9);
                }
                if (PrefUtils.getString("buCode", "").equals("AG")) {
                    MainActivityModal modal8 = new MainActivityModal();
                    modal8.setDrawable(R.drawable.beat_planning);
                    modal8.setPosition(15);
                    modalList.add(modal8);
                }

            } else {


                // USER_CODE 3115 gets invoice and sync tiles, plus CE or AG extras.
                if (PrefUtils.getString("buCode", "").equals("CE")) {
                    MainActivityModal modal5 = new MainActivityModal();
                    modal5.setDrawable(R.drawable.daily_plan_small);
                    modal5.setPosition(19);
                    modalList.add(modal5);

                    MainActivityModal modal6 = new MainActivityModal();
                    modal6.setDrawable(R.drawable.beat_planning);
                    modal6.setPosition(15);
                    modalList.add(modal6);

                    MainActivityModal modal7 = new MainActivityModal();
                    modal7.setDrawable(R.drawable.old_customers);
                    modal7.setPosition(12);
                    modalList.add(modal7);
                }

                if (PrefUtils.getString("buCode", "").equals("AG")) {
                    MainActivityModal modal8 = new MainActivityModal();
                    modal8.setDrawable(R.drawable.brochure_icon);
                    modal8.setPosition(4);
                    modalList.add(modal8);
                }
                MainActivityModal modal7 = new MainActivityModal();
                modal7.setDrawable(R.drawable.invoice_icon);
                modal7.setPosition(5);
                modalList.add(modal7);

                if (PrefUtils.getString("buCode", "").equals("AG")) {
                    MainActivityModal modal9 = new MainActivityModal();
                    modal9.setDrawable(R.drawable.beat_planning);
                    modal9.setPosition(15);
                    modalList.add(modal9);
                }

                MainActivityModal modal11 = new MainActivityModal();
                modal11.setDrawable(R.drawable.synchro);
                modal11.setPosition(17);
                modalList.add(modal11);

            }
        }


        // The adapter gets this activity, whose onMenuItemClicked forwards the id to openModule.
        dashboardAdapter = new MainMenuAdapter(getApplicationContext(), modalList, this);
        // Replacing the adapter redraws the grid with the list just built.
        recyclerView.setAdapter(dashboardAdapter);
        // Runs after the tiles are set, since it depends only on preferences and the sales views.
        updateSalesTabVisibility();


    }


    /**
     * Starts at most one screen. Missing prerequisites show the sync dialog, a GPS alert, a toast
     * or the coming-soon dialog instead. Branches that open nothing leave intent null, and then
     * the final block does nothing.
     */
    public void openModule(int position) {
        // Reloading here means data stored since onCreate, or another login's stale brochure and
        // incentive results, are taken into account on each tap.
        loadCachedData();
        Intent intent = null;
        if (position == 1) {
            // With no CBU_ID, the enquiry screen needs the source and tehsil village data. With a
            // CBU_ID, most codes open the older enquiry screen without any data check.
            if (PrefUtils.getString("CBU_ID", "").equalsIgnoreCase("")) {
                if (offlineSource != null && !offlineSource.equalsIgnoreCase("")) {
                    if (tehsilEnquiryData != null && !tehsilEnquiryData.equalsIgnoreCase("")) {
                        if (tehsilActivityData != null && !tehsilActivityData.equalsIgnoreCase("")) {
                            if ((tehsilOldCustomerData != null && !tehsilOldCustomerData.equalsIgnoreCase("")) || !PrefUtils.getString("buCode", "").equals("AG")) {

                                intent = new Intent(getApplicationContext(), EnquiryCreationActivity.class);
                            } else {

                                showSyncError(getResources().getString(R.string.err_sync));
                            }
                        } else {
                            showSyncError(getResources().getString(R.string.err_sync));
                        }
                    } else {
                        showSyncError(getResources().getString(R.string.err_sync));
                    }
                } else {

                    showSyncError(getResources().getString(R.string.err_sync));

                }

            } else {

                // With a CBU_ID, USER_CODE 3114 and 3117 still need the same cached data as logins
                // without one.
                if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")
                ) {
                    intent = new Intent(
                            getApplicationContext(),
                            EnquiryCreationActivityOld.class);
                } else {
                    if (offlineSource != null && !offlineSource.equalsIgnoreCase("")) {
                        if ((tehsilEnquiryData != null && !tehsilEnquiryData.equalsIgnoreCase(""))) {
                            if ((tehsilActivityData != null && !tehsilActivityData.equalsIgnoreCase(""))) {
                                if ((tehsilOldCustomerData != null && !tehsilOldCustomerData.equalsIgnoreCase("")) || !PrefUtils.getString("buCode", "").equals("AG")) {
                                    intent = new Intent(getApplicationContext(), EnquiryCreationActivity.class);


                                } else {
                                    showSyncError(getResources().getString(R.string.err_sync));
                                }
                            } else {
                                showSyncError(getResources().getString(R.string.err_sync));
                            }
                        } else {
                            showSyncError(getResources().getString(R.string.err_sync));
                        }
                    } else {
                        showSyncError(getResources().getString(R.string.err_sync));
                    }
                }
            }
        } else if (position == 2) {


            // The promotional screen opens only when GPS is enabled. Codes 3114, 3117, 3113, 3115
            // and 40 get the offline search; all others get the report screen.
            if (accessChecker.checkGpsEnabled()) {
                if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")
                        && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")
                        && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")
                        && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                    intent = new Intent(getApplicationContext(), PromotionalReportActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), PromotionalOfflineSearch.class);
                }
            } else {
                accessChecker.showSettingsAlert();
            }

        } else if (position == 3) {
            // Brand, dispatch, collection, app download and referral screens open without any
            // cached-data check, each with a fixed Type extra.
            intent = new Intent(getApplicationContext(), BrandAmbassadorActivity.class);
            intent.putExtra("Type", 1);
        } else if (position == 4) {

            // The brochure result has already been cleared by loadCachedData if it belongs to
            // another login, so another user's data leads to the sync dialog.
            if (brochureResult != null && !brochureResult.equalsIgnoreCase("")) {
                intent = new Intent(getApplicationContext(), BrochureActivity.class);
                intent.putExtra("Type", 2);
            } else {
                showSyncError(getResources().getString(R.string.err_sync));
            }

        } else if (position == 5) {
            intent = new Intent(getApplicationContext(), MTDDispatchActivity.class);
            intent.putExtra("Type", 2);
        } else if (position == 6) {
            intent = new Intent(getApplicationContext(), MTDCollectionActivity.class);
            intent.putExtra("Type", 1);
        } else if (position == 7) {

            // openCreateSales starts its own activity, so intent stays null here.
            openCreateSales(0);

        } else if (position == 8) {
            intent = new Intent(getApplicationContext(), SalesOrderApprovalActivity.class);

        } else if (position == 9) {

            // Any stored follow-up value containing "NoData" shows a no-data toast instead of the
            // screen; an empty value still opens it.
            if (offlineFollowUps.contains("NoData")) {
                AppUtils.showToast(this, getResources().getString(R.string.msg_no_data));
            } else {
                intent = new Intent(getApplicationContext(), FollowUpActivity.class);
                intent.putExtra("Type", 2);
            }
        } else if (position == 10) {
            intent = new Intent(getApplicationContext(), AppDownloadsActivity.class);
            intent.putExtra("Type", 2);
        } else if (position == 11) {
            intent = new Intent(getApplicationContext(), ReferalActivity.class);
            intent.putExtra("Type", 2);
        } else if (position == 12) {

            if (accessChecker.checkGpsEnabled()) {
                // Old customers also need GPS. Codes 40, 3113, 3114 and 3117 get the offline list,
                // which needs the tehsil village data but not the source data.
                if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")
                        && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")
                        && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114")
                        && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")
                ) {
                    intent = new Intent(getApplicationContext(), OldCustomerReportActivity.class);
                } else {

                    if (tehsilEnquiryData != null && !tehsilEnquiryData.equalsIgnoreCase("")) {

                        if (tehsilActivityData != null && !tehsilActivityData.equalsIgnoreCase("")) {
                            if ((tehsilOldCustomerData != null && !tehsilOldCustomerData.equalsIgnoreCase("")) || !PrefUtils.getString("buCode", "").equals("AG")) {

                                intent = new Intent(getApplicationContext(), OldCustomerListActivity.class);

                            } else {
                                showSyncError(getResources().getString(R.string.err_sync));
                            }

                        } else {
                            showSyncError(getResources().getString(R.string.err_sync));
                        }

                    } else {
                        showSyncError(getResources().getString(R.string.err_sync));
                    }
                }
            } else {
                accessChecker.showSettingsAlert();
            }




        } else if (position == 16) {
            // Nothing to open for the forgot password item.
        } else if (position == 17) {
            // Sync starts from here directly, and intent stays null.
            startSynchronization(this);
        } else if (position == 18) {
            // Installation list opens without a cached-data check.
            intent = new Intent(getApplicationContext(), InstallationListActivity.class);
        } else if (position == 15) {

            // 3114 and 3117 need the cached beat plan list for the planning screen; other codes
            // get the report screen without a check.
            if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114")
                    && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")
            ) {
                intent = new Intent(getApplicationContext(), BeatPlanReportActivity.class);
            } else {
                if (offlineBeatPlanList != null && !offlineBeatPlanList.equalsIgnoreCase("")) {
                    intent = new Intent(getApplicationContext(), BeatPlanningActivity.class);
                } else {
                    showSyncError(getResources().getString(R.string.err_sync));
                }
            }
        } else if (position == 19) {
            // This reads the same date-suffixed key as loadCachedData, so the daily plan opens
            // only once today's follow-ups are stored.
            String offlineFollow = PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "");
            if (!offlineFollow.equals("")) {
                intent = new Intent(getApplicationContext(), DailyPlanActivity.class);
            } else {

                // Uses the static instance as the Toast context.
                Toast.makeText(instance, "No saved data in Daily plan.", Toast.LENGTH_SHORT).show();
            }
        } else if (position == 20) {

            // Opens the incentive screen without checking salesmanIncentiveResult.
            intent = new Intent(getApplicationContext(), SalemanIncentiveActivity.class);

        } else {
            showComingSoon();
        }

        if (intent != null) {

            // Only SM and INSTALLER logins opening position 1 or 2 are checked for a pending
            // forced logout; a set SHOULD_LOGOUT then logs out instead of opening the screen.
            if ((loginType.equalsIgnoreCase("SM") && (position == 1 || position == 2)) || (loginType.equalsIgnoreCase("INSTALLER") && (position == 1 || position == 2))) {
                if (PrefUtils.getBoolean("SHOULD_LOGOUT", false)) {
                    logout();
                } else {
                    // CLEAR_TOP reuses an existing instance of the target in the back stack
                    // instead of stacking a duplicate.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onMenuItemClicked(int menuId) {
        // Grid taps arrive here and share openModule with the button clicks.
        openModule(menuId);
    }


    /**
     * The registration service starts only when checkPlayServices returns true.
     */
    public void startRegistration() {

        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

    }


    @Override
    public void onClick(View view) {
        // Maps each button id to an openModule position; ids not listed are ignored.
        if (view.getId() == R.id.enquiry_btn) {
            openModule(1);
        } else if (view.getId() == R.id.promotional_btn) {
            openModule(2);
        } else if (view.getId() == R.id.brand_btn) {
            openModule(3);
        } else if (view.getId() == R.id.brochure_btn) {
            openModule(4);
        } else if (view.getId() == R.id.invoice_btn) {
            openModule(5);

        } else if (view.getId() == R.id.payment_btn) {
            openModule(6);
        } else if (view.getId() == R.id.sales_order_btn) {
            // Position 7 is gated by salesOrderEnabled, which starts as "1".
            if (salesOrderEnabled.equalsIgnoreCase("1")) {
                openModule(7);
            } else {
                Toast.makeText(this, salesOrderMessage, Toast.LENGTH_LONG).show();
            }

        } else if (view.getId() == R.id.sales_approval_btn) {
            openModule(8);

        } else if (view.getId() == R.id.follwup_btn) {
            openModule(9);
        } else if (view.getId() == R.id.beat_btn) {
            openModule(15);
        } else if (view.getId() == R.id.app_btn) {
            openModule(10);
        } else if (view.getId() == R.id.referal_btn) {
            openModule(11);
        } else if (view.getId() == R.id.forgotpassword_btn) {
            openModule(16);
        } else if (view.getId() == R.id.synchronize_btn) {
            openModule(17);
        } else if (view.getId() == R.id.videoBtn) {
            // The video button opens position 4, the same brochure check as the brochure button.
            openModule(4);
        } else if (view.getId() == R.id.dailyPlanBtn) {
            openModule(19);
        } else if (view.getId() == R.id.incentiveBtn) {
            openModule(20);
        }

    }

    /**
     * The order here matters. Views exist only after setContentView. readSplashFlag runs before
     * setupToolbar. setClickListeners needs the fields found by bindViews. The final
     * loadCachedData loads the cached data before onResume reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set first so anything later in onCreate, and the daily-plan Toast, can use it.
        instance = MainActivity.this;
        startRegistration();
        // Creates the notification channel through the messaging service class.
        MyFirebaseMessagingService.createChannel(getApplicationContext());
        String buCode = PrefUtils.getString("buCode", "");
        ImageView logo = findViewById(R.id.ivCompyLogo);
        // AG shows one logo and any other buCode, including an empty one, shows the other.
        logo.setBackgroundResource(buCode.equals("AG") ? R.drawable.logo : R.drawable.logo_ce);

        readSplashFlag();
        setupToolbar();
        bindViews();
        setClickListeners();
        // Copies the session ids into static MyHollandApplication fields.
        MyHollandApplication.cachedRegion = SessionHelper.getUserId();
        MyHollandApplication.cachedDealerCode = SessionHelper.getDealerId();
        MyHollandApplication.cachedSalesmanId = SessionHelper.getCbuId();
        loadCachedData();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the spinner before the activity's window goes away, so it is not left attached
        // to a destroyed activity.
        hideProgress();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause; onStop clears it again.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The six receivers are registered here and unregistered in onStop. Their action names
        // come from string resources, so a sender has to use the same resource value.
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(syncSuccessRefreshReceiver, new IntentFilter(getResources().getString(R.string.com_NHWay_broadcast)));
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(syncSuccessReceiver, new IntentFilter(getResources().getString(R.string.com_nhway_hide)));
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(showDialogReceiver, new IntentFilter(getResources().getString(R.string.com_NHWay_showdialog)));
        LocalBroadcastManager.getInstance(MainActivity.this)
                .registerReceiver(hideLoaderReceiver,
                        new IntentFilter(getResources().getString(R.string.com_NHWAy_hide_loader_auth)));

        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(showLoaderReceiver,
                new IntentFilter(getResources().getString(R.string.com_NHWAy_show_loader_auth)));

        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(syncFailedReceiver, new IntentFilter(getResources().getString(R.string.err_data_not_sync)));

        // Called after the receivers are registered, so a broadcast from a service started here
        // finds them in place.
        startOfflineActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on start as well as on resume.
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        // Unregisters the same six receivers that onResume registered.
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(syncSuccessReceiver);
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(syncFailedReceiver);
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(syncSuccessRefreshReceiver);
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(showDialogReceiver);
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(hideLoaderReceiver);
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(showLoaderReceiver);
    }

    /**
     * Lets another component hide the shared spinner through a local broadcast.
     */
    BroadcastReceiver hideLoaderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideProgress();
        }
    };
    /**
     * Lets another component show the shared spinner; showProgress still avoids a second show.
     */
    BroadcastReceiver showLoaderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showProgress();

        }
    };

    /**
     * Unlike syncSuccessReceiver, this one also reapplies the sales-tab visibility, because a sync
     * can change HIDE_SHOW_SALES_TAB.
     */
    BroadcastReceiver syncSuccessRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideProgress();
            MyHollandApplication.isOfflineMode = false;
            AppUtils.showToast(MainActivity.this, "Master Data synced successfully.");
            updateSalesTabVisibility();
            // Stores the formatted sync time that clearSessionAndLogin blanks on logout.
            PrefUtils.putString("DOWNLOAD_SUCCESS_TIME", AppUtils.getFormattedTime(4));


        }
    };
    /**
     * Turns off offline mode, hides the spinner and records the success time, without refreshing
     * the sales views.
     */
    BroadcastReceiver syncSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyHollandApplication.isOfflineMode = false;
            hideProgress();
            AppUtils.showToast(MainActivity.this, "Master Data synced successfully.");
            PrefUtils.putString("DOWNLOAD_SUCCESS_TIME", AppUtils.getFormattedTime(4));


        }
    };
    /**
     * Hides the spinner first so the no-network dialog is not covered by it.
     */
    BroadcastReceiver showDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideProgress();
            AppUtils.showNoNetworkDialog(MainActivity.this);


        }
    };

    /**
     * A failed sync also turns off offline mode and hides the spinner, but writes no timestamp.
     */
    BroadcastReceiver syncFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyHollandApplication.isOfflineMode = false;
            hideProgress();
            AppUtils.showToast(MainActivity.this, "Master Data not synced due to poor internet connectivity.");
        }
    };
}
