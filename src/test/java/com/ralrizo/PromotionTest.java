package com.ralrizo;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.holland.R;
import com.ralrizo.promotion_offline.AddPromotionOffline;
import com.ralrizo.promotion_offline.PromotionalOfflineSearch;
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

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    static String rows(RecyclerView rv) {
        String rows = "";
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) rows += DailyPlanTest.texts(AppRun.row(rv, i)) + "\n";
        return rows;
    }

    /** The row of the list whose text holds the given village; its action button is approve_tv. */
    static View rowOf(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            if (DailyPlanTest.texts(AppRun.row(rv, i)).contains(text)) return AppRun.row(rv, i);
        throw new AssertionError("no " + text + " in " + rows(rv));
    }

    static PromotionalOfflineSearch openList(MainActivity main) {
        AppRun.gps(true);
        AppRun.tile(main, 2);
        return AppRun.next(PromotionalOfflineSearch.class);
    }

    /** Date today, buyers, a photo, submit: returns the dialog's message. */
    static String fillAndSubmit(AddPromotionOffline add, String buyers) {
        add.findViewById(R.id.date_promotion_tv).performClick();
        AppRun.pickDate(0);
        ((TextView) add.findViewById(R.id.numAttend_et)).setText(buyers);
        ((TextView) add.findViewById(R.id.location_et)).setText("school ground");
        add.findViewById(R.id.addPhoto_tv).performClick();
        AppRun.takePhoto(add);
        add.findViewById(R.id.submit_tv).performClick();
        return DailyPlanTest.alert();
    }

    @Test
    public void salesmanAddsTheActualOfAPlannedActivityFromTheList() throws Exception {
        MainActivity main = DailyPlanTest.synced("110101501", "Sales@123", "OFFLINE_PROMOTION_RECORD", "TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE", "OFFLINE_DEMONSTRATOR", "SALESMAN_LIST");
        PromotionalOfflineSearch list = openList(main);
        RecyclerView rv = list.findViewById(R.id.promotion_recycler);
        TextView button = rowOf(rv, "|Pandare|").findViewById(R.id.approve_tv);
        assertEquals("Add Actual", button.getText().toString());
        button.performClick();
        AddPromotionOffline add = AppRun.next(AddPromotionOffline.class);
        assertEquals("Promotional activity data has been submitted successfully. Do you want to add Enquiry?", fillAndSubmit(add, "12"));
        JSONObject queued = new JSONArray(PrefUtils.getString("OFFLINE_RECORD_PROMOTION_STRING", "")).getJSONObject(0);
        assertEquals("4501", queued.getString("RecNo"));
        assertEquals("301", queued.getString("demostratorId")); // the planned activity's demonstrator
        assertEquals("12", queued.getString("buyersAttended"));
        assertEquals(new JSONArray(PrefUtils.getString("LIST_IMAGES", "")).getJSONObject(0).getString("imgName"), queued.getString("eventImages"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.await(add::isFinishing, 5000);
        android.app.Instrumentation in = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        in.runOnMainSync(() -> { in.callActivityOnPause(list); in.callActivityOnResume(list); }); // back on the list
        assertEquals("Add Enquiry", ((TextView) rowOf(rv, "|Pandare|").findViewById(R.id.approve_tv)).getText().toString());
    }

    @Test
    public void salesmanAddsANewActivityAndPunchesAnEnquiryFromIt() throws Exception {
        MainActivity main = DailyPlanTest.synced("110101501", "Sales@123", "OFFLINE_PROMOTION_RECORD", "TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE", "OFFLINE_DEMONSTRATOR", "SALESMAN_LIST");
        openList(main).findViewById(R.id.addNew_tv).performClick();
        AddPromotionOffline add = AppRun.next(AddPromotionOffline.class);
        AppRun.choose(add.findViewById(R.id.activity_spinner), "Village Meet");
        AppRun.choose(add.findViewById(R.id.tehsil_spinner_sm), "Indapur");
        AppRun.choose(add.findViewById(R.id.village_spinner_sm), "Bhigwan");
        fillAndSubmit(add, "30");
        JSONObject queued = new JSONArray(PrefUtils.getString("OFFLINE_RECORD_PROMOTION_STRING", "")).getJSONObject(0);
        assertEquals("0", queued.getString("RecNo"));
        assertEquals("23", queued.getString("activityID"));
        assertEquals("1201", queued.getString("villageID"));
        assertEquals("501", queued.getString("SalesmanId"));
        assertTrue(PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").contains("Village Meet"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.await(add::isFinishing, 5000);
        Intent punch = org.robolectric.Shadows.shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(EnquiryCreationActivity.class.getName(), punch.getComponent().getClassName());
        assertEquals(queued.getString("offline_id"), punch.getStringExtra("subsource_id"));
        assertEquals("Village Meet", punch.getStringExtra("ActivityType"));
    }

    @Test
    public void cbuUserOpensTheMonthsPromotionalReportAndItsDealerDetail() {
        MainActivity main = AppRun.login("7001", "Cbu@1234");
        AppRun.gps(true);
        AppRun.tile(main, 2);
        PromotionalReportActivity report = AppRun.next(PromotionalReportActivity.class);
        RecyclerView rv = report.findViewById(R.id.rvList);
        AppRun.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10000);
        View pune = rowOf(rv, "PUNE|");
        int total = Integer.parseInt(((TextView) pune.findViewById(R.id.option_total)).getText().toString());
        pune.performClick();
        PromotionalCBUReportDetailActivity detail = AppRun.next(PromotionalCBUReportDetailActivity.class);
        RecyclerView drv = detail.findViewById(R.id.rvListDetails);
        AppRun.await(() -> drv.getAdapter() != null && drv.getAdapter().getItemCount() > 0, 10000);
        assertTrue(rows(drv), rows(drv).startsWith("Baramati|110101|"));
        assertTrue(rows(drv), rows(drv).contains("\nSatara|110102|"));
        int sum = 0; // the dealers' plans of the month add up to the CBU's
        for (int i = 0; i < drv.getAdapter().getItemCount(); i++) sum += Integer.parseInt(((TextView) AppRun.row(drv, i).findViewById(R.id.option_total)).getText().toString());
        assertEquals(total, sum);
    }
}
