/*
 * Robolectric tests of the background work after a login. They cover the first master-data
 * download, logging in again on an expired token, the daily alarm restored after a reboot, the
 * upload of queued enquiries, follow-ups and photos, and the CBU brochure and sales-tab check.
 * Each test logs in through AppRun and lets services run until a toast or a stored preference
 * shows the job has finished. It then asserts on preferences, the progress dialog, alarms and
 * notifications. Per-user data is read under the key plus MyHollandApplication.userId.
 */
package com.ralrizo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.ralrizo.pojo.ModelImagesOnline;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.pojo.TempModal;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
    /**
     * Compares the whole latest toast text with equals, so case matters: the first-login waits use
     * "synced", while the expired-session and daily-alarm waits use "Synced".
     */
    static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    static String user(String key) {
        return PrefsHelper.getString(key + MyHollandApplication.userId, "");
    }

    @Test
    public void firstLoginDownloadsTheMasterData() {
        AppRun.login("110101501", "Sales@123");
        // The progress dialog is up right after login and has to be gone once the sync toast
        // appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppRun.runServices(() -> toast("Master Data synced successfully."), 90000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (String key : Arrays.asList("OFFLINE_SOURCE", "TEHSIL_VILLAGE_ENQUIRY_DATA_OFFLINE", "OFFLINE_PROMOTION_RECORD",
                "OFFLINE_DEMO_TRACTOR", "OFFLINE_BEAT_PLAN_LIST", "OFFLINE_ENQUIRY_HISTORY", "SALESMAN_LIST"))
            assertNotEquals(key, "", user(key));
        // Follow-ups are also stored per day: the key adds the current date after the user id.
        assertNotEquals("", PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), ""));
    }

    @Test
    public void expiredSessionLogsInAgainAndRefreshes() {
        AppRun.phone();
        long ttl = AppRun.server.tokenTtlMillis;
        // Restored in finally so that later logins on the shared server get tokens that are still
        // valid, even if this login throws.
        AppRun.server.tokenTtlMillis = -1; // the token the login gets has already run out
        try {
            AppRun.login("110101501", "Sales@123");
        } finally {
            AppRun.server.tokenTtlMillis = ttl;
        }
        String expired = PrefUtils.getString("securityToken", "");
        AppRun.runServices(() -> toast("Master Data Synced successfully."), 90000);
        // A different token after the refresh shows that the sync logged in again rather than
        // giving up.
        assertNotEquals(expired, PrefUtils.getString("securityToken", ""));
        assertNotEquals("", user("OFFLINE_SOURCE"));
    }

    @Test
    public void dailyAlarmAfterARebootRefreshesTheMasterData() {
        AppRun.login("110101501", "Sales@123");
        AppRun.runServices(() -> toast("Master Data synced successfully."), 90000);
        AlarmManager manager = (AlarmManager) AppRun.app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(manager);
        // Cancelling the one alarm the login set stands in for a reboot; the null check confirms
        // none is left before the boot broadcast.
        manager.cancel(alarms.peekNextScheduledAlarm().operation); // a reboot drops the alarms
        assertNull(alarms.peekNextScheduledAlarm());
        // setPackage limits the broadcast to this app's receivers, which have to schedule the
        // alarm again within five seconds.
        AppRun.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(AppRun.app().getPackageName()));
        AppRun.await(() -> alarms.peekNextScheduledAlarm() != null, 5000);
        TimeZone zone = TimeZone.getDefault();
        try {
            // the phone's clock at 02:30, when the daily alarm goes off
            int offset = (int) ((150 - System.currentTimeMillis() / 60000 % 1440 + 1440) % 1440);
            // Folds the offset into -720..719 so that it forms a valid GMT offset: 990 becomes
            // -450, which gives GMT-07:30 and a local clock of 02:30.
            offset = offset >= 720 ? offset - 1440 : offset;
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            AppRun.runServices(() -> toast("Master Data Synced successfully."), 90000);
        } finally {
            // Restores the zone even if the wait fails, so the shifted clock does not leak into
            // other tests.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Reads the region, dealer and salesman cached on the application class at call time, so it is
     * called only after login and sync have run.
     */
    static TempModal enquiry(String name, String mobile) {
        TempModal t = new TempModal();
        t.setMemberId(MyHollandApplication.cachedRegion);
        t.setDealerCode(MyHollandApplication.cachedDealerCode);
        t.setCbuCode(MyHollandApplication.cachedSalesmanId);
        t.setCreatedBy(SessionHelper.getCurrentLoginId());
        t.setEnquiryDate(AppUtils.getCurrentDate("dd/MM/yyyy"));
        t.setDeliveryDate(AppUtils.getCurrentDate("dd/MM/yyyy"));
        t.setFollowDate(AppUtils.getCurrentDate("dd/MM/yyyy"));
        t.setSourceModal(new SourceModal(1, "FIELD"));
        t.setTehsil(new SourceModal(11, "Baramati"));
        t.setVillage(new SourceModal(1102, ""));
        t.setPreferredModel(new SourceModal(101, ""));
        t.setStatus(new SourceModal(1, "First_Time_Buyer"));
        t.setName(name);
        t.setMobile(mobile);
        t.setRemarks("wants a demo");
        t.setExchange("No");
        t.setOfflineEntryDate(AppUtils.getCurrentDate("dd/MM/yyyy"));
        t.setUserGroup(PrefUtils.getString("USER_CODE", ""));
        return t;
    }

    @Test
    public void queuedWorkIsUploaded() throws Exception {
        AppRun.login("110101501", "Sales@123");
        AppRun.runServices(() -> toast("Master Data synced successfully."), 90000);
        // what the offline enquiry form, the follow-up form and the photo capture store
        String name = "Upload " + System.nanoTime(), mobile = "98" + String.valueOf(System.nanoTime()).substring(0, 8);
        // Two identical enquiries: after upload one has to be accepted and the other kept as the
        // single duplicate.
        AppUtils.saveRecordList(new ArrayList<>(Arrays.asList(enquiry(name, mobile), enquiry(name, mobile))));
        // Follow-ups are a JSON object from enquiry id to the follow-up as an escaped JSON string;
        // the upload leaves "{}".
        PrefUtils.putString("SAVED_FOLLOW_UPS", "{\"3001\":\"{\\\"CallDate\\\":\\\"" + AppUtils.getCurrentDate("dd/MM/yyyy")
                + "\\\",\\\"FollowUpDate\\\":\\\"" + AppUtils.getCurrentDate("dd/MM/yyyy") + "\\\",\\\"Remarks\\\":\\\"called\\\",\\\"EnquiryId\\\":\\\"3001\\\"}\"}");
        File photo = new File(Environment.getExternalStorageDirectory(), "NHWay/visit.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PrefUtils.putString("LIST_IMAGES", MyHollandApplication.gson.toJson(new ArrayList<>(Arrays.asList(new ModelImagesOnline("visit.jpg", photo.getPath())))));
        // the app is opened again: the dashboard schedules the upload job
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppRun.next(MainActivity.class);

        // The "x" default means the wait passes only once LIST_IMAGES is stored as empty, not
        // while the key is missing.
        AppRun.runServices(() -> !PrefUtils.getString("UPLOAD_SUCCESS_TIME", "").isEmpty() && PrefUtils.getString("LIST_IMAGES", "x").isEmpty()
                && PrefUtils.getString("SAVED_FOLLOW_UPS", "").equals("{}") && user("OFFLINE_ENQUIRY_HISTORY").contains(name), 90000);
        assertTrue(AppUtils.getRecordList().isEmpty());
        ArrayList<TempModal> duplicates = AppUtils.getDuplicateEnquiryList();
        assertEquals(1, duplicates.size());
        assertEquals(name, duplicates.get(0).getName());
        assertTrue(duplicates.get(0).getErrorMessage().startsWith("Duplicate enquiry"));
        NotificationManager nm = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The upload notification is read back by id 0 through its standard text extra.
        assertEquals("Image uploaded", shadowOf(nm).getNotification(0).extras.getString("android.text"));
    }

    @Test
    public void cbuSyncStoresTheBrochuresAndChecksTheSalesTab() {
        MainActivity main = AppRun.login("7001", "Cbu@1234");
        // Waits both for the sync toast and for the stored brochure result to contain the quoted
        // login id.
        AppRun.runServices(() -> toast("Master Data synced successfully.") && PrefUtils.getString("BROUCHER_RESULT", "").contains("\"7001\""), 60000);
        assertEquals("cbu", PrefUtils.getString("LOGIN_PERSON", ""));
        assertEquals("7001", PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        // the tab shows once the server has answered CheckSaleOrderAccess, which the app asks only while
        // USER_ID is empty (a CBU login stores it: the lead decides on that gate)
        assertEquals(PrefUtils.getString("HIDE_SHOW_SALES_TAB", "").isEmpty() ? View.GONE : View.VISIBLE,
                main.findViewById(com.holland.R.id.sales_option_layout).getVisibility());
    }

    @Test
    public void aPhotoDeletedFromThePhoneDoesNotHoldBackTheOthers() throws Exception {
        AppRun.login("110101501", "Sales@123");
        AppRun.runServices(() -> toast("Master Data synced successfully."), 90000);
        File photo = new File(Environment.getExternalStorageDirectory(), "NHWay/visit.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The first entry points to a file that is never written, so the service has to skip it,
        // still upload visit.jpg and empty the list.
        PrefUtils.putString("LIST_IMAGES", MyHollandApplication.gson.toJson(new ArrayList<>(Arrays.asList(
                new ModelImagesOnline("gone.jpg", new File(photo.getParentFile(), "gone.jpg").getPath()), new ModelImagesOnline("visit.jpg", photo.getPath())))));
        AppRun.app().startService(new Intent(AppRun.app(), com.ralrizo.services.ServiceImagesOffline.class));
        AppRun.runServices(() -> PrefUtils.getString("LIST_IMAGES", "x").isEmpty(), 30000);
        NotificationManager nm = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Image uploaded", shadowOf(nm).getNotification(0).extras.getString("android.text"));
    }
}
