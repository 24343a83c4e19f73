/*
 * Lists promotional plan totals per CBU for a month and year picked with two spinners. onCreate
 * sets the layout and calls bindViews, which finds the spinners and the list and then calls
 * setupScreen. setupScreen preselects the current month and year, builds the progress dialog and
 * attaches the spinner listeners, but sends no request itself. Each spinner selection stores its
 * item text in month or year and calls requestReport, which sends the numeric month from
 * getMonthNumber. The callback in bindCallback parses the JSON array reply into rows for
 * PromotionalReportAdapter, which also receives the month number and the year.
 */
package com.ralrizo.promotional;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.BaseDrawerActivity;
import com.ralrizo.adapter2.PromotionalReportAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.pojo.PromtionalReportModal;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;

public class PromotionalReportActivity extends BaseDrawerActivity {

    /**
     * Once a spinner selection is made, both fields hold spinner text. year is sent as it is,
     * while month is passed through getMonthNumber first.
     */
    private String year;
    private String month;
    private ProgressDialog progressDialog = null;
    RecyclerView recyclerView;
    PromotionalReportAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Shared by every reply: it is cleared before each parse and handed to the new adapter.
     */
    ArrayList<PromtionalReportModal> reports = new ArrayList<>();
    public Spinner monthSpinner, yearSpinner;

    private void bindCallback(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int tag) {
                try {
                    // Dismissed before parsing so the dialog closes even if the reply is
                    // malformed.
                    showProgress(false);
                    if (tag == 1) {
                        // A body of "error" in any letter case leaves the current list and adapter
                        // untouched.
                        if (!response.equalsIgnoreCase("error")) {
                            JSONArray jsonArray = new JSONArray(response);
                            reports.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PromtionalReportModal report = new PromtionalReportModal();
                                // Only the CBU code is trimmed. MTDPlan, TotalPlan and Actual must
                                // be integers, or the catch below runs.
                                report.setCBUCode(jsonObject.getString("CBU").trim());
                                report.setMTDPlan(jsonObject.getInt("MTDPlan"));
                                report.setTotalPlan(jsonObject.getInt("TotalPlan"));
                                report.setActual(jsonObject.getInt("Actual"));
                                reports.add(report);
                            }
                            // The adapter receives the month as its number in text form, for
                            // example month "Mar" gives "3", together with the year text.
                            adapter = new PromotionalReportAdapter(PromotionalReportActivity.this, reports, "" + getMonthNumber(month), year);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a parse failure the list is emptied and an empty adapter is installed,
                    // so rows from the previously chosen month do not stay on screen. No message
                    // is shown in this case.
                    reports.clear();
                    adapter = new PromotionalReportAdapter(PromotionalReportActivity.this, reports, "" + getMonthNumber(month), year);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onError(String status, int errorCode) {
                showProgress(false);
                // The status text from the callback is shown as it is.
                new AppUtils(getApplication()).showMessage(status);
            }
        });
    }
    /**
     * Wraps show and dismiss so that a failing dialog call is only logged.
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

        monthSpinner = (Spinner) findViewById(R.id.sort_spinner_month);
        yearSpinner = (Spinner) findViewById(R.id.sort_spinner_year);
        recyclerView = (RecyclerView) findViewById(R.id.rvList);

        setupScreen();
    }

    private void setupScreen() {
        getSupportActionBar().setTitle("Promotional Report");
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads as 2 and becomes 3 after the increment.
        int month = cal.get(Calendar.MONTH);
        month = month + 1;
        // At this point the field holds a number as text. The spinner listeners replace it with
        // the item text, which is the form getMonthNumber converts.
        this.month = month + "";
        this.year = year + "";
        String[] strYear = getResources().
                getStringArray(R.array.year_array);
        // Selects the year_array entry that equals the current year. If no entry matches, the
        // spinner keeps its default position.
        for (int i = 0; i < strYear.length; i++) {
            if (String.valueOf(year).equalsIgnoreCase(strYear[i])) {
                yearSpinner.setSelection(i);
            }
        }
        String[] strMonth = getResources().
                getStringArray(R.array.month_array);
        // Entries are compared through getMonthNumber, so month_array spellings it does not
        // recognise map to 0 and never match.
        for (int i = 0; i < strMonth.length; i++) {
            // There is no break, so if the array repeats a month the last matching entry wins.
            if (month == getMonthNumber(strMonth[i])) {
                monthSpinner.setSelection(i);
            }
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // The listeners are attached only after the preselection above has been made.
        setListeners();
    }
    private void setListeners() {
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Stores the displayed text, e.g. "Mar". requestReport converts it with
                // getMonthNumber.
                month = (String) arg0.getItemAtPosition(arg2);
                // This check shows its own toast. requestReport checks again and shows no_internet
                // on failure.
                if (AppUtils.isNetworkAvailable(getApplicationContext()))
                    requestReport();
                else
                    AppUtils.showToast(getApplicationContext(), "Network failed. Please try later.");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Changing the year sends a new request with whatever month is currently stored.
                year = (String) arg0.getItemAtPosition(arg2);
                if (AppUtils.isNetworkAvailable(getApplicationContext()))
                    requestReport();
                else
                    AppUtils.showToast(getApplicationContext(), "Network failed. Please try later.");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }
    // Maps a month abbreviation to its number (1-12), or 0 if it is not recognised.
    public int getMonthNumber(String month) {
        // The comparison ignores case but needs the whole text: "MAR" gives 3, while "March" gives
        // 0. The argument must not be null, or equalsIgnoreCase throws.
        int monthInt;
        if (month.equalsIgnoreCase("jan")) {
            monthInt = 1;
        } else if (month.equalsIgnoreCase("feb")) {
            monthInt = 2;
        } else if (month.equalsIgnoreCase("mar")) {
            monthInt = 3;
        } else if (month.equalsIgnoreCase("apr")) {
            monthInt = 4;
        } else if (month.equalsIgnoreCase("may")) {
            monthInt = 5;
        } else if (month.equalsIgnoreCase("june")) {
            monthInt = 6;
        } else if (month.equalsIgnoreCase("july")) {
            monthInt = 7;
        } else if (month.equalsIgnoreCase("aug")) {
            monthInt = 8;
        } else if (month.equalsIgnoreCase("sep")) {
            monthInt = 9;
        } else if (month.equalsIgnoreCase("oct")) {
            monthInt = 10;
        } else if (month.equalsIgnoreCase("nov")) {
            monthInt = 11;
        } else if (month.equalsIgnoreCase("dec")) {
            monthInt = 12;
        } else {
            monthInt = 0;
        }
        return monthInt;
    }
    public void requestReport() {
        if (AppUtils.isNetworkAvailable(this)) {
            showProgress(true);

            DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonObjectRequest = new JsonObject();
            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("37")) {
                jsonObjectRequest.addProperty("FinYear", year);
                jsonObjectRequest.addProperty("FinMonth", getMonthNumber(month) + "");
            } else {
                jsonObjectRequest.addProperty("FinYear", year);
                jsonObjectRequest.addProperty("FinMonth", getMonthNumber(month) + "");
            }

            // SPCall 1 is sent with an empty CBU and DealerCode, and the reply is read as one row
            // per CBU.
            jsonObjectRequest.addProperty("SPCall", "1");
            jsonObjectRequest.addProperty("CBU", "");
            jsonObjectRequest.addProperty("DealerCode", "");

            // The stored securityToken goes with the call, or an empty string if none is saved.
            Call<JsonObject> jsonObjectReq = dmsApiService.fetchPromotionalActivityPlanReport(PrefUtils.getString("securityToken", ""), jsonObjectRequest);
            ReportRequest request = new ReportRequest(jsonObjectReq, 1);
            bindCallback(request);
            request.execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotional_report);
        bindViews();
    }
}
