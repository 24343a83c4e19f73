/*
 * Tests the dealer's report screens against the server. They cover monthly invoices and
 * collections with their drill-down, app downloads, referral enquiries and the call permission,
 * hot, warm and cold enquiries, and deliveries by day, including on a Marathi phone and with the
 * phone-state permission refused. Static helpers read ListView rows, set the month and year
 * spinners, create enquiries on the server as the dealer's office does, format dates as the
 * screens show them, and start screens directly. PromotionTest reuses several of them.
 */
package com.ralrizo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.holland.R;
import com.ralrizo.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** The texts of one view in the rows of a report list (the footer left out). */
    static List<String> rows(ListView lv, int id) {
        // The loop stops before the footer views, which sit after the data rows; each row is
        // rendered afresh through getView with no view to reuse.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
        return out;
    }

    /** Picks the month and year of the day so many days back in the report's spinners. */
    static void month(android.app.Activity report, int daysBack) {
        // Going back across a month or year boundary moves both, e.g. one day back from the 1st of
        // January selects December of the year before.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysBack);
        Spinner month = report.findViewById(R.id.sort_spinner_month), year = report.findViewById(R.id.sort_spinner_year);
        // The month spinner is indexed like Calendar.MONTH, from 0 for January.
        month.setSelection(c.get(Calendar.MONTH));
        // The year spinner's entries are text, so the year is found by comparing strings.
        for (int i = 0; i < year.getCount(); i++) if (year.getItemAtPosition(i).equals("" + c.get(Calendar.YEAR))) year.setSelection(i);
        AppRun.await(() -> true, 0);
    }

    static void awaitRows(ListView lv, int id, String text) {
        AppRun.await(() -> lv.getAdapter() != null && rows(lv, id).contains(text), 10000);
    }

    /** A DMS call made on the server as the dealer's office does, with the logged-in user's token: the first row of its reply. */
    static JSONObject office(String call, JSONObject body) throws Exception {
        // Posts through FollowUpTest.post and returns element 0 of the reply's responseData array.
        return FollowUpTest.post(call, body).getJSONArray("responseData").getJSONObject(0);
    }

    /** An enquiry of a dealer's salesman in one of its villages, to be delivered in so many days. */
    static void enquiry(String dealer, String salesman, int village, String name, int deliveryDays) throws Exception {
        // The mobile number is "97" plus nanoTime modulo 10^8, e.g. a nanoTime ending 123456789
        // gives "9723456789", so each enquiry gets a fresh number.
        office("v1/addEnquiry", new JSONObject().put("Name", name).put("MobileNo", "97" + (System.nanoTime() % 100000000L)).put("DealerCode", dealer)
                .put("MemberId", salesman).put("VillageId", village).put("SourceId", 1).put("SubSourceId", 11).put("PrefferedModelId", 101)
                .put("ExpectedDeliveryDate", LocalDate.now().plusDays(deliveryDays).toString()));
    }

    /** The day so many days from today as the screens show it. */
    static String day(int days) {
        // Uses the dd/MM/yyyy form the screens print.
        return LocalDate.now().plusDays(days).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** Starts a screen that nothing in the app opens, as Android starts a declared activity. */
    static <T extends android.app.Activity> T start(Class<T> screen) {
        // An explicit intent is passed so the screen's getIntent is not empty, as when Android
        // starts it.
        return Robolectric.buildActivity(screen, new Intent(AppRun.app(), screen)).setup().get();
    }

    @Test
    public void dealerReadsTheMonthsInvoices() {
        MainActivity main = DashboardTest.synced("110101", "Dealer@123");
        main.findViewById(R.id.invoice_btn).performClick();
        MTDDispatchActivity dispatch = AppRun.next(MTDDispatchActivity.class);
        assertEquals("Invoice Information", dispatch.getSupportActionBar().getTitle().toString());
        // One day back selects the month of yesterday.
        month(dispatch, 1);
        ListView list = dispatch.findViewById(R.id.my_list);
        awaitRows(list, R.id.option_title1, "110101");
        // Opens the detail by clicking the title view of the dealer's row, not the row itself.
        list.getAdapter().getView(rows(list, R.id.option_title1).indexOf("110101"), null, list).findViewById(R.id.option_title1).performClick();
        MTDDispatch2Activity detail = AppRun.next(MTDDispatch2Activity.class);
        awaitRows(detail.findViewById(R.id.my_list), R.id.option_title1, "INV-24044");
        // a month without invoices
        ((Spinner) dispatch.findViewById(R.id.sort_spinner_year)).setSelection(0);
        AppRun.await(() -> "No Record Found.".equals(ShadowToast.getTextOfLatestToast()) && rows(list, R.id.option_title1).isEmpty(), 10000);
    }

    @Test
    public void dealerReadsTheMonthsCollections() {
        MainActivity main = DashboardTest.synced("110101", "Dealer@123");
        main.findViewById(R.id.payment_btn).performClick();
        MTDCollectionActivity collection = AppRun.next(MTDCollectionActivity.class);
        assertEquals("Collection Status", collection.getSupportActionBar().getTitle().toString());
        month(collection, 2);
        ListView list = collection.findViewById(R.id.my_list);
        awaitRows(list, R.id.option_title, "110101");
        list.getAdapter().getView(rows(list, R.id.option_title).indexOf("110101"), null, list).findViewById(R.id.option_title).performClick();
        MTDCollection2Activity detail = AppRun.next(MTDCollection2Activity.class);
        awaitRows(detail.findViewById(R.id.my_list), R.id.option_title, "RCP-5511");
    }

    @Test
    public void dealerSeesWhoDownloadedTheApp() {
        MainActivity main = DashboardTest.synced("110101", "Dealer@123");
        main.findViewById(R.id.app_btn).performClick();
        AppDownloadsActivity downloads = AppRun.next(AppDownloadsActivity.class);
        RecyclerView rv = downloads.findViewById(R.id.recyclerView);
        AppRun.await(() -> rv.getAdapter() != null, 10000);
        View row = AppRun.row(rv, 0);
        // The first row names the dealer, its salesman and that salesman's login.
        assertEquals("Baramati-110101", ((TextView) row.findViewById(R.id.result_name)).getText().toString());
        assertEquals("Ravi Patil", ((TextView) row.findViewById(R.id.salesman_name)).getText().toString());
        assertEquals("110101501\nSales@123", ((TextView) row.findViewById(R.id.salesman_id)).getText().toString());
    }

    @Test
    public void dealerSeesReferralEnquiries() {
        MainActivity main = DashboardTest.synced("220201", "Dealer@123");
        main.findViewById(R.id.referal_btn).performClick();
        ReferalActivity referrals = AppRun.next(ReferalActivity.class);
        assertEquals("Referral Enquiry", referrals.getSupportActionBar().getTitle().toString());
        RecyclerView rv = referrals.findViewById(R.id.recyclerView);
        AppRun.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10000);
        int i = 0;
        while (!"Ramesh Chouhan".contentEquals(((TextView) AppRun.row(rv, i).findViewById(R.id.r_name)).getText())) i++;
        // The row's details stay hidden until show_more is tapped; the row is looked up again
        // after the tap to read the rebound view.
        assertEquals(View.GONE, AppRun.row(rv, i).findViewById(R.id.details_container).getVisibility());
        AppRun.row(rv, i).findViewById(R.id.show_more).performClick();
        View row = AppRun.row(rv, i);
        assertEquals(View.VISIBLE, row.findViewById(R.id.details_container).getVisibility());
        // Referral entries are numbered from the row's position plus one.
        assertEquals((i + 1) + ". Mahesh Yadav", ((TextView) row.findViewById(R.id.rf_name)).getText().toString());
    }

    @Test
    public void referralNumberTappedWithoutTheCallPermissionAsksForIt() {
        MainActivity main = DashboardTest.synced("220201", "Dealer@123");
        main.findViewById(R.id.referal_btn).performClick();
        ReferalActivity referrals = AppRun.next(ReferalActivity.class);
        RecyclerView rv = referrals.findViewById(R.id.recyclerView);
        AppRun.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10000);
        // Call permission is denied before the number is tapped.
        shadowOf(AppRun.app()).denyPermissions(Manifest.permission.CALL_PHONE);
        AppRun.row(rv, 0).findViewById(R.id.r_contact).performClick();
        // No call is started, and the screen asks for CALL_PHONE instead.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(referrals).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(referrals).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void dealerReadsHotWarmAndColdEnquiries() throws Exception {
        AppRun.login("220201", "Dealer@123");
        // The timestamp suffix keeps this run's enquiry names apart from earlier ones.
        String t = " " + System.currentTimeMillis();
        String[] stages = {"Hot", "Warm", "Cold"};
        // Delivery in 10, 60 and 200 days puts one enquiry in each stage; each stage's header and
        // the report column it is counted in share its index.
        int[] days = {10, 60, 200}, headers = {R.id.hot_report, R.id.active_report, R.id.live_report}, columns = {R.id.option_title, R.id.option_planned, R.id.option_actual};
        for (int i = 0; i < 3; i++) enquiry("220201", "503", 3101, stages[i] + t, days[i]);
        ReportActivity report = start(ReportActivity.class);
        ListView lv = report.findViewById(R.id.my_list);
        // Waits until the report lists the seeded salesman before any header is used.
        awaitRows(lv, R.id.option_name, "Amit Verma");
        for (int i = 0; i < 3; i++) {
            report.findViewById(headers[i]).performClick();
            HotActivity stage = AppRun.next(HotActivity.class);
            assertEquals(stages[i], stage.getSupportActionBar().getTitle().toString());
            ListView names = stage.findViewById(R.id.my_list);
            awaitRows(names, R.id.option_title, stages[i] + t);
            // Each stage's list holds its own enquiry and neither of the other two.
            for (String s : stages) assertEquals(s.equals(stages[i]), rows(names, R.id.option_title).contains(s + t));
            int sum = 0; // the list holds as many as the report counts in the stage's column
            for (String n : rows(lv, columns[i])) sum += Integer.parseInt(n);
            assertEquals(sum, rows(names, R.id.option_title).size());
        }
    }

    @Test
    public void dealerSeesDeliveriesOfTodayTomorrowAndTheDayAfter() throws Exception {
        AppRun.login("110101", "Dealer@123");
        String t = " " + System.currentTimeMillis();
        // Enquiries due today, tomorrow and the day after, d from 0 to 2.
        for (int d = 0; d < 3; d++) enquiry("110101", "501", 1201, "Delivery" + d + t, d);
        start(HollandMainActivity.class).findViewById(R.id.Check_Deliveries).performClick();
        Delevery deliveries = AppRun.next(Delevery.class);
        ListView lv = deliveries.findViewById(R.id.delevery_list);
        for (int d = 0; d < 3; d++) {
            ((Spinner) deliveries.findViewById(R.id.date_list)).setSelection(d);
            awaitRows(lv, R.id.Customer_Name, "Delivery" + d + t);
            // Each day lists its own enquiry only.
            for (int o = 0; o < 3; o++) assertEquals(o == d, rows(lv, R.id.Customer_Name).contains("Delivery" + o + t));
        }
        assertEquals("110101/Shree Tractors", ((TextView) deliveries.findViewById(R.id.delercode_name_location)).getText().toString());
        // The enquiry due in two days has its tehsil, village, salesman and expected date checked.
        View row = lv.getAdapter().getView(rows(lv, R.id.Customer_Name).indexOf("Delivery2" + t), null, lv);
        assertEquals("Indapur|Bhigwan|Ravi Patil|" + day(2),
                ((TextView) row.findViewById(R.id.Tehsil)).getText() + "|" + ((TextView) row.findViewById(R.id.Village)).getText() + "|"
                        + ((TextView) row.findViewById(R.id.Salesman)).getText() + "|" + ((TextView) row.findViewById(R.id.Exp_Delivery)).getText());
    }

    /** On a phone set to Marathi, dates print in Devanagari digits: the deliveries are still asked for by the server's date. */
    @Test
    @Config(qualifiers = "mr-rIN")
    public void deliveriesLoadOnAPhoneInMarathi() throws Exception {
        AppRun.login("110101", "Dealer@123");
        String name = "Marathi " + System.currentTimeMillis();
        // Due today, so it shows on the deliveries screen's first day.
        enquiry("110101", "501", 1201, name, 0);
        start(HollandMainActivity.class).findViewById(R.id.Check_Deliveries).performClick();
        awaitRows(AppRun.next(Delevery.class).findViewById(R.id.delevery_list), R.id.Customer_Name, name);
    }

    /** Android 10 and later refuse an app the device id: the deliveries screen opens all the same. */
    @Test
    public void deliveriesOpenWhenThePhoneRefusesTheDeviceId() {
        AppRun.login("110101", "Dealer@123");
        // The phone-state permission is refused; the test passes if the deliveries screen still
        // starts.
        shadowOf(AppRun.app().getSystemService(android.telephony.TelephonyManager.class)).setReadPhoneStatePermission(false);
        start(HollandMainActivity.class).findViewById(R.id.Check_Deliveries).performClick();
        AppRun.next(Delevery.class);
    }

    /** A month without collections, picked after one with them, shows no rows beside its toast. */
    @Test
    public void monthWithoutCollectionsShowsNoRows() {
        MainActivity main = DashboardTest.synced("110101", "Dealer@123");
        main.findViewById(R.id.payment_btn).performClick();
        MTDCollectionActivity collection = AppRun.next(MTDCollectionActivity.class);
        month(collection, 2);
        ListView list = collection.findViewById(R.id.my_list);
        awaitRows(list, R.id.option_title, "110101");
        ((Spinner) collection.findViewById(R.id.sort_spinner_year)).setSelection(0);
        AppRun.await(() -> "No Record Found.".equals(ShadowToast.getTextOfLatestToast()) && rows(list, R.id.option_title).isEmpty(), 10000);
    }
}
