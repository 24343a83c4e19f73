/*
 * Shows one sales order for approval: the dealer's credit figures, the order lines, past approvals
 * and the current status. It also lets the user edit approved quantities and then approve or
 * reject the order. onCreateView binds the views and calls fetchSalesDetail, and each server reply
 * reaches responseListener under its tag, renders its section and starts the next request. The
 * chain runs in this order: sales detail, this order's value, order lines, approval list, current
 * status, then special approval status. Values picked up along the chain (creditLimit,
 * availableLimit, dealerCode, remarks, currentStatus, finalStatus) are kept in fields and later
 * read to build the special-status, approve and reject requests. An empty reply to a quantity
 * update restarts the whole chain.
 */
package com.ralrizo.salesapproval;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.callbacks.ResultCallback;
import com.ralrizo.model.ApproveData;
import com.ralrizo.model.CheckSpecialAprrovalStatusModel;
import com.ralrizo.model.GetSalesOrderCurrentStatusModel;
import com.ralrizo.model.SalesApprovalModel;
import com.ralrizo.model.SalesDetails;
import com.ralrizo.model.SalesOrderDetails;
import com.ralrizo.http.FetchTask;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SalesApprovalFragment2 extends SalesOrderApprovalFragment {
    private TextView aCreditValue;
    private ArrayList<ApproveData> approveDataList;
    private Button approvalButton;
    private LinearLayout approvalLayout;
    private TextView approvedValue;
    /**
     * Copied from salesDetails.ApproveOrder when the user confirms Approve, and sent as the
     * ApproveOrder parameter by submitApprove.
     */
    private String approveOrder;
    private TextView amtNotUpdatedValue;
    private TextView ageValue;
    private TextView age2Value;
    private TextView age3Value;
    private TextView age4Value;
    private TextView age5Value;
    private TextView age6Value;
    private TextView mtdValue;
    private TextView gradeValue;
    private TextView securityValue;
    private TextView creditLimitValue;
    private TextView orderValueView;
    private TextView availableLimitValue;
    private TextView soNoValue;
    private TextView asDateValue;
    private TextView outStandingValue;
    /**
     * approvedQty, together with modelNo and variantCode, is written by applyQtyUpdate just before
     * submitQtyUpdate reads all three to build its request.
     */
    public String approvedQty;
    /**
     * First set from salesDetails after the order-value reply and sent as the order parameter of
     * the special-status check. It is then overwritten from salesDetails when Approve is
     * confirmed.
     */
    private String availableLimit;
    /**
     * Delay in milliseconds before submitApprove sends its request; the static initializer sets it
     * to 1000.
     */
    private static int approveDelayMs;
    private TextView mtdBillingValue;
    private TextView locationValue;
    private TextView effectiveValue;
    LinearLayout ageLayout;
    LinearLayout ageLayout2;
    LinearLayout ageLayout3;
    LinearLayout ageLayout4;
    LinearLayout ageLayout5;
    LinearLayout ageLayout6;
    /**
     * Stored by bindSalesDetails, which runs before checkSpecialApprovalStatus in the chain, so
     * the special-status request always carries the value from the latest sales detail reply.
     */
    private String creditLimit;
    private LinearLayout currentStatusLayout;
    private ArrayList<GetSalesOrderCurrentStatusModel> currentStatusList;
    /**
     * Starts at 0, is taken from the last current-status row, and is advanced or reset by
     * submitApprove before it is sent as currentstatus.
     */
    private int currentStatus;
    private Format currencyFormat;
    private String customerRemarks;
    private ArrayList<SalesOrderDetails> orderDetailsList;
    private String dealerCode;
    /**
     * Points to the EditText inside the last row rendered by renderCurrentStatus. It stays null
     * until at least one status row has been drawn, and validateInputs and both dialogs read it.
     */
    private EditText subjectInput;
    private EditText remarksInput;
    private TextView financeValue;
    private String financeCleared;
    /**
     * Column1 of the last special-approval row. It stays 0 when that reply has no rows, and it is
     * sent as finalstatus.
     */
    private int finalStatus;
    private String grade;
    private String gradeScore;
    public String modelNo;
    private String mtd;
    private String mtdCol;
    private TextView lessExtraText;
    private String mtdCollection;
    private SalesDetails salesDetails;
    private ProgressDialog progressDialog;
    /**
     * Copy of orderValue taken when Approve is confirmed; the delayed approve request sends this
     * copy as OrderValue.
     */
    private String orderValueSnapshot;
    private TextView addMoreText;
    private ArrayList<CheckSpecialAprrovalStatusModel> specialApprovalList;
    private String remarks;
    private LinearLayout salesOrderLayout;
    private SalesApprovalModel salesApprovalModel;
    private ResponseParser repository;
    private String security;
    private String orderValue;
    private TextView pendingOrderValue;
    private String pendingOrder;
    private Button rejectButton;
    public String variantCode;
    /**
     * One callback shared by every request in this class. It tells the replies apart only by the
     * tag string each FetchTask was created with.
     */
    private ResultCallback responseListener;

    /**
     * progressDialog stays null until onCreateView creates it, which is why showProgress and
     * hideProgress check it before use.
     */
    public SalesApprovalFragment2() {
        this.progressDialog = null;
        // Currency formatter for the en-IN locale, reused for every money figure in
        // bindSalesDetails and the order value.
        this.currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
        this.currentStatus = 0;
        this.finalStatus = 0;
        // Tags are compared ignoring case, so the GetThisOrderValue request lands in the
        // getThisOrderValue branch. SalesOrderApprove and SalesOrderReject replies match no branch
        // and only reach the final hideProgress.
        this.responseListener = new ResultCallback() {
            @Override
            public void onSuccess(String str, String TAG) {
                // A null reply shows a toast and skips every branch, so no further request in the
                // chain is started.
                if (str != null) {
                    if (TAG.equalsIgnoreCase("GetSalesDetail")) {
                        // bindSalesDetails must run before the next request because it stores
                        // creditLimit, which the special-status check sends later.
                        SalesApprovalFragment2.this.salesDetails = SalesApprovalFragment2.this.repository.parseSalesDetails(str);
                        SalesApprovalFragment2.this.bindSalesDetails();
                        SalesApprovalFragment2.this.fetchThisOrderValue();
                    } else if (TAG.equalsIgnoreCase("getThisOrderValue")) {
                        SalesApprovalFragment2.this.orderValue = SalesApprovalFragment2.this.repository.parseOrderPrice(str);
                        // The displayed order value goes through new BigDecimal, so the reply must
                        // be numeric text. AppUtils.getAvailableCredit is given salesDetails and
                        // the order value, and the available limit is then read back from
                        // salesDetails.AvailableLimit.
                        SalesApprovalFragment2.this.orderValueView.setText(": " + SalesApprovalFragment2.this.currencyFormat.format(new BigDecimal(SalesApprovalFragment2.this.orderValue)));
                        AppUtils.getAvailableCredit(SalesApprovalFragment2.this.salesDetails, SalesApprovalFragment2.this.orderValue);
                        SalesApprovalFragment2.this.availableLimitValue.setText(": " + SalesApprovalFragment2.this.salesDetails.AvailableLimit);
                        // Kept so that checkSpecialApprovalStatus can send it as the order
                        // parameter two replies later.
                        SalesApprovalFragment2.this.availableLimit = SalesApprovalFragment2.this.salesDetails.AvailableLimit;
                        SalesApprovalFragment2.this.fetchHdrMultipleTime();
                    } else if (TAG.equalsIgnoreCase("GetHDRMultipleTime")) {
                        // Order lines are drawn only when the parsed list has rows, but the
                        // approval list is requested either way, so an empty order keeps the chain
                        // going.
                        SalesApprovalFragment2.this.orderDetailsList = SalesApprovalFragment2.this.repository.parseSalesOrderDetails(str);
                        if (SalesApprovalFragment2.this.orderDetailsList != null && SalesApprovalFragment2.this.orderDetailsList.size() > 0) {
                            SalesApprovalFragment2.this.renderOrderDetails(SalesApprovalFragment2.this.orderDetailsList);
                        }
                        SalesApprovalFragment2.this.fetchApprovalList();
                    } else if (TAG.equalsIgnoreCase("GetApprovalList")) {
                        // As with the order lines, an empty approval list skips rendering but
                        // still moves on to the current status request.
                        SalesApprovalFragment2.this.approveDataList = SalesApprovalFragment2.this.repository.parseApproveData(str);
                        if (SalesApprovalFragment2.this.approveDataList != null && SalesApprovalFragment2.this.approveDataList.size() > 0) {
                            SalesApprovalFragment2.this.renderApprovals(SalesApprovalFragment2.this.approveDataList);
                        }
                        SalesApprovalFragment2.this.fetchCurrentStatus();
                    } else if (TAG.equalsIgnoreCase("GetSalesOrderCurrentStatus")) {
                        // Rendering fills dealerCode, remarks and currentStatus, and the
                        // special-status request right after sends dealerCode. It must therefore
                        // follow renderCurrentStatus and not come before it.
                        SalesApprovalFragment2.this.currentStatusList = SalesApprovalFragment2.this.repository.parseSalesOrderStatus(str);
                        if (SalesApprovalFragment2.this.currentStatusList != null && SalesApprovalFragment2.this.currentStatusList.size() > 0) {
                            SalesApprovalFragment2.this.renderCurrentStatus(SalesApprovalFragment2.this.currentStatusList);
                        }
                        SalesApprovalFragment2.this.checkSpecialApprovalStatus();
                        SalesApprovalFragment2.this.hideProgress();
                    } else if (TAG.equalsIgnoreCase("CheckSpecialAprrovalStatus")) {
                        // finalStatus changes only when the reply has rows; otherwise it keeps its
                        // previous value, which is 0 on a fresh fragment.
                        SalesApprovalFragment2.this.specialApprovalList = SalesApprovalFragment2.this.repository.parseSpecialApprovalStatus(str);
                        if (SalesApprovalFragment2.this.specialApprovalList != null && SalesApprovalFragment2.this.specialApprovalList.size() > 0) {
                            SalesApprovalFragment2.this.readFinalStatus(SalesApprovalFragment2.this.specialApprovalList);
                        }
                        SalesApprovalFragment2.this.hideProgress();
                    } else if (TAG.equalsIgnoreCase("SalesOrderQtyUpdate")) {
                        // An empty response means the quantity update succeeded; reload the details
                        if(str.length() <= 0) {
                            // fetchSalesDetail shows the dialog again and runs the full chain, so
                            // every section is redrawn with the new quantity. A non-empty reply
                            // leaves the edited value on screen without a reload.
                            SalesApprovalFragment2.this.fetchSalesDetail();
                        }
                    }
                } else {
                    AppUtils.showToast(SalesApprovalFragment2.this.getActivity().getApplicationContext(), "Something wrong. Please try later.");
                }
                // Runs after every reply. The dialog shown by fetchSalesDetail is therefore
                // dismissed as soon as the first reply arrives, and the later steps run without
                // it.
                SalesApprovalFragment2.this.hideProgress();
            }

            @Override
            public void onFailure(String error) {
                // A failed request only dismisses the dialog. The next step is started from
                // onSuccess alone, so the chain stops at the step that failed.
                SalesApprovalFragment2.this.hideProgress();
            }
        };
    }

    static {
        approveDelayMs = 1000;
    }

    /**
     * Puts the model under the key "ReportItem", the same key onCreate reads. onCreateView
     * dereferences that model, so the fragment relies on being built through this method.
     */
    public static SalesApprovalFragment2 newInstance(SalesApprovalModel salesApproval) {
        SalesApprovalFragment2 fragment = new SalesApprovalFragment2();
        Bundle args = new Bundle();
        args.putSerializable("ReportItem", salesApproval);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlocks the approved-quantity field of one order-line row and swaps the Edit label for
     * Update; applyQtyUpdate undoes the swap.
     */
    private void enableQtyEditor(View parent) {
        EditText approvedQty = parent.findViewById(R.id.aprd_qty);
        approvedQty.setEnabled(true);
        TextView updateBtn = parent.findViewById(R.id.a_update_tv);
        updateBtn.setVisibility(View.VISIBLE);
        TextView editBtn = parent.findViewById(R.id.a_edit_tv);
        editBtn.setVisibility(View.GONE);
    }

    /**
     * Stores the typed quantity and the row's model and variant in fields before calling
     * submitQtyUpdate, which builds its request only from those fields. The quantity text is sent
     * as typed.
     */
    private void applyQtyUpdate(View parent, SalesOrderDetails orderDetails) {
        EditText approvedQty = parent.findViewById(R.id.aprd_qty);
        this.approvedQty = approvedQty.getText().toString();
        this.variantCode = orderDetails.VARIANTCODE;
        this.modelNo = orderDetails.MODELNO;
        TextView updateBtn = parent.findViewById(R.id.a_update_tv);
        updateBtn.setVisibility(View.GONE);
        TextView editBtn = parent.findViewById(R.id.a_edit_tv);
        editBtn.setVisibility(View.VISIBLE);
        submitQtyUpdate();
    }

    /**
     * Draws one inflated row per order line, with the approved quantity locked until Edit is
     * tapped. Each row's listeners capture that row's view, and the Update label carries the row's
     * SalesOrderDetails as its tag.
     */
    private void renderOrderDetails(ArrayList<SalesOrderDetails> orderDetails) {
        try {
            Format format = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
            // Clearing first keeps rows from doubling when a quantity update reloads the chain and
            // this method runs again.
            this.salesOrderLayout.removeAllViews();
            for (int index = 0; index < orderDetails.size(); index++) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View cell = inflater.inflate(R.layout.varient_cell_item, null);
                TextView itemVariantValue = cell.findViewById(R.id.a_variant_value);
                itemVariantValue.setText(orderDetails.get(index).VARIANTCODE);
                TextView itemPriceValue = cell.findViewById(R.id.a_unit_price_value);
                // new BigDecimal throws on a null or non-numeric price or total. The catch below
                // then ends the loop, so rows added earlier stay on screen and the remaining ones
                // are skipped.
                itemPriceValue.setText(format.format(new BigDecimal(orderDetails.get(index).MODELPRICE)));
                TextView itemQtyValue = cell.findViewById(R.id.a_qty_value);
                itemQtyValue.setText(orderDetails.get(index).QTY);
                ((EditText) cell.findViewById(R.id.aprd_qty)).setText(orderDetails.get(index).APPROVEDQTY);
                ((EditText) cell.findViewById(R.id.aprd_qty)).setEnabled(false);
                TextView itemTotalValue = cell.findViewById(R.id.a_total_value);
                itemTotalValue.setText(format.format(new BigDecimal(orderDetails.get(index).total)));
                TextView itemAutoInvoice = cell.findViewById(R.id.a_auto_invoice);
                itemAutoInvoice.setText(orderDetails.get(index).autoinvoice);
                TextView editBtn = cell.findViewById(R.id.a_edit_tv);
                TextView updateBtn = cell.findViewById(R.id.a_update_tv);

                final View finalView = cell;
                updateBtn.setText("Update");
                // The tag lets the shared click code recover which order line this Update label
                // belongs to.
                updateBtn.setTag(orderDetails.get(index));
                editBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SalesApprovalFragment2.this.enableQtyEditor(finalView);
                    }
                });
                updateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's data comes from the tag, and finalView gives the matching row,
                        // so applyQtyUpdate reads the quantity field of the same line.
                        SalesOrderDetails orderDetails = (SalesOrderDetails) v.getTag();
                        SalesApprovalFragment2.this.applyQtyUpdate(finalView, orderDetails);
                    }
                });
                this.salesOrderLayout.addView(cell);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts the chain. It shows the dialog first, then requests sales detail for the current year
     * and month, and the reply comes back tagged GetSalesDetail.
     */
    private void fetchSalesDetail() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            Calendar calendar = Calendar.getInstance();
            // Calendar field 1 is YEAR and field 2 is MONTH, counted from 0, so one is added:
            // March gives 2 + 1 = 3.
            int currentYear = calendar.get(1);
            int currentMonth = calendar.get(2) + 1;
            new FetchTask(this.responseListener, "GetSalesDetail", "GetSalesDetailApproval?DealerCode=" + this.salesApprovalModel.DEALERCODE + "&Year=" + currentYear + "&Mon=" + currentMonth + "&PONO=" + this.salesApprovalModel.PONO).execute(new Void[0]);
            return;
        }
        // Without a network the dialog has not been shown yet, so only the toast is needed.
        AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
    }

    /**
     * One row per approval entry, showing its level, name, approval time, subject-to-MTD text and
     * remarks. An exception while filling a row stops the loop but keeps the rows already added.
     */
    private void renderApprovals(ArrayList<ApproveData> approveDataList) {
        try {
            this.approvalLayout.removeAllViews();
            for (int index = 0; index < approveDataList.size(); index++) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View cell = inflater.inflate(R.layout.approval_item, null);
                TextView itemVariantValue = cell.findViewById(R.id.aa_level);
                itemVariantValue.setText(approveDataList.get(index).LEVELS);
                TextView itemPriceValue = cell.findViewById(R.id.aa_approval_name);
                itemPriceValue.setText(approveDataList.get(index).NAME);
                TextView itemQtyValue = cell.findViewById(R.id.aa_approval_on);
                itemQtyValue.setText(approveDataList.get(index).APPROVEDON);
                TextView itemTotalValue = cell.findViewById(R.id.aa_sub_to_mtd);
                itemTotalValue.setText(approveDataList.get(index).MTD_COLLECTION);
                TextView itemAutoInvoice = cell.findViewById(R.id.aa_remarks);
                itemAutoInvoice.setText(approveDataList.get(index).REMARKS);
                this.approvalLayout.addView(cell);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A single outer try covers the bindings, so the first value that fails to convert to
     * BigDecimal leaves that field and every later one unchanged.
     */
    private void bindSalesDetails() {
        try {
            if (this.salesDetails != null) {
                agingValue.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.Aging)));
                this.asDateValue.setText(": " + this.salesDetails.Date + ", " + this.salesDetails.Time);
                securityValue.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.Security)));
                // Shows grade and value joined by a slash: grade "A" with value "85" displays ":
                // A/85".
                this.gradeValue.setText(": " + this.salesDetails.GRADE + "/" + this.salesDetails.VALUE);
                this.creditLimitValue.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.CreditLimit)));
                // Kept for checkSpecialApprovalStatus, which runs after this binding in the chain.
                this.creditLimit = this.salesDetails.CreditLimit;
                this.mtdBillingValue.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.MTDBILL)));
                this.ageValue.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.Age1)));
                this.age2Value.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.Age2)));
                this.age3Value.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.Age3)));
                this.age4Value.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.Age4)));
                this.age5Value.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.Age5)));
                this.age6Value.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.Age6)));
                this.effectiveValue.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.Effectiveoutstanding)));

                this.locationValue.setText(": " + this.salesDetails.MLOC_LocationName);
                // A null MTD, or the literal text "null", shows ": NA" instead of being passed to
                // BigDecimal.
                if (this.salesDetails.MTD == null || this.salesDetails.MTD.equalsIgnoreCase("null")) {
                    this.mtdValue.setText(": NA");
                } else {
                    this.mtdValue.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.MTD)));
                }
                if (this.salesDetails.Finance == null || this.salesDetails.Finance.equalsIgnoreCase("null")) {
                    this.financeValue.setText(": NA");
                } else {
                    this.financeValue.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.Finance)));
                }
                // This inner try keeps a failure among these five fields inside this block, so it
                // is logged here and not by the outer catch.
                try {
                    this.aCreditValue.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.CreditLimit)));
                    this.outStandingValue.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.Aging)));
                    this.amtNotUpdatedValue.setText(": " + this.currencyFormat.format(new BigDecimal(this.salesDetails.PDSO)));
                    this.approvedValue.setText(": " + this.salesDetails.ApproveOrder);
                    this.pendingOrderValue.setText(": " + this.salesDetails.PendingOrder);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Every row overwrites subjectInput, remarks, dealerCode and currentStatus, so the last row
     * wins. With rows of status 3 then 5, currentStatus ends at 5 and subjectInput is the second
     * row's field.
     */
    private void renderCurrentStatus(ArrayList<GetSalesOrderCurrentStatusModel> currentStatusList) {
        try {
            this.currentStatusLayout.removeAllViews();
            for (int index = 0; index < currentStatusList.size(); index++) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View cell = inflater.inflate(R.layout.current_satus, null);
                this.subjectInput = cell.findViewById(R.id.subject);
                this.subjectInput.setText(currentStatusList.get(index).MTD_COLLECTION);

                this.remarks = currentStatusList.get(index).remarks;
                this.dealerCode = currentStatusList.get(index).DEALERCODE;
                this.currentStatus = currentStatusList.get(index).STATUS_CURRENT;
                this.currentStatusLayout.addView(cell);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does not show the dialog itself because fetchSalesDetail already did. Without a network it
     * dismisses the dialog and the chain ends here.
     */
    private void fetchThisOrderValue() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            new FetchTask(this.responseListener, "GetThisOrderValue", "GetThisOrderValue?Pono=" + this.salesApprovalModel.PONO + "&DealerCode=" + this.salesApprovalModel.DEALERCODE).execute(new Void[0]);
            return;
        }
        hideProgress();
        AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
    }

    /**
     * Each element overwrites finalStatus, so the last one decides it: Column1 values 3 then 5
     * leave finalStatus at 5.
     */
    private void readFinalStatus(ArrayList<CheckSpecialAprrovalStatusModel> statusList) {
        try {
            for (int index = 0; index < statusList.size(); index++) {
                this.finalStatus = statusList.get(index).Column1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Login type is the label AppUtils gives for the stored CType preference (default 0), and
     * login id is the stored CustomerId (default empty).
     */
    private void fetchCurrentStatus() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            new FetchTask(this.responseListener, "GetSalesOrderCurrentStatus", "GetSalesOrderCurrentStatus?Pono=" + this.salesApprovalModel.PONO + "&LoginType=" + AppUtils.getCustomerTypeLabel(PrefUtils.getInt("CType", 0).intValue()) + "&LoginId=" + PrefUtils.getString("CustomerId", "")).execute(new Void[0]);
            return;
        }
        hideProgress();
        AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
    }

    private void fetchHdrMultipleTime() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            new FetchTask(this.responseListener, "GetHDRMultipleTime", "GetHDRMultipleTime?pono=" + this.salesApprovalModel.PONO).execute(new Void[0]);
            return;
        }
        hideProgress();
        AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
    }

    private void fetchApprovalList() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            new FetchTask(this.responseListener, "GetApprovalList", "GetApprovalList?Pono=" + this.salesApprovalModel.PONO).execute(new Void[0]);
            return;
        }
        hideProgress();
        AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
    }

    /**
     * Every value here was set earlier in the chain: dealerCode by renderCurrentStatus,
     * creditLimit by bindSalesDetails and availableLimit by the order-value reply.
     */
    private void checkSpecialApprovalStatus() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            new FetchTask(this.responseListener, "CheckSpecialAprrovalStatus", "CheckSpecialAprrovalStatus?dealercode=" + this.dealerCode + "&creditLimit=" + this.creditLimit + "&order=" + this.availableLimit).execute(new Void[0]);
            return;
        }
        hideProgress();
        AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
    }

    /**
     * Appends the user's remarks, the stored user name and today's date to the status-row remarks,
     * then sends the rejection. Only spaces in remarks are turned into %20, while the customer
     * remarks and MTD collection go through Uri.encode.
     */
    private void submitReject() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            Calendar calendar = Calendar.getInstance();
            String dateAprroved = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
            // With remarks "Held" and customer remarks "Short", the text becomes "Held Short By
            // <name> on <dd/MM/yyyy>."
            this.remarks += " " + this.customerRemarks + " By " + PrefUtils.getString("Name", "") + " on " + dateAprroved + ".";
            new FetchTask(this.responseListener, "SalesOrderReject", "SalesOrderReject?Pono=" + this.salesApprovalModel.PONO + "&remarks=" + this.remarks.replace(" ", "%20") + "&cremarks=" + Uri.encode(this.customerRemarks) + "&dealerCode=" + this.dealerCode + "&MTDCOLLECTION=" + Uri.encode(this.mtdCollection) + "&LoginId=" + PrefUtils.getString("CustomerId", "")).execute(new Void[0]);
            return;
        }
        hideProgress();
        AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
    }

    /**
     * Moves the approval level on and then sends the approval after approveDelayMs. The request is
     * built from fields that the Approve dialog fills just before calling this method.
     */
    private void submitApprove() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            // Advance to the next approval level unless the final level has been reached
            if (this.currentStatus == this.finalStatus || this.finalStatus == 2) {
                // Matching counters, or a finalStatus of 2, pin both values to 2: currentStatus 7
                // with finalStatus 7 becomes 2 and 2.
                this.currentStatus = 2;
                this.finalStatus = 2;
            } else {
                // For example, currentStatus 5 with finalStatus 7 becomes 6, while 13 with
                // finalStatus 20 becomes 14 and is then wrapped to 2.
                this.currentStatus++;
                if (this.currentStatus >= 14) {
                    this.currentStatus = 2;
                }
            }
            // The Handler posts on the calling thread's looper, and the runnable reads the fields
            // only when it runs. The caller calls finish() right after this method returns, so the
            // request is sent after that.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Spaces are removed, not encoded, from cremarks and remarks: "Low stock" is
                    // sent as "Lowstock". Of the other values, only MTD_COL goes through
                    // Uri.encode.
                    new FetchTask(SalesApprovalFragment2.this.responseListener, "SalesOrderApprove", "SalesOrderApprove?Pono=" + SalesApprovalFragment2.this.salesApprovalModel.PONO + "&LoginType=" + AppUtils.getCustomerTypeLabel(PrefUtils.getInt("CType", 0).intValue()) + "&LoginId=" + PrefUtils.getString("CustomerId", "") + "&DealerCode=" + SalesApprovalFragment2.this.dealerCode + "&MTD_COL=" + Uri.encode(SalesApprovalFragment2.this.mtdCollection) + "&currentstatus=" + SalesApprovalFragment2.this.currentStatus + "&finalstatus=" + SalesApprovalFragment2.this.finalStatus + "&cremarks=" + SalesApprovalFragment2.this.customerRemarks.replace(" ", "") + "&remarks=" + SalesApprovalFragment2.this.remarks.replace(" ", "") + "&grade=" + SalesApprovalFragment2.this.grade + "&gradeVal=" + SalesApprovalFragment2.this.gradeScore + "&MTD=" + SalesApprovalFragment2.this.mtd + "&financecleared=" + SalesApprovalFragment2.this.financeCleared + "&MTDCol=" + SalesApprovalFragment2.this.mtdCol + "&security=" + SalesApprovalFragment2.this.security + "&creditLimit=" + SalesApprovalFragment2.this.creditLimit + "&AvailableLimit=" + SalesApprovalFragment2.this.availableLimit + "&ApproveOrder=" + SalesApprovalFragment2.this.approveOrder + "&PendingOrder=" + SalesApprovalFragment2.this.pendingOrder + "&OrderValue=" + SalesApprovalFragment2.this.orderValueSnapshot).execute(new Void[0]);
                }
            }, (long) SalesApprovalFragment2.approveDelayMs);
            return;
        }
        hideProgress();
        AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
    }

    /**
     * Spaces in model and variant become %20, so "MODEL A" is sent as "MODEL%20A". The quantity is
     * appended as typed, and a reply with no body triggers a reload in responseListener.
     */
    private void submitQtyUpdate() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            new FetchTask(this.responseListener, "SalesOrderQtyUpdate", "SalesOrderQtyUpdate?Pono=" + this.salesApprovalModel.PONO + "&model=" + this.modelNo.replace(" ", "%20") + "&variant=" + this.variantCode.replace(" ", "%20") + "&appqty=" + this.approvedQty).execute(new Void[0]);
            return;
        }
        hideProgress();
        AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
    }

    /**
     * Shows the dialog only once onCreateView has created it, and logs any exception instead of
     * throwing it.
     */
    private void showProgress() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called both after each reply and on network errors. It is a no-op before the dialog exists,
     * and exceptions are only logged.
     */
    private void hideProgress() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks remarks first, then the subject field from the last status row. Only an empty string
     * fails, so text made only of spaces passes. subjectInput must already have been set by
     * renderCurrentStatus.
     */
    public boolean validateInputs() {
        if (this.remarksInput.getText().toString().equalsIgnoreCase("")) {
            AppUtils.showToast(getActivity().getApplicationContext(), "Please enter Remarks.");
            return false;
        } else if (!this.subjectInput.getText().toString().equalsIgnoreCase("")) {
            return true;
        } else {
            AppUtils.showToast(getActivity().getApplicationContext(), "Please enter Subject to MTD()in INR Lacs.");
            return false;
        }
    }

    /**
     * Bound in onCreateView and filled by bindSalesDetails with the aging amount.
     */
    private TextView agingValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments salesApprovalModel stays null, and onCreateView fails when it reads
        // the CBU code.
        if (getArguments() != null) {
            this.salesApprovalModel = (SalesApprovalModel) getArguments().getSerializable("ReportItem");
        }
        // Parser that turns every raw reply string into the model objects that the callback
        // branches render.
        this.repository = new ResponseParser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sales_approval_sono_view, container, false);
        // Created here because it needs the hosting activity, which is why it is null when
        // showProgress is called before the view exists.
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setIndeterminate(true);
        // The six age rows are shown by the add-more label and hidden again by the less label.
        this.ageLayout = v.findViewById(R.id.layout_age);
        this.ageLayout2 = v.findViewById(R.id.layout_age2);
        this.ageLayout3 = v.findViewById(R.id.layout_age3);
        this.ageLayout4 = v.findViewById(R.id.layout_age4);
        this.ageLayout5 = v.findViewById(R.id.layout_age5);
        this.ageLayout6 = v.findViewById(R.id.layout_age6);
        this.currentStatusLayout = v.findViewById(R.id.current_satus);
        ((TextView) v.findViewById(R.id.cbu_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.dealer_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.location_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.aging_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.as_date_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.security_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.grade_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.credit_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.mtd_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.finance_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.so_no_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.mtdbilling_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.age1_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.age2_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.age3_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.age4_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.age5_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.age6_title)).setTypeface(MyHollandApplication.helveticaNeue);
        TextView textView = (TextView) v.findViewById(R.id.cbu_value);
        textView.setTypeface(MyHollandApplication.helveticaNeue);
        // The CBU code, dealer name and PONO come straight from the model passed to newInstance,
        // not from a server reply.
        textView.setText(": " + this.salesApprovalModel.MDL_CBUCODE);
        textView = (TextView) v.findViewById(R.id.dealer_value);
        textView.setTypeface(MyHollandApplication.helveticaNeue);
        textView.setText(": " + this.salesApprovalModel.MDL_DEALERNAME);
        this.agingValue = (TextView) v.findViewById(R.id.aging_value);
        this.agingValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.asDateValue = v.findViewById(R.id.as_date_value);
        this.asDateValue.setTypeface(MyHollandApplication.helveticaNeue);
        securityValue = v.findViewById(R.id.security_value);
        securityValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.gradeValue = (TextView) v.findViewById(R.id.grade_value);
        this.gradeValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.creditLimitValue = (TextView) v.findViewById(R.id.credit_value);
        this.creditLimitValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.mtdValue = (TextView) v.findViewById(R.id.mtd_value);
        this.mtdValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.financeValue = (TextView) v.findViewById(R.id.finance_value);
        this.financeValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.soNoValue = (TextView) v.findViewById(R.id.so_no_value);
        this.soNoValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.soNoValue.setText(": " + this.salesApprovalModel.PONO);
        this.mtdBillingValue = (TextView) v.findViewById(R.id.mtdbilling_value);
        this.mtdBillingValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.ageValue = (TextView) v.findViewById(R.id.age1_value);
        this.ageValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.age2Value = (TextView) v.findViewById(R.id.age2_value);
        this.age2Value.setTypeface(MyHollandApplication.helveticaNeue);
        this.age3Value = (TextView) v.findViewById(R.id.age3_value);
        this.age3Value.setTypeface(MyHollandApplication.helveticaNeue);
        this.age4Value = (TextView) v.findViewById(R.id.age4_value);
        this.age4Value.setTypeface(MyHollandApplication.helveticaNeue);
        this.age5Value = (TextView) v.findViewById(R.id.age5_value);
        this.age5Value.setTypeface(MyHollandApplication.helveticaNeue);
        this.age6Value = (TextView) v.findViewById(R.id.age6_value);
        this.age6Value.setTypeface(MyHollandApplication.helveticaNeue);
        this.locationValue = (TextView) v.findViewById(R.id.location_value);
        this.locationValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.effectiveValue = (TextView) v.findViewById(R.id.effective_value);
        this.effectiveValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.addMoreText = (TextView) v.findViewById(R.id.textview_addmore_extra);
        this.lessExtraText = (TextView) v.findViewById(R.id.textview_less_extra);
        this.rejectButton = (Button) v.findViewById(R.id.reject_btn);
        this.approvalButton = (Button) v.findViewById(R.id.approval_btn);
        // Any touch event, including the first press, expands the age rows. Returning false leaves
        // the event unconsumed for other handlers.
        this.addMoreText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SalesApprovalFragment2.this.addMoreText.setVisibility(View.GONE);
                SalesApprovalFragment2.this.ageLayout.setVisibility(View.VISIBLE);
                SalesApprovalFragment2.this.ageLayout2.setVisibility(View.VISIBLE);
                SalesApprovalFragment2.this.ageLayout3.setVisibility(View.VISIBLE);
                SalesApprovalFragment2.this.ageLayout4.setVisibility(View.VISIBLE);
                SalesApprovalFragment2.this.ageLayout5.setVisibility(View.VISIBLE);
                SalesApprovalFragment2.this.ageLayout6.setVisibility(View.VISIBLE);
                SalesApprovalFragment2.this.lessExtraText.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Reverses the add-more touch: hides the six age rows and the less label, and shows the
        // add-more label again.
        this.lessExtraText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesApprovalFragment2.this.addMoreText.setVisibility(View.VISIBLE);
                SalesApprovalFragment2.this.ageLayout.setVisibility(View.GONE);
                SalesApprovalFragment2.this.ageLayout2.setVisibility(View.GONE);
                SalesApprovalFragment2.this.ageLayout3.setVisibility(View.GONE);
                SalesApprovalFragment2.this.ageLayout4.setVisibility(View.GONE);
                SalesApprovalFragment2.this.ageLayout5.setVisibility(View.GONE);
                SalesApprovalFragment2.this.ageLayout6.setVisibility(View.GONE);
                SalesApprovalFragment2.this.lessExtraText.setVisibility(View.GONE);
            }
        });
        // Validation runs before the dialog. Because the dialog cannot be cancelled by touching
        // outside, the user has to choose Yes or No.
        this.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SalesApprovalFragment2.this.validateInputs()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesApprovalFragment2.this.getActivity());
                    builder.setMessage("Do you want to Reject this order?");
                    builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The inputs are copied into the fields submitReject reads. The toast
                            // and finish() run straight away and do not wait for the server's
                            // reply.
                            SalesApprovalFragment2.this.mtdCollection = SalesApprovalFragment2.this.subjectInput.getText().toString();
                            SalesApprovalFragment2.this.customerRemarks = SalesApprovalFragment2.this.remarksInput.getText().toString();
                            SalesApprovalFragment2.this.submitReject();
                            AppUtils.showToast(SalesApprovalFragment2.this.getActivity().getApplicationContext(), "Sales Order Rejected");
                            SalesApprovalFragment2.this.getActivity().finish();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                    return;
                }
            }
        });
        // Like Reject, but on Yes it first copies the sales detail figures into fields for the
        // delayed request. This needs salesDetails, so it depends on the first reply having
        // arrived.
        this.approvalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SalesApprovalFragment2.this.validateInputs()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SalesApprovalFragment2.this.getActivity());
                    builder.setMessage("Do you want to Approve this order?");
                    builder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            SalesApprovalFragment2.this.mtdCollection = SalesApprovalFragment2.this.subjectInput.getText().toString();
                            SalesApprovalFragment2.this.customerRemarks = SalesApprovalFragment2.this.remarksInput.getText().toString();
                            SalesApprovalFragment2.this.grade = SalesApprovalFragment2.this.salesDetails.GRADE;
                            SalesApprovalFragment2.this.gradeScore = SalesApprovalFragment2.this.salesDetails.VALUE;
                            SalesApprovalFragment2.this.mtd = SalesApprovalFragment2.this.salesDetails.MTDBILL;
                            SalesApprovalFragment2.this.financeCleared = SalesApprovalFragment2.this.salesDetails.Finance;
                            SalesApprovalFragment2.this.mtdCol = SalesApprovalFragment2.this.salesDetails.MTD;
                            SalesApprovalFragment2.this.security = SalesApprovalFragment2.this.salesDetails.Security;
                            SalesApprovalFragment2.this.creditLimit = SalesApprovalFragment2.this.salesDetails.CreditLimit;
                            SalesApprovalFragment2.this.availableLimit = SalesApprovalFragment2.this.salesDetails.AvailableLimit;
                            SalesApprovalFragment2.this.approveOrder = SalesApprovalFragment2.this.salesDetails.ApproveOrder;
                            SalesApprovalFragment2.this.pendingOrder = SalesApprovalFragment2.this.salesDetails.PendingOrder;
                            // Snapshot of the order value at confirm time, read by the delayed
                            // runnable in submitApprove.
                            SalesApprovalFragment2.this.orderValueSnapshot = SalesApprovalFragment2.this.orderValue;
                            SalesApprovalFragment2.this.submitApprove();
                            AppUtils.showToast(SalesApprovalFragment2.this.getActivity().getApplicationContext(), "Sales Order Approved");
                            SalesApprovalFragment2.this.getActivity().finish();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                    return;
                }
            }
        });
        ((TextView) v.findViewById(R.id.a_variant)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.a_unit_price)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.a_qty)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.a_aprd_qty)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.a_total)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.a_auto_invoice)).setTypeface(MyHollandApplication.helveticaNeue);
        // Container that renderOrderDetails clears and refills with one row per order line.
        this.salesOrderLayout = (LinearLayout) v.findViewById(R.id.sales_order_layout);
        ((TextView) v.findViewById(R.id.approval_info)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.a_level)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.a_approval_name)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.a_approval_on)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.a_sub_to_mtd)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.a_remarks)).setTypeface(MyHollandApplication.helveticaNeue);
        // Container that renderApprovals clears and refills with one row per approval entry.
        this.approvalLayout = (LinearLayout) v.findViewById(R.id.approval_layout);
        ((TextView) v.findViewById(R.id.a_credit_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.outstanding_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.amt_not_updated)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.approved_order)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.pending_order)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.order_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.avl_limit_title)).setTypeface(MyHollandApplication.helveticaNeue);
        ((TextView) v.findViewById(R.id.effective_title)).setTypeface(MyHollandApplication.helveticaNeue);
        this.aCreditValue = (TextView) v.findViewById(R.id.a_credit_value);
        this.aCreditValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.outStandingValue = (TextView) v.findViewById(R.id.outstanding_value);
        this.outStandingValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.amtNotUpdatedValue = (TextView) v.findViewById(R.id.amt_not_updated_value);
        this.amtNotUpdatedValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.approvedValue = (TextView) v.findViewById(R.id.approved_value);
        this.approvedValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.pendingOrderValue = (TextView) v.findViewById(R.id.pending_order_value);
        this.pendingOrderValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.orderValueView = (TextView) v.findViewById(R.id.order_value);
        this.orderValueView.setTypeface(MyHollandApplication.helveticaNeue);
        this.availableLimitValue = (TextView) v.findViewById(R.id.avl_limit_value);
        this.availableLimitValue.setTypeface(MyHollandApplication.helveticaNeue);
        this.remarksInput = (EditText) v.findViewById(R.id.input_text);
        this.remarksInput.setTypeface(MyHollandApplication.helveticaNeue);
        // Called only after every view above is bound, because each reply in the chain writes into
        // these views.
        fetchSalesDetail();
        return v;
    }
}
