package com.ralrizo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.holland.R;
import com.ralrizo.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Answers Yes on the confirmation the screen shows. */
    static void yes() {
        AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.await(() -> true, 0);
    }

    /**
     * The CBU user logs in, the first sync asks the server for sales access, and the user opens the app
     * again: the dashboard built after that decision shows the sales tab with both buttons.
     */
    static MainActivity cbuDashboard() {
        AppRun.login("7001", "Cbu@1234");
        AppRun.runServices(() -> !PrefUtils.getString("HIDE_SHOW_SALES_TAB", "").isEmpty(), 60000);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return AppRun.next(MainActivity.class);
    }

    /** The CBU user taps a button of the dashboard's sales tab. */
    static void salesTab(MainActivity main, int button) {
        assertEquals(View.VISIBLE, main.findViewById(R.id.sales_option_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(button).getVisibility());
        main.findViewById(button).performClick();
    }

    /** Creates an order of two 3630 TX 4WD for dealer 110101 and submits it (job J29). */
    static void submitOrder(MainActivity main) {
        salesTab(main, R.id.sales_order_btn);
        CreateSalesActivity sales = AppRun.next(CreateSalesActivity.class);
        View root = sales.findViewById(R.id.frame_content);
        Spinner cbu = root.findViewById(R.id.cbu_spinner), dealer = root.findViewById(R.id.dealer_spinner),
                model = root.findViewById(R.id.model_spinner), variant = root.findViewById(R.id.variant_spinner);
        EnquiryTest.filled(cbu);
        AppRun.choose(cbu, "PUNE");
        EnquiryTest.filled(dealer);
        AppRun.choose(dealer, "110101 - Baramati");
        EnquiryTest.filled(model);
        AppRun.choose(model, "3630-TX");
        EnquiryTest.filled(variant);
        AppRun.choose(variant, "3630 TX 4WD");
        AppRun.await(() -> !text(root, R.id.price_value).isEmpty(), 10000);
        ((EditText) root.findViewById(R.id.qty_spinner)).setText("2");
        root.findViewById(R.id.save_btn).performClick();
        AppRun.await(() -> ((ViewGroup) root.findViewById(R.id.sales_order_record)).getChildCount() == 2, 10000);
        root.findViewById(R.id.next_btn).performClick();
        AppRun.await(() -> sales.findViewById(R.id.submit_btn) != null, 5000);
        View next = sales.findViewById(R.id.frame_content);
        ((EditText) next.findViewById(R.id.sub_mtd)).setText("5");
        ((EditText) next.findViewById(R.id.remark_sales)).setText("urgent");
        next.findViewById(R.id.submit_btn).performClick();
        yes();
        AppRun.await(sales::isFinishing, 10000);
    }

    /** Opens the approval list; returns its newest row. */
    static View newestOrder(MainActivity main) {
        salesTab(main, R.id.sales_approval_btn);
        SalesOrderApprovalActivity approval = AppRun.next(SalesOrderApprovalActivity.class);
        ViewGroup rows = approval.findViewById(R.id.order_layout);
        AppRun.await(() -> rows.getChildCount() > 0, 10000);
        return rows.getChildAt(rows.getChildCount() - 1);
    }

    /** Taps the order number of a list row; returns the order's screen once its data has loaded. */
    static View open(View row) {
        row.findViewById(R.id.sono).performClick();
        View frame = row.getRootView().findViewById(R.id.frame_content);
        AppRun.settle();
        return frame;
    }

    /** Types the remarks on an order's approval screen and rejects the order. */
    static void reject(View order, String remarks) {
        ((EditText) order.findViewById(R.id.input_text)).setText(remarks);
        order.findViewById(R.id.reject_btn).performClick();
        yes();
    }

    @Test
    public void cbuUserCreatesAndSubmitsASalesOrder() {
        MainActivity main = cbuDashboard();
        submitOrder(main);
        assertEquals("Your data has been saved successfully. Thank you!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approverCutsTheQuantityAndApproves() {
        MainActivity main = cbuDashboard();
        submitOrder(main);
        View row = newestOrder(main);
        assertEquals("Area Sales Manager", text(row, R.id.current_approver));
        View order = open(row);
        String before = text(order, R.id.order_value);
        View line = ((ViewGroup) order.findViewById(R.id.sales_order_layout)).getChildAt(0);
        line.findViewById(R.id.a_edit_tv).performClick();
        ((EditText) line.findViewById(R.id.aprd_qty)).setText("1");
        line.findViewById(R.id.a_update_tv).performClick();
        AppRun.await(() -> !text(order, R.id.order_value).equals(before), 10000);
        AppRun.settle();
        ((EditText) order.findViewById(R.id.subject)).setText("4 lakh");
        ((EditText) order.findViewById(R.id.input_text)).setText("partly approved");
        order.findViewById(R.id.approval_btn).performClick();
        yes();
        assertEquals("Sales Order Approved", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the approval is sent in the background after the screen closes: reopen the list until it shows
        AppRun.await(() -> "Regional Manager".equals(text(newestOrder(main), R.id.current_approver)), 10000);
    }

    @Test
    public void rejectingNeedsRemarks() {
        MainActivity main = cbuDashboard();
        submitOrder(main);
        View row = newestOrder(main);
        String pono = text(row, R.id.sono);
        View order = open(row);
        order.findViewById(R.id.reject_btn).performClick();
        assertEquals("Please enter Remarks.", ShadowToast.getTextOfLatestToast());
        reject(order, "no stock at depot");
        assertEquals("Sales Order Rejected", ShadowToast.getTextOfLatestToast());

        salesTab(main, R.id.sales_approval_btn);
        ViewGroup rows = AppRun.next(SalesOrderApprovalActivity.class).findViewById(R.id.order_layout);
        AppRun.await(() -> rows.getChildCount() > 0 || "No Record Found.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        for (int i = 0; i < rows.getChildCount(); i++) assertNotEquals(pono, text(rows.getChildAt(i), R.id.sono));
    }

    /** J30, started as Android starts it: the report lists the rejected order; its view shows the line, the value and the rejection. */
    @Test
    public void reportListsTheOrdersAndShowsOne() {
        MainActivity main = cbuDashboard();
        submitOrder(main);
        View row = newestOrder(main);
        String pono = text(row, R.id.sono);
        View approving = open(row);
        ((EditText) approving.findViewById(R.id.subject)).setText("5 lakh");
        reject(approving, "credit limit crossed");
        CreateSalesActivity report = Robolectric.buildActivity(CreateSalesActivity.class,
                new Intent(main, CreateSalesActivity.class).putExtra("Type", 2)).setup().get();
        ViewGroup rows = report.findViewById(R.id.order_layout);
        AppRun.await(() -> rows.getChildCount() > 0, 10000);
        AppRun.settle();
        java.text.NumberFormat inr = java.text.NumberFormat.getCurrencyInstance(new java.util.Locale("en", "in"));
        row = null;
        for (int i = 0; i < rows.getChildCount(); i++) if (pono.equals(text(rows.getChildAt(i), R.id.sono))) row = rows.getChildAt(i);
        assertEquals("Rejected", text(row, R.id.current_approver));
        assertEquals(inr.format(1646400), text(row, R.id.order_value));
        View order = open(row);
        // credit limit 50 lakh, less the dealer's outstanding (12 lakh), the amount not updated (1.5 lakh) and this order
        assertEquals(": " + inr.format(2003600), text(order, R.id.avl_limit_value));
        View line = ((ViewGroup) order.findViewById(R.id.sales_order_layout)).getChildAt(0);
        assertEquals("3630TX-4WD 2 " + inr.format(823200) + " " + inr.format(1646400), text(line, R.id.a_variant_value) + " " + text(line, R.id.a_qty_value)
                + " " + text(line, R.id.a_unit_price_value) + " " + text(line, R.id.a_total_value));
        View approval = ((ViewGroup) order.findViewById(R.id.approval_layout)).getChildAt(0);
        assertEquals("Rejected 5 lakh credit limit crossed", text(approval, R.id.aa_level) + " " + text(approval, R.id.aa_sub_to_mtd)
                + " " + text(approval, R.id.aa_remarks));
    }

    /** J30: an order's view keeps its wait dialog up until the last of its chained requests has answered. */
    @Test
    public void orderViewWaitsForAllItsData() throws InterruptedException {
        MainActivity main = cbuDashboard();
        submitOrder(main);
        CreateSalesActivity report = Robolectric.buildActivity(CreateSalesActivity.class,
                new Intent(main, CreateSalesActivity.class).putExtra("Type", 2)).setup().get();
        ViewGroup rows = report.findViewById(R.id.order_layout);
        AppRun.await(() -> rows.getChildCount() > 0, 10000);
        AppRun.settle();
        synchronized (AppRun.server) { // the server waits until the order's view has asked for its first data
            rows.getChildAt(0).findViewById(R.id.sono).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
        synchronized (AppRun.server) { // the first answer is shown; the next request waits
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        AppRun.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J30: an order's view stays on screen when the phone turns. */
    @Test
    public void orderViewStaysWhenThePhoneTurns() {
        MainActivity main = cbuDashboard();
        submitOrder(main);
        ActivityController<CreateSalesActivity> report = Robolectric.buildActivity(CreateSalesActivity.class,
                new Intent(main, CreateSalesActivity.class).putExtra("Type", 2)).setup();
        ViewGroup rows = report.get().findViewById(R.id.order_layout);
        AppRun.await(() -> rows.getChildCount() > 0, 10000);
        AppRun.settle();
        open(rows.getChildAt(0));
        report.recreate();
        AppRun.settle();
        assertNotNull(report.get().findViewById(R.id.avl_limit_value));
    }
}
