/*
 * Static and instance helpers for an Android app, covering preference-backed JSON lists, date
 * string conversion, network and service checks, and permission requests. Each list pair converts
 * a typed ArrayList to and from a JSON string through the shared MyHollandApplication.gson under a
 * fixed PrefUtils key; some keys have MyHollandApplication.userId appended, so each user gets a
 * separate list. logAppUsage and logSyncFailure read one of those lists, append a new record
 * stamped by getFormattedTime, and write the whole list back. The permission flow depends on
 * instance state: requestPermissionsWithCallback stores a Refreshable, and the hosting Activity
 * must forward its result to onRequestPermissionsResult, which calls that callback once every
 * permission is granted.
 */
package com.ralrizo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.ralrizo.MainActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.callbacks.Refreshable;
import com.ralrizo.model.SalesDetails;
import com.ralrizo.pojo.AppUsageMonitorModal;
import com.ralrizo.pojo.BeatPojo;
import com.ralrizo.pojo.FailureMonitorModal;
import com.ralrizo.pojo.OfflineAddPromotionModal;
import com.ralrizo.pojo.OldCustomerPojo;
import com.ralrizo.pojo.TempModal;
import com.google.gson.reflect.TypeToken;
import com.holland.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances are needed only for showMessage and the permission flow; every other member is static
 * and ignores the fields.
 */
public class AppUtils {
    /**
     * Used as the Activity for ActivityCompat.requestPermissions, so the permission methods throw
     * ClassCastException if it is some other Context.
     */
    Context context;
    /**
     * Set by the two-argument constructor or replaced by requestPermissionsWithCallback, then
     * called once all permissions are granted; it stays null with the one-argument constructor
     * until a request is made.
     */
    Refreshable callback;
    /**
     * Sent with every permission request and checked in onRequestPermissionsResult, so results
     * carrying any other request code are ignored.
     */
    public final int permissionRequestCode = 1080;

    public AppUtils(Context context) {
        this.context = context;
    }

    public AppUtils(Context context, Refreshable refreshable) {
        this.context = context;
        this.callback = refreshable;
    }

    /**
     * Replaces the whole stored list rather than appending; passing an empty list stores "[]"
     * under the key.
     */
    public static void saveOfflinePromotionList(ArrayList<OfflineAddPromotionModal> offlineAddPromotionModals) {
        String json = MyHollandApplication.gson.toJson(offlineAddPromotionModals);
        PrefUtils.putString("OFFLINE_RECORD_PROMOTION_STRING", json);

    }

    public static void saveOldCustomerList(ArrayList<OldCustomerPojo> oldCustomerPojos) {
        String json = MyHollandApplication.gson.toJson(oldCustomerPojos);
        PrefUtils.putString("OFFLINE_RECORD_OLD_CUSTOMER", json);
    }

    public static void saveRecordList(ArrayList<TempModal> recordList) {
        String json = MyHollandApplication.gson.toJson(recordList);
        PrefUtils.putString("RECORD_LIST", json);
    }

    /**
     * An unset key yields "" from PrefUtils, which Gson turns into null, so callers must handle a
     * null list as well as an empty one.
     */
    public static ArrayList<TempModal> getRecordList() {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // TempModal objects instead of untyped maps.
        Type fooType = new TypeToken<ArrayList<TempModal>>() {
        }.getType();

        return MyHollandApplication.gson.fromJson(PrefUtils.getString("RECORD_LIST", ""), fooType);
    }

    public static void saveBeatList(ArrayList<BeatPojo> beatList) {
        String json = MyHollandApplication.gson.toJson(beatList);
        PrefUtils.putString("BEAT_LIST", json);
    }

    public static ArrayList<BeatPojo> getBeatList() {
        Type fooType = new TypeToken<ArrayList<BeatPojo>>() {
        }.getType();

        return MyHollandApplication.gson.fromJson(PrefUtils.getString("BEAT_LIST", ""), fooType);
    }

    public static ArrayList<OldCustomerPojo> getOldCustomerList() {
        Type fooType = new TypeToken<ArrayList<OldCustomerPojo>>() {
        }.getType();

        return MyHollandApplication.gson.fromJson(PrefUtils.getString("OFFLINE_RECORD_OLD_CUSTOMER", ""), fooType);
    }

    public static ArrayList<OfflineAddPromotionModal> getOfflinePromotionList() {
        Type fooType = new TypeToken<ArrayList<OfflineAddPromotionModal>>() {
        }.getType();

        return MyHollandApplication.gson.fromJson(PrefUtils.getString("OFFLINE_RECORD_PROMOTION_STRING", ""), fooType);
    }

    /**
     * The key ends with the current userId, so a change to MyHollandApplication.userId between
     * save and get reads a different list.
     */
    public static void saveDuplicateEnquiryList(ArrayList<TempModal> duplicateEnquiryList) {
        String json = MyHollandApplication.gson.toJson(duplicateEnquiryList);
        PrefUtils.putString("DUPLICATE_ENQUIRY_LIST" + MyHollandApplication.userId, json);
    }

    public static ArrayList<TempModal> getDuplicateEnquiryList() {
        Type fooType = new TypeToken<ArrayList<TempModal>>() {
        }.getType();

        return MyHollandApplication.gson.fromJson(PrefUtils.getString("DUPLICATE_ENQUIRY_LIST" + MyHollandApplication.userId, ""), fooType);
    }

    public static void saveSyncFailList(ArrayList<FailureMonitorModal> failList) {
        String json = MyHollandApplication.gson.toJson(failList);
        PrefUtils.putString("SYNC_FAIL_LIST" + MyHollandApplication.userId, json);
    }

    public static ArrayList<FailureMonitorModal> getSyncFailList() {
        Type fooType = new TypeToken<ArrayList<FailureMonitorModal>>() {
        }.getType();

        return MyHollandApplication.gson.fromJson(PrefUtils.getString("SYNC_FAIL_LIST" + MyHollandApplication.userId, ""), fooType);
    }

    public static void saveAppUsageList(ArrayList<AppUsageMonitorModal> appUsageList) {
        String json = MyHollandApplication.gson.toJson(appUsageList);
        PrefUtils.putString("APP_USAGE_LIST" + MyHollandApplication.userId, json);
    }

    public static ArrayList<AppUsageMonitorModal> getAppUsageList() {
        Type fooType = new TypeToken<ArrayList<AppUsageMonitorModal>>() {
        }.getType();

        return MyHollandApplication.gson.fromJson(PrefUtils.getString("APP_USAGE_LIST" + MyHollandApplication.userId, ""), fooType);
    }

    /**
     * Returns false on any error, including the null NetworkInfo that ConnectivityManager gives
     * when no network is active, which would otherwise throw NullPointerException.
     */
    public static boolean isNetworkAvailable(Context context) {

        boolean result = false;

        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm.getActiveNetworkInfo().isConnectedOrConnecting())
                result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Matches on the fully qualified class name of each running service; getRunningServices with
     * Integer.MAX_VALUE asks for every entry the system will report.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists AppConstants.appStorageDir, not folderPath, and returns the absolute path of the last
     * matching file seen, or "" if none match or listing fails.
     */
    public static final String findFileByNamePrefix(final String folderPath, final String searchedPrefix) {
        String fileName = "";
        try {
            File fileDir = new File(AppConstants.appStorageDir);
            for (File file : fileDir.listFiles()) {
                // The dot after the prefix means "photo" matches "photo.jpg" but not "photo2.jpg".
                if (file.isFile() && file.getName().startsWith(searchedPrefix + ".")) {
                    fileName = file.getAbsolutePath();
                }
            }
            return fileName;
        } catch (Exception e) {
            fileName = "";
        }
        return fileName;
    }

    /**
     * Parses every operand as a float; for example a CreditLimit of 1000, Aging of 200, PDSO of
     * 150 and pending returns of 50 gives 600.
     */
    public static float getAvailableCredit(SalesDetails item, String pendingReturns) {
        float availableCredit = 0f;
        try {
            // If any string is null or not numeric, the exception comes before the assignment, so
            // the method returns 0.
            availableCredit = Float.valueOf(item.CreditLimit) -
                    Float.valueOf(item.Aging) -
                    Float.valueOf(item.PDSO) -
                    Float.valueOf(pendingReturns);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableCredit;
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * On a parse failure the input string is returned unchanged instead of an error, so callers
     * cannot tell a failure from a string that was already formatted.
     */
    public static String convertDashToSlash(String dateStr) {
        String formatPattern = "dd-MM-yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatPattern, Locale.US);
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    /**
     * Turns the four-digit year of a "dd MMM yyyy" string into two digits; a parse failure is
     * thrown to the caller.
     */
    public static String convertToShortYear(String dateStr) throws ParseException {
        String dtStart = dateStr;
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        Date date = format.parse(dtStart);
        return new SimpleDateFormat("dd MMM yy", Locale.US).format(date);
    }

    public static String convertToDisplayDate(String dateStr) throws ParseException {
        String dtStart = dateStr;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date = format.parse(dtStart);
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date);
    }

    /**
     * When SimpleDateFormat parses a "yy" year, it places it within the 80 years before and 20
     * years after the current time.
     */
    public static String convertShortYearToSlash(String dateStr) throws ParseException {
        try {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new SimpleDateFormat("dd MMM yy", Locale.US).parse(dateStr));
        } catch (ParseException e) {
            // The ParseException goes on to the caller.
            throw sneakyThrow(e);
        }
    }

    /**
     * Declares no exception, yet sneakyThrow passes the ParseException out unchanged, so callers
     * must catch Exception to handle bad input.
     */
    public static String convertToMonthDay(String dateStr)  {
        String dtStart = dateStr;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            Date date = format.parse(dtStart);
            return new SimpleDateFormat("dd MMM", Locale.US).format(date);
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
    }

    public static String convertIsoToSlash(String dateStr) throws ParseException {
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = sdfInput.parse(dateStr);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    /**
     * The input must carry a 12-hour time with an AM/PM marker; the time is discarded and only the
     * day, month and year are returned.
     */
    public static String convertUsDateTimeToSlash(String dateStr) throws ParseException {
        SimpleDateFormat sdfInput = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        Date date = sdfInput.parse(dateStr);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    /**
     * pattern is the output format; an unparsable date, a null date or an invalid pattern all end
     * in the catch and return dateStr unchanged.
     */
    public static String formatDateWithPattern(String dateStr, String pattern) {
        String formatPattern = "yyyy-MM-dd";
        SimpleDateFormat formatter = new SimpleDateFormat(formatPattern, Locale.US);
        try {
            Date date = formatter.parse(dateStr);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
            String dateString = simpleDateFormat.format(date);
            return dateString;
        } catch (Exception e) {

        }
        return dateStr;
    }

    /**
     * Works like formatDateWithPattern, but the input is "dd MMM yy"; on any failure the input
     * string is returned.
     */
    public static String formatFromShortYear(String dateStr, String pattern) {
        String formatPattern = "dd MMM yy";
        SimpleDateFormat formatter = new SimpleDateFormat(formatPattern, Locale.US);
        try {
            Date date = formatter.parse(dateStr);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
            String dateString = simpleDateFormat.format(date);
            return dateString;
        } catch (Exception e) {

        }
        return dateStr;
    }

    /**
     * Works like formatDateWithPattern, but the input is "dd MMM yyyy"; on any failure the input
     * string is returned.
     */
    public static String formatFromMonthName(String dateStr, String pattern) {
        String formatPattern = "dd MMM yyyy";
        SimpleDateFormat formatter = new SimpleDateFormat(formatPattern, Locale.US);
        try {
            Date date = formatter.parse(dateStr);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
            String dateString = simpleDateFormat.format(date);
            return dateString;
        } catch (Exception e) {

        }
        return dateStr;
    }

    /**
     * Fixed output form of formatDateWithPattern with pattern "dd MMM yyyy".
     */
    public static String formatDateToDisplay(String dateStr) {
        String formatPattern = "yyyy-MM-dd";
        SimpleDateFormat formatter = new SimpleDateFormat(formatPattern, Locale.US);
        try {
            Date date = formatter.parse(dateStr);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            String dateString = simpleDateFormat.format(date);
            return dateString;
        } catch (Exception e) {

        }
        return dateStr;
    }

    public static String getFirstDayOfMonth() {
        //get current month
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        // Only the day changes, so the month and year stay those of the current moment.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        String date = DateFormat.format("dd MMM yyyy", cal).toString();

        return date;
    }

    public static String getTodayDate() {
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        String date = DateFormat.format("dd MMM yyyy", c).toString();
        return date;
    }

    /**
     * SimpleDateFormat.format accepts the millisecond value as a Number, so passing the long works
     * as passing a Date would.
     */
    public static String getTodayIsoDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = sdf.format(new Date().getTime());
        return date;
    }

    /**
     * Returns null when the string does not parse, so callers must check for null before comparing
     * dates.
     */
    public static Date parseSlashDate(String date) {
        Date convertedDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            convertedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * If parsing fails, the Calendar still holds the current moment, so a bad string cannot be
     * told apart from "now".
     */
    public static Calendar parseToCalendar(String pattern, String date) {
        Calendar cal = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Clears the time fields before going back three days, so the result is midnight at the start
     * of that day; Calendar.add carries the change into earlier months or years.
     */
    public static Date getDateThreeDaysAgo() {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, -3);
        return cal.getTime();
    }

    /**
     * UTF-8 is always supported, so the empty catch never runs in practice and the input would
     * come back unencoded.
     */
    public static String urlEncode(String url) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * Decodes again and again until the output stops changing, undoing several layers of encoding;
     * for example "%2520" becomes "%20", then " ", then stays the same.
     */
    public static String urlDecode(String url) {
        try {
            String prevURL = "";
            String decodeURL = url;
            while (!prevURL.equals(decodeURL)) {
                prevURL = decodeURL;
                try {
                    // A stray "%" or a bad escape throws IllegalArgumentException; the loop then
                    // stops and returns the last good result. A "+" is also decoded to a space.
                    decodeURL = URLDecoder.decode(decodeURL, "UTF-8");
                } catch (IllegalArgumentException e) {
                    break;
                }
            }
            return decodeURL;
        } catch (UnsupportedEncodingException e) {
            return "Issue while decoding" + e.getMessage();
        }
    }

    /**
     * With no "/", lastIndexOf returns -1, so the substring starts at 0 and the whole string comes
     * back; a null path is caught and gives "".
     */
    public static final String getLastPathSegment(final String filePath) {
        String path = "";
        try {
            path = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        } catch (Exception e) {

        }
        return path;
    }

    /**
     * Each run of letters becomes one capital followed by lowercase, and all other characters stay
     * in place; "hELLO wORLD" gives "Hello World", and "o'neil" gives "O'Neil" because the
     * apostrophe splits the run.
     */
    public static String toTitleCase(String text) {
        StringBuffer sb = new StringBuffer();
        Matcher matcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(text);
        while (matcher.find()) {
            matcher.appendReplacement(sb, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }
        return matcher.appendTail(sb).toString();
    }

    /**
     * The dialog cannot be dismissed without pressing Ok, which starts MainActivity in a new,
     * cleared task so that no earlier screens remain on the back stack.
     */
    public static void showNoNetworkDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setMessage("Please connect to network to use this tab");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                dialogInterface.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Codes give: 1 today as dd/MM/yyyy, 2 the current time as h:mm a, 3 yesterday as dd/MM/yyyy,
     * 4 as dd-MMM at h:mm a; any other code gives "".
     */
    public static String getFormattedTime(int caseVal) {

        Date currTime = Calendar.getInstance().getTime();

        // Unlike the other formatters, this one has no Locale argument, so the AM/PM marker
        // follows the device's default locale.
        SimpleDateFormat crntTimeFormat = new SimpleDateFormat("h:mm a");
        SimpleDateFormat crntDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat crntDateTimeFormat = new SimpleDateFormat("dd-MMM", Locale.US);

        String returnStr = "";

        switch (caseVal) {
            case 1:
                Date today = new Date(currTime.getTime());
                returnStr = crntDateFormat.format(today);
                break;

            case 2:
                Date time = new Date(currTime.getTime());
                returnStr = crntTimeFormat.format(time);
                break;

            case 3:
                // Subtracts exactly 86,400,000 milliseconds, which fits in an int; the result is
                // the moment 24 hours ago, not the calendar day before.
                Date previousDate = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
                returnStr = crntDateFormat.format(previousDate);
                break;

            case 4:
                Date todayDate = new Date(currTime.getTime());
                Date todayTime = new Date(currTime.getTime());
                returnStr = crntDateTimeFormat.format(todayDate) + " at " + crntTimeFormat.format(todayTime);
                break;

            default:
                break;

        }

        return returnStr;
    }

    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);

        toast.show();
    }

    /**
     * Reads the whole list, appends one entry and saves it all back, so two calls running at the
     * same time can lose an entry.
     */
    public static void logAppUsage(String action, String activityName) {
        ArrayList<AppUsageMonitorModal> appUsageMonitorModals;
        String temp = PrefUtils.getString("APP_USAGE_LIST" + MyHollandApplication.userId, "");
        // Checks for an empty stored string first because getAppUsageList would give null in that
        // case, and add would then fail.
        if (temp.equalsIgnoreCase(""))
            appUsageMonitorModals = new ArrayList<>();
        else
            appUsageMonitorModals = getAppUsageList();
        //Save a modal class for App Usage Monitoring
        AppUsageMonitorModal appUsageMonitorModal = new AppUsageMonitorModal();
        String date = AppUtils.getFormattedTime(1);
        appUsageMonitorModal.setDate(date);
        String time = AppUtils.getFormattedTime(2);
        appUsageMonitorModal.setTime(time);
        appUsageMonitorModal.setAction(action);
        appUsageMonitorModal.setActivityName(activityName);
        // The user id stored in the record is read from the USER_ID preference, while the list key
        // uses MyHollandApplication.userId.
        String uId = PrefUtils.getString("USER_ID", "");
        appUsageMonitorModal.setuId(uId);
        appUsageMonitorModal.setLatitude(AppConstants.latitude);
        appUsageMonitorModal.setLongitude(AppConstants.longitude);
        appUsageMonitorModals.add(appUsageMonitorModal);
        saveAppUsageList(appUsageMonitorModals);
    }

    /**
     * Also overwrites DOWNLOAD_FAIL_TIME with the current time in getFormattedTime format 4, so
     * that preference holds only the most recent failure.
     */
    public static void logSyncFailure(String reason, String api) {

        PrefUtils.putString("DOWNLOAD_FAIL_TIME", AppUtils.getFormattedTime(4));

        ArrayList<FailureMonitorModal> failList;

        String temp = PrefUtils.getString("SYNC_FAIL_LIST" + MyHollandApplication.userId, "");
        // Starts a new list when nothing is stored, because getSyncFailList would give null for an
        // empty value.
        if (temp.equalsIgnoreCase(""))
            failList = new ArrayList<>();
        else
            failList = getSyncFailList();
        //Save a modal class for failed Sync Api calls
        FailureMonitorModal failureMonitorModal = new FailureMonitorModal();
        String date = AppUtils.getFormattedTime(1);
        failureMonitorModal.setFailDate(date);
        String time = AppUtils.getFormattedTime(2);
        failureMonitorModal.setFailTime(time);
        failureMonitorModal.setApiName(api);
        failureMonitorModal.setReason(reason);
        failureMonitorModal.setLatitude(AppConstants.latitude);
        failureMonitorModal.setLongitude(AppConstants.longitude);
        failList.add(failureMonitorModal);
        saveSyncFailList(failList);
    }

    public void showMessage(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * An empty permissions array counts as fully granted, so the callback runs at once.
     */
    public void requestPermissionsWithCallback(String[] permissionsName, Refreshable callback) {
        this.callback = callback;
        boolean allPermissionGranted = true;
        for (int i = 0; i < permissionsName.length; i++) {
            // A return value of 0 is PackageManager.PERMISSION_GRANTED; any other value marks the
            // whole set as not granted.
            if (ActivityCompat.checkSelfPermission(context, permissionsName[i]) != 0) {
                allPermissionGranted = false;
            }
        }
        if (allPermissionGranted) {
            // if already permission granted
            callback.refresh();
        } else {
            // Requesting Permission
            requestPermissions(permissionsName);
        }
    }


    /**
     * Uses the callback given to the two-argument constructor or, if set later, the one passed to
     * requestPermissionsWithCallback. It rechecks the actual permission state rather than
     * grantResults and asks again while any permission is missing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissionName, int[] grantResults) {
        // An empty grantResults array is ignored, so nothing is retried and no callback is made
        // for that result.
        if (requestCode == permissionRequestCode && grantResults.length > 0) {
            boolean allPermissionGranted = true;
            for (int i = 0; i < permissionName.length; i++) {
                if (ActivityCompat.checkSelfPermission(context, permissionName[i]) != 0) {
                    allPermissionGranted = false;
                }
            }
            if (allPermissionGranted) {
                callback.refresh();
            } else {
                // Requests every listed permission again, including ones already granted, and
                // keeps the same request code so that the next result returns here.
                requestPermissions(permissionName);
            }
        }
    }

    private void requestPermissions(String[] permissionsName) {
        ActivityCompat.requestPermissions((Activity) context, permissionsName, permissionRequestCode);
    }

    /**
     * Replaces non-overlapping matches of the literal text from left to right; for example
     * replacing "aa" with "b" in "aaa" gives "ba".
     */
    public static String replaceAllOccurrences(String str, String findStr, String replaceStr) {

        StringBuffer sb = new StringBuffer();
        int i = str.indexOf(findStr);
        int fromIndex = 0;
        int length = findStr.length();

        while (i != -1) {
            sb.append(str.substring(fromIndex, i));
            sb.append(replaceStr);
            // Searching resumes after the end of the match, so replacement text is never searched
            // again.
            fromIndex = i + length;
            i = str.indexOf(findStr, fromIndex);
        }
        sb.append(str.substring(fromIndex, str.length()));
        return sb.toString();
    }

    /**
     * Overwrites the file in place with a downscaled JPEG and returns the same File, or null if
     * reading, decoding or writing fails.
     */
    public static File compressImage(File originalFile) {
        //decode and resize the original bitmap from file to the dimensions specified
        try {
            int dimension = 75;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only reads the image size into outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 6;
            FileInputStream stream1 = new FileInputStream(originalFile);
            BitmapFactory.decodeStream(stream1, null, options);
            stream1.close();

            int width_tmp = options.outWidth;
            int height_tmp = options.outHeight;
            int scale = 1;
            // Halves the size while both halves stay at least 75; for 4000x3000 this stops at
            // 125x93 with scale 32, because 125/2 is 62.
            while (true) {
                if (width_tmp / 2 < dimension || height_tmp / 2 < dimension) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The decoder uses this power-of-two value to subsample the image, which keeps the
            // full-size bitmap out of memory.
            options2.inSampleSize = scale;
            FileInputStream stream2 = new FileInputStream(originalFile);
            Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, options2);
            stream2.close();

            originalFile.createNewFile();

            //write the bytes in file
            FileOutputStream fOut = new FileOutputStream(originalFile);

            // Quality 100 keeps the most JPEG detail, so the size saving comes from the smaller
            // dimensions. If decoding returned null, this line throws and the method returns null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            return originalFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An invalid pattern throws IllegalArgumentException, which is caught, and "" is returned.
     */
    public static String getCurrentDate(String dateFormat){

        String date = "";
        try {
            Date c = new Date();
            SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.US);
            date = df.format(c);
        }catch (Exception e){

        }

        return date;

    }

    /**
     * Parses "dd MMM yyyy" with English month names and gives dd/MM/yyyy; a parse failure goes to
     * the caller.
     */
    public static String toSlashDateFromMonthName(String strDate) throws ParseException {
        SimpleDateFormat sdfInput = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        Date date = sdfInput.parse(strDate);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    /**
     * Performs the same conversion as toSlashDateFromMonthName; setLenient is never called, so
     * parsing uses SimpleDateFormat's default lenient mode.
     */
    public static String toSlashDateStrict(String dateStr) throws ParseException {
        java.text.DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        Date date = format.parse(dateStr);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    /**
     * Maps pairs of account type codes to a label; any code not listed, including 0 or a negative
     * number, gives "Customer".
     */
    public static String getCustomerTypeLabel(int accType) {
        switch (accType) {
            case 30:
            case 40:
                return "Dealer";

            case 34:
            case 15:
                return "HO";

            case 13:
            case 37:
                return "CBU";

            default:
                return "Customer";
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts the checked
        // exception, but at runtime the original exception object is thrown unchanged.
        throw (T) thrown;
    }

}
