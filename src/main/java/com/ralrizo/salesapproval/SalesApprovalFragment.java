/*
 * Shows a sales-order approval report as one inflated row per order, filtered by a CBU spinner and
 * a period spinner. onCreateView builds the progress dialog, wires both spinners, fills the period
 * list locally and calls loadCbus. The Retrofit reply reaches the listener set in runRequest,
 * which fills the CBU spinner and calls loadReport. loadReport starts a FetchTask whose JSON
 * returns to reportCallback, which parses it and hands the list to showOrders. yearList must be
 * filled before any loadReport call, because the query indexes it. Tapping an order number passes
 * its model to activity.showApprovalDetail.
 */
package com.ralrizo.salesapproval;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrizo.adapter.SpinnerDataAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.callbacks.ResultCallback;
import com.ralrizo.model.SalesApprovalModel;
import com.ralrizo.model.SpinnerData;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.http.FetchTask;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SalesApprovalFragment extends SalesOrderApprovalFragment {

    /**
     * Container that showOrders empties and refills with one row per order.
     */
    private LinearLayout orderLayout;
    /**
     * Latest parsed report, replaced on each report reply with the matching name.
     */
    private ArrayList<SalesApprovalModel> salesOrders;
    private Spinner cbuSpinner;
    /**
     * CBU entries from the server. Position 0 is sent as All regardless of its title, and a null
     * list also means All.
     */
    private ArrayList<SpinnerData> cbuList;
    private Spinner yearSpinner;
    /**
     * Period entries built locally by ResponseParser; the id of the selected entry is sent as
     * lastDate.
     */
    private ArrayList<SpinnerData> yearList;

    /**
     * Shared by every order-number cell. The row's model comes back from the view tag set in
     * showOrders, and a view without a tag is ignored.
     */
    View.OnClickListener onSalesOrderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.sono) {
                SalesApprovalModel model = (SalesApprovalModel) view.getTag();
                if (model != null) {
                    activity.showApprovalDetail(model);
                }
            }
        }
    };
    /**
     * Created in onCreateView and null until then, a case that showProgress and hideProgress
     * tolerate.
     */
    private ProgressDialog progressDialog = null;


    //AsynTask for display the Report...........................................................//
    int requestId = 0;
    /**
     * Receives FetchTask results started by loadReport. Only the report name
     * GetSalesOrderApprovalReport, compared ignoring case, is parsed; any other name gets the same
     * toast as a failure. Both paths hide the progress dialog.
     */
    private ResultCallback reportCallback = new ResultCallback() {

        @Override
        public void onFailure(String errormessage) {
            //hide progress bar.......................................//
            hideProgress();
            AppUtils.showToast(getActivity().getApplicationContext(), "Something wrong. Please try later.");
        }

        @Override
        public void onSuccess(String json, String reportType) {
            if (json != null) {
                if (reportType.equalsIgnoreCase("GetSalesOrderApprovalReport")) {
                    ResponseParser parser = new ResponseParser();
                    salesOrders = parser.parseSalesApprovals(json);
                    // An empty or unparsed list clears the rows of the previous report and shows
                    // a toast.
                    if (salesOrders != null && salesOrders.size() > 0) {
                        showOrders(salesOrders);
                    } else {
                        orderLayout.removeAllViews();
                        AppUtils.showToast(getActivity().getApplicationContext(), "No Record Found.");
                    }

                    //hide progress bar.......................................//
                    hideProgress();
                } else {
                    //hide progress bar.......................................//
                    hideProgress();
                    AppUtils.showToast(getActivity().getApplicationContext(), "Something wrong. Please try later.");
                }
            }
        }
    };

    /**
     * Fetches the CBUs for the stored customer id and sends the stored security token with the
     * call. The request carries requestId, and the listener from runRequest handles only replies
     * tagged with that id. Without a network, only a dialog appears and no report loads.
     */
    private void loadCbus() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            DmsApiService apiService = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("username", PrefUtils.getString("CustomerId", ""));
            retrofit2.Call<JsonObject> call = apiService.getCbusBasedOnUser(PrefUtils.getString("securityToken", ""), jsonObject);
            ReportRequest request = new ReportRequest(call, requestId);
            request.execute();
            runRequest(request);
        } else {
            AppUtils.showNoNetworkDialog(getActivity());
        }
    }

    private void loadReport(int pos, int yearVal) {
        try {
            if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                //show progress bar.......................................//
                showProgress();
                String cbuCode;
                // Example: pos 0 gives cbuCode All, while pos 2 with a three-entry cbuList gives
                // the third entry's title. A null cbuList, as before the CBU reply arrives, also
                // falls back to All.
                if (pos == 0 || cbuList == null) {
                    cbuCode = "All";
                } else {
                    cbuCode = cbuList.get(pos).getTitle();
                }
                // The query carries the login type label for the stored CType (default 0), the
                // customer id, the CBU code and the selected period's id as lastDate.
                new FetchTask(reportCallback, "GetSalesOrderApprovalReport", "GetSalesOrderApprovalReport" + "?LoginType=" +
                        AppUtils.getCustomerTypeLabel(PrefUtils.getInt("CType", 0))
                        + "&LoginId=" + PrefUtils.getString("CustomerId", "") + "&cbuCode=" + cbuCode + "&lastDate=" + yearList.get(yearVal).getId()).execute();
            } else {
                AppUtils.showToast(getActivity().getApplicationContext(), "Network failed. Please check your connection.");
            }
        } catch (Exception e) {
            // Any exception, such as an out-of-range period index from yearList.get, is only
            // logged.
            e.printStackTrace();
        }
    }

    /**
     * Attaches the reply handler for a CBU request. The progress dialog is hidden for every reply,
     * before the id check. A body equal to Error, ignoring case, gives a toast instead of a list.
     */
    private void runRequest(ReportRequest reportRequest) {
        reportRequest.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String responseObject, int taskId) {
                hideProgress();
                if (taskId == requestId) {
                    String jsonD = responseObject;
                    if (jsonD.equalsIgnoreCase("Error")) {
                        Toast.makeText(
                                getActivity(),
                                getResources().getString(R.string.some_problem),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        ResponseParser parser = new ResponseParser();
                        //show data on combo box
                        cbuList = parser.parseCbuSpinner(jsonD);
                        SpinnerDataAdapter adapter = new SpinnerDataAdapter(getActivity()
                                .getApplicationContext(), cbuList);
                        cbuSpinner.setAdapter(adapter);

                        // Loads the report with whatever both spinners now select; the CBU
                        // spinner's own selection event may also call loadReport.
                        loadReport(cbuSpinner.getSelectedItemPosition(), yearSpinner.getSelectedItemPosition());
                    }

                }
            }

            @Override
            public void onError(String errorMessage, int taskId) {
                hideProgress();
                AppUtils.showToast(getActivity(), errorMessage);
            }
        });
    }

    /**
     * Rebuilds orderLayout from scratch; clearing first stops rows of an earlier report from
     * piling up. Each row shows the CBU code, location name, underlined PO number, date, price
     * formatted as Indian currency, and the CS and STATUS_CURRENT values. An exception, for
     * example from converting ORDERPRICE to BigDecimal, ends the loop but keeps the rows already
     * added.
     */
    private void showOrders(ArrayList<SalesApprovalModel> models) {

        try {
            Format formatter = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
            orderLayout.removeAllViews();
            for (int count = 0; count < models.size(); count++) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.sales_approval_cell_item, null);
                ((TextView) view.findViewById(R.id.cbu)).setText("" + models.get(count).MDL_CBUCODE);
                ((TextView) view.findViewById(R.id.dealer_name)).setText(models.get(count).MLOC_LOCATIONNAME);
                SpannableString underlinedText = new SpannableString(models.get(count).PONO);
                // The underline spans the whole number to mark it as the tappable part of the row.
                underlinedText.setSpan(new UnderlineSpan(), 0, underlinedText.length(), 0);
                TextView tv = ((TextView) view.findViewById(R.id.sono));
                tv.setText(underlinedText);
                // The tag carries the model that onSalesOrderClickListener reads back on tap.
                tv.setTag(models.get(count));
                tv.setOnClickListener(onSalesOrderClickListener);
                ((TextView) view.findViewById(R.id.so_date)).setText(models.get(count).PODATE);
                ((TextView) view.findViewById(R.id.order_value)).setText(formatter.format(new BigDecimal(models.get(count).ORDERPRICE)));
                ((TextView) view.findViewById(R.id.current_approver)).setText(models.get(count).CS);
                ((TextView) view.findViewById(R.id.final_approver)).setText(models.get(count).STATUS_CURRENT);

                orderLayout.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // The null check covers calls made before onCreateView creates the dialog; exceptions from
        // show are only logged.
        try {
            if (progressDialog != null)
                progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    /**
     * Builds the progress dialog before anything can call showProgress. Both spinners get their
     * listeners before their adapters, so a selection reported once an adapter is set also reaches
     * loadReport.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment__sales_appraval, container, false);

        //initilize progress bar.......................................//
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

        orderLayout = (LinearLayout) view.findViewById(R.id.order_layout);

        cbuSpinner = (Spinner) view.findViewById(R.id.cbu_spinner);
        cbuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // A CBU pick reloads the report with the current period.
                loadReport(pos, yearSpinner.getSelectedItemPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        yearSpinner = (Spinner) view.findViewById(R.id.year_spinner);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // A period pick reloads the report with the current CBU.
                loadReport(cbuSpinner.getSelectedItemPosition(), pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        ResponseParser parser = new ResponseParser();
        // yearList is built here, before loadCbus, because every loadReport call indexes it.
        yearList = parser.buildPeriodSpinner();
        SpinnerDataAdapter adapter = new SpinnerDataAdapter(getActivity()
                .getApplicationContext(), yearList);
        yearSpinner.setAdapter(adapter);

        // Starts the CBU request; its reply fills the CBU spinner and then loads the report.
        loadCbus();

        return view;
    }
}
