/*
 * Shows a beat-planning report for a date range, filtered by CBU and dealer, fetched from the DMS
 * service and listed in a RecyclerView. onCreate binds the views, sets default dates from the
 * first of the month to today, builds the progress dialog and then picks a filter mode from the
 * stored USER_CODE: fixed CBU and dealer for "40", an offline dealer list for "3115", or
 * server-loaded CBU and dealer spinners otherwise. Every network call goes through a ReportRequest
 * whose listener, from attachResponseHandler, tells replies apart by request code: 0 for CBUs, 6
 * for dealers and 1 for the report. Spinner and date changes update the selected codes and call
 * requestBeatReport, which reads the dates back from the two text views.
 */
package com.ralrizo.beat_plan;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.BaseDrawerActivity;
import com.ralrizo.adapter.SpinnerDataAdapter;
import com.ralrizo.adapter2.BeatPlanningReportAdapter;
import com.ralrizo.adapter2.DealerSpinnerAdapter;
import com.ralrizo.adapter2.LocationSpinnerAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.salesapproval.DatePickerFragment;
import com.ralrizo.salesapproval.PastDatePickerFragment;
import com.ralrizo.model.SpinnerData;
import com.ralrizo.pojo.BeatPlanningReportModal;
import com.ralrizo.pojo.ModalDealer;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class BeatPlanReportActivity extends BaseDrawerActivity implements View.OnClickListener, PastDatePickerFragment.DatePickedListener {
    /**
     * Request codes route replies in attachResponseHandler: 0 marks the CBU list and 6 the dealer
     * list, while the report uses the literal 1. selectedDatePicker holds startDatePickerId or
     * endDatePickerId so onDatePicked knows which field the open picker belongs to.
     */
    int selectedDatePicker, cbuRequestCode = 0, dealerRequestCode = 6;
    RecyclerView recyclerView;
    ArrayList<BeatPlanningReportModal> reportItems = new ArrayList<>();
    /**
     * startDate and endDate hold the slash form sent to the server and are refreshed from the text
     * views on each request. The two selected codes are sent empty when their spinner is on its
     * first entry.
     */
    String startDate = "", endDate = "", selectedCbuCode = "", selectedDealerCode = "";
    Spinner cbuSpinner, dealerSpinner;
    ArrayList<SpinnerData> cbuList = new ArrayList<>();
    ArrayList<ModalDealer> dealerList = new ArrayList<>();
    ArrayList<SourceModal> sourceList = new ArrayList<>();
    int startDatePickerId = 1, endDatePickerId = 2;
    private ProgressDialog progressDialog = null;
    RecyclerView.LayoutManager layoutManager;
    TextView startDateView, endDateView;
    BeatPlanningReportAdapter reportAdapter;

    /**
     * One listener handles replies for all three request kinds, and both success and error hide
     * the progress dialog before anything else.
     */
    private void attachResponseHandler(ReportRequest reportRequest) {
        reportRequest.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int requestCode) {
                try {
                    setProgressVisible(false);
                    // Report rows: a reply of "error" in any case leaves the current list
                    // untouched. Otherwise every field is read with getString, so a row missing
                    // any key throws JSONException and lands in the outer catch, which empties the
                    // list.
                    if (requestCode == 1) {
                        if (!response.equalsIgnoreCase("error")) {
                            JSONArray jsonArray = new JSONArray(response);
                            BeatPlanningReportModal modal;
                            reportItems.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonResponse = jsonArray.getJSONObject(i);
                                modal = new BeatPlanningReportModal();
                                modal.setCBU(jsonResponse.getString("CBU").trim());
                                modal.setDealerCode(jsonResponse.getString("DealerCode").trim());
                                modal.setLocation(jsonResponse.getString("Location").trim());
                                modal.setTehsil(jsonResponse.getString("Tehsil").trim());
                                modal.setVillage(jsonResponse.getString("Village").trim());
                                modal.setSalesman(jsonResponse.getString("Salesman").trim());
                                modal.setCategory(jsonResponse.getString("Category").trim());
                                modal.setBeatPlan(jsonResponse.getString("Beat Plan").trim());
                                modal.setBeatActual(jsonResponse.getString("Beat Actual").trim());
                                modal.setOldCustomer(jsonResponse.getString("OldCustomer").trim());
                                modal.setEnquiry(jsonResponse.getString("Enquiry").trim());
                                reportItems.add(modal);

                            }
                            // A new adapter is built on each reply instead of notifying the old
                            // one; it is handed the same reportItems instance each time.
                            reportAdapter = new BeatPlanningReportAdapter(BeatPlanReportActivity.this, reportItems);
                            recyclerView.setAdapter(reportAdapter);

                        }

                    } else if (requestCode == cbuRequestCode) {
                        if (!response.equalsIgnoreCase("Error")) {
                            ResponseParser parser = new ResponseParser();
                            // The parsed list replaces cbuList, which the CBU listener indexes by
                            // spinner position, so the adapter must always be built from this same
                            // list.
                            cbuList = parser.parseCbuSpinnerDashes(response);
                            SpinnerDataAdapter cbuAdapter = new SpinnerDataAdapter(getApplicationContext(), cbuList);
                            cbuSpinner.setAdapter(cbuAdapter);
                            // The CBU listener treats index 0 as no selection, so moving to index
                            // 1 picks the first real CBU; that selection change fires the
                            // listener, which loads its dealers and requests the report.
                            if (cbuList.size() > 1) {
                                cbuSpinner.setSelection(1);
                            }

                        } else {
                            Toast.makeText(currentActivity, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();

                        }
                    } else if (requestCode == dealerRequestCode) {
                        if (!response.equalsIgnoreCase("Error")) {
                            // Index 0 is a placeholder with id -1; the dealer listener maps
                            // position 0 to an empty code, and real dealers start at index 1.
                            dealerList.clear();
                            dealerList.add(new ModalDealer("--Dealer--", -1, ""));
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                ModalDealer modal;

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonResponse = jsonArray.getJSONObject(i);
                                    modal = new ModalDealer();
                                    // DealerCode must be numeric: a non-numeric value throws
                                    // NumberFormatException, which the inner catch does not
                                    // handle, so it reaches the outer catch and the report list is
                                    // cleared.
                                    modal.setId(Integer.parseInt(jsonResponse.getString("DealerCode")));
                                    modal.setName(jsonResponse.getString("DlrName"));
                                    modal.setLocation(jsonResponse.getString("DlrLoc"));
                                    dealerList.add(modal);
                                }
                                // The placeholder keeps this list non-empty, so the dealer spinner
                                // is rebuilt on each successful dealer reply.
                                if (dealerList.size() > 0) {
                                    populateDealerSpinner();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(currentActivity, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    reportItems.clear();
                    reportAdapter = new BeatPlanningReportAdapter(BeatPlanReportActivity.this, reportItems);
                    recyclerView.setAdapter(reportAdapter);
                }
            }

            @Override
            public void onError(String response, int requestCode) {
                // An error only hides the dialog and shows the message; the list keeps its
                // previous contents.
                setProgressVisible(false);
                AppUtils.showToast(getApplicationContext(), response);
            }
        });
    }

    /**
     * Exceptions are swallowed here. progressDialog stays null until setupReportScreen runs, and a
     * dismiss can come after the window is gone.
     */
    private void setProgressVisible(boolean b) {
        try {
            if (b) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The views must be bound before setupReportScreen, which writes the default dates into the
     * two text views.
     */
    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rvListDetails);
        cbuSpinner = (Spinner) findViewById(R.id.cbu_spinner);
        dealerSpinner = (Spinner) findViewById(R.id.dealer_spinner);
        startDateView = (TextView) findViewById(R.id.tvStartdate);
        endDateView = (TextView) findViewById(R.id.tvEnddate);


        setupReportScreen();
    }

    private void setupReportScreen() {
        // The text views hold these defaults, and requestBeatReport later parses them back from
        // the views instead of using these fields directly.
        startDate = AppUtils.getFirstDayOfMonth();
        endDate = AppUtils.getTodayDate();
        startDateView.setText(startDate);
        endDateView.setText(endDate);
        getSupportActionBar().setTitle("Beat Report");
        layoutManager = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        // The dialog is created before setupUserFilters because that call can start requests that
        // show it; it is not cancelable, so the screen stays blocked until a reply hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        setupUserFilters();
    }

    private void setupUserFilters() {
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        // USER_CODE "40": CBU and dealer come from stored preferences, each spinner holds one
        // entry and no selection listeners are attached, so the report is requested directly,
        // once, at the end of this branch.
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
            cbuList.clear();
            SpinnerData data;
            data = new SpinnerData();
            data.setId(PrefUtils.getString("CBU_CODE", ""));
            data.setTitle(PrefUtils.getString("CBU_CODE", ""));
            cbuList.add(data);
            selectedCbuCode = PrefUtils.getString("CBU_CODE", "");
            SpinnerDataAdapter cbuAdapter = new SpinnerDataAdapter(getApplicationContext(), cbuList);
            cbuSpinner.setAdapter(cbuAdapter);
            dealerList.clear();
            // This single dealer entry is only a label with id -1; the code actually sent is
            // DEALER_CODE, stored in selectedDealerCode below.
            dealerList.add(new ModalDealer(PrefUtils.getString("Name", "") + "-" + PrefUtils.getString("DEALER_CODE", ""), -1, ""));
            populateDealerSpinner();
            selectedDealerCode = PrefUtils.getString("DEALER_CODE", "");
            requestBeatReport();
        } else {
            // USER_CODE "3115": no CBU filter, and the dealer spinner shows the offline source
            // list, whose first entry is treated as no dealer. Reports are requested only from
            // this dealer listener.
            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {

                cbuSpinner.setVisibility(View.GONE);
                dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        selectedDealerCode = position == 0 ? "" : "" + sourceList.get(position).getDealerCode();
                        requestBeatReport();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                selectedDealerCode = "";
                dealerList.clear();
                sourceList = SessionHelper.getOfflineDealerList();
                populateSourceSpinner();


            } else {
                // All other users: the CBU list comes from the server through loadDealers. Each
                // CBU change resets the dealers to the placeholder alone and requests a report for
                // the CBU only, before that CBU's dealers arrive and refill the spinner.
                cbuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        if (position == 0) {
                            selectedCbuCode = "";
                        } else {
                            // The title, not the id, is sent as the CBU code.
                            selectedCbuCode = cbuList.get(position).getTitle();
                            loadDealersByCbu();
                        }

                        selectedDealerCode = "";
                        dealerList.clear();
                        dealerList.add(new ModalDealer("--Dealer--", -1, ""));

                        populateDealerSpinner();
                        requestBeatReport();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                        // The dealer code is sent as the decimal string of the integer id, e.g. id
                        // 1020 becomes "1020".
                        selectedDealerCode = position == 0 ? "" : "" + dealerList.get(position).getId();
                        requestBeatReport();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                loadDealers();
            }

        }
    }

    /**
     * Requests the CBU list for the stored CustomerId, tagged with cbuRequestCode; the reply fills
     * the CBU spinner and selects its first real entry.
     */
    private void loadDealers() {
        if (AppUtils.isNetworkAvailable(currentActivity)) {

            setProgressVisible(true);
            DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject object = new JsonObject();
            object.addProperty("username", PrefUtils.getString("CustomerId", ""));
            Call<JsonObject> call = api.getCbusBasedOnUser(PrefUtils.getString("securityToken", ""), object);
            ReportRequest reportRequest = new ReportRequest(call, cbuRequestCode);
            reportRequest.execute();
            attachResponseHandler(reportRequest);
        } else {
            AppUtils.showNoNetworkDialog(currentActivity);
        }

    }

    /**
     * Fetches dealers for selectedCbuCode, sending DealerCode "-1" as a fixed value; the reply is
     * routed by dealerRequestCode.
     */
    private void loadDealersByCbu() {
        if (AppUtils.isNetworkAvailable(currentActivity)) {
            setProgressVisible(true);
            DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject object = new JsonObject();
            Map<String, String> postVarsList = new HashMap<>();
            object.addProperty("CBUCode", selectedCbuCode);
            object.addProperty("DealerCode", "-1");
            Call<JsonObject> call = api.fetchDealerListBasedOnCbu(PrefUtils.getString("securityToken", ""), object);
            ReportRequest reportRequest = new ReportRequest(call, dealerRequestCode);
            reportRequest.execute();
            attachResponseHandler(reportRequest);
        } else {
            AppUtils.showNoNetworkDialog(currentActivity);
        }
    }

    /**
     * Builds a new adapter from dealerList each time, so callers change the list first and then
     * call this.
     */
    private void populateDealerSpinner() {
        DealerSpinnerAdapter dealerAdapter = new DealerSpinnerAdapter(currentActivity, dealerList);
        dealerSpinner.setAdapter(dealerAdapter);
    }

    /**
     * In this mode the dealer spinner shows sourceList, so the "3115" dealer listener indexes
     * sourceList, not dealerList.
     */
    private void populateSourceSpinner() {
        LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(currentActivity, sourceList);
        dealerSpinner.setAdapter(adapter);
    }

    @Override
    public void onDatePicked(int year, int month, int day) throws ParseException {
        // month arrives zero-based, so +1: month index 0 becomes "1". The string is year/month/day
        // without zero padding and is turned into display form by convertToDisplayDate.
        String pickedDate = year + "/" + (month + 1) + "/" + day;
        if (selectedDatePicker == startDatePickerId) {
            startDateView.setText(AppUtils.convertToDisplayDate(pickedDate));
            // Both fields are reparsed as "dd MMM yyyy"; if the new start is later than the end,
            // the end is moved to the same day so the range stays ordered.
            Calendar start = AppUtils.parseToCalendar("dd MMM yyyy", startDateView.getText().toString().trim());
            Calendar end = AppUtils.parseToCalendar("dd MMM yyyy", endDateView.getText().toString().trim());

            if (start.after(end)) {
                endDateView.setText(AppUtils.convertToDisplayDate(pickedDate));
            }

        } else if (selectedDatePicker == endDatePickerId) {
            endDateView.setText(AppUtils.convertToDisplayDate(pickedDate));
        }
        // Every pick, start or end, immediately refetches the report.
        requestBeatReport();
    }

    public void requestBeatReport() {
        if (AppUtils.isNetworkAvailable(this)) {
            // Display text is converted to slash form; on a ParseException the previous startDate
            // or endDate value is kept and sent.
            try {
                startDate = AppUtils.toSlashDateFromMonthName(startDateView.getText().toString().trim());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                endDate = AppUtils.toSlashDateFromMonthName(endDateView.getText().toString().trim());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            setProgressVisible(true);
            DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject object = new JsonObject();
            String userId = "";
            // Both branches send SPCall "1"; only the preference read for the user id differs,
            // CBU_USER_ID for USER_CODE "37" and DEALER_ID otherwise.
            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("37")) {
                object.addProperty("SPCall", "1");
                userId = "CBU_USER_ID";
            } else {
                object.addProperty("SPCall", "1");
                userId = "DEALER_ID";
            }
            // The key is sent spelled exactly "usename".
            object.addProperty("usename", PrefUtils.getString(userId, ""));

            object.addProperty("StartDate", startDate);
            object.addProperty("EndDate", endDate);
            object.addProperty("CBUCode", selectedCbuCode);
            object.addProperty("DealerCode", selectedDealerCode);
            Call<JsonObject> call = api.fetchBeatActivityReport(PrefUtils.getString("securityToken", ""), object);
            // Code 1 routes the reply to the report branch; here the listener is attached before
            // execute is called.
            ReportRequest reportRequest = new ReportRequest(call, 1);
            attachResponseHandler(reportRequest);
            reportRequest.execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvStartdate:
                selectedDatePicker = startDatePickerId;
                // An empty field opens the picker on today with no preset date. Otherwise the text
                // is converted with toSlashDateStrict and split on "/" as day/month/year, e.g.
                // "05/03/…" gives day 5 and month index 2.
                if (startDateView.getText().toString().equalsIgnoreCase("")) {
                    Calendar cal = Calendar.getInstance();
                    DatePickerFragment.newInstance(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.getTime(), 0, 0, 0, false, null).show(getSupportFragmentManager(), "datePicker");
                } else {
                    Calendar now = Calendar.getInstance();
                    int year;
                    int month;
                    int day;
                    try {
                        String date = startDateView.getText().toString();
                        date = AppUtils.toSlashDateStrict(date);
                        year = Integer.parseInt(date.split("/")[2]);
                        month = Integer.parseInt(date.split("/")[1]) - 1;
                        day = Integer.parseInt(date.split("/")[0]);

                        DatePickerFragment.newInstance(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.getTime(), year, month, day, false, null).show(getSupportFragmentManager(), "datePicker");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                AppUtils.hideKeyboard(currentActivity, startDateView);
                break;
            case R.id.tvEnddate:
                selectedDatePicker = endDatePickerId;
                String endText = endDateView.getText().toString();
                // The start date is parsed up front because both branches pass it, with the flag
                // true, to the end picker; the start picker gets false and null instead.
                Calendar startCal = AppUtils.parseToCalendar("dd MMM yyyy", startDateView.getText().toString().trim());
                if (endText.equalsIgnoreCase("")) {
                    Calendar cal = Calendar.getInstance();
                    DatePickerFragment.newInstance(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.getTime(), 0, 0, 0, true, startCal.getTime()).show(getSupportFragmentManager(), "datePicker");
                } else {
                    Calendar now = Calendar.getInstance();
                    int year;
                    int month;
                    int day;
                    try {
                        String date = endDateView.getText().toString().trim();
                        date = AppUtils.toSlashDateStrict(date);
                        year = Integer.parseInt(date.split("/")[2]);
                        month = Integer.parseInt(date.split("/")[1]) - 1;
                        day = Integer.parseInt(date.split("/")[0]);
                        DatePickerFragment.newInstance(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), now.getTime(), year, month, day, true, startCal.getTime()).show(getSupportFragmentManager(), "datePicker");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                AppUtils.hideKeyboard(currentActivity, endDateView);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first, since bindViews looks the views up in it and then runs the rest
        // of the setup chain.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat_plan_report);
        bindViews();
    }
}
