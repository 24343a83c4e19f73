/*
 * Covers the promotional-activity screens for several roles. The salesman and the user of the
 * third test work offline: after syncing the listed tables they add an activity, and the test
 * reads the queued record back from the JSON array kept in preferences. The CBU user works online,
 * reading a month's report with its dealer breakdown and adding an activity with photos. The
 * dealer uploads photos for an event created through the server and sends its details. The static
 * helpers read list rows as pipe-joined texts and fill the form steps shared by the offline tests.
 */
package com.ralrizo;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.holland.R;
import com.ralrizo.enquiry.TempClass;
import com.ralrizo.promotion_offline.AddPromotionOffline;
import com.ralrizo.promotion_offline.PromotionalOfflineSearch;
import com.ralrizo.promotional.ActivityAddPromotionCBU;
import com.ralrizo.promotional.PromotionalCBUReportDetailActivity;
import com.ralrizo.promotional.PromotionalReportActivity;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /**
     * Each row is rendered by DailyPlanTest.texts and ended with a newline; the result feeds
     * failure messages and prefix checks.
     */
    static String rows(RecyclerView rv) {
        String rows = "";
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) rows += DailyPlanTest.texts(AppRun.row(rv, i)) + "\n";
        return rows;
    }

    /** The row of the list whose text holds the given village; its action button is approve_tv. */
    static View rowOf(RecyclerView rv, String text) {
        // Returns the first matching row; callers wrap the text in pipes, as in "|Pandare|", so
        // only a whole field matches and not part of a longer one.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if (DailyPlanTest.texts(AppRun.row(rv, i)).contains(text)) return AppRun.row(rv, i);
        // Fails with every row listed, so the message shows what the list did hold.
        throw new AssertionError("no " + text + " in " + rows(rv));
    }

    static PromotionalOfflineSearch openList(MainActivity main) {
        // Location is switched on before tile 2 is tapped; tile 2 leads to the offline list for
        // these users.
        AppRun.gps(true);
        AppRun.tile(main, 2);
        return AppRun.next(PromotionalOfflineSearch.class);
    }

    /** Date today, buyers, a photo, submit: returns the dialog's message. */
    static String fillAndSubmit(AddPromotionOffline add, String buyers) {
        add.findViewById(R.id.date_promotion_tv).performClick();
        // Offset 0 picks today in the date dialog that the click opened.
        AppRun.pickDate(0);
        ((TextView) add.findViewById(R.id.numAttend_et)).setText(buyers);
        ((TextView) add.findViewById(R.id.location_et)).setText("school ground");
        add.findViewById(R.id.addPhoto_tv).performClick();
        // A photo must be attached before submit.
        AppRun.takePhoto(add);
        add.findViewById(R.id.submit_tv).performClick();
        // Submit raises an alert; its message is returned so callers can tell success from a
        // validation message.
        return DailyPlanTest.alert();
    }

    @Test
    public void salesmanAddsTheActualOfAPlannedActivityFromTheList() throws Exception {
        // Logs in as the salesman and syncs the offline tables that the list and the form read
        // from.
        MainActivity main = DailyPlanTest.synced("110101501", "Sales@123", "OFFLINE_PROMOTION_RECORD", "TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE", "OFFLINE_DEMONSTRATOR", "SALESMAN_LIST");
        PromotionalOfflineSearch list = openList(main);
        RecyclerView rv = list.findViewById(R.id.promotion_recycler);
        // A planned activity without an actual offers "Add Actual" on its row's action button.
        TextView button = rowOf(rv, "|Pandare|").findViewById(R.id.approve_tv);
        assertEquals("Add Actual", button.getText().toString());
        button.performClick();
        AddPromotionOffline add = AppRun.next(AddPromotionOffline.class);
        assertEquals("Promotional activity data has been submitted successfully. Do you want to add Enquiry?", fillAndSubmit(add, "12"));
        // Submitting offline queues the record as element 0 of a JSON array in preferences under
        // OFFLINE_RECORD_PROMOTION_STRING.
        JSONObject queued = new JSONArray(PrefUtils.getString("OFFLINE_RECORD_PROMOTION_STRING", "")).getJSONObject(0);
        // An actual added from a planned row keeps that plan's record number, while a new activity
        // is queued with "0", as the next test shows.
        assertEquals("4501", queued.getString("RecNo"));
        assertEquals("301", queued.getString("demostratorId")); // the planned activity's demonstrator
        assertEquals("12", queued.getString("buyersAttended"));
        // The record's eventImages must equal the imgName of the first photo queued under
        // LIST_IMAGES, which ties the two queues together.
        assertEquals(new JSONArray(PrefUtils.getString("LIST_IMAGES", "")).getJSONObject(0).getString("imgName"), queued.getString("eventImages"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.await(add::isFinishing, 5000);
        android.app.Instrumentation in = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        // Pausing and resuming the list replays the return from the form, so the row is read again
        // after it refreshes.
        in.runOnMainSync(() -> { in.callActivityOnPause(list); in.callActivityOnResume(list); }); // back on the list
        // Once its actual is recorded, the same row's button offers adding an enquiry.
        assertEquals("Add Enquiry", ((TextView) rowOf(rv, "|Pandare|").findViewById(R.id.approve_tv)).getText().toString());
    }

    @Test
    public void salesmanAddsANewActivityAndPunchesAnEnquiryFromIt() throws Exception {
        MainActivity main = DailyPlanTest.synced("110101501", "Sales@123", "OFFLINE_PROMOTION_RECORD", "TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE", "OFFLINE_DEMONSTRATOR", "SALESMAN_LIST");
        openList(main).findViewById(R.id.addNew_tv).performClick();
        AddPromotionOffline add = AppRun.next(AddPromotionOffline.class);
        // Each spinner is chosen by its label; the queued record carries the ids behind these
        // labels from the synced tables.
        AppRun.choose(add.findViewById(R.id.activity_spinner), "Village Meet");
        AppRun.choose(add.findViewById(R.id.tehsil_spinner_sm), "Indapur");
        AppRun.choose(add.findViewById(R.id.village_spinner_sm), "Bhigwan");
        fillAndSubmit(add, "30");
        JSONObject queued = new JSONArray(PrefUtils.getString("OFFLINE_RECORD_PROMOTION_STRING", "")).getJSONObject(0);
        assertEquals("0", queued.getString("RecNo"));
        assertEquals("23", queued.getString("activityID"));
        assertEquals("1201", queued.getString("villageID"));
        assertEquals("501", queued.getString("SalesmanId"));
        // The activity history is kept per user, under a key that ends in the user id.
        assertTrue(PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").contains("Village Meet"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.await(add::isFinishing, 5000);
        Intent punch = org.robolectric.Shadows.shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(EnquiryCreationActivity.class.getName(), punch.getComponent().getClassName());
        // The enquiry is linked to the queued activity by passing its offline_id as subsource_id.
        assertEquals(queued.getString("offline_id"), punch.getStringExtra("subsource_id"));
        assertEquals("Village Meet", punch.getStringExtra("ActivityType"));
    }

    @Test
    public void user3115PicksTheSalesmanBeforeTheActivityAndSavesANewActivity() throws Exception {
        // This user syncs a different set of tables, with no OFFLINE_PROMOTION_RECORD, so the list
        // has no planned rows to work from.
        MainActivity main = DailyPlanTest.synced("8101", "Demo@1234", "OFFLINE_DEMONSTRATOR_DEALER", "TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE", "SALESMAN_LIST");
        openList(main).findViewById(R.id.addNew_tv).performClick();
        AddPromotionOffline add = AppRun.next(AddPromotionOffline.class);
        // Dealer and then salesman are chosen before the activity, the order this user's form
        // takes.
        AppRun.choose(add.findViewById(R.id.dealer_spinner), "Baramati-110101");
        AppRun.choose(add.findViewById(R.id.salesman_promotional_spinner), "Ravi Patil");
        AppRun.choose(add.findViewById(R.id.activity_spinner), "Field Day");
        AppRun.choose(add.findViewById(R.id.tehsil_spinner_sm), "Indapur");
        AppRun.choose(add.findViewById(R.id.village_spinner_sm), "Bhigwan");
        assertEquals("Promotional activity data has been submitted successfully. Do you want to add Enquiry?", fillAndSubmit(add, "30"));
        // The chosen salesman, not the logged-in user, becomes the record's SalesmanId.
        assertEquals("501", new JSONArray(PrefUtils.getString("OFFLINE_RECORD_PROMOTION_STRING", "")).getJSONObject(0).getString("SalesmanId"));
    }

    @Test
    public void cbuUserOpensTheMonthsPromotionalReportAndItsDealerDetail() {
        // The CBU user has no sync step, and the same tile 2 opens the online report rather than
        // the offline list.
        MainActivity main = AppRun.login("7001", "Cbu@1234");
        AppRun.gps(true);
        AppRun.tile(main, 2);
        PromotionalReportActivity report = AppRun.next(PromotionalReportActivity.class);
        RecyclerView rv = report.findViewById(R.id.rvList);
        // The report loads over the network, so rows are awaited before one is looked up.
        AppRun.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10000);
        View pune = rowOf(rv, "PUNE|");
        // The PUNE row's total is kept to compare with the sum of its dealers' totals on the
        // detail screen.
        int total = Integer.parseInt(((TextView) pune.findViewById(R.id.option_total)).getText().toString());
        pune.performClick();
        PromotionalCBUReportDetailActivity detail = AppRun.next(PromotionalCBUReportDetailActivity.class);
        RecyclerView drv = detail.findViewById(R.id.rvListDetails);
        AppRun.await(() -> drv.getAdapter() != null && drv.getAdapter().getItemCount() > 0, 10000);
        assertTrue(rows(drv), rows(drv).startsWith("Baramati|110101|"));
        assertTrue(rows(drv), rows(drv).contains("\nSatara|110102|"));
        int sum = 0; // the dealers' plans of the month add up to the CBU's
        // Adds up option_total over every dealer row of the detail list.
        for (int i = 0; i < drv.getAdapter().getItemCount(); i++) sum += Integer.parseInt(((TextView) AppRun.row(drv, i).findViewById(R.id.option_total)).getText().toString());
        assertEquals(total, sum);
    }

    /** Selects a label once the screen has filled the spinner. */
    static void pick(android.app.Activity screen, int spinner, String label) {
        Spinner s = screen.findViewById(spinner);
        // Waits for more than one entry, so a spinner that holds only its first item is not chosen
        // from.
        AppRun.await(() -> s.getAdapter() != null && s.getAdapter().getCount() > 1, 10000);
        AppRun.choose(s, label);
    }

    @Test
    public void cbuUserAddsAnActivityWithPhotosAndSeesItsDetails() {
        AppRun.login("7001", "Cbu@1234");
        // The add screen is started directly rather than reached from a tile.
        ActivityAddPromotionCBU add = ReportsTest.start(ActivityAddPromotionCBU.class);
        pick(add, R.id.dealer_promotion_spinner, "Baramati - 110101");
        pick(add, R.id.activity_promotion_spinner, "Field Day");
        pick(add, R.id.salesman_promotion_cbu_spinner, "Ravi Patil");
        pick(add, R.id.tehsil_promotion_spinner, "Indapur");
        pick(add, R.id.village_promotion_spinner, "Bhigwan");
        pick(add, R.id.demonstartor_promotion_spinner, "Prakash Shinde");
        // The label joins serial and model; the details screen later shows only the serial part
        // "NH5500-DEMO-02".
        pick(add, R.id.demo_promotion_spinner, "NH5500-DEMO-02-5500-TurboSuper");
        add.findViewById(R.id.date_promotion_cbu_tv).performClick();
        // Offset -1 picks yesterday, matching day(-1) in the expected details.
        AppRun.pickDate(-1);
        // The timestamp keeps the place unique across runs, so the details shown belong to this
        // submission.
        String place = "Market yard " + System.currentTimeMillis();
        ((TextView) add.findViewById(R.id.location_promotion_et)).setText(place);
        ((TextView) add.findViewById(R.id.numAttend_promotion_et)).setText("18");
        String photos = "";
        // Two photos are added; each pass reads the name given to the i-th image row, building
        // ",a,b".
        for (int i = 0; i < 2; i++) {
            add.findViewById(R.id.addPhoto_promotion_tv).performClick();
            AppRun.takePhoto(add);
            photos += "," + ((TextView) ((android.view.ViewGroup) add.findViewById(R.id.images_promotion_ll)).getChildAt(i).findViewById(R.id.imageName_tv)).getText();
        }
        add.findViewById(R.id.submit_promotion_tv).performClick();
        TempClass details = AppRun.next(TempClass.class);
        View rows = details.findViewById(R.id.heading_ll);
        // The details screen is loaded once its EventImages row shows.
        AppRun.await(() -> DailyPlanTest.texts(rows).contains("EventImages|"), 10000);
        // substring(1) drops the leading comma; each photo must have raised its own upload toast.
        for (String photo : photos.substring(1).split(",")) assertTrue(ShadowToast.showedToast(photo + " is uploaded successfully"));
        // The details read as pipe-joined label and value pairs in screen order, with
        // "Demostrator" spelled as the screen labels it.
        assertEquals("EventDate|" + ReportsTest.day(-1) + "|Activity|Field Day|Tehsil|Indapur|Village|Bhigwan|Location|" + place + "|Demostrator|Prakash Shinde|"
                + "DemoTractorSrNo|NH5500-DEMO-02|ParticipantsCount|18|EventImages|" + photos.substring(1) + "|", DailyPlanTest.texts(rows));
    }

    /** The row of the event list that holds the given place, once the list is loaded. */
    static String eventRow(ListView events, String place) {
        // Waits only for the adapter; the place may be missing, which then fails below.
        AppRun.await(() -> events.getAdapter() != null, 10000);
        for (String row : ReportsTest.rows(events, R.id.option_title)) if (row.contains(place)) return row;
        throw new AssertionError("no " + place);
    }

    @Test
    public void dealerUploadsAnEventsPhotosAndSendsItsDetails() throws Exception {
        AppRun.login("110101", "Dealer@123");
        String place = "Temple ground " + System.currentTimeMillis();
        // Creates the event on the server as the dealer's office would and keeps its EventId; the
        // list row below shows activity 22 as Field Day.
        int id = ReportsTest.office("addPromotionalActivityDetails", new JSONObject().put("ActivityId", 22).put("DealerCode", "110101")
                .put("TehsilId", 11).put("VillageId", 1101).put("EventLocation", place).put("BuyersAttended", "25")).getInt("EventId");
        ListView events = ReportsTest.start(PromotionActivity.class).findViewById(R.id.my_list);
        String row = eventRow(events, place);
        // A row's title joins activity, buyers, place and today's date on separate lines.
        assertEquals("Field Day\nBuyers attended: 25\n" + place + "\n" + ReportsTest.day(0), row);
        // The row is clicked at the position its title holds in the list.
        events.performItemClick(null, ReportsTest.rows(events, R.id.option_title).indexOf(row), 0);
        PromotionUploadActivity upload = AppRun.next(PromotionUploadActivity.class);
        // Only capture buttons 1 and 3 are used; each one's text turns to "Image uploaded" when
        // its photo reaches the server.
        for (int b : new int[]{R.id.capture_image_1, R.id.capture_image_3}) {
            upload.findViewById(b).performClick();
            AppRun.takePhoto(upload);
            AppRun.await(() -> "Image uploaded".contentEquals(((TextView) upload.findViewById(b)).getText()), 10000);
        }
        ((TextView) upload.findViewById(R.id.form_message)).setText("Farmers asked for a 4WD demo");
        upload.findViewById(R.id.send_btn).performClick();
        AppRun.await(upload::isFinishing, 10000);
        assertEquals("Data post successfully! Thank you.", ShadowToast.getTextOfLatestToast());
        // Reads the event back with its id sent as EnquiryId.
        JSONObject stored = ReportsTest.office("v1/getEnquiryDetails", new JSONObject().put("EnquiryId", id));
        // Images are stored as id_dealer_imageN.jpg, joined by commas in button order; e.g. event
        // 57 gives "57_110101_image1.jpg,57_110101_image3.jpg".
        assertEquals(id + "_110101_image1.jpg," + id + "_110101_image3.jpg", stored.getString("EventImages"));
        events = ReportsTest.start(PromotionActivity.class).findViewById(R.id.my_list);
        // The sent message is appended after the buyers sentence in the event's text.
        assertTrue(eventRow(events, place).contains("Buyers attended: 25. Farmers asked for a 4WD demo"));
    }
}
