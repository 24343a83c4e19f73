package com.ralrizo;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.holland.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** The texts of one view in the rows of a report list (the footer left out). */
    static List<String> rows(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
        return out;
    }

    /** Picks the month and year of the day so many days back in the report's spinners. */
    static void month(android.app.Activity report, int daysBack) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysBack);
        Spinner month = report.findViewById(R.id.sort_spinner_month), year = report.findViewById(R.id.sort_spinner_year);
        month.setSelection(c.get(Calendar.MONTH));
        for (int i = 0; i < year.getCount(); i++) if (year.getItemAtPosition(i).equals("" + c.get(Calendar.YEAR))) year.setSelection(i);
        AppRun.await(() -> true, 0);
    }

    static void awaitRows(ListView lv, int id, String text) {
        AppRun.await(() -> lv.getAdapter() != null && rows(lv, id).contains(text), 10000);
    }

    @Test
    public void dealerReadsTheMonthsInvoices() {
        MainActivity main = DashboardTest.synced("110101", "Dealer@123");
        main.findViewById(R.id.invoice_btn).performClick();
        MTDDispatchActivity dispatch = AppRun.next(MTDDispatchActivity.class);
        assertEquals("Invoice Information", dispatch.getSupportActionBar().getTitle().toString());
        month(dispatch, 1);
        ListView list = dispatch.findViewById(R.id.my_list);
        awaitRows(list, R.id.option_title1, "110101");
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
        assertEquals(View.GONE, AppRun.row(rv, i).findViewById(R.id.details_container).getVisibility());
        AppRun.row(rv, i).findViewById(R.id.show_more).performClick();
        View row = AppRun.row(rv, i);
        assertEquals(View.VISIBLE, row.findViewById(R.id.details_container).getVisibility());
        assertEquals((i + 1) + ". Mahesh Yadav", ((TextView) row.findViewById(R.id.rf_name)).getText().toString());
    }
}
