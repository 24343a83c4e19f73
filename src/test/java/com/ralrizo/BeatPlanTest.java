package com.ralrizo;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.holland.R;
import com.ralrizo.beat_plan.BeatPlanReportActivity;
import com.ralrizo.beat_plan.BeatPlanningActivity;
import com.ralrizo.promotion_offline.AddPromotionOffline;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BeatPlanTest {

    @Test
    public void salesmanAddsABeatActualAndOpensTheVillagesOpenEnquiries() throws Exception {
        MainActivity main = DailyPlanTest.synced("110101501", "Sales@123", "OFFLINE_BEAT_PLAN_LIST", "OFFLINE_BEAT_OPEN_ENQUIRY_LIST");
        AppRun.tile(main, 15);
        BeatPlanningActivity beats = AppRun.next(BeatPlanningActivity.class);
        RecyclerView rv = beats.findViewById(R.id.beat_recycler);
        View bhigwan = PromotionTest.rowOf(rv, "Bhigwan(A)");
        bhigwan.findViewById(R.id.add_actual_tv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tvDate).performClick();
        AppRun.pickDate(0);
        d.findViewById(R.id.submit_tv).performClick();
        assertEquals("Beat Actual submitted successfully.", ShadowToast.getTextOfLatestToast());
        JSONObject queued = new JSONArray(PrefUtils.getString("BEAT_LIST", "")).getJSONObject(0);
        assertEquals("4002", queued.getString("BeatPlanId"));
        assertEquals(AppUtils.getCurrentDate("dd MMM yyyy"), queued.getString("BeatActualdate"));
        bhigwan = PromotionTest.rowOf(rv, "Bhigwan(A)");
        assertEquals(AppUtils.getCurrentDate("dd MMM yy"), ((TextView) bhigwan.findViewById(R.id.date_tv)).getText().toString());
        assertEquals(View.GONE, bhigwan.findViewById(R.id.rl_addactual).getVisibility());

        View malegaon = PromotionTest.rowOf(rv, "Malegaon(A)"); // today's beat: its actual may be in already
        malegaon.findViewById(malegaon.findViewById(R.id.rl_addactual).getVisibility() == View.VISIBLE ? R.id.current_enquiry_tv : R.id.current_enquiry_actual_tv).performClick();
        FollowUpdetails open = AppRun.next(FollowUpdetails.class);
        assertTrue(DailyPlanTest.texts(open.findViewById(android.R.id.content)).contains("Tukaram Bhosale|"));
    }

    @Test
    public void salesmanAddsANewBeatInAVillage() throws Exception {
        MainActivity main = DailyPlanTest.synced("110101501", "Sales@123", "OFFLINE_BEAT_PLAN_LIST", "TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE", "SALESMAN_LIST");
        AppRun.tile(main, 15);
        AppRun.next(BeatPlanningActivity.class).findViewById(R.id.addNew_tv).performClick();
        AddPromotionOffline add = AppRun.next(AddPromotionOffline.class);
        AppRun.choose(add.findViewById(R.id.tehsil_spinner_sm), "Baramati");
        AppRun.choose(add.findViewById(R.id.village_spinner_sm), "Pandare");
        add.findViewById(R.id.date_promotion_tv).performClick();
        AppRun.pickDate(-1);
        add.findViewById(R.id.submit_tv).performClick();
        assertEquals("Beat data has been submitted successfully. Do you want to add Enquiry?", DailyPlanTest.alert()); // no photo or buyers for a beat
        JSONObject queued = new JSONArray(PrefUtils.getString("OFFLINE_RECORD_PROMOTION_STRING", "")).getJSONObject(0);
        assertEquals("beat", queued.getString("eventType"));
        assertEquals("1102", queued.getString("villageID"));
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(yesterday.getTime()), queued.getString("eventDate"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.await(add::isFinishing, 5000);
        Intent punch = org.robolectric.Shadows.shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(EnquiryCreationActivity.class.getName(), punch.getComponent().getClassName());
        assertTrue(punch.getBooleanExtra("isBeatPlan", false));
        assertEquals(queued.getString("offline_id"), punch.getStringExtra("subsource_id"));
    }

    @Test
    public void dealerSeesTheBeatReportOfTheMonth() {
        MainActivity main = AppRun.login("110101", "Dealer@123");
        AppRun.tile(main, 15);
        BeatPlanReportActivity report = AppRun.next(BeatPlanReportActivity.class);
        RecyclerView rv = report.findViewById(R.id.rvListDetails);
        AppRun.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10000);
        String rows = PromotionTest.rows(rv);
        assertTrue(rows, rows.contains("PUNE|110101|Baramati|Baramati|Malegaon|Ravi Patil|A|" + AppUtils.getCurrentDate("dd/MM/yyyy") + "|"));
    }
}
