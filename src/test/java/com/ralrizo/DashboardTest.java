/*
 * Robolectric tests of the dashboard, checking which tiles each user gets and which screen or
 * service each tile starts. synced logs in and runs the master-data download until PrefUtils holds
 * DOWNLOAD_SUCCESS_TIME. sync is the same wait on its own, and ContactListTest and DailyPlanTest
 * call synced too. tiles reads the positions of the activity's modalList in order, and opened
 * returns the class of the activity started most recently. The tests cover a salesman, GPS being
 * off, and a CBU user.
 */
package com.ralrizo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.holland.R;
import com.ralrizo.beat_plan.BeatPlanReportActivity;
import com.ralrizo.beat_plan.BeatPlanningActivity;
import com.ralrizo.dialyplan.DailyPlanActivity;
import com.ralrizo.old_customer.OldCustomerReportActivity;
import com.ralrizo.promotion_offline.PromotionalOfflineSearch;
import com.ralrizo.promotional.PromotionalReportActivity;
import com.ralrizo.services.HitServiceIntentService;
import com.ralrizo.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** Logs in and lets the dashboard's master-data download run to its end. */
    static MainActivity synced(String user, String password) {
        MainActivity main = AppRun.login(user, password);
        sync();
        return main;
    }

    /** Runs the master-data download the dashboard has started until it reports its end. */
    static void sync() {
        // The download is treated as finished once DOWNLOAD_SUCCESS_TIME holds any non-empty
        // value; services run for up to 60 seconds waiting for it.
        AppRun.runServices(() -> !PrefUtils.getString("DOWNLOAD_SUCCESS_TIME", "").isEmpty(), 60000);
    }

    /**
     * Returns the tile positions in list order, so the assertions on it also check the order of
     * the tiles.
     */
    static List<Integer> tiles(MainActivity main) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < main.modalList.size(); i++) ids.add(main.modalList.get(i).getPosition());
        return ids;
    }

    /** The screen the app has just started (null if none). */
    static Class<?> opened() {
        // The step with an always-true condition and a zero timeout runs before the started
        // activity is read.
        AppRun.await(() -> true, 0);
        // getNextStartedActivity removes the intent it returns, so each start is reported once and
        // the next call sees only later starts.
        Intent i = shadowOf(AppRun.app()).getNextStartedActivity();
        try {
            return i == null ? null : Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded is rethrown unchecked so callers need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void salesmanTilesOpenTheirModules() {
        MainActivity main = synced("110101501", "Sales@123");
        // Tile 17 is among the tiles but not in the table below, since it starts a service rather
        // than a screen and is tested at the end.
        assertEquals(Arrays.asList(1, 2, 12, 9, 15, 17, 19, 20), tiles(main));
        AppRun.gps(true);
        Object[][] expected = {{1, EnquiryCreationActivity.class}, {2, PromotionalOfflineSearch.class}, {12, OldCustomerListActivity.class},
                {9, FollowUpActivity.class}, {15, BeatPlanningActivity.class}, {19, DailyPlanActivity.class}, {20, SalemanIncentiveActivity.class}};
        for (Object[] e : expected) {
            AppRun.tile(main, (Integer) e[0]);
            // The tile id in the message names which tile opened the wrong screen.
            assertEquals("tile " + e[0], e[1], opened());
        }
        // AG salesmen get the video button, which opens the brochures
        assertEquals(View.VISIBLE, main.findViewById(R.id.videoBtn).getVisibility());
        main.findViewById(R.id.videoBtn).performClick();
        assertEquals(BrochureActivity.class, opened());
        // the sync tile uploads the queued work and downloads the master data again
        while (shadowOf(AppRun.app()).getNextStartedService() != null) ;
        AppRun.tile(main, 17);
        assertEquals(HitServiceIntentService.class.getName(), shadowOf(AppRun.app()).peekNextStartedService().getComponent().getClassName());
        // The test ends only once the sync toast appears, within 60 seconds of running services.
        AppRun.runServices(() -> "Master Data Synced successfully.".equals(ShadowToast.getTextOfLatestToast()), 60000);
    }

    @Test
    public void gpsTilesAskToTurnGpsOn() {
        MainActivity main = synced("110101501", "Sales@123");
        AppRun.gps(false);
        // Both GPS tiles must open no screen and show the settings prompt; each prompt is
        // dismissed before the next tile is tried.
        for (int id : new int[]{2, 12}) {
            AppRun.tile(main, id);
            assertNull(opened());
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("GPS is not enabled. Do you want to go to settings menu?", shadowOf(alert).getMessage().toString());
            alert.dismiss();
        }
    }

    @Test
    public void cbuUserGetsTheReportScreens() {
        MainActivity main = synced("7001", "Cbu@1234");
        // This user gets fewer tiles, including tile 4, and tiles 2, 12 and 15 open report screens
        // instead of the salesman's ones.
        assertEquals(Arrays.asList(1, 2, 12, 4, 15), tiles(main));
        AppRun.gps(true);
        Object[][] expected = {{1, EnquiryCreationActivityOld.class}, {2, PromotionalReportActivity.class}, {12, OldCustomerReportActivity.class},
                {4, BrochureActivity.class}, {15, BeatPlanReportActivity.class}};
        for (Object[] e : expected) {
            AppRun.tile(main, (Integer) e[0]);
            assertEquals("tile " + e[0], e[1], opened());
        }
    }
}
