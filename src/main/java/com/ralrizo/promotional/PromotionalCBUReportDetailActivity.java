/*
 * Shows a per-dealer breakdown of the promotional plan for one CBU, month and year. onCreate sets
 * the layout and calls bindViews, which finds the list and hands off to setupScreen. setupScreen
 * reads the chosen CBU row (as JSON), the month and the year from the launching intent, builds the
 * progress dialog and calls requestReport. The request goes out through ReportRequest, and the
 * listener attached in bindCallback turns the JSON array reply into PromtionalReportModal rows and
 * installs a fresh adapter over them. The dialog is shown when the request starts and dismissed in
 * either callback.
 */
package com.ralrizo.promotional;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.BaseDrawerActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.adapter2.PromotionalReportDetailAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.pojo.PromtionalReportModal;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.holland.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;

public class PromotionalCBUReportDetailActivity extends BaseDrawerActivity {

    PromotionalReportDetailAdapter adapter;
    private ProgressDialog progressDialog=null;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    PromtionalReportModal report;
    /**
     * Reused across replies: it is cleared before each parse so rows from an earlier response are
     * not kept.
     */
    ArrayList<PromtionalReportModal> reports = new ArrayList<>();
    /**
     * Taken unchanged from the intent extras MONTH and YEAR and sent as FinMonth and FinYear.
     */
    String month,year;
    private void bindCallback(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int tag) {
                try {
                    // The dialog is dismissed first so it closes even if parsing below throws.
                    showProgress(false);
                    // Only tag 1 is handled, and requestReport creates its ReportRequest with that
                    // tag.
                    if (tag == 1) {
                        // A body of "error" in any letter case counts as no data: the dialog
                        // closes and the list is left as it was.
                        if (!response.equalsIgnoreCase("error")) {
                            JSONArray jsonArray = new JSONArray(response);
                            reports.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PromtionalReportModal report = new PromtionalReportModal();
                                // Location and dealer code are trimmed. A missing key, or a plan
                                // or actual value that is not an integer, throws JSONException,
                                // which is handled by the catch below.
                                report.setLocation(jsonObject.getString("Location").trim());
                                report.setDealerCode(jsonObject.getString("DealerCode").trim());
                                report.setMTDPlan(jsonObject.getInt("MTDPlan"));
                                report.setTotalPlan(jsonObject.getInt("TotalPlan"));
                                report.setActual(jsonObject.getInt("Actual"));
                                reports.add(report);
                            }
                            // A new adapter is built over the refilled list on each reply rather
                            // than notifying the old one.
                            adapter = new PromotionalReportDetailAdapter(PromotionalCBUReportDetailActivity.this, reports);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or display failure shows the generic some_problem text, not the
                    // server's reply.
                    new AppUtils(getApplication()).showMessage(getResources().getString(R.string.some_problem));
                }
            }

            @Override
            public void onError(String status, int errorCode) {
                showProgress(false);
                // The status text passed to the callback is shown as it is.
                new AppUtils(getApplication()).showMessage(status);
            }
        });
    }
    /**
     * Wraps show and dismiss so that a failing dialog call, such as one on a null dialog, is only
     * logged.
     */
    private void showProgress(boolean shouldShow) {
        try {
            if (shouldShow) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {

        // This must be looked up before setupScreen, which sets the layout manager on it.
        recyclerView = (RecyclerView) findViewById(R.id.rvListDetails);

        setupScreen();
    }

    private void setupScreen() {
        getSupportActionBar().setTitle("Promotional Report");
        Type type = new TypeToken<PromtionalReportModal>(){}.getType();
        // DATA holds a single PromtionalReportModal as JSON. Only its CBU code is used, in
        // requestReport.
        report = MyHollandApplication.gson.fromJson(getIntent().getStringExtra("DATA"), type);
        month = getIntent().getStringExtra("MONTH");
        year = getIntent().getStringExtra("YEAR");
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Built before requestReport so showProgress(true) has a dialog to show.
        // showProgress would swallow the exception from a null dialog, and no spinner would
        // appear.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        requestReport();
    }

    public void requestReport() {
        // Without a network no request is made and no dialog is shown; only the no_internet toast
        // appears.
        if (AppUtils.isNetworkAvailable(this)) {
            showProgress(true);
            DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonObjectRequest = new JsonObject();
            jsonObjectRequest.addProperty("FinYear", year);
            jsonObjectRequest.addProperty("FinMonth", month);
            // SPCall 2 is sent with this row's CBU code and an empty DealerCode, and the reply is
            // read as dealer rows. The summary screen sends SPCall 1 with an empty CBU instead.
            jsonObjectRequest.addProperty("SPCall", "2");
            jsonObjectRequest.addProperty("CBU", report.getCBUCode());
            jsonObjectRequest.addProperty("DealerCode", "");

            // The stored securityToken goes with the call, or an empty string if none is saved.
            Call<JsonObject> jsonObjectReq = dmsApiService.fetchPromotionalActivityPlanReport(PrefUtils.getString("securityToken", ""), jsonObjectRequest);
            ReportRequest request = new ReportRequest(jsonObjectReq, 1);
            // bindCallback runs before execute, so the listener is in place when the call starts.
            bindCallback(request);
            request.execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotional_report_details);
        // bindViews looks views up by id, so the layout has to be set first.
        bindViews();
    }
}
