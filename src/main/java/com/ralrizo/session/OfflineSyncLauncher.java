/*
 * Picks the next offline download service to start. It walks a fixed, ordered chain of checks
 * against locally stored data and starts the service for the first step whose data is missing, or
 * sends a local hide broadcast when nothing is missing. Every start method runs the same chain but
 * enters it at a different step, so a later entry point never re-checks the steps before it. Most
 * checks read a preference named by a fixed key plus the login id, which is copied into the static
 * MyHollandApplication.userId before keys are built. Each call starts at most one service.
 * startSalesTabAlarm is separate: it chooses between a broadcast and an alarm service based on a
 * stored flag.
 */
package com.ralrizo.session;

import android.content.Context;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.cbu_services.AlarmSalesTabAccessOffline;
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
import com.ralrizo.services.ServiceTehsilVillagesOffline;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Has only static methods and no fields of its own; every decision comes from preferences read
 * through PrefUtils and PrefsHelper and from the shared MyHollandApplication.userId.
 */
public class OfflineSyncLauncher {

    /**
     * Runs the whole chain from its first step. The order of the else-if branches is the download
     * order: only one branch fires per call, so moving a branch earlier delays every step after
     * it.
     */
    public static void startFromTehsilVillages(Context ctx) {

        // Refreshes the shared user id from the stored login id before any key is built, so the
        // follow-up and history keys below, which read MyHollandApplication.userId directly, match
        // the account now logged in.
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        // Stays null until a branch picks a service; the final else returns before startService
        // could receive it.
        Intent serviceIntent = null;

        // The tehsil village step runs only when all three of its enquiry, activity and
        // old-customer keys are missing, so one present key is enough to pass it. The dealer test
        // (missing && 3113) || (missing && 3115) reduces to missing dealer data and USER_CODE 3113
        // or 3115, ignoring case; e.g. code 3114 skips straight to the demo tractor check.
        if (!hasOfflineData("TEHSIL_VILLAGE_ENQUIRY_DATA_OFFLINE") &&
                !hasOfflineData("TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE") &&
                !hasOfflineData("TEHSIL_VILLAGE_OLD_CUSTOMER_DATA_OFFLINE"))
            serviceIntent = new Intent(ctx, ServiceTehsilVillagesOffline.class);
        else if (!hasOfflineData("OFFLINE_PROMOTION_RECORD"))
            serviceIntent = new Intent(ctx, OfflinePromotionSearch.class);
        else if (!hasOfflineData("OFFLINE_DEMONSTRATOR"))
            serviceIntent = new Intent(ctx, OfflineDemonstrator.class);
        else if ((!hasOfflineData("OFFLINE_DEMONSTRATOR_DEALER")) && (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")) || (!hasOfflineData("OFFLINE_DEMONSTRATOR_DEALER")) && (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")))
            serviceIntent = new Intent(ctx, OfflineDemonstratorDealer.class);
        else if (!hasOfflineData("OFFLINE_DEMO_TRACTOR"))
            serviceIntent = new Intent(ctx, OfflineDemoTractor.class);
        else if (!hasOfflineData("OFFLINE_OLD_NH_CUSTOMER"))
            serviceIntent = new Intent(ctx, OfflineOldNHCustomer.class);
        else if ((!hasOfflineData("OFFLINE_BEAT_PLAN_LIST")) && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114"))
            serviceIntent = new Intent(ctx, OfflineBeatPlanList.class);
        else if (SessionHelper.isUserLoggedIn() && PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("") || (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") &&
                PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")) || (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117") &&
                PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")))
            serviceIntent = new Intent(ctx, OfflineFollowUpData.class);
        else if (!isBroucherSynced())
            serviceIntent = new Intent(ctx, OfflineBroucherList.class);
        else if (!isIncentiveSynced())
            serviceIntent = new Intent(ctx, OfflineIncentiveList.class);
        else if (PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                (PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") && PrefUtils.getString("buCode", "").equals("AG")))
            serviceIntent = new Intent(ctx, OfflineHistory.class);
        else if (!hasOfflineData(AppConstants.KEY_SALESMAN_LIST))
            serviceIntent = new Intent(ctx, OfflineSalesman.class);
        else {
            // Reached only when every step in this chain is satisfied; the hide action goes
            // through LocalBroadcastManager, so only receivers registered with it inside this
            // process get it.
            sendHideBroadcast(ctx);
            return;
        }

        // Starts exactly one service; nothing in this method moves on to the following step.
        ctx.startService(serviceIntent);
    }

    /**
     * Same chain as startFromTehsilVillages with the tehsil village step left out, entering at the
     * promotion record check.
     */
    public static void startFromPromotion(Context ctx) {

        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        Intent serviceIntent = null;

        // Because && binds tighter than ||, the follow-up test further down is true only when
        // today's follow-up value is empty and the user is either logged in or has USER_CODE 3113
        // or 3117. For example, code 3114 with no login session skips to brochures even with no
        // follow-ups stored. The key includes SessionHelper.getCurrentDate(), so a value saved
        // under an earlier date no longer counts and the step runs again on a new date.
        if (!hasOfflineData("OFFLINE_PROMOTION_RECORD"))
            serviceIntent = new Intent(ctx, OfflinePromotionSearch.class);
        else if (!hasOfflineData("OFFLINE_DEMONSTRATOR"))
            serviceIntent = new Intent(ctx, OfflineDemonstrator.class);
        else if ((!hasOfflineData("OFFLINE_DEMONSTRATOR_DEALER")) && (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")) || (!hasOfflineData("OFFLINE_DEMONSTRATOR_DEALER")) && (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")))
            serviceIntent = new Intent(ctx, OfflineDemonstratorDealer.class);
        else if (!hasOfflineData("OFFLINE_DEMO_TRACTOR"))
            serviceIntent = new Intent(ctx, OfflineDemoTractor.class);
        else if (!hasOfflineData("OFFLINE_OLD_NH_CUSTOMER"))
            serviceIntent = new Intent(ctx, OfflineOldNHCustomer.class);
        else if ((!hasOfflineData("OFFLINE_BEAT_PLAN_LIST")) && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114"))
            serviceIntent = new Intent(ctx, OfflineBeatPlanList.class);
        else if (SessionHelper.isUserLoggedIn() && PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("") || (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") &&
                PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")) || (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117") &&
                PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")))
            serviceIntent = new Intent(ctx, OfflineFollowUpData.class);

        else if (!isBroucherSynced())
            serviceIntent = new Intent(ctx, OfflineBroucherList.class);
        else if (!isIncentiveSynced())
            serviceIntent = new Intent(ctx, OfflineIncentiveList.class);
        else if (PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                (PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") && PrefUtils.getString("buCode", "").equals("AG")))
            serviceIntent = new Intent(ctx, OfflineHistory.class);
        else if (!hasOfflineData(AppConstants.KEY_SALESMAN_LIST))
            serviceIntent = new Intent(ctx, OfflineSalesman.class);
        else {
            sendHideBroadcast(ctx);
            return;
        }

        ctx.startService(serviceIntent);
    }

    /**
     * Enters the chain at the demonstrator check, so the promotion record is not examined on this
     * path.
     */
    public static void startFromDemonstrator(Context ctx) {

        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        Intent serviceIntent = null;

        // The history step runs if enquiry or promotion activity history is empty, or if
        // old-customer history is empty and buCode is AG. buCode uses case-sensitive equals,
        // unlike the USER_CODE tests, so a stored value of ag would not match.
        if (!hasOfflineData("OFFLINE_DEMONSTRATOR"))
            serviceIntent = new Intent(ctx, OfflineDemonstrator.class);
        else if ((!hasOfflineData("OFFLINE_DEMONSTRATOR_DEALER")) && (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")) || (!hasOfflineData("OFFLINE_DEMONSTRATOR_DEALER")) && (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")))
            serviceIntent = new Intent(ctx, OfflineDemonstratorDealer.class);
        else if (!hasOfflineData("OFFLINE_DEMO_TRACTOR"))
            serviceIntent = new Intent(ctx, OfflineDemoTractor.class);
        else if (!hasOfflineData("OFFLINE_OLD_NH_CUSTOMER"))
            serviceIntent = new Intent(ctx, OfflineOldNHCustomer.class);
        else if ((!hasOfflineData("OFFLINE_BEAT_PLAN_LIST")) && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114"))
            serviceIntent = new Intent(ctx, OfflineBeatPlanList.class);
        else if (SessionHelper.isUserLoggedIn() && PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("") || (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") &&
                PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")) || (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117") &&
                PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")))
            serviceIntent = new Intent(ctx, OfflineFollowUpData.class);

        else if (!isBroucherSynced())
            serviceIntent = new Intent(ctx, OfflineBroucherList.class);

        else if (!isIncentiveSynced())
            serviceIntent = new Intent(ctx, OfflineIncentiveList.class);

        else if (PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                (PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") && PrefUtils.getString("buCode", "").equals("AG")))
            serviceIntent = new Intent(ctx, OfflineHistory.class);

        else if (!hasOfflineData(AppConstants.KEY_SALESMAN_LIST))
            serviceIntent = new Intent(ctx, OfflineSalesman.class);
        else {
            sendHideBroadcast(ctx);
            return;
        }

        ctx.startService(serviceIntent);
    }

    /**
     * Enters at the old NH customer check, leaving out the promotion, demonstrator, dealer and
     * demo tractor checks.
     */
    public static void startFromOldNhCustomer(Context ctx) {

        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        Intent serviceIntent = null;

        // The beat plan is fetched only for USER_CODE 3114; for any other code this branch is
        // false even with no beat plan stored, and the chain moves on to follow-ups.
        if (!hasOfflineData("OFFLINE_OLD_NH_CUSTOMER"))
            serviceIntent = new Intent(ctx, OfflineOldNHCustomer.class);
        else if ((!hasOfflineData("OFFLINE_BEAT_PLAN_LIST")) && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114"))
            serviceIntent = new Intent(ctx, OfflineBeatPlanList.class);
        else if (SessionHelper.isUserLoggedIn() && PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("") || (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") &&
                PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")) || (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117") &&
                PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")))
            serviceIntent = new Intent(ctx, OfflineFollowUpData.class);
        else if (!isBroucherSynced())
            serviceIntent = new Intent(ctx, OfflineBroucherList.class);
        else if (!isIncentiveSynced())
            serviceIntent = new Intent(ctx, OfflineIncentiveList.class);
        else if (PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                (PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") && PrefUtils.getString("buCode", "").equals("AG")))
            serviceIntent = new Intent(ctx, OfflineHistory.class);
        else if (!hasOfflineData(AppConstants.KEY_SALESMAN_LIST))
            serviceIntent = new Intent(ctx, OfflineSalesman.class);
        else {
            sendHideBroadcast(ctx);
            return;
        }

        ctx.startService(serviceIntent);
    }

    /**
     * Enters at the demo tractor check, so neither demonstrator list nor the promotion record is
     * examined on this path.
     */
    public static void startFromDemoTractor(Context ctx) {

        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        Intent serviceIntent = null;

        // hasOfflineData reads the key with the login id appended, so data stored for another
        // login counts as missing here.
        if (!hasOfflineData("OFFLINE_DEMO_TRACTOR"))
            serviceIntent = new Intent(ctx, OfflineDemoTractor.class);
        else if (!hasOfflineData("OFFLINE_OLD_NH_CUSTOMER"))
            serviceIntent = new Intent(ctx, OfflineOldNHCustomer.class);
        else if ((!hasOfflineData("OFFLINE_BEAT_PLAN_LIST")) && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114"))
            serviceIntent = new Intent(ctx, OfflineBeatPlanList.class);
        else if (SessionHelper.isUserLoggedIn() && PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("") || (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") &&
                PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")) || (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117") &&
                PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")))
            serviceIntent = new Intent(ctx, OfflineFollowUpData.class);
        else if (!isBroucherSynced())
            serviceIntent = new Intent(ctx, OfflineBroucherList.class);
        else if (!isIncentiveSynced())
            serviceIntent = new Intent(ctx, OfflineIncentiveList.class);
        else if (PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                (PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") && PrefUtils.getString("buCode", "").equals("AG")))
            serviceIntent = new Intent(ctx, OfflineHistory.class);
        else if (!hasOfflineData(AppConstants.KEY_SALESMAN_LIST))
            serviceIntent = new Intent(ctx, OfflineSalesman.class);
        else {
            sendHideBroadcast(ctx);
            return;
        }

        ctx.startService(serviceIntent);
    }

    /**
     * Enters at the beat plan check; users whose code is not 3114 fall through to the follow-up
     * test at once.
     */
    public static void startFromBeatPlan(Context ctx) {

        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        Intent serviceIntent = null;

        // If the beat plan is already stored for a 3114 user, or the code is anything else,
        // evaluation continues with the follow-up condition below.
        if ((!hasOfflineData("OFFLINE_BEAT_PLAN_LIST")) && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114"))
            serviceIntent = new Intent(ctx, OfflineBeatPlanList.class);
        else if (SessionHelper.isUserLoggedIn() && PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("") || (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") &&
                PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")) || (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117") &&
                PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")))
            serviceIntent = new Intent(ctx, OfflineFollowUpData.class);
        else if (!isBroucherSynced())
            serviceIntent = new Intent(ctx, OfflineBroucherList.class);
        else if (!isIncentiveSynced())
            serviceIntent = new Intent(ctx, OfflineIncentiveList.class);
        else if (PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                (PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") && PrefUtils.getString("buCode", "").equals("AG")))
            serviceIntent = new Intent(ctx, OfflineHistory.class);
        else if (!hasOfflineData(AppConstants.KEY_SALESMAN_LIST))
            serviceIntent = new Intent(ctx, OfflineSalesman.class);
        else {
            sendHideBroadcast(ctx);
            return;
        }
        ctx.startService(serviceIntent);
    }

    /**
     * Enters at the follow-up step, after the beat plan and every earlier check.
     */
    public static void startFromFollowUps(Context ctx) {

        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        Intent serviceIntent = null;

        // Worked case: USER_CODE 3117 with no value stored under today's key makes the third
        // clause true, so the follow-up service starts even when SessionHelper reports no login. A
        // value already stored under today's key makes all three clauses false.
        if (SessionHelper.isUserLoggedIn() && PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("") ||
                (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") &&
                        PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")) ||
                (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117") &&
                        PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")))
            serviceIntent = new Intent(ctx, OfflineFollowUpData.class);
        else if (!isBroucherSynced())
            serviceIntent = new Intent(ctx, OfflineBroucherList.class);
        else if (!isIncentiveSynced())
            serviceIntent = new Intent(ctx, OfflineIncentiveList.class);
        else if (PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                (PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") && PrefUtils.getString("buCode", "").equals("AG")))
            serviceIntent = new Intent(ctx, OfflineHistory.class);
        else if (!hasOfflineData(AppConstants.KEY_SALESMAN_LIST))
            serviceIntent = new Intent(ctx, OfflineSalesman.class);
        else {
            sendHideBroadcast(ctx);
            return;
        }
        ctx.startService(serviceIntent);
    }

    /**
     * Unlike the entry points above, it does not refresh MyHollandApplication.userId first. The
     * history keys are built from whatever value that field already holds; only the salesman
     * check, through hasOfflineData, refreshes it.
     */
    public static void startFromBrochures(Context ctx) {

        Intent serviceIntent = null;
        // Brochures and incentives are tested by looking for the login id inside a stored JSON
        // object, not by a preference key with the id appended.
        if (!isBroucherSynced())
            serviceIntent = new Intent(ctx, OfflineBroucherList.class);
        else if (!isIncentiveSynced())
            serviceIntent = new Intent(ctx, OfflineIncentiveList.class);
        else if (PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                (PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") && PrefUtils.getString("buCode", "").equals("AG")))
            serviceIntent = new Intent(ctx, OfflineHistory.class);
        else if (!hasOfflineData(AppConstants.KEY_SALESMAN_LIST))
            serviceIntent = new Intent(ctx, OfflineSalesman.class);
        else {
            sendHideBroadcast(ctx);
            return;
        }
        ctx.startService(serviceIntent);
    }

    /**
     * Enters at the history step, with the same reliance on the already held
     * MyHollandApplication.userId as startFromBrochures.
     */
    public static void startFromHistory(Context ctx) {

        Intent serviceIntent = null;
        // Example: with userId E42 the first key read is OFFLINE_ENQUIRY_HISTORYE42; if that value
        // is empty, the history service starts without the other two keys being read.
        if (PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                (PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") && PrefUtils.getString("buCode", "").equals("AG")))
            serviceIntent = new Intent(ctx, OfflineHistory.class);
        else if (!hasOfflineData(AppConstants.KEY_SALESMAN_LIST))
            serviceIntent = new Intent(ctx, OfflineSalesman.class);
        else {
            sendHideBroadcast(ctx);
            return;
        }
        ctx.startService(serviceIntent);
    }

    /**
     * Last step of every chain: it starts the salesman service when the list is missing and
     * otherwise sends the hide broadcast.
     */
    public static void startSalesman(Context ctx) {

        Intent serviceIntent = null;

        if (!hasOfflineData(AppConstants.KEY_SALESMAN_LIST))
            serviceIntent = new Intent(ctx, OfflineSalesman.class);
        else {
            sendHideBroadcast(ctx);
            return;
        }

        ctx.startService(serviceIntent);

    }

    /**
     * Enters at the dealer step with no USER_CODE test, so the dealer list is fetched for any user
     * whose dealer data is missing. This chain also has no beat plan step and goes from old NH
     * customers straight to follow-ups.
     */
    public static void startFromDemonstratorDealer(Context ctx) {

        Intent serviceIntent = null;

        if (!hasOfflineData("OFFLINE_DEMONSTRATOR_DEALER"))
            serviceIntent = new Intent(ctx, OfflineDemonstratorDealer.class);
        else if (!hasOfflineData("OFFLINE_DEMO_TRACTOR"))
            serviceIntent = new Intent(ctx, OfflineDemoTractor.class);
            // fetch OLD NH CUSTOMERS after demo tractor
        else if (!hasOfflineData("OFFLINE_OLD_NH_CUSTOMER"))
            serviceIntent = new Intent(ctx, OfflineOldNHCustomer.class);
        else if (SessionHelper.isUserLoggedIn() && PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("") ||
                (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") &&
                        PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")) ||
                (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117") &&
                        PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").equalsIgnoreCase("")))
            serviceIntent = new Intent(ctx, OfflineFollowUpData.class);
        else if (!isBroucherSynced())
            serviceIntent = new Intent(ctx, OfflineBroucherList.class);

        else if (!isIncentiveSynced())
            serviceIntent = new Intent(ctx, OfflineIncentiveList.class);

        else if (PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") ||
                (PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") && PrefUtils.getString("buCode", "").equals("AG")))
            serviceIntent = new Intent(ctx, OfflineHistory.class);

        else if (!hasOfflineData(AppConstants.KEY_SALESMAN_LIST))
            serviceIntent = new Intent(ctx, OfflineSalesman.class);
        else {
            sendHideBroadcast(ctx);
            return;
        }

        // As in the other entry points, a single service is started and the method returns.
        ctx.startService(serviceIntent);
    }

    /**
     * HIDE_SHOW_SALES_TAB acts as a stored flag: any non-empty value sends the NHWay broadcast
     * right away, while an empty one starts AlarmSalesTabAccessOffline instead.
     */
    public static void startSalesTabAlarm(Context ctx) {

        String data = PrefUtils.getString("HIDE_SHOW_SALES_TAB", "");

        if (data != null && !data.equalsIgnoreCase(""))
            sendNhWayBroadcast(ctx);
        else
            ctx.startService(new Intent(ctx, AlarmSalesTabAccessOffline.class));
    }

    /*
     * Helping Methods
     */

    static void sendHideBroadcast(Context ctx) {
        // The action comes from the com_nhway_hide string resource, so any receiver must register
        // for that resource's value for the chain's end to be seen.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent()
                .setAction(ctx.getResources().getString(R.string.com_nhway_hide)));
    }

    /**
     * The brochure step counts as done when JSONObject.has returns true for the current
     * CURRENT_LOGIN_ID.
     */
    static boolean isBroucherSynced() {
        try {
            // BROUCHER_RESULT holds one JSON object keyed by login id. For example, a stored
            // object with key E42 and CURRENT_LOGIN_ID E42 gives true; after a switch to login E43
            // the same object gives false, so brochures are fetched again for the new account.
            String s = PrefUtils.getString("BROUCHER_RESULT", "");
            JSONObject broucherObj;
            // An empty stored value is not passed to the String constructor; a JSONObject built with
            // no arguments is asked instead.
            if (s.equals(""))
                broucherObj = new JSONObject();
            else
                broucherObj = new JSONObject(s);

            return broucherObj.has(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        } catch (JSONException e) {
            // A JSONException counts as not synced, so the brochure step is chosen again on the
            // next pass.
            e.printStackTrace();
            return false;
        }
    }

    static boolean isIncentiveSynced() {
        try {
            // Same shape as the brochure check, read from SALEMAN_INCENTIVE_RESULT and keyed by
            // the same login id.
            String s = PrefUtils.getString("SALEMAN_INCENTIVE_RESULT", "");
            JSONObject incentiveObj;
            // An empty stored value becomes an empty JSONObject, whose has returns false, so the
            // incentive step is chosen.
            if (s.equals(""))
                incentiveObj = new JSONObject();
            else
                incentiveObj = new JSONObject(s);

            return incentiveObj.has(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        } catch (JSONException e) {
            // A stored value that is not a JSON object lands here; the trace is printed and
            // execution falls through to the false below.
            e.printStackTrace();
        }
        // Reached only after JSONException is caught, and counts as not synced.
        return false;
    }

    // The stored value counts as present unless it is empty or an empty JSON array
    static boolean hasOfflineData(String key) {
        // Refreshing on every call makes each check use the current login id, and also updates the
        // shared static field that later keys in the calling chain read.
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

        String s = PrefsHelper.getString(key + MyHollandApplication.userId, "");
        // Example: key OFFLINE_DEMO_TRACTOR with login E42 reads OFFLINE_DEMO_TRACTORE42. A stored
        // [] returns false and the demo tractor step runs again, but the comparison is exact text,
        // so [ ] with a space counts as present.
        return s != null && !s.equalsIgnoreCase("") && !s.equalsIgnoreCase("[]");
    }

    public static void sendNhWayBroadcast(Context ctx) {
        // The action comes from the com_NHWay_broadcast resource, a different action from the hide
        // broadcast; startSalesTabAlarm sends it when the sales tab flag is already stored.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent()
                .setAction(ctx.getResources().getString(R.string.com_NHWay_broadcast)));
    }

}
