/*
 * Robolectric tests for enquiries: a salesman saving an offline enquiry, a CBU user submitting an
 * online one, the detail viewer reading server records, and the history screen with its
 * resubmission of a duplicate. Data is seeded on the server through dms, which reuses
 * FollowUpTest.post with the logged-in token, and then read back through the screens. Offline
 * saves are checked in AppUtils.getRecordList and in the history string stored by PrefsHelper.
 * Spinners load asynchronously, so filled always comes before choosing an entry, and offlineForm
 * sets the date, source and sub-source in the order the form fills them.
 */
package com.ralrizo;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.holland.R;
import com.ralrizo.enquiry.TempClass;
import com.ralrizo.pojo.TempModal;
import com.ralrizo.single_tabs.ShowEnquiry;
import com.ralrizo.single_tabs.ShowEnquiryDetails;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

    /** Logs in and runs the first master-data download the dashboard starts. */
    static MainActivity dashboard(String user, String password) {
        // Services run until the sync toast appears, up to 60 seconds, so the spinners have master
        // data when a form opens.
        MainActivity main = AppRun.login(user, password);
        AppRun.runServices(() -> ShadowToast.showedToast("Master Data synced successfully."), 60000);
        return main;
    }

    /** Waits until the spinner has entries besides its placeholder. */
    static void filled(Spinner s) {
        // More than one entry is required because position 0 is the placeholder; the null check
        // covers a spinner whose adapter has not been set yet.
        AppRun.await(() -> s.getAdapter() != null && s.getAdapter().getCount() > 1, 10000);
    }

    /** Opens a date field's picker and accepts the given date (days from today). */
    static void date(View root, int id, int days) {
        root.findViewById(id).performClick();
        // The offset counts from today, so 0 is today and 30 is a month ahead.
        AppRun.pickDate(days);
    }

    /** Calls the server as the logged-in user does and returns its responseData. */
    static JSONArray dms(String path, JSONObject body) throws Exception {
        // Only the responseData array is returned; callers take element 0 for the new record's id.
        return FollowUpTest.post(path, body).getJSONArray("responseData");
    }

    /** The salesman opens the offline enquiry form from tile 1 and fills date, source and sub-source. */
    static View offlineForm(MainActivity main) {
        // Tile 1 opens EnquiryCreationActivity for a salesman, whereas a CBU login gets
        // EnquiryCreationActivityOld from the same tile.
        AppRun.tile(main, 1);
        View root = AppRun.next(EnquiryCreationActivity.class).findViewById(R.id.frame_content);
        Spinner source = root.findViewById(R.id.source_spinner);
        // The source spinner is filled from master data, so the test waits for it before setting
        // the date or choosing.
        filled(source);
        date(root, R.id.enquiryDate_tv, 0);
        AppRun.choose(source, "WALK IN");
        // The sub-source list depends on the chosen source, so it is chosen second.
        AppRun.choose(root.findViewById(R.id.source_sub_spinner), "Showroom");
        return root;
    }

    @Test
    public void salesmanSavesAnOfflineEnquiryFromTile1() {
        View root = offlineForm(dashboard("110101501", "Sales@123"));
        ((EditText) root.findViewById(R.id.mobileNum_et)).setText("9876501234");
        ((EditText) root.findViewById(R.id.name_et)).setText("Walkin Kisan");
        AppRun.choose(root.findViewById(R.id.tehsil_spinner_sales), "Baramati");
        AppRun.choose(root.findViewById(R.id.village_spinner_sales), "Malegaon");
        AppRun.choose(root.findViewById(R.id.modal_spinner), "3630-TX");
        date(root, R.id.deliveryDate_tv, 30);
        AppRun.choose(root.findViewById(R.id.status_spinner), "First Time Buyer");
        AppRun.choose(root.findViewById(R.id.confidence_level_spinner), "Yes");
        // Submitting the offline form stores the record locally and does not send it to the
        // server.
        root.findViewById(R.id.submit_tv).performClick();

        assertEquals("Enquiry data has been submitted successfully.", ShadowToast.getTextOfLatestToast());
        // Index 0 is the only record this test has saved.
        TempModal saved = AppUtils.getRecordList().get(0);
        assertEquals("Walkin Kisan", saved.getName());
        // The enquiry date picked with offset 0 is stored as today in dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), saved.getEnquiryDate());
        assertEquals("Showroom", saved.getSubSourceModal().getEnquiry_Name());
        assertEquals("Baramati", saved.getLocation());
        // The offline history is stored under a key that ends with the logged-in user's id.
        assertTrue(PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").contains("Walkin Kisan"));
        // After a successful save the form hands back to the dashboard.
        AppRun.next(MainActivity.class);
    }

    @Test
    public void offlineFormRefusesAShortMobileNumber() {
        // The number has nine digits, one short of what the form accepts.
        View root = offlineForm(dashboard("110101501", "Sales@123"));
        ((EditText) root.findViewById(R.id.mobileNum_et)).setText("987650123");
        ((EditText) root.findViewById(R.id.name_et)).setText("Short Kisan");
        root.findViewById(R.id.submit_tv).performClick();
        assertEquals("Mobile Number is not valid", ShadowToast.getTextOfLatestToast());
        // A refused form saves nothing, so the record list is still null.
        assertNull(AppUtils.getRecordList());
    }

    @Test
    public void cbuUserCreatesAnOnlineEnquiryFromTile1() {
        MainActivity main = AppRun.login("7001", "Cbu@1234");
        AppRun.tile(main, 1);
        EnquiryCreationActivityOld form = AppRun.next(EnquiryCreationActivityOld.class);
        View root = form.findViewById(R.id.frame_content);
        Spinner dealer = root.findViewById(R.id.dealer_spinner);
        // The dealer spinner is filled before the date is set and any entry chosen.
        filled(dealer);
        date(root, R.id.enquiryDate_tv, 0);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), ((TextView) root.findViewById(R.id.enquiryDate_tv)).getText().toString());
        AppRun.choose(dealer, "Baramati - 110101");
        // The salesman spinner is filled only after a dealer is chosen, hence the wait.
        Spinner salesman = root.findViewById(R.id.salesman_short_form_cbu_spinner);
        filled(salesman);
        AppRun.choose(salesman, "Ravi Patil");
        // The answer is the server's confirmation with the new enquiry id.
        assertTrue(submitOnline(form, "WALK IN", "Showroom", "Online Kisan").matches("Enquiry \\d+ saved"));
    }

    /** Picks source and sub-source on the online form with dealer and salesman set, fills the rest and submits; returns the answer shown. */
    static String submitOnline(EnquiryCreationActivityOld form, String source, String subSource, String name) {
        // The online form chains its spinners (source to sub-source, tehsil to village), so each
        // one is waited for before choosing. The mobile number is "9" plus the last nine digits of
        // nanoTime padded with zeros: a remainder of 123456789 gives 9123456789, always ten
        // digits.
        View root = form.findViewById(R.id.frame_content);
        Spinner src = root.findViewById(R.id.source_spinner);
        filled(src);
        AppRun.choose(src, source);
        Spinner sub = root.findViewById(R.id.source_sub_spinner);
        filled(sub);
        AppRun.choose(sub, subSource);
        ((EditText) root.findViewById(R.id.mobileNum_et)).setText(String.format("9%09d", System.nanoTime() % 1000000000L)); // new on every run: the server refuses a repeat
        ((EditText) root.findViewById(R.id.name_et)).setText(name);
        Spinner tehsil = root.findViewById(R.id.tehsil_spinner_sales_cbu);
        filled(tehsil);
        AppRun.choose(tehsil, "Baramati");
        Spinner village = root.findViewById(R.id.village_spinner_sales_cbu);
        filled(village);
        AppRun.choose(village, "Malegaon");
        AppRun.choose(root.findViewById(R.id.modal_spinner), "3630-TX");
        date(root, R.id.deliveryDate_tv, 30);
        AppRun.choose(root.findViewById(R.id.status_spinner), "First Time Buyer");
        root.findViewById(R.id.submit_tv).performClick();
        // The form closes once the server has answered, so the latest toast read next is that
        // answer.
        AppRun.await(() -> form.isFinishing(), 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the detail viewer as Android starts it and returns its rows once shown. */
    static String viewer(boolean isFromEnquiry, String id) {
        TempClass viewer = Robolectric.buildActivity(TempClass.class, new Intent(AppRun.app(), TempClass.class)
                .putExtra("isFromEnquiry", isFromEnquiry).putExtra("data", id)).setup().get();
        View rows = viewer.findViewById(R.id.heading_ll);
        // Rows load from the server after setup, so the wait lasts until any label text is
        // present; texts joins labels and values with "|".
        AppRun.await(() -> !DailyPlanTest.texts(rows).isEmpty(), 10000);
        return DailyPlanTest.texts(rows);
    }

    @Test
    public void detailViewerShowsAnEnquiryAndAnEventOfTheServer() throws Exception {
        AppRun.login("7001", "Cbu@1234");
        // "8" plus nine zero-padded digits gives a fresh ten-digit number on each run.
        String mobile = String.format("8%09d", System.nanoTime() % 1000000000L);
        String enquiry = dms("v1/addEnquiry", new JSONObject().put("Name", "Viewer Kisan").put("MobileNo", mobile).put("DealerCode", "110101")
                .put("SourceId", 2).put("SubSourceId", 22).put("TehsilId", 12).put("VillageId", 1201).put("PrefferedModelId", 103)
                .put("StatusId", "COMPETITOR").put("Exchange", "Yes")).getJSONObject(0).getString("EnquiryId");
        // The event is created with a demonstrator and an attendance count so the viewer has those
        // fields to show.
        String event = dms("addPromotionalActivityDetails", new JSONObject().put("ActivityId", 22).put("DealerCode", "110101").put("TehsilId", 12)
                .put("VillageId", 1201).put("EventLocation", "school ground").put("DemostratorId", "301").put("BuyersAttended", "14")).getJSONObject(0).getString("EventId");
        String today = AppUtils.getCurrentDate("dd/MM/yyyy");
        // The viewer shows names instead of the ids that were sent, and the next follow-up date
        // comes out as today.
        assertEquals("EnquiryDate|" + today + "|Source|ACTIVITY|SubSource|Field Day|MobileNo|" + mobile + "|Name|Viewer Kisan|Tehsil|Indapur|Village|Bhigwan|"
                + "Next FollowUp Date|" + today + "|Hp Category|46-55 HP|Preferred Model|5500-TurboSuper|Exchange|Yes|StatusId|COMPETITOR|", viewer(true, enquiry));
        // DemoTractorSrNo and EventImages are empty because the request sends neither.
        assertEquals("EventDate|" + today + "|Activity|Field Day|Tehsil|Indapur|Village|Bhigwan|Location|school ground|Demostrator|Prakash Shinde|"
                + "DemoTractorSrNo||ParticipantsCount|14|EventImages||", viewer(false, event));
    }

    @Test
    public void detailViewerReadsTheServersDatesOnAPhoneInHindi() throws Exception {
        AppRun.login("7001", "Cbu@1234");
        String event = dms("addPromotionalActivityDetails", new JSONObject().put("ActivityId", 22).put("DealerCode", "110101").put("TehsilId", 12)
                .put("VillageId", 1201).put("EventLocation", "school ground").put("DemostratorId", "301").put("BuyersAttended", "14")).getJSONObject(0).getString("EventId");
        // Today's date is formatted before the locale switch, so it is built in the device's
        // original locale.
        String today = AppUtils.getCurrentDate("dd/MM/yyyy");
        java.util.Locale phone = java.util.Locale.getDefault();
        // The default locale is switched to Hindi (India) to check that the viewer still shows the
        // server's date as dd/MM/yyyy.
        java.util.Locale.setDefault(new java.util.Locale("hi", "IN"));
        try {
            assertTrue(viewer(false, event).startsWith("EventDate|" + today + "|Activity|Field Day|"));
        } finally {
            // The original default is restored even if the assertion fails, so later tests keep
            // the original locale.
            java.util.Locale.setDefault(phone);
        }
    }

    /** Taps a history button and returns the rows of the list it opens. */
    static RecyclerView history(ShowEnquiry history, int button) {
        // Each history button opens ShowEnquiryDetails with a different kind of record in the same
        // RecyclerView.
        history.findViewById(button).performClick();
        return AppRun.next(ShowEnquiryDetails.class).findViewById(R.id.recyclerViewEnquiry);
    }

    @Test
    public void historyShowsTheLastDaysAndResubmitsADuplicateEnquiry() throws Exception {
        MainActivity main = AppRun.login("110101501", "Sales@123");
        // The event is created for salesman 501 before the master-data sync, so the sync brings it
        // into the promotional history.
        dms("addPromotionalActivityDetails", new JSONObject().put("ActivityId", 22).put("DealerCode", "110101").put("SalesmanId", "501")
                .put("TehsilId", 12).put("VillageId", 1201).put("EventLocation", "school ground"));
        AppRun.runServices(() -> ShadowToast.showedToast("Master Data synced successfully."), 60000);
        View root = offlineForm(main); // an enquiry the server already has (3002), with an exchange
        ((EditText) root.findViewById(R.id.mobileNum_et)).setText("9881100002");
        ((EditText) root.findViewById(R.id.name_et)).setText("Tukaram Bhosale");
        AppRun.choose(root.findViewById(R.id.tehsil_spinner_sales), "Baramati");
        AppRun.choose(root.findViewById(R.id.village_spinner_sales), "Malegaon");
        AppRun.choose(root.findViewById(R.id.modal_spinner), "3230-NX");
        date(root, R.id.deliveryDate_tv, 30);
        AppRun.choose(root.findViewById(R.id.status_spinner), "CNH CUSTOMER");
        ((RadioButton) root.findViewById(R.id.yes_rb)).setChecked(true);
        AppRun.choose(root.findViewById(R.id.confidence_level_spinner), "Yes");
        root.findViewById(R.id.submit_tv).performClick();
        AppRun.next(MainActivity.class); // the dashboard uploads it and the server refuses it as a duplicate
        // The upload runs through the dashboard's services; the wait ends when the duplicate list
        // stored for this user is not empty.
        AppRun.runServices(() -> !PrefUtils.getString("DUPLICATE_ENQUIRY_LIST" + MyHollandApplication.userId, "").isEmpty(), 60000);

        // ShowEnquiry is built directly instead of through a dashboard tile.
        ShowEnquiry history = Robolectric.buildActivity(ShowEnquiry.class, new Intent(AppRun.app(), ShowEnquiry.class)).setup().get();
        String rows = PromotionTest.rows(history(history, R.id.ivPromotional));
        // The promotional row shows the event seeded above, with the dealer as name-code and
        // today's date.
        assertTrue(rows, rows.contains("|Field Day|Baramati-110101|Indapur|Bhigwan|" + AppUtils.getCurrentDate("dd/MM/yyyy") + "|"));
        rows = PromotionTest.rows(history(history, R.id.ivOldCustomer));
        assertTrue(rows, rows.contains("Sunil Gaikwad"));
        RecyclerView enquiries = history(history, R.id.ivEnquiry);
        rows = PromotionTest.rows(enquiries);
        // The server's own copy shows the dealer name, whereas the refused local copy shows
        // name-code, which is how the next line finds the duplicate row.
        assertTrue(rows, rows.contains("|Tukaram Bhosale\n9881100002|Baramati-Shree Tractors|Baramati|Malegaon|")); // 3002, synced
        View duplicate = PromotionTest.rowOf(enquiries, "|Baramati-110101|Baramati|Malegaon|");
        assertEquals("Error Message:Duplicate enquiry: Tukaram Bhosale (9881100002) already has enquiry 3002",
                ((TextView) duplicate.findViewById(R.id.tvErrorMessage)).getText().toString());
        // Resubmit opens the offline form filled with the duplicate's saved fields.
        duplicate.findViewById(R.id.resummit_btn).performClick();
        View form = AppRun.next(EnquiryCreationActivity.class).findViewById(R.id.frame_content);
        // The form is filled after it opens, so the test waits for the name before editing.
        AppRun.await(() -> ((EditText) form.findViewById(R.id.name_et)).getText().toString().equals("Tukaram Bhosale"), 10000);
        assertTrue(((RadioButton) form.findViewById(R.id.yes_rb)).isChecked());
        ((EditText) form.findViewById(R.id.mobileNum_et)).setText("9881100022");
        form.findViewById(R.id.submit_tv).performClick();
        assertEquals("Enquiry data has been submitted successfully.", ShadowToast.getTextOfLatestToast());
        TempModal resubmitted = AppUtils.getRecordList().get(0);
        assertEquals("9881100022", resubmitted.getMobile());
        assertEquals("Yes", resubmitted.getExchange());
        // A successful resubmission also takes the record off the duplicate list.
        assertTrue(AppUtils.getDuplicateEnquiryList().isEmpty());
    }

    @Test
    public void resubmitOpensADuplicateThatHasNoSubSource() {
        dashboard("110101501", "Sales@123");
        // SyncJobsTest.enquiry builds a local record; as its comment says, it has no sub-source.
        TempModal duplicate = SyncJobsTest.enquiry("Walkin Kisan", "9881100033"); // source FIELD, no sub-source
        duplicate.setDuplicateEnquiry(true);
        duplicate.setErrorMessage("Duplicate enquiry");
        // Only this one record is stored as the duplicate list before the history screen is built.
        AppUtils.saveDuplicateEnquiryList(new java.util.ArrayList<>(java.util.Arrays.asList(duplicate)));
        ShowEnquiry history = Robolectric.buildActivity(ShowEnquiry.class, new Intent(AppRun.app(), ShowEnquiry.class)).setup().get();
        PromotionTest.rowOf(history(history, R.id.ivEnquiry), "Walkin Kisan").findViewById(R.id.resummit_btn).performClick();
        View form = AppRun.next(EnquiryCreationActivity.class).findViewById(R.id.frame_content);
        // The form has to open and show the name even though the record has no sub-source to
        // select.
        AppRun.await(() -> ((EditText) form.findViewById(R.id.name_et)).getText().toString().equals("Walkin Kisan"), 10000);
    }
}
