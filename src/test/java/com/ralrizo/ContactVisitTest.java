/*
 * Robolectric tests of recording a visit to an existing contact, first as a salesman and then as a
 * CBU user. The salesman's visit is always saved offline. The tests check that the visit lands in
 * the OFFLINE_RECORD_OLD_CUSTOMER queue, its photo in LIST_IMAGES and a linked enquiry in
 * RECORD_LIST, all read back from PrefUtils as JSON arrays. The CBU form is built directly with
 * Robolectric. Online, it uploads the photo and the visit to the server, which the test queries
 * through EnquiryTest.dms. With the network removed, it queues the visit like the salesman's form
 * does. After each save, a confirm dialog asks whether to punch an enquiry, and the positive
 * button is followed into the enquiry screen.
 */
package com.ralrizo;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.holland.R;
import com.ralrizo.old_customer.ActivityOldCustomer;
import com.ralrizo.old_customer.ActivityOldCustomerCBU;
import com.ralrizo.old_customer.OldCustomerReportActivity;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ContactVisitTest {

    /** Tile 12 with GPS on -> the contact list -> the contact with the given name. */
    static ActivityOldCustomer openContact(MainActivity main, String name) {
        // The contact list sits behind tile 12, which refuses to open without GPS, so the helper
        // turns GPS on before tapping the tile.
        AppRun.gps(true);
        AppRun.tile(main, 12);
        OldCustomerListActivity list = AppRun.next(OldCustomerListActivity.class);
        RecyclerView rv = list.findViewById(R.id.old_customer_recycler);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = AppRun.row(rv, i);
            // endsWith lets a caller pass the bare name even when the list shows it with the rupee
            // prefix for a pending payment, for example when searching for Sunil Gaikwad.
            if (((TextView) row.findViewById(R.id.customerName_Tv)).getText().toString().endsWith(name)) {
                row.performClick();
                return AppRun.next(ActivityOldCustomer.class);
            }
        }
        // Throwing AssertionError makes an absent contact fail the test like an ordinary assertion
        // rather than as an error.
        throw new AssertionError("no contact " + name);
    }

    /**
     * Goes from the contact to the queued visit, its photo, the enquiry generated from it, and
     * finally the enquiry screen that the confirm dialog opens.
     */
    @Test
    public void salesmanQueuesAContactVisitWithAPhotoAndAPlannedPurchase() throws Exception {
        // The extra keys make the login wait until the contact, village, activity and source
        // master data are all stored for the user, since the form's spinners are filled from them.
        MainActivity main = DailyPlanTest.synced("110101501", "Sales@123", "OFFLINE_OLD_NH_CUSTOMER", "TEHSIL_VILLAGE_ENQUIRY_DATA_OFFLINE",
                "TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE", "TEHSIL_VILLAGE_OLD_CUSTOMER_DATA_OFFLINE", "OFFLINE_SOURCE");
        ActivityOldCustomer visit = openContact(main, "Dattatray Jagtap");
        visit.findViewById(R.id.visit_date_tv).performClick();
        AppRun.pickDate(0);
        AppRun.choose(visit.findViewById(R.id.make_old_customer_spinner), "NH"); // the stored make is not one the form offers
        AppRun.choose(visit.findViewById(R.id.model_old_customer_spinner), "3630");
        // Answering Yes is what brings up the expected-delivery-date row, so it must come before
        // that row's date is picked.
        AppRun.choose(visit.findViewById(R.id.purchase_spinner), "Yes");
        assertEquals(View.VISIBLE, visit.findViewById(R.id.rl_expected_deliverydate).getVisibility());
        visit.findViewById(R.id.expected_delivery_date_tv).performClick();
        // An offset of 30 is passed for the expected delivery date, while the visit date above
        // used offset 0.
        AppRun.pickDate(30);
        AppRun.choose(visit.findViewById(R.id.model_new_old_customer_spinner), "3230-NX");
        ((TextView) visit.findViewById(R.id.remarks_old_customer_et)).setText("wants a second tractor");
        visit.findViewById(R.id.addPhoto_old_customer_tv).performClick();
        AppRun.takePhoto(visit);
        visit.findViewById(R.id.submit_old_customer_tv).performClick();
        // DailyPlanTest.alert waits for a showing AlertDialog, so when this line returns the save
        // has already finished and the queues below can be read.
        assertEquals("Record saved successfully. \nDo you want to punch enquiry generated from this contact?", DailyPlanTest.alert());

        // Only the first element of the queue is read, so the test relies on the queue holding
        // nothing before this visit.
        JSONObject queued = new JSONArray(PrefUtils.getString("OFFLINE_RECORD_OLD_CUSTOMER", "")).getJSONObject(0);
        assertEquals("9001", queued.getString("RecordNo"));
        assertEquals("NH", queued.getString("make"));
        assertEquals("Yes", queued.getString("WantToPurchaseNewTractor"));
        JSONObject photo = new JSONArray(PrefUtils.getString("LIST_IMAGES", "")).getJSONObject(0);
        // The visit record names its photo, and that name must match the queued image entry whose
        // file path is checked next.
        assertEquals(queued.getString("VisitImage"), photo.getString("imgName"));
        // File.length returns 0 for a missing file, so this checks that the photo was actually
        // written to disk and not only listed.
        assertTrue(new File(photo.getString("imgPath")).length() > 0);
        JSONObject enquiry = new JSONArray(PrefUtils.getString("RECORD_LIST", "")).getJSONObject(0);
        assertEquals("OLD CUSTOMER", enquiry.getJSONObject("sourceModal").getString("Enquiry_Name"));
        // Linking works through the ids: the queued enquiry's sub-sub-source id equals the visit's
        // offline_id.
        assertEquals(queued.getInt("offline_id"), enquiry.getJSONObject("subSubSourceModal").getInt("Pk_Enquiry_Id"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An always-true condition with a zero timeout is the same step opened() in DashboardTest
        // takes before it reads the next started activity.
        AppRun.await(() -> true, 0);
        Intent punch = org.robolectric.Shadows.shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(EnquiryCreationActivity.class.getName(), punch.getComponent().getClassName());
        assertTrue(punch.getBooleanExtra("isOldCustomer", false));
        // The enquiry screen receives the visit's offline_id as a string extra, the same value the
        // queued enquiry used as an int.
        assertEquals(queued.getString("offline_id"), punch.getStringExtra("subsource_id"));
        assertTrue(visit.isFinishing());
    }

    /**
     * Without a photo, submitting must show the capture-photo error and leave the offline visit
     * queue unset.
     */
    @Test
    public void aVisitWithoutAPhotoIsNotSaved() {
        MainActivity main = DailyPlanTest.synced("110101501", "Sales@123", "OFFLINE_OLD_NH_CUSTOMER", "TEHSIL_VILLAGE_OLD_CUSTOMER_DATA_OFFLINE");
        ActivityOldCustomer visit = openContact(main, "Sunil Gaikwad");
        visit.findViewById(R.id.visit_date_tv).performClick();
        AppRun.pickDate(-1);
        AppRun.choose(visit.findViewById(R.id.make_old_customer_spinner), "NH");
        AppRun.choose(visit.findViewById(R.id.model_old_customer_spinner), "3230");
        visit.findViewById(R.id.submit_old_customer_tv).performClick();
        // The date and both spinners are set, so the photo is the only missing input, and the
        // toast must be that error.
        assertEquals(visit.getString(R.string.err_capture_photo), ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefUtils.getString("OFFLINE_RECORD_OLD_CUSTOMER", ""));
    }

    /**
     * A photo queued by an earlier visit must not become this visit's image.
     */
    @Test
    public void aVisitListsOnlyItsOwnPhotos() throws Exception {
        MainActivity main = DailyPlanTest.synced("110101501", "Sales@123", "OFFLINE_OLD_NH_CUSTOMER", "TEHSIL_VILLAGE_OLD_CUSTOMER_DATA_OFFLINE");
        ActivityOldCustomer visit = openContact(main, "Sunil Gaikwad");
        visit.findViewById(R.id.visit_date_tv).performClick();
        AppRun.pickDate(-1);
        AppRun.choose(visit.findViewById(R.id.make_old_customer_spinner), "NH");
        AppRun.choose(visit.findViewById(R.id.model_old_customer_spinner), "3230");
        visit.findViewById(R.id.addPhoto_old_customer_tv).performClick();
        AppRun.takePhoto(visit);
        // an earlier visit's photo still waits for its upload
        PrefUtils.putString("LIST_IMAGES", "[{\"imgName\":\"earlier.jpeg\",\"imgPath\":\"/sdcard/earlier.jpeg\"}]");
        visit.findViewById(R.id.submit_old_customer_tv).performClick();
        JSONObject queued = new JSONArray(PrefUtils.getString("OFFLINE_RECORD_OLD_CUSTOMER", "")).getJSONObject(0);
        JSONArray photos = new JSONArray(PrefUtils.getString("LIST_IMAGES", ""));
        // Two entries means submit kept the earlier photo and added this visit's one, instead of
        // replacing the list.
        assertEquals(2, photos.length());
        // The asserted order puts this visit's photo first in the list, ahead of the earlier
        // entry.
        assertEquals(photos.getJSONObject(0).getString("imgName"), queued.getString("VisitImage"));
    }

    /**
     * Tile 12 opens the follow-up report for this user, not the contact list, per DashboardTest.
     */
    @Test
    public void cbuUserSeesTheContactFollowUpReportOfTheMonth() {
        MainActivity main = AppRun.login("7001", "Cbu@1234");
        AppRun.gps(true);
        AppRun.tile(main, 12);
        OldCustomerReportActivity report = AppRun.next(OldCustomerReportActivity.class);
        RecyclerView rv = report.findViewById(R.id.rvListDetails);
        // The report fills its list asynchronously, so the test waits up to 10 seconds for at
        // least one row before reading it.
        AppRun.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10000);
        String rows = PromotionTest.rows(rv);
        // The expected text joins the row's fields with "|" in screen order, and the visit date is
        // today formatted as dd/MM/yyyy.
        assertTrue(rows, rows.contains("Sunil Gaikwad|9890011002|" + AppUtils.getCurrentDate("dd/MM/yyyy") + "|PUNE|Shree Tractors|Baramati|Ravi Patil|Indapur|Bhigwan|"));
    }

    /**
     * The CBU form is online by default, so saving uploads the photo and the visit at once, and
     * the punched enquiry is submitted to the server too.
     */
    @Test
    public void cbuUserRecordsAVisitWithAPhotoAndPunchesItsEnquiry() throws Exception {
        AppRun.login("7001", "Cbu@1234");
        // setup() drives the activity built from an explicit intent to the resumed state without
        // going through the dashboard tile.
        ActivityOldCustomerCBU visit = Robolectric.buildActivity(ActivityOldCustomerCBU.class, new Intent(AppRun.app(), ActivityOldCustomerCBU.class)).setup().get();
        Spinner dealer = visit.findViewById(R.id.dealer_old_customer_spinner), salesman = visit.findViewById(R.id.dealer_old_customer_salesman_cbu_spinner);
        // Each spinner is passed to EnquiryTest.filled before a choice is made from it, and the
        // salesman and village spinners only after the dealer and tehsil above them have been
        // chosen.
        EnquiryTest.filled(dealer);
        AppRun.choose(dealer, "Baramati - 110101");
        EnquiryTest.filled(salesman);
        AppRun.choose(salesman, "Ravi Patil");
        visit.findViewById(R.id.visit_date_old_customer_cbu_tv).performClick();
        AppRun.pickDate(0);
        AppRun.choose(visit.findViewById(R.id.make_old_customer_cbu_spinner), "NH");
        AppRun.choose(visit.findViewById(R.id.model_old_customer_cbu_spinner), "3630");
        ((TextView) visit.findViewById(R.id.tractor_serail_no_cbu_et)).setText("NHT3630Z7007");
        ((TextView) visit.findViewById(R.id.customer_cbu_et)).setText("Baban Shinde");
        ((TextView) visit.findViewById(R.id.mobileNum_cbu_et)).setText("9890077007");
        Spinner tehsil = visit.findViewById(R.id.tehsil_old_customer_cbu_spinner), village = visit.findViewById(R.id.village_old_customer_cbu_spinner);
        EnquiryTest.filled(tehsil);
        AppRun.choose(tehsil, "Baramati");
        EnquiryTest.filled(village);
        AppRun.choose(village, "Pandare");
        visit.findViewById(R.id.addPhoto_old_customer_cbu_tv).performClick();
        AppRun.takePhoto(visit);
        // The photo name shown on the form is read before submit so the upload toast can be
        // matched by name.
        String photo = ((TextView) visit.findViewById(R.id.imageName_tv)).getText().toString();
        visit.findViewById(R.id.submit_old_customer_cbu_tv).performClick();
        assertEquals("Record saved successfully. \nDo you want to punch enquiry generated from this contact?", DailyPlanTest.alert());
        assertTrue(ShadowToast.showedToast(photo + " is uploaded successfully"));
        // The visit is confirmed on the server side by the customer name in the history that
        // EnquiryTest.dms returns.
        JSONArray visits = EnquiryTest.dms("v1/getHistory", new JSONObject().put("CallValue", 14));
        assertTrue(visits.toString(), visits.toString().contains("\"CustomerName\":\"Baban Shinde\""));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // For this user the positive button opens EnquiryCreationActivityOld, not the
        // EnquiryCreationActivity the salesman test expects.
        EnquiryCreationActivityOld form = AppRun.next(EnquiryCreationActivityOld.class);
        EnquiryTest.date(form.findViewById(R.id.frame_content), R.id.enquiryDate_tv, 0);
        assertTrue(EnquiryTest.submitOnline(form, "OLD CUSTOMER", "OLD CUSTOMER", "Baban Shinde").matches("Enquiry \\d+ saved"));
        JSONArray enquiries = EnquiryTest.dms("v1/getHistory", new JSONObject().put("CallValue", 12));
        // The last element of the history is taken as the enquiry just submitted.
        JSONObject enquiry = enquiries.getJSONObject(enquiries.length() - 1);
        assertEquals("Baban Shinde", enquiry.getString("Name"));
        // Dealer, salesman and sub-sub-source id are joined into one string, so a single assertion
        // checks that all three came from the visit and the subsource_id extra that started the
        // form.
        assertEquals("Shree Tractors|Ravi Patil|" + form.getIntent().getStringExtra("subsource_id"),
                enquiry.getString("Dealer") + "|" + enquiry.getString("Salesman") + "|" + enquiry.getInt("SubSubSourceId"));
    }

    /**
     * With no active network, the CBU form falls back to the same offline queue the salesman form
     * uses.
     */
    @Test
    public void cbuUserWithoutNetworkQueuesAVisitForTheChosenSalesman() throws Exception {
        AppRun.login("7001", "Cbu@1234");
        ActivityOldCustomerCBU visit = Robolectric.buildActivity(ActivityOldCustomerCBU.class, new Intent(AppRun.app(), ActivityOldCustomerCBU.class)).setup().get();
        Spinner dealer = visit.findViewById(R.id.dealer_old_customer_spinner), salesman = visit.findViewById(R.id.dealer_old_customer_salesman_cbu_spinner);
        EnquiryTest.filled(dealer);
        AppRun.choose(dealer, "Baramati - 110101");
        EnquiryTest.filled(salesman);
        AppRun.choose(salesman, "Ravi Patil");
        visit.findViewById(R.id.visit_date_old_customer_cbu_tv).performClick();
        AppRun.pickDate(0);
        AppRun.choose(visit.findViewById(R.id.make_old_customer_cbu_spinner), "NH");
        AppRun.choose(visit.findViewById(R.id.model_old_customer_cbu_spinner), "3630");
        ((TextView) visit.findViewById(R.id.tractor_serail_no_cbu_et)).setText("NHT3630Z7008");
        ((TextView) visit.findViewById(R.id.customer_cbu_et)).setText("Dilip Mane");
        ((TextView) visit.findViewById(R.id.mobileNum_cbu_et)).setText("9890077008");
        Spinner tehsil = visit.findViewById(R.id.tehsil_old_customer_cbu_spinner), village = visit.findViewById(R.id.village_old_customer_cbu_spinner);
        EnquiryTest.filled(tehsil);
        AppRun.choose(tehsil, "Baramati");
        EnquiryTest.filled(village);
        AppRun.choose(village, "Pandare");
        visit.findViewById(R.id.addPhoto_old_customer_cbu_tv).performClick();
        AppRun.takePhoto(visit);
        // Setting the active network info to null makes the connectivity check see no network, and
        // it is done after the photo is taken so only the submit runs offline.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) visit.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        visit.findViewById(R.id.submit_old_customer_cbu_tv).performClick();
        JSONObject queued = new JSONArray(PrefUtils.getString("OFFLINE_RECORD_OLD_CUSTOMER", "")).getJSONObject(0);
        // The queued record carries the salesman id 501 alongside the customer name.
        assertEquals("Dilip Mane|501", queued.getString("CustomerName") + "|" + queued.getString("SalesmanID"));
    }
}
