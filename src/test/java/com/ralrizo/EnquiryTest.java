package com.ralrizo;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.holland.R;
import com.ralrizo.pojo.TempModal;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

    /** Logs in and runs the first master-data download the dashboard starts. */
    static MainActivity dashboard(String user, String password) {
        MainActivity main = AppRun.login(user, password);
        AppRun.runServices(() -> ShadowToast.showedToast("Master Data synced successfully."), 60000);
        return main;
    }

    /** Waits until the spinner has entries besides its placeholder. */
    static void filled(Spinner s) {
        AppRun.await(() -> s.getAdapter() != null && s.getAdapter().getCount() > 1, 10000);
    }

    /** Opens a date field's picker and accepts the given date (days from today). */
    static void date(View root, int id, int days) {
        root.findViewById(id).performClick();
        AppRun.pickDate(days);
    }

    /** The salesman opens the offline enquiry form from tile 1 and fills date, source and sub-source. */
    static View offlineForm() {
        MainActivity main = dashboard("110101501", "Sales@123");
        AppRun.tile(main, 1);
        View root = AppRun.next(EnquiryCreationActivity.class).findViewById(R.id.frame_content);
        Spinner source = root.findViewById(R.id.source_spinner);
        filled(source);
        date(root, R.id.enquiryDate_tv, 0);
        AppRun.choose(source, "WALK IN");
        AppRun.choose(root.findViewById(R.id.source_sub_spinner), "Showroom");
        return root;
    }

    @Test
    public void salesmanSavesAnOfflineEnquiryFromTile1() {
        View root = offlineForm();
        ((EditText) root.findViewById(R.id.mobileNum_et)).setText("9876501234");
        ((EditText) root.findViewById(R.id.name_et)).setText("Walkin Kisan");
        AppRun.choose(root.findViewById(R.id.tehsil_spinner_sales), "Baramati");
        AppRun.choose(root.findViewById(R.id.village_spinner_sales), "Malegaon");
        AppRun.choose(root.findViewById(R.id.modal_spinner), "3630-TX");
        date(root, R.id.deliveryDate_tv, 30);
        AppRun.choose(root.findViewById(R.id.status_spinner), "First Time Buyer");
        AppRun.choose(root.findViewById(R.id.confidence_level_spinner), "Yes");
        root.findViewById(R.id.submit_tv).performClick();

        assertEquals("Enquiry data has been submitted successfully.", ShadowToast.getTextOfLatestToast());
        TempModal saved = AppUtils.getRecordList().get(0);
        assertEquals("Walkin Kisan", saved.getName());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), saved.getEnquiryDate());
        assertEquals("Showroom", saved.getSubSourceModal().getEnquiry_Name());
        assertTrue(PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").contains("Walkin Kisan"));
        AppRun.next(MainActivity.class);
    }

    @Test
    public void offlineFormRefusesAShortMobileNumber() {
        View root = offlineForm();
        ((EditText) root.findViewById(R.id.mobileNum_et)).setText("987650123");
        ((EditText) root.findViewById(R.id.name_et)).setText("Short Kisan");
        root.findViewById(R.id.submit_tv).performClick();
        assertEquals("Mobile Number is not valid", ShadowToast.getTextOfLatestToast());
        assertNull(AppUtils.getRecordList());
    }

    @Test
    public void cbuUserCreatesAnOnlineEnquiryFromTile1() {
        MainActivity main = AppRun.login("7001", "Cbu@1234");
        AppRun.tile(main, 1);
        EnquiryCreationActivityOld form = AppRun.next(EnquiryCreationActivityOld.class);
        View root = form.findViewById(R.id.frame_content);
        Spinner dealer = root.findViewById(R.id.dealer_spinner);
        filled(dealer);
        date(root, R.id.enquiryDate_tv, 0);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), ((TextView) root.findViewById(R.id.enquiryDate_tv)).getText().toString());
        AppRun.choose(dealer, "Baramati - 110101");
        Spinner salesman = root.findViewById(R.id.salesman_short_form_cbu_spinner);
        Spinner source = root.findViewById(R.id.source_spinner);
        filled(salesman);
        filled(source);
        AppRun.choose(salesman, "Ravi Patil");
        AppRun.choose(source, "WALK IN");
        Spinner sub = root.findViewById(R.id.source_sub_spinner);
        filled(sub);
        AppRun.choose(sub, "Showroom");
        ((EditText) root.findViewById(R.id.mobileNum_et)).setText(String.format("9%09d", System.currentTimeMillis() % 1000000000L)); // new on every run: the server refuses a repeat
        ((EditText) root.findViewById(R.id.name_et)).setText("Online Kisan");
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
        AppRun.await(() -> form.isFinishing(), 10000);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Enquiry \\d+ saved"));
    }
}
