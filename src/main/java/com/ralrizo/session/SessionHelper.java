/*
 * Static helpers over stored preferences and app-wide fields in MyHollandApplication: login
 * checks, stored ids, today's date as text, cached salesman and dealer lists, AlarmReceiver alarms
 * and a sync prompt. The list helpers share one path. Each sets the application user id from the
 * current login id, reads a JSON array stored under a key ending in that id, parses it with the
 * shared Gson and prepends a placeholder entry. Failures there give an empty list or empty dealer
 * code instead of an exception. Alarms use request code 0 for the daily repeat and 1 for the
 * one-shot morning alarm, and each cancel method targets one code.
 */
package com.ralrizo.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.ralrizo.MainActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.receiver.AlarmReceiver;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.google.gson.reflect.TypeToken;
import com.holland.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Calendar;
import java.util.Date;

public class SessionHelper {

    public static boolean isDealerLogin() {
        // Compares the stored login person to dealer, ignoring case; a missing value reads as
        // empty and gives false.
        if(PrefUtils.getString(AppConstants.KEY_LOGIN_PERSON,"").equalsIgnoreCase("dealer")){
            return true;
        }
        return false;
    }

    public static String getCurrentLoginId() {
        return PrefUtils.getString("CURRENT_LOGIN_ID", "");
    }

    public static String getCbuId() {
        return PrefUtils.getString("CBU_ID", "");
    }

    public static String getDealerId() {
        return PrefUtils.getString("DEALER_ID", "");
    }

    public static String getUserId() {
        return PrefUtils.getString("USER_ID", "");
    }

    public static boolean isUserLoggedIn() {
        // Reads USER_ID, not CURRENT_LOGIN_ID; any non-empty value counts as logged in.
        return !PrefUtils.getString("USER_ID", "").equalsIgnoreCase("");
    }

    public static String getCurrentDate() {
        // Day-month-year with two-digit day and month; the US locale keeps the digits ASCII
        // whatever the device locale.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        return df.format(new Date());
    }

    public static void clearPendingFilter() {
        MyHollandApplication.cachedRegion = "";
    }

    /**
     * Returns the salesman list filtered to one dealer code, compared ignoring case; an empty code
     * keeps all entries. Example: three stored entries with one match give two items, the
     * --Salesman-- placeholder and the match. If nothing matches, reading element 0 throws and an
     * empty list comes back, without a placeholder.
     */
    public static ArrayList<SourceModal> getSourcesForDealer(String dealerCode) {
        try {
            MyHollandApplication.setUserId(SessionHelper.getCurrentLoginId());
            String json = PrefsHelper.getString(AppConstants.KEY_SALESMAN_LIST + MyHollandApplication.userId, "");
            Type type = new TypeToken<ArrayList<SourceModal>>() {
            }.getType();
            ArrayList<SourceModal> sourceModalList = MyHollandApplication.gson.fromJson(json, type);
            if (!dealerCode.equalsIgnoreCase("")) {
                ArrayList<SourceModal> tempArrayList = new ArrayList<SourceModal>();
                for (int i = 0; i < sourceModalList.size(); i++) {
                    SourceModal sourceModal = sourceModalList.get(i);
                    try {
                        // An entry with a null dealer code never matches, since equalsIgnoreCase
                        // returns false for null; the inner catch skips only the one entry that
                        // fails.
                        if (dealerCode.equalsIgnoreCase(sourceModal.getDealerCode())) {
                            tempArrayList.add(sourceModal);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Refills the parsed list in place with the matches, and that list is what gets
                // returned.
                sourceModalList.clear();
                sourceModalList.addAll(tempArrayList);
            }
            // The placeholder goes in only when the first entry's name lacks it, so stored JSON
            // that already starts with one keeps a single placeholder.
            if (!sourceModalList.get(0).getEnquiry_Name().contains("--Salesman--")) {
                sourceModalList.add(0, new SourceModal(-1, "--Salesman--"));
            }
            return sourceModalList;
        } catch (Exception e) {
            ArrayList<SourceModal> sourceList = new ArrayList<>();
            return sourceList;
        }
    }

    /**
     * Same read and placeholder step as getSourcesForDealer, without a dealer filter. A missing
     * stored value makes Gson return null, and an empty array fails at element 0; both end in an
     * empty list.
     */
    public static ArrayList<SourceModal> getSalesmanList() {
        try {
            MyHollandApplication.setUserId(SessionHelper.getCurrentLoginId());
            String json = PrefsHelper.getString(AppConstants.KEY_SALESMAN_LIST + MyHollandApplication.userId, "");
            Type type = new TypeToken<ArrayList<SourceModal>>() {
            }.getType();
            ArrayList<SourceModal> sourceModalList = MyHollandApplication.gson.fromJson(json, type);
            if (!sourceModalList.get(0).getEnquiry_Name().contains("--Salesman--")) {
                sourceModalList.add(0, new SourceModal(-1, "--Salesman--"));
            }
            return sourceModalList;
        } catch (Exception e) {
            ArrayList<SourceModal> sourceList = new ArrayList<>();
            return sourceList;
        }
    }

    /**
     * One-shot alarm at the next 04:00 (tomorrow once 04:00 has passed). It uses request code 1,
     * the one cancelSecondaryAlarm clears, so the code-0 daily alarm stays set.
     */
    public static void scheduleMorningAlarm(Context context) {
        // Set the alarm here.

        Calendar calNow = Calendar.getInstance();
        Calendar calSet = (Calendar) calNow.clone();

        calSet.setTimeInMillis(System.currentTimeMillis());
        calSet.set(Calendar.SECOND, 0);
        calSet.set(Calendar.MINUTE, 0);
        // HOUR is the 12-hour field, so combined with AM_PM set to AM this gives 04:00.
        calSet.set(Calendar.HOUR, 4);
        calSet.set(Calendar.AM_PM, Calendar.AM);
        if (calSet.before(calNow))
            calSet.add(Calendar.DATE, 1);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmService = new Intent(context, AlarmReceiver.class);

        // FLAG_UPDATE_CURRENT reuses the existing code-1 intent, so calling again moves the one
        // alarm rather than adding a second.
        PendingIntent operation = PendingIntent.getBroadcast(context, 1, alarmService, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmMgr.set(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), operation);
    }

    /**
     * Repeats every day from 02:00 today, using the 24-hour field. If 02:00 has passed, the first
     * trigger fires at once. scheduleMorningAlarm uses request code 1, so the two do not replace
     * each other.
     */
    public static void scheduleDailyAlarm(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 2);
//Intent to Invoke
        Intent intent = new Intent(context, AlarmReceiver.class);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 is the one cancelAlarm looks up; passing the same intent again replaces
        // the earlier repeating alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);

        boolean alarmUp = (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null);
    }

    /**
     * FLAG_NO_CREATE returns null when no code-0 intent exists, and the exception that follows is
     * swallowed, so cancelling with nothing scheduled does nothing. Matching depends on the
     * AlarmReceiver component and the request code, not on extras.
     */
    public static void cancelAlarm(Context mContext) {
        try {
            Intent myIntent = new Intent(mContext, AlarmReceiver.class);
            boolean alarmUp = (PendingIntent.getBroadcast(mContext, 0, myIntent, PendingIntent.FLAG_NO_CREATE) != null);
            AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, myIntent, PendingIntent.FLAG_NO_CREATE);
            alarmMgr.cancel(pendingIntent);
            // Cancelling the PendingIntent itself as well makes later FLAG_NO_CREATE lookups for
            // code 0 return null.
            pendingIntent.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * Same as cancelAlarm, but for request code 1, the one-shot alarm of scheduleMorningAlarm.
     */
    public static void cancelSecondaryAlarm(Context mContext) {
        try {
            Intent myIntent = new Intent(mContext, AlarmReceiver.class);
            boolean alarmUp = (PendingIntent.getBroadcast(mContext, 1, myIntent, PendingIntent.FLAG_NO_CREATE) != null);
            AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 1, myIntent, PendingIntent.FLAG_NO_CREATE);
            alarmMgr.cancel(pendingIntent);
            pendingIntent.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * A non-cancelable prompt with only an Ok button. Ok clears isLocationEnabled and restarts
     * MainActivity in a fresh task. CLEAR_TASK works only together with NEW_TASK, and NEW_TASK
     * also lets a context that is not an activity start it.
     */
    public static void showSyncDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertDialogTheme);
        builder.setMessage("Data for this tab is not synced. Click OK to sync the data?");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        MyHollandApplication.isLocationEnabled = false;
                        Intent intent = new Intent(context,MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    public static void resetSpinnerTitle(SearchableSpinner sp) {
        sp.setTitle("");
    }

    /**
     * Finds the dealer code of the stored salesman-list entry whose primary id equals dealerId
     * parsed as an int; if several match, the last one wins. Example: 42 returns the code of the
     * entry with id 42. An empty id, no match, non-numeric text or missing JSON all leave the
     * result empty.
     */
    public static String getDealerCodeById(String dealerId) {
        String dealerCode="";
        try {
            MyHollandApplication.setUserId(SessionHelper.getCurrentLoginId());
            String json = PrefsHelper.getString(AppConstants.KEY_SALESMAN_LIST + MyHollandApplication.userId, "");
            Type type = new TypeToken<ArrayList<SourceModal>>() {
            }.getType();
            ArrayList<SourceModal> sourceModalList = MyHollandApplication.gson.fromJson(json, type);
            if (!dealerId.equalsIgnoreCase("")) {
                for (int i = 0; i < sourceModalList.size(); i++) {
                    SourceModal sourceModal = sourceModalList.get(i);
                    if (sourceModal.getPk_Enquiry_Id()==Integer.parseInt(dealerId)) {
                        dealerCode = sourceModal.getDealerCode();
                    }
                }
            }
        } catch (Exception e) {

        }
        return dealerCode;
    }

    /**
     * Reads the offline dealer list stored under OFFLINE_DEMONSTRATOR_DEALER plus the user id. The
     * placeholder check reads the first entry's location rather than its name. A missing, empty or
     * unreadable list gives an empty result.
     */
    public static ArrayList<SourceModal> getOfflineDealerList() {
        try {
            MyHollandApplication.setUserId(SessionHelper.getCurrentLoginId());
            String json = PrefsHelper.getString("OFFLINE_DEMONSTRATOR_DEALER" + MyHollandApplication.userId, "");
            Type type = new TypeToken<ArrayList<SourceModal>>() {
            }.getType();
            ArrayList<SourceModal> sourceModalList = MyHollandApplication.gson.fromJson(json, type);
            if (!sourceModalList.get(0).getLocation().contains("--Dealer*--")) {
                sourceModalList.add(0, new SourceModal(-1, "--Dealer*--",""));
            }
            return sourceModalList;
        } catch (Exception e) {
            ArrayList<SourceModal> sourceList = new ArrayList<>();
            return sourceList;
        }
    }
}
