/*
 * Robolectric tests of the contact list as a salesman reaches it from the dashboard, either
 * directly from tile 12 or from a village's beat. Each test logs in and waits for the master-data
 * download through DashboardTest.synced, then drives the screen by clicks. The static helper
 * column reads one text view from every row of a RecyclerView, and search types into the search
 * box and advances the main looper. Together they let each assertion compare the visible list
 * before and after a search.
 */
package com.ralrizo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.holland.R;
import com.ralrizo.beat_plan.BeatPlanningActivity;
import com.ralrizo.old_customer.ActivityOldCustomer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    /** The text of one view in every row of the list. */
    static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // A hidden list or one with no adapter yields an empty list instead of failing, so a
        // search that shows the no-result view compares as an empty column.
        if (rv.getVisibility() != View.VISIBLE || rv.getAdapter() == null) return out;
        // Each row is cast to TextView through the given id, so a row layout without that id fails
        // here with a null pointer rather than being skipped.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(((TextView) AppRun.row(rv, i).findViewById(id)).getText().toString());
        return out;
    }

    /** Types into a search box; the screen searches once typing pauses. */
    static void search(View box, String text) {
        ((TextView) box).setText(text);
        // Advancing the paused main looper's clock by 200 ms runs only the callbacks due within
        // that time; a screen whose search delay were longer would not have filtered yet when the
        // caller reads the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Covers filtering by name and by tractor number, the empty result, and the add-new button on
     * the list that tile 12 opens.
     */
    @Test
    public void salesmanSearchesTheContactList() {
        MainActivity main = DashboardTest.synced("110101501", "Sales@123");
        // Tile 12 opens nothing while GPS is off, as gpsTilesAskToTurnGpsOn in DashboardTest
        // shows, so GPS is switched on first.
        AppRun.gps(true);
        AppRun.tile(main, 12);
        OldCustomerListActivity list = AppRun.next(OldCustomerListActivity.class);
        assertEquals("Contact", list.getSupportActionBar().getTitle().toString());
        RecyclerView rv = list.findViewById(R.id.old_customer_recycler);
        List<String> all = column(rv, R.id.customerName_Tv);
        // a customer with a payment pending is marked with the rupee sign
        assertTrue(all.toString(), all.contains("Dattatray Jagtap") && all.contains("\u20B9Sunil Gaikwad"));
        assertFalse(all.contains("Mahesh Yadav")); // another dealer's customer
        // The lowercase query still matches the capitalised name, so the filter ignores case, and
        // the rupee prefix does not stop a match on the surname.
        search(list.findViewById(R.id.search_et), "gaikwad");
        assertEquals(List.of("\u20B9Sunil Gaikwad"), column(rv, R.id.customerName_Tv));
        // A query that matches no name still finds a contact, so the filter also searches the
        // tractor number field.
        search(list.findViewById(R.id.search_et), "NHT3630A1001"); // tractor number
        assertEquals(List.of("Dattatray Jagtap"), column(rv, R.id.customerName_Tv));
        search(list.findViewById(R.id.search_et), "nobody here");
        // Three searches run on the same box in a row; the last one, with no match, must bring up
        // the no-result view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.noResult_tv).getVisibility());
        list.findViewById(R.id.addNew_tv).performClick();
        assertEquals(ActivityOldCustomer.class, DashboardTest.opened());
    }

    @Test
    public void beatShowsTheContactsOfItsVillage() {
        MainActivity main = DashboardTest.synced("110101501", "Sales@123");
        AppRun.tile(main, 15);
        BeatPlanningActivity beats = AppRun.next(BeatPlanningActivity.class);
        RecyclerView brv = beats.findViewById(R.id.beat_recycler);
        // A value of -1 means the village has not been found yet, and the loop condition stops
        // scanning at the first row that matches.
        int row = -1;
        for (int i = 0; i < brv.getAdapter().getItemCount() && row < 0; i++)
            if (((TextView) AppRun.row(brv, i).findViewById(R.id.village_tv)).getText().toString().startsWith("Malegaon")) row = i;
        assertTrue("no Malegaon beat", row >= 0);
        // A visible rl_addnoactual view marks a beat whose actual is already recorded; only when
        // it is hidden does the test go through the actual dialog first.
        if (AppRun.row(brv, row).findViewById(R.id.rl_addnoactual).getVisibility() != View.VISIBLE) {
            // the salesman records today's visit of the beat first
            AppRun.row(brv, row).findViewById(R.id.add_actual_tv).performClick();
            Dialog actual = ShadowDialog.getLatestDialog();
            actual.findViewById(R.id.tvDate).performClick();
            // The date picker is answered with offset 0, matching the comment above about
            // recording today's visit.
            AppRun.pickDate(0);
            actual.findViewById(R.id.submit_tv).performClick();
        }
        // The row is looked up again by index after the dialog, rather than keeping the earlier
        // view, so the view tested is the current one at that position.
        AppRun.row(brv, row).findViewById(R.id.add_occ_tv).performClick();
        OldCustomerFromBeatPlanActivity contacts = AppRun.next(OldCustomerFromBeatPlanActivity.class);
        assertEquals("Contact Follow-up", contacts.getSupportActionBar().getTitle().toString());
        RecyclerView rv = contacts.findViewById(R.id.old_customer_recycler);
        List<String> names = column(rv, R.id.customerName_Tv);
        assertTrue(names.toString(), names.contains("Dattatray Jagtap"));
        assertFalse(names.contains("\u20B9Sunil Gaikwad")); // lives in Bhigwan, not on this beat
        // The lowercase query must narrow the beat's list, which already holds only that village's
        // contacts, down to the single match.
        search(contacts.findViewById(R.id.search_et), "jagtap");
        assertEquals(List.of("Dattatray Jagtap"), column(rv, R.id.customerName_Tv));
    }
}
