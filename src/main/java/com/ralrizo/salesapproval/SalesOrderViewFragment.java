/*
 * Shows one sales order for approval: the dealer's credit and aging figures, this order's value
 * and available limit, its variant lines and its approval history. onCreate reads the ReportOrder
 * from the arguments, and onCreateView binds every view and then starts loadSalesDetails. Four
 * requests then run strictly one after another through the shared responseListener, each success
 * branch starting the next, so the order-value step can rely on salesDetails from the first step.
 * The progress dialog is shown once at the start and hidden at the end of the chain, on failure,
 * on a null response or when the network is lost mid-chain.
 */
package com.ralrizo.salesapproval;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.callbacks.ResultCallback;
import com.ralrizo.http.FetchTask;
import com.ralrizo.model.ApproveData;
import com.ralrizo.model.ReportOrder;
import com.ralrizo.model.SalesDetails;
import com.ralrizo.model.SalesOrderDetails;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.util.AppUtils;
import com.holland.R;

import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SalesOrderViewFragment extends BaseSalesFragment {
    private ProgressDialog progressDialog = null;
    /**
     * Value labels filled in asynchronously by the response handlers; all are assigned in
     * onCreateView before any request starts.
     */
    private TextView agingValue, asDateValue, securityValue, gradeValue, creditLimitValue, mtdValue, financeValue,
            approvalCreditValue, outstandingValue, amtNotUpdatedValue, approvedOrderValue, pendingOrderValue, orderValue, availableLimitValue;
    private TextView soNoValue;
    private LinearLayout salesOrderLayout, approvalLayout;
    private ResponseParser salesApiService;
    private SalesDetails salesDetails;
    private ReportOrder reportOrder;
    private ArrayList<ApproveData> approvals;
    private TextView mtdBillingValue, age1Value, age2Value, age3Value, ageValue4, ageValue5, ageValue6;
    private ArrayList<SalesOrderDetails> orderDetails;
    /**
     * Shared Indian-English currency formatter; every amount goes through new BigDecimal(String)
     * first, so a non-numeric string throws instead of being formatted.
     */
    private Format currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));

    // Requests are chained: sales details -> order value -> variants -> approvals
    private ResultCallback responseListener = new ResultCallback() {
        // Hides the dialog before the attachment check so it never stays up after a failed
        // request; the toast is shown only while attached to an activity.
        @Override
        public void onFailure(String error) {
            hideProgress();
            if (getActivity() == null) {
                return;
            }
            AppUtils.showToast(getActivity().getApplicationContext(), "Something wrong. Please try later.");
        }

        @Override
        public void onSuccess(String response, String api) {
            // A response arriving after the fragment is detached ends the chain here: no parsing,
            // no further requests.
            if (getActivity() == null) {
                hideProgress();
                return;
            }
            if (response != null) {
                // Keys are compared ignoring case against the names passed to FetchTask, so
                // "GetThisOrderValue" sent in fetchThisOrderValue matches "getThisOrderValue"
                // here.
                if (api.equalsIgnoreCase("GetSalesDetail")) {
                    // Step 1: parse and show dealer details, then start step 2 while the dialog
                    // stays visible.
                    salesDetails = salesApiService.parseSalesDetails(response);
                    bindSalesDetails();
                    fetchThisOrderValue();
                } else if (api.equalsIgnoreCase("getThisOrderValue")) {
                    // Step 2: the value is kept as a string; if it is not numeric the BigDecimal
                    // constructor throws, both labels keep their old text, and the chain still
                    // continues to step 3.
                    thisOrderValue = salesApiService.parseOrderPrice(response);
                    try {
                        orderValue.setText(": " + currencyFormat.format(new BigDecimal(thisOrderValue)));
                        // Uses salesDetails parsed in step 1; the float result is turned into text
                        // (for example 1500.5f becomes "1500.5") so it can go through BigDecimal
                        // and the currency formatter.
                        float availableCredit = AppUtils.getAvailableCredit(salesDetails, thisOrderValue);
                        availableLimitValue.setText(": " + currencyFormat.format(new BigDecimal(availableCredit + "")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fetchMultipleTimeHdr();
                } else if (api.equalsIgnoreCase("GetHDRMultipleTime")) {
                    // Step 3: a null or empty list leaves the variant container untouched, but the
                    // approval request is still sent.
                    orderDetails = salesApiService.parseSalesOrderDetails(response);
                    if (orderDetails != null && orderDetails.size() > 0) {
                        showOrderVariants(orderDetails);
                    }
                    fetchApprovalList();
                } else if (api.equalsIgnoreCase("GetApprovalList")) {
                    // Step 4, the last one: only here does a successful chain hide the dialog.
                    approvals = salesApiService.parseApproveData(response);
                    if (approvals != null && approvals.size() > 0) {
                        showApprovals(approvals);
                    }
                    hideProgress();
                }
            } else {
                // A null body ends the chain with a generic error toast.
                hideProgress();
                AppUtils.showToast(getActivity().getApplicationContext(), "Something wrong. Please try later.");
            }
        }
    };
    /**
     * Raw order value text from step 2.
     */
    private String thisOrderValue;
    private TextView addMoreExtra,lessExtra;
    /**
     * Extra aging rows, hidden or shown together by the "more"/"less" labels set up in
     * onCreateView.
     */
    LinearLayout ageLayout1,ageLayout2,ageLayout3,ageLayout4,ageLayout5,ageLayout6;

    /**
     * Passes the order under the "ReportItem" key, which onCreate reads back; that key must match
     * in both places.
     */
    public static SalesOrderViewFragment newInstance(ReportOrder salesOrder) {
        SalesOrderViewFragment fragment = new SalesOrderViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("ReportItem", salesOrder);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Starts the chain; it is the only step that shows the dialog, so the later steps assume it is
     * already up. When offline only a toast is shown and nothing is requested.
     */
    private void loadSalesDetails() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March gives 2 + 1 = 3 in the Mon parameter.
            int month = calendar.get(Calendar.MONTH) + 1;
            new FetchTask(responseListener, "GetSalesDetail", "GetSalesDetail?DealerCode=" +
                    reportOrder.dealerCode + "&Year=" + year + "&Mon=" + month).execute();
        } else {
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Rebuilds the variant table with one inflated row per entry; clearing first means a repeated
     * call does not duplicate rows.
     */
    private void showOrderVariants(ArrayList<SalesOrderDetails> variants) {
        try {
            // Local formatter hides the field of the same name but uses the same locale.
            Format currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
            salesOrderLayout.removeAllViews();
            for (int i = 0; i < variants.size(); i++) {
                // Inflated without a parent, so the row's root layout params come from addView.
                View view = getActivity().getLayoutInflater().inflate(R.layout.varient_cell_item, null);
                ((TextView) view.findViewById(R.id.a_variant_value)).setText(variants.get(i).VARIANTCODE);
                ((TextView) view.findViewById(R.id.a_unit_price_value)).setText(currencyFormat.format(new BigDecimal(variants.get(i).MODELPRICE)));
                ((TextView) view.findViewById(R.id.a_qty_value)).setText(variants.get(i).QTY);
                ((TextView) view.findViewById(R.id.a_total_value)).setText(currencyFormat.format(new BigDecimal(variants.get(i).total)));
                ((TextView) view.findViewById(R.id.a_auto_invoice)).setText(variants.get(i).autoinvoice);
                // Any parse or lookup error stops the loop; rows already added stay and the
                // remaining ones are dropped.
                salesOrderLayout.addView(view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when parsing gave null. Under the outer try, the first amount that fails to
     * parse leaves that label and every later one in the block with their old text.
     */
    private void bindSalesDetails() {
        try {
            if (salesDetails != null) {
                agingValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Aging)));
                asDateValue.setText(": " + salesDetails.Date + ", " + salesDetails.Time);
                securityValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Security)));
                gradeValue.setText(": " + salesDetails.GRADE + "/" + salesDetails.VALUE);
                creditLimitValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.CreditLimit)));

                mtdBillingValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.MTDBILL)));
                age1Value.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Age1)));
                age2Value.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Age2)));
                age3Value.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Age3)));
                ageValue4.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Age4)));
                ageValue5.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Age5)));
                ageValue6.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Age6)));
                // The server may send the literal text "null"; that and a real null both show "NA"
                // instead of reaching BigDecimal.
                if (salesDetails.MTD != null && !salesDetails.MTD.equalsIgnoreCase("null")) {
                    mtdValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.MTD)));
                } else {
                    mtdValue.setText(": NA");
                }

                if (salesDetails.Finance != null && !salesDetails.Finance.equalsIgnoreCase("null")) {
                    financeValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Finance)));
                } else {
                    financeValue.setText(": NA");
                }

                // Separate try so a bad value in the approval-summary block is contained there;
                // labels after the failing one in this block stay unset.
                try {

                    // Shows the same CreditLimit and Aging values already bound above, under the
                    // approval summary headings.
                    approvalCreditValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.CreditLimit)));
                    outstandingValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.Aging)));
                    amtNotUpdatedValue.setText(": " + currencyFormat.format(new BigDecimal(salesDetails.PDSO)));
                    // Order counts are shown as received, without currency formatting.
                    approvedOrderValue.setText(": " + salesDetails.ApproveOrder);
                    pendingOrderValue.setText(": " + salesDetails.PendingOrder);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the approval history the same way as the variant table: cleared first, one row per
     * entry, rows added before an exception are kept.
     */
    private void showApprovals(ArrayList<ApproveData> approvals) {
        try {
            approvalLayout.removeAllViews();
            for (int i = 0; i < approvals.size(); i++) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.approval_item, null);
                ((TextView) view.findViewById(R.id.aa_level)).setText(approvals.get(i).LEVELS);
                ((TextView) view.findViewById(R.id.aa_approval_name)).setText(approvals.get(i).NAME);
                ((TextView) view.findViewById(R.id.aa_approval_on)).setText(approvals.get(i).APPROVEDON);
                ((TextView) view.findViewById(R.id.aa_sub_to_mtd)).setText(approvals.get(i).MTD_COLLECTION);
                ((TextView) view.findViewById(R.id.aa_remarks)).setText(approvals.get(i).REMARKS);
                approvalLayout.addView(view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Step 2 request, keyed by the order number and dealer code. Offline here also hides the
     * dialog because step 1 left it showing.
     */
    private void fetchThisOrderValue() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            new FetchTask(responseListener, "GetThisOrderValue", "GetThisOrderValue?Pono=" +
                    reportOrder.PONO + "&DealerCode=" + reportOrder.dealerCode).execute();
        } else {
            hideProgress();
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Step 3 request for the order's variant lines, keyed only by the order number.
     */
    private void fetchMultipleTimeHdr() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            new FetchTask(responseListener, "GetHDRMultipleTime", "GetHDRMultipleTime?pono=" +
                    reportOrder.PONO).execute();
        } else {
            hideProgress();
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * Step 4 request for the approval history; offline ends the chain with the dialog hidden.
     */
    private void fetchApprovalList() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            new FetchTask(responseListener, "GetApprovalList", "GetApprovalList?Pono=" +
                    reportOrder.PONO).execute();
        } else {
            hideProgress();
            AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
        }
    }

    /**
     * The dialog is null until onCreateView runs; errors from showing it (for example when the
     * window is gone) are swallowed.
     */
    private void showProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Safe to call more than once; dismissing an already hidden dialog has no visible effect.
     */
    private void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * reportOrder stays null without arguments, and onCreateView then fails when it reads
     * reportOrder's fields; use newInstance to create this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            reportOrder = (ReportOrder) getArguments().getSerializable("ReportItem");
        }
        salesApiService = new ResponseParser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sono_view, container, false);
        // Not cancelable, so the user cannot close it while the request chain is still running.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // The six aging rows toggled by the "more" and "less" labels.
        ageLayout1 = view.findViewById(R.id.layout_age);
        ageLayout2 = view.findViewById(R.id.layout_age2);
        ageLayout3 = view.findViewById(R.id.layout_age3);
        ageLayout4 = view.findViewById(R.id.layout_age4);
        ageLayout5 = view.findViewById(R.id.layout_age5);
        ageLayout6 = view.findViewById(R.id.layout_age6);
        ((TextView) view.findViewById(R.id.cbu_title)).setTypeface(MyHollandApplication.helveticaNeue);

        ((TextView) view.findViewById(R.id.dealer_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.aging_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.as_date_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.security_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.grade_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.credit_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.mtd_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.finance_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.so_no_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.mtdbilling_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.age1_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.age2_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.age3_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.age4_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.age5_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.age6_title)).setTypeface(MyHollandApplication.helveticaNeue);
        // Header values come straight from the passed order and need no request.
        TextView cbuValue = (TextView) view.findViewById(R.id.cbu_value); cbuValue.setTypeface(MyHollandApplication.helveticaNeue); cbuValue.setText(": " + reportOrder.MDL_CBUCode);
        TextView dealerValue = (TextView) view.findViewById(R.id.dealer_value); dealerValue.setTypeface(MyHollandApplication.helveticaNeue); dealerValue.setText(": " + reportOrder.MDL_DealerName);
        agingValue = (TextView) view.findViewById(R.id.aging_value); agingValue.setTypeface(MyHollandApplication.helveticaNeue);
        asDateValue = (TextView) view.findViewById(R.id.as_date_value); asDateValue.setTypeface(MyHollandApplication.helveticaNeue);
        securityValue = (TextView) view.findViewById(R.id.security_value); securityValue.setTypeface(MyHollandApplication.helveticaNeue);
        gradeValue = (TextView) view.findViewById(R.id.grade_value); gradeValue.setTypeface(MyHollandApplication.helveticaNeue);
        creditLimitValue = (TextView) view.findViewById(R.id.credit_value); creditLimitValue.setTypeface(MyHollandApplication.helveticaNeue);
        mtdValue = (TextView) view.findViewById(R.id.mtd_value); mtdValue.setTypeface(MyHollandApplication.helveticaNeue);
        financeValue = (TextView) view.findViewById(R.id.finance_value); financeValue.setTypeface(MyHollandApplication.helveticaNeue);
        soNoValue = (TextView) view.findViewById(R.id.so_no_value); soNoValue.setTypeface(MyHollandApplication.helveticaNeue); soNoValue.setText(": " + reportOrder.PONO);
        mtdBillingValue = (TextView) view.findViewById(R.id.mtdbilling_value); mtdBillingValue.setTypeface(MyHollandApplication.helveticaNeue);
        age1Value = (TextView) view.findViewById(R.id.age1_value); age1Value.setTypeface(MyHollandApplication.helveticaNeue);
        age2Value = (TextView) view.findViewById(R.id.age2_value); age2Value.setTypeface(MyHollandApplication.helveticaNeue);
        age3Value = (TextView) view.findViewById(R.id.age3_value); age3Value.setTypeface(MyHollandApplication.helveticaNeue);
        ageValue4 = (TextView) view.findViewById(R.id.age4_value); ageValue4.setTypeface(MyHollandApplication.helveticaNeue);
        ageValue5 = (TextView) view.findViewById(R.id.age5_value); ageValue5.setTypeface(MyHollandApplication.helveticaNeue);
        ageValue6 = (TextView) view.findViewById(R.id.age6_value); ageValue6.setTypeface(MyHollandApplication.helveticaNeue);
        addMoreExtra = (TextView) view.findViewById(R.id.textview_addmore_extra);
        lessExtra = (TextView) view.findViewById(R.id.textview_less_extra);
        // Expands on any touch event, not just a completed tap; returning false leaves the event
        // unconsumed for other handlers.
        addMoreExtra.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Swaps the "more" label for the "less" label and shows all six aging rows.
                addMoreExtra.setVisibility(View.GONE);
                ageLayout1.setVisibility(View.VISIBLE);
                ageLayout2.setVisibility(View.VISIBLE);
                ageLayout3.setVisibility(View.VISIBLE);
                ageLayout4.setVisibility(View.VISIBLE);
                ageLayout5.setVisibility(View.VISIBLE);
                ageLayout6.setVisibility(View.VISIBLE);
                lessExtra.setVisibility(View.VISIBLE);
                return false;
            }


        });

        // Collapses the aging rows and restores the "more" label, reversing the touch handler.
        lessExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoreExtra.setVisibility(View.VISIBLE);
                ageLayout1.setVisibility(View.GONE);
                ageLayout2.setVisibility(View.GONE);
                ageLayout3.setVisibility(View.GONE);
                ageLayout4.setVisibility(View.GONE);
                ageLayout5.setVisibility(View.GONE);
                ageLayout6.setVisibility(View.GONE);
                lessExtra.setVisibility(View.GONE);

            }
        });
        ((TextView) view.findViewById(R.id.a_variant)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.a_unit_price)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.a_qty)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.a_total)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.a_auto_invoice)).setTypeface(MyHollandApplication.helveticaNeue);
        // Container that showOrderVariants clears and refills.
        salesOrderLayout = (LinearLayout) view.findViewById(R.id.sales_order_layout);
        ((TextView) view.findViewById(R.id.approval_info)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.a_level)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.a_approval_name)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.a_approval_on)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.a_sub_to_mtd)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.a_remarks)).setTypeface(MyHollandApplication.helveticaNeue);
        // Container that showApprovals clears and refills.
        approvalLayout = (LinearLayout) view.findViewById(R.id.approval_layout);
        ((TextView) view.findViewById(R.id.a_credit_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.outstanding_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.amt_not_updated)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.approved_order)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.pending_order)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.order_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) view.findViewById(R.id.avl_limit_title)).setTypeface(MyHollandApplication.helveticaNeue);
        approvalCreditValue = (TextView) view.findViewById(R.id.a_credit_value); approvalCreditValue.setTypeface(MyHollandApplication.helveticaNeue);
        outstandingValue = (TextView) view.findViewById(R.id.outstanding_value); outstandingValue.setTypeface(MyHollandApplication.helveticaNeue);
        amtNotUpdatedValue = (TextView) view.findViewById(R.id.amt_not_updated_value); amtNotUpdatedValue.setTypeface(MyHollandApplication.helveticaNeue);
        approvedOrderValue = (TextView) view.findViewById(R.id.approved_value); approvedOrderValue.setTypeface(MyHollandApplication.helveticaNeue);
        pendingOrderValue = (TextView) view.findViewById(R.id.pending_order_value); pendingOrderValue.setTypeface(MyHollandApplication.helveticaNeue);
        orderValue = (TextView) view.findViewById(R.id.order_value); orderValue.setTypeface(MyHollandApplication.helveticaNeue);
        availableLimitValue = (TextView) view.findViewById(R.id.avl_limit_value); availableLimitValue.setTypeface(MyHollandApplication.helveticaNeue);
        // Started only after every label and container is bound, because the response handlers
        // write to them.
        loadSalesDetails();
        return view;
    }
}
