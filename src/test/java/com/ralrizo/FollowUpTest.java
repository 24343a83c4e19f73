/*
 * Robolectric tests for the follow-up screens: enquiries are entered on the server for salesman
 * 501 with dates relative to today, then pulled in with DashboardTest.sync and opened from tile 9.
 * record fills the follow-up form and confirms the dialog. The follow-up is queued in the
 * SAVED_FOLLOW_UPS preference as a JSON object keyed by enquiry id, and the sync tile (17) uploads
 * it. stored counts the follow-ups the server object AppRun.server holds for an enquiry, so a test
 * can check each was received exactly once. post needs the securityToken saved by a login, so
 * every test logs in first.
 */
package com.ralrizo;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.holland.R;
import com.ralrizo.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FollowUpTest {

    /** Sends a call to the server as another of the dealer's devices does (the office, a salesman's phone). */
    static JSONObject post(String api, JSONObject body) throws Exception {
        // The base address comes from the dms.server system property, and each API path is
        // appended after "CNHI-DMS/auth/".
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("dms.server") + "CNHI-DMS/auth/" + api).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The token is the one the app saved at login; without a login it is an empty string.
        c.setRequestProperty("Authorization", PrefUtils.getString("securityToken", ""));
        // try-with-resources closes the request body before the response is read.
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a
        // failed call fails the test.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The dealer's office enters an enquiry for salesman 501 (done on the server, as the office does). */
    static int enquiry(String name, int enquiryDay, int nextFollowUpDay) throws Exception {
        // The mobile number is "98" plus nanoTime modulo 10^8, with no padding; a remainder of
        // 12345678 gives 9812345678.
        JSONObject body = new JSONObject().put("Name", name).put("MobileNo", "98" + (System.nanoTime() % 100000000L))
                .put("MemberId", "501").put("DealerCode", "110101").put("TehsilId", 11).put("VillageId", 1101).put("SourceId", 1)
                .put("SubSourceId", 11).put("PrefferedModelId", 101).put("EnquiryDate", day(enquiryDay))
                .put("ExpectedDeliveryDate", day(30)).put("NextFollowUpDate", day(nextFollowUpDay)).put("Remarks", "MOB - first visit");
        // Only the new EnquiryId is returned; it is the key the queue and stored use.
        return post("v1/addEnquiry", body).getJSONArray("responseData").getJSONObject(0).getInt("EnquiryId");
    }

    static String day(int days) {
        // Calendar.add rolls over months and years, so day(-5) near the start of a month still
        // gives a valid date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Locale.ENGLISH keeps the digits ASCII whatever the default locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime());
    }

    /** Opens the follow-up list (today/upcoming or overdue) and the row of the named enquiry. */
    static FollowUpAction open(MainActivity main, int button, String name) {
        AppRun.tile(main, 9);
        FollowUpActivity followUps = AppRun.next(FollowUpActivity.class);
        // The button picks the list: past_btn for overdue follow-ups, today_btn for today and
        // upcoming ones.
        followUps.findViewById(button).performClick();
        FollowUpdetails details = AppRun.next(FollowUpdetails.class);
        RecyclerView rv = details.findViewById(R.id.recyclerView);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // contentEquals compares the row's CharSequence with the name; the first matching row
            // is the one opened.
            if (name.contentEquals(((TextView) AppRun.row(rv, i).findViewById(R.id.follow_type)).getText())) {
                AppRun.row(rv, i).performClick();
                return AppRun.next(FollowUpAction.class);
            }
        }
        // Reached only when no row carries the name, for example before a sync has brought the
        // enquiry in.
        throw new AssertionError("no follow-up row " + name);
    }

    /** Records a follow-up on the named overdue enquiry through the form and confirms the saved dialog. */
    static void record(MainActivity main, String name, String remarks) {
        // Only overdue enquiries can be recorded this way, since the row is looked up in the past
        // list.
        FollowUpAction action = open(main, R.id.past_btn, name);
        assertEquals("Follow up Action", ((TextView) action.findViewById(R.id.title)).getText().toString());
        action.findViewById(R.id.follow_up_date).performClick();
        // The call date is today; the delivery date is 20 days ahead and the next follow-up 3 days
        // ahead, the offsets the upload test checks.
        AppRun.pickDate(0);
        action.findViewById(R.id.next_deliveryDate_tv).performClick();
        AppRun.pickDate(20);
        action.findViewById(R.id.next_followUpDate_tv).performClick();
        AppRun.pickDate(3);
        ((TextView) action.findViewById(R.id.remarks_et)).setText(remarks);
        action.findViewById(R.id.submit_tv).performClick();
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof AlertDialog && done.isShowing());
        ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class, DashboardTest.opened());
    }

    /** The follow-ups the stand-in has stored for an enquiry. */
    @SuppressWarnings("unchecked")
    static long stored(int enquiryId) throws Exception {
        // rows is private, so it is reached by reflection and called with the "followups" table
        // name.
        java.lang.reflect.Method rows = standin.server.DmsStandIn.class.getDeclaredMethod("rows", String.class);
        rows.setAccessible(true);
        // Counts the follow-up rows whose EnquiryId equals the given id; 0 means none arrived,
        // more than 1 means it was sent twice.
        return ((java.util.List<com.google.gson.JsonObject>) rows.invoke(AppRun.server, "followups")).stream()
                .filter(f -> f.get("EnquiryId").getAsInt() == enquiryId).count();
    }

    @Test
    public void salesmanRecordsOverdueFollowUpsAndTheSyncTileUploadsThem() throws Exception {
        MainActivity main = AppRun.login("110101501", "Sales@123");
        // Names are made unique with the current time, so rows left on the server by earlier runs
        // never match.
        String name = "Overdue Buyer " + System.currentTimeMillis(), name2 = "Second " + name;
        // Next follow-up dates of one and two days ago place both enquiries in the overdue list.
        int id = enquiry(name, -5, -1), id2 = enquiry(name2, -6, -2);
        DashboardTest.sync();
        record(main, name, "wants a demo");
        record(main, name2, "call back");

        // The queue is a JSON object keyed by the id as a string, and each value is itself a JSON
        // string, so it is parsed twice.
        JSONObject saved = new JSONObject(new JSONObject(PrefUtils.getString("SAVED_FOLLOW_UPS", "")).getString("" + id));
        SimpleDateFormat slash = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        assertEquals(slash.format(new Date()), saved.getString("CallDate"));
        // Dates are entered as day offsets in yyyy-MM-dd and stored as dd/MM/yyyy, so the expected
        // value is converted the same way.
        assertEquals(slash.format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(day(20))), saved.getString("ExpectedDeliveryDate"));
        assertEquals(slash.format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(day(3))), saved.getString("FollowUpDate"));
        assertEquals("wants a demo", saved.getString("Remarks"));
        assertEquals("501", saved.getString("LoggedInUser"));

        // opened again, the follow-up is shown as done and can't be sent twice
        FollowUpAction again = open(main, R.id.past_btn, name);
        assertEquals(android.view.View.GONE, again.findViewById(R.id.submit_tv).getVisibility());
        assertEquals("Next Follow Up Date:- " + saved.getString("FollowUpDate"), ((TextView) again.findViewById(R.id.nextFollowDate)).getText().toString());

        // the sync tile uploads both, beside the master-data refresh: each reaches the server once and leaves the queue
        AppRun.tile(main, 17);
        // The wait needs both the queue emptied to "{}" and the master-data toast, so both jobs of
        // the tile have run.
        AppRun.runServices(() -> "{}".equals(PrefUtils.getString("SAVED_FOLLOW_UPS", ""))
                && "Master Data Synced successfully.".equals(ShadowToast.getTextOfLatestToast()), 60000);
        // A count of 1 shows each follow-up reached the server and was not sent again.
        assertEquals(1, stored(id));
        assertEquals(1, stored(id2));
    }

    @Test
    public void followUpFormKeepsItsRules() throws Exception {
        MainActivity main = AppRun.login("110101501", "Sales@123");
        String name = "New Buyer " + System.currentTimeMillis();
        // An enquiry dated today with its next follow-up two days ahead appears under today_btn.
        enquiry(name, 0, 2);
        DashboardTest.sync();
        FollowUpAction action = open(main, R.id.today_btn, name);
        // AG: no second follow-up on the day of the last one
        action.findViewById(R.id.follow_up_date).performClick();
        assertEquals("Can't update followUp Since its last follow Up Date is Today.", ShadowToast.getTextOfLatestToast());
        // the delivery date needs the follow-up date first, and saving needs both dates
        action.findViewById(R.id.next_deliveryDate_tv).performClick();
        assertEquals("Follow Up Date is mandatory", ShadowToast.getTextOfLatestToast());
        // The save is refused for the missing delivery date, and nothing is added to the queue.
        action.findViewById(R.id.submit_tv).performClick();
        assertEquals("Delivery Date is mandatory", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtils.getString("SAVED_FOLLOW_UPS", "").contains(name));
    }

    /** Remarks typed with a plus sign show as typed when the recorded follow-up is opened again. */
    @Test
    public void recordedRemarksShowAsTyped() throws Exception {
        MainActivity main = AppRun.login("110101501", "Sales@123");
        String name = "Plus Buyer " + System.currentTimeMillis();
        enquiry(name, -5, -1);
        DashboardTest.sync();
        record(main, name, "4WD+loader");
        // Read back from the form after a reopen, the remarks still contain the plus sign.
        assertEquals("4WD+loader", ((TextView) open(main, R.id.past_btn, name).findViewById(R.id.remarks)).getText().toString());
    }
}
