/*
 * Robolectric tests of the daily plan screen, which shows one card per village for the selected
 * day in a strip of days. The shared helpers are used by the other test classes as well. synced
 * logs in and runs services until the named master-data keys are stored for the user. texts
 * flattens a view tree into pipe-separated text, which card, rowButton and the assertions search.
 * alert waits for and reads the message of the confirmation dialog. The tests drive the plan from
 * the dashboard tile or button: recording a beat actual, rescheduling, opening a village's enquiry
 * follow-ups, planning a beat from the plus menu, and a dealer's plan after the sync tile.
 */
package com.ralrizo;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.holland.R;
import com.ralrizo.dialyplan.DailyPlanActivity;
import com.ralrizo.dialyplan.FollowUpdetailsDailyPlan;
import com.ralrizo.promotion_offline.AddPromotionOffline;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.model.FollowUpItems;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DailyPlanTest {

    /** Logs in and lets the dashboard download the master data until the per-user store holds the given keys (today's for follow-ups). */
    static MainActivity synced(String user, String password, String... keys) {
        // A login whose needed keys are already present makes the wait below end at its first
        // check.
        MainActivity main = AppRun.login(user, password);
        AppRun.runServices(() -> {
            // Each key is stored with the user id appended, and OFFLINE_FOLLOW_UPS also gets
            // today's date from SessionHelper. For example, OFFLINE_BEAT_PLAN_LIST is looked up as
            // OFFLINE_BEAT_PLAN_LIST plus the user id. Any empty value returns false, so services
            // keep running for up to 60 seconds until every key is stored.
            for (String k : keys) if (PrefsHelper.getString(k + MyHollandApplication.userId + (k.equals("OFFLINE_FOLLOW_UPS") ? SessionHelper.getCurrentDate() : ""), "").isEmpty()) return false;
            return true;
        }, 60000);
        return main;
    }

    /**
     * Walks the tree depth first, appending each TextView's text followed by "|". A group with the
     * TextViews Malegaon and Baramati gives "Malegaon|Baramati|". A TextView's own children are
     * not walked, and views that are neither TextView nor ViewGroup add nothing.
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The day's card of the given village (waits for the cards to be built). */
    static View card(DailyPlanActivity plan, String village) {
        ViewGroup cards = plan.findViewById(R.id.llActivityExist);
        // Waiting for the village followed by "|" keeps a longer name such as "Malegaon East" from
        // matching early; the loop below then requires the card's village field to equal the name
        // exactly.
        AppRun.await(() -> texts(cards).contains(village + "|"), 10000);
        for (int c = 0; c < cards.getChildCount(); c++)
            if (((TextView) cards.getChildAt(c).findViewById(R.id.tvVillageActivity)).getText().toString().equals(village)) return cards.getChildAt(c);
        // The failure message includes every text on the cards, so a missing village shows what
        // was on screen.
        throw new AssertionError("no " + village + " in " + texts(cards));
    }

    /** The button (tvActual or tvReSchedule) of the card's activity row with the given category. */
    static View rowButton(View card, String category, int id) {
        // Rows are matched by their exact category text, and the first matching row's button is
        // returned; id selects which button of that row.
        ViewGroup rows = card.findViewById(R.id.llActivitiesOfVillage);
        for (int r = 0; r < rows.getChildCount(); r++)
            if (((TextView) rows.getChildAt(r).findViewById(R.id.tvActivityCategory)).getText().toString().equals(category))
                return rows.getChildAt(r).findViewById(id);
        throw new AssertionError("no " + category + " in " + texts(card));
    }

    static String alert() {
        // This waits for an androidx AlertDialog that is showing, so a framework AlertDialog or an
        // earlier dialog that has been dismissed does not count.
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Today's Malegaon card must list the beat and the enquiry follow-up due today, and submitting
     * its beat actual must confirm.
     */
    @Test
    public void showsTodaysBeatWithItsFollowUpAndSubmitsTheBeatActual() {
        MainActivity main = synced("110101501", "Sales@123", "OFFLINE_BEAT_PLAN_LIST", "OFFLINE_PROMOTION_RECORD", "OFFLINE_OLD_NH_CUSTOMER",
                "TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE", "OFFLINE_FOLLOW_UPS");
        AppRun.tile(main, 19);
        DailyPlanActivity plan = AppRun.next(DailyPlanActivity.class);
        View malegaon = card(plan, "Malegaon");
        String text = texts(malegaon);
        // The card's texts come in a fixed order: village, a second place name, the beat category,
        // then its Actual button.
        assertTrue(text, text.startsWith("Malegaon|Baramati|beat|Actual|"));
        assertTrue(text, text.contains("Tukaram Bhosale|3230-NX|")); // the enquiry follow-up due today in that village
        rowButton(malegaon, "beat", R.id.tvActual).performClick();
        // The beat actual's date is picked with offset 0.
        AppRun.pickDate(0);
        assertEquals("Beat Actual submitted successfully", alert());
    }

    /**
     * Selecting a later day in the strip shows its cards, and a Demo activity there is moved with
     * offset 4.
     */
    @Test
    public void reschedulesAnActivityPlannedForAnotherDay() {
        MainActivity main = synced("110101501", "Sales@123", "OFFLINE_BEAT_PLAN_LIST", "OFFLINE_PROMOTION_RECORD", "OFFLINE_OLD_NH_CUSTOMER",
                "TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE", "OFFLINE_FOLLOW_UPS");
        AppRun.tile(main, 19);
        DailyPlanActivity plan = AppRun.next(DailyPlanActivity.class);
        card(plan, "Malegaon");
        // Index 2 is today because the strip starts two days back, so 2 + 3 is the day three
        // ahead.
        AppRun.row(plan.findViewById(R.id.recycler_view), 2 + 3).performClick(); // the strip starts two days back
        rowButton(card(plan, "Pandare"), "Demo", R.id.tvReSchedule).performClick();
        AppRun.pickDate(4);
        assertEquals("Activity re-scheduled", alert());
    }

    /**
     * The card's enquiry link opens follow-ups of that village only, and tapping one opens its
     * action screen with the enquiry as the extra.
     */
    @Test
    public void opensTheVillagesEnquiryFollowUpsFromTheCard() {
        MainActivity main = synced("110101501", "Sales@123", "OFFLINE_BEAT_PLAN_LIST", "OFFLINE_PROMOTION_RECORD", "OFFLINE_OLD_NH_CUSTOMER",
                "TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE", "OFFLINE_FOLLOW_UPS");
        AppRun.tile(main, 19);
        DailyPlanActivity plan = AppRun.next(DailyPlanActivity.class);
        card(plan, "Malegaon").findViewById(R.id.tvEnquiryOpen).performClick();
        FollowUpdetailsDailyPlan list = AppRun.next(FollowUpdetailsDailyPlan.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertFalse(PromotionTest.rows(rv).contains("|Pandare|")); // only the card's village
        PromotionTest.rowOf(rv, "Tukaram Bhosale|").performClick();
        FollowUpAction action = AppRun.next(FollowUpAction.class);
        // The serialized extra must carry the enquiry id of Tukaram Bhosale's follow-up.
        assertEquals(3002, ((FollowUpItems) action.getIntent().getSerializableExtra("data")).getEnquiryId());
    }

    /**
     * SALESMAN_LIST is also waited for, along with the keys the other plan tests need, before the
     * plus menu's beat form is used.
     */
    @Test
    public void plansABeatFromThePlusMenu() throws Exception {
        MainActivity main = synced("110101501", "Sales@123", "OFFLINE_BEAT_PLAN_LIST", "OFFLINE_PROMOTION_RECORD", "OFFLINE_OLD_NH_CUSTOMER",
                "TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE", "OFFLINE_FOLLOW_UPS", "SALESMAN_LIST");
        AppRun.tile(main, 19);
        DailyPlanActivity plan = AppRun.next(DailyPlanActivity.class);
        plan.findViewById(R.id.tvAdd).performClick();
        plan.findViewById(R.id.tvPopupBeats).performClick();
        AddPromotionOffline add = AppRun.next(AddPromotionOffline.class);
        AppRun.choose(add.findViewById(R.id.tehsil_spinner_sm), "Indapur");
        AppRun.choose(add.findViewById(R.id.village_spinner_sm), "Bhigwan");
        add.findViewById(R.id.date_promotion_tv).performClick();
        AppRun.pickDate(0);
        add.findViewById(R.id.submit_tv).performClick();
        // The message has no enquiry question, unlike the contact-visit save, matching the comment
        // that a planned beat offers no enquiry.
        assertEquals("Beat data has been submitted successfully.", alert()); // a planned beat offers no enquiry
        JSONObject queued = new JSONArray(PrefUtils.getString("OFFLINE_RECORD_PROMOTION_STRING", "")).getJSONObject(0);
        // The queued record is flagged as planned, with event type beat and the village id
        // asserted for Bhigwan.
        assertTrue(queued.getBoolean("isPlannedActivity"));
        assertEquals("beat", queued.getString("eventType"));
        assertEquals("1201", queued.getString("villageID"));
    }

    /**
     * A dealer's plan is filled from follow-ups downloaded by the sync tile, including a contact
     * posted to the server after login.
     */
    @Test
    public void dealersPlanOpensOnceTheSyncTileHasFetchedTheFollowUps() throws Exception {
        MainActivity main = DashboardTest.synced("110101", "Dealer@123");
        // a salesman's phone has uploaded the visit of a new contact in Pandare
        String contact = "New Contact " + System.nanoTime();
        FollowUpTest.post("v1/addOldCustomerDetails", new JSONObject().put("CustomerId", "").put("RecordNo", "").put("CustomerName", contact)
                .put("ContactNo", "9890099999").put("DealerCode", "110101").put("SalesmanId", "504").put("VillageId", "1102")
                .put("VisitDate", AppUtils.getCurrentDate("dd/MM/yyyy")));
        // Tile 17 starts the sync; the services run until today's follow-ups are stored and the
        // downloaded contacts include the new name.
        AppRun.tile(main, 17);
        AppRun.runServices(() -> !PrefsHelper.getString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), "").isEmpty()
                && PrefsHelper.getString("OFFLINE_OLD_NH_CUSTOMER" + MyHollandApplication.userId, "").contains(contact), 60000);
        main.findViewById(R.id.dailyPlanBtn).performClick();
        DailyPlanActivity plan = AppRun.next(DailyPlanActivity.class);
        String text = texts(card(plan, "Malegaon"));
        assertTrue(text, text.contains("Tukaram Bhosale|3230-NX|")); // the dealer's enquiry follow-up due today
        // With the strip starting two days back, 2 + 1 selects tomorrow.
        AppRun.row(plan.findViewById(R.id.recycler_view), 2 + 1).performClick();
        // The whole content view is searched because the contact may appear outside the village
        // cards.
        AppRun.await(() -> texts(plan.findViewById(android.R.id.content)).contains("Sunil Gaikwad|"), 10000); // the contact due tomorrow
    }
}
