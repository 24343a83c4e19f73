/*
 * Shows a follow-up report for a date range, filtered by CBU and dealer, as a list built from JSON
 * returned by the DMS service. onCreate binds the views, which seeds the dates with the first of
 * the month and today, builds the progress dialog and installs the listeners. For user code 3115
 * the CBU filter is hidden and dealers come from an offline list; otherwise the CBU list is
 * fetched and each CBU choice fetches its dealers. Every request is a ReportRequest tagged with a
 * type number, and one shared callback routes each response by that number to the report list, the
 * CBU spinner or the dealer spinner. Spinner changes and date picks all end in requestReport,
 * which reads the dates back from the text views.
 */
package com.ralrizo.old_customer;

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
import com.ralrizo.adapter2.DealerSpinnerAdapter;
import com.ralrizo.adapter2.LocationSpinnerAdapter;
import com.ralrizo.adapter2.OldCustomerReportAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.model.SpinnerData;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.pojo.ModalDealer;
import com.ralrizo.pojo.OldCustomerReportModal;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.salesapproval.DatePickerFragment;
import com.ralrizo.salesapproval.PastDatePickerFragment;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OldCustomerReportActivity  extends BaseDrawerActivity implements View.OnClickListener,
        PastDatePickerFragment.DatePickedListener {

    RecyclerView reportRecycler;
    RecyclerView.LayoutManager reportLayoutManager;
    OldCustomerReportAdapter reportAdapter;
    /**
     * Set to startPickerCode or endPickerCode in onClick before a picker is shown, so onDatePicked
     * knows which text view to update.
     */
    int pickerTarget;
    Spinner cbuSpinner, dealerSpinner;
    TextView startDateView, endDateView;

    /**
     * Null until setupReportScreen creates it; showProgress prints rather than throws the
     * exception a null dialog raises.
     */
    private ProgressDialog progressDialog = null;
    // Response type codes
    int cbuRequestCode = 0, dealerRequestCode = 6;

    /**
     * One list is reused for every report response: it is cleared and refilled on each successful
     * parse and emptied when parsing throws.
     */
    ArrayList<OldCustomerReportModal> reportList = new ArrayList<>();
    /**
     * Hold the dates in the slash form the API receives. requestReport refreshes them from the
     * text views and keeps the old value when the shown text fails to convert.
     */
    String startDate = "", endDate = "";
    /**
     * An empty string means no filter. Position 0 of either spinner sets "", otherwise cbuCode is
     * the chosen CBU's title and dealerCode is the dealer id as text.
     */
    String cbuCode = "", dealerCode = "";
    ArrayList<SpinnerData> cbuList = new ArrayList<>();
    ArrayList<ModalDealer> dealerList = new ArrayList<>();
    /**
     * Offline dealers, used only in the user-code 3115 branch, where they back the dealer spinner
     * instead of dealerList.
     */
    ArrayList<SourceModal> sourceList = new ArrayList<>();
    int startPickerCode = 1, endPickerCode = 2;

    /**
     * Progress is hidden first, whatever the response type. Type 1 is the report, cbuRequestCode
     * (0) is the CBU list and dealerRequestCode (6) is the dealer list; any other type only hides
     * progress.
     */
    private void setupResponseCallback(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int requestType) {
                try {
                    showProgress(false);
                    // A report response of "error", in any case, returns without touching
                    // reportList, so the rows already shown stay.
                    if (requestType == 1) {
                        if (!response.equalsIgnoreCase("error")) {
                            JSONArray jsonArray = new JSONArray(response);
                            reportList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getString throws JSONException for a missing key, so one
                                // incomplete row aborts the whole parse and the outer catch shows
                                // an empty list.
                                JSONObject temp = jsonArray.getJSONObject(i);
                                OldCustomerReportModal modal = new OldCustomerReportModal();
                                modal.setCBU(temp.getString("CBU").trim());
                                modal.setDealer(temp.getString("Dealer").trim());
                                modal.setLocation(temp.getString("Location").trim());
                                modal.setSalesman(temp.getString("Salesman").trim());
                                modal.setVisitDate(temp.getString("Visit Date").trim());
                                modal.setCustomerName(temp.getString("CustomerName").trim());
                                modal.setMobileno(temp.getString("Mobileno").trim());
                                modal.setTehsil(temp.getString("Tehsil").trim());
                                modal.setVillage(temp.getString("Village").trim());
                                modal.setTSN(temp.getString("TSN").trim());
                                modal.setDeliveryDate(temp.getString("DeliveryDate").trim());
                                modal.setTSNStatus(temp.getString("TSNStatus").trim());
                                modal.setModel(temp.getString("Model").trim());
                                modal.setMake(temp.getString("Make").trim());
                                modal.setSource(temp.getString("Source").trim());
                                reportList.add(modal);
                            }
                            // A new adapter is built over the same reportList on every response
                            // rather than notifying the old one.
                            reportAdapter = new OldCustomerReportAdapter(OldCustomerReportActivity.this, reportList);
                            reportRecycler.setAdapter(reportAdapter);
                        }
                        return;
                    }
                    if (requestType == cbuRequestCode) {
                        if (!response.equalsIgnoreCase("Error")) {
                            ResponseParser responseParser = new ResponseParser();
                            cbuList = responseParser.parseCbuSpinnerDashes(response);
                            SpinnerDataAdapter adapter = new SpinnerDataAdapter(getApplicationContext(), cbuList);
                            cbuSpinner.setAdapter(adapter);
                            // Index 0 is the placeholder. Selecting index 1 makes the CBU listener
                            // run for the first real CBU, which fetches its dealers and requests
                            // the report without a tap.
                            if (cbuList.size() > 1) {
                                cbuSpinner.setSelection(1);
                            }
                        } else {
                            Toast.makeText(appContext, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    if (requestType == dealerRequestCode) {
                        if (!response.equalsIgnoreCase("Error")) {
                            // Clear dealer list first
                            dealerList.clear();
                            // The placeholder at index 0 keeps positions aligned with the dealer
                            // listener, which treats position 0 as no dealer and otherwise reads
                            // dealerList at the same position.
                            dealerList.add(new ModalDealer("--Dealer--", -1, ""));
                            try {
                                JSONArray orderArray = new JSONArray(response);
                                for (int i = 0; i < orderArray.length(); i++) {
                                    JSONObject orderObject = orderArray.getJSONObject(i);
                                    ModalDealer modalDealer = new ModalDealer();
                                    // A non-numeric DealerCode throws NumberFormatException, which
                                    // the inner catch does not take, so it reaches the outer catch
                                    // and empties the report list.
                                    modalDealer.setId(Integer.parseInt(orderObject.getString("DealerCode")));
                                    modalDealer.setName(orderObject.getString("DlrName"));
                                    modalDealer.setLocation(orderObject.getString("DlrLoc"));
                                    dealerList.add(modalDealer);
                                }
                                // Load dealer names into the spinner
                                if (dealerList.size() > 0) {
                                    populateDealerSpinner();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(appContext, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reportList.clear();
                    reportAdapter = new OldCustomerReportAdapter(OldCustomerReportActivity.this, reportList);
                    reportRecycler.setAdapter(reportAdapter);
                }
            }

            @Override
            public void onError(String message, int requestType) {
                showProgress(false);
                AppUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    /**
     * Any exception from show or dismiss is printed rather than thrown, including the one raised
     * when progressDialog is still null.
     */
    private void showProgress(boolean show) {
        try {
            if(show){
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void bindViews() {
        reportRecycler = findViewById(R.id.rvListDetails);
        cbuSpinner = findViewById(R.id.cbu_spinner);
        dealerSpinner = findViewById(R.id.dealer_spinner);
        startDateView = findViewById(R.id.tvStartdate);
        endDateView = findViewById(R.id.tvEnddate);
        // Runs after the findViewById calls, since setupReportScreen writes into startDateView and
        // endDateView.
        setupReportScreen();
    }

    private void setupReportScreen(){
        // The starting range runs from the first day of the current month to today, in the form
        // AppUtils returns; requestReport converts this shown text before sending it.
        startDate = AppUtils.getFirstDayOfMonth();
        endDate = AppUtils.getTodayDate();
        startDateView.setText(startDate);
        endDateView.setText(endDate);
        getSupportActionBar().setTitle("Contact Follow-up Report");
        reportLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        reportRecycler.setLayoutManager(reportLayoutManager);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the dialog stays until a success or error callback hides it.
        progressDialog.setCancelable(false);
        // Listeners are installed after the progress dialog exists, since the CBU fetch started
        // here calls showProgress(true).
        setupListeners();
    }


    private void setupListeners(){
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        // For user code 3115 there is no CBU filter: cbuCode stays empty, CBUs are not fetched,
        // and the dealer spinner lists the offline source entries.
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")){
            cbuSpinner.setVisibility(View.GONE);
            dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 sends no dealer, so sourceList entry 0 is never read here.
                    dealerCode = position == 0 ? "" : "" + sourceList.get(position).getDealerCode();
                    requestReport();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });

            dealerCode = "";
            dealerList.clear();
            sourceList = SessionHelper.getOfflineDealerList();
            populateSourceSpinner();
        } else {
            cbuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 clears the CBU filter without fetching dealers; any other
                    // position starts a dealer fetch for that CBU.
                    cbuCode = position == 0 ? "" : cbuList.get(position).getTitle();
                    if (position != 0) {
                        // Dynamic dealer list fetch if a cbu is selected
                        loadDealerList();
                    }
                    // The dealer filter is cut back to the placeholder right away, so the report
                    // requested next covers the whole CBU. The fetched dealers replace the spinner
                    // contents when their response arrives.
                    dealerCode = "";
                    dealerList.clear();
                    dealerList.add(new ModalDealer("--Dealer--", -1, ""));
                    populateDealerSpinner();
                    requestReport();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the "--Dealer--" placeholder with id -1, which is sent as an
                    // empty dealer code instead.
                    dealerCode = position == 0 ? "" : "" + dealerList.get(position).getId();
                    requestReport();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            // Only this branch fetches CBUs; the response selects the first real CBU, which starts
            // the dealer fetch and the first report.
            fetchCustomerInfo();
        }
    }

    private void fetchCustomerInfo(){
        // Sends the CustomerId preference as username with the stored security token, tagged
        // cbuRequestCode so the shared callback fills the CBU spinner.
        if (AppUtils.isNetworkAvailable(appContext)) {
            showProgress(true);
            DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("username",  PrefUtils.getString("CustomerId",""));
            Call<JsonObject> call = dmsApiService.getCbusBasedOnUser(PrefUtils.getString("securityToken", ""),jsonParams);
            ReportRequest request = new ReportRequest(call, cbuRequestCode);
            request.execute();
            setupResponseCallback(request);
        } else {
            AppUtils.showNoNetworkDialog(appContext);
        }
    }

    private void loadDealerList() {
        if (AppUtils.isNetworkAvailable(appContext)) {
            showProgress(true);
            DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("CBUCode", cbuCode);
            // The dealer code is sent as "-1" alongside the chosen CBU, and the response is tagged
            // dealerRequestCode.
            jsonParams.addProperty("DealerCode", "-1");
            Call<JsonObject> call = dmsApiService.fetchDealerListBasedOnCbu(PrefUtils.getString("securityToken", ""),jsonParams);
            ReportRequest request = new ReportRequest(call, dealerRequestCode);
            request.execute();
            setupResponseCallback(request);
        } else {
            AppUtils.showNoNetworkDialog(appContext);
        }
    }

    private void populateDealerSpinner() {
        DealerSpinnerAdapter adapter = new DealerSpinnerAdapter(appContext, dealerList);
        dealerSpinner.setAdapter(adapter);
    }

    private void populateSourceSpinner() {
        LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(appContext, sourceList);
        dealerSpinner.setAdapter(adapter);
    }

    @Override
    public void onDatePicked(int day, int month, int year) throws ParseException {
        // The picker month is zero-based, so it is raised by one: day 5, month 0 gives "5/1/"
        // followed by the year, which convertToDisplayDate turns into display text.
        String chosenDate = day + "/" + (month + 1) + "/" + year;
        if (pickerTarget == startPickerCode) {
            startDateView.setText(AppUtils.convertToDisplayDate(chosenDate));

            // These local Calendars shadow the String fields of the same names; those fields
            // change only in requestReport.
            Calendar startDate = AppUtils.parseToCalendar("dd MMM yyyy", startDateView.getText().toString().trim());
            Calendar endDate = AppUtils.parseToCalendar("dd MMM yyyy", endDateView.getText().toString().trim());

            // A start later than the current end pulls the end to the same day, so a start pick
            // cannot leave the range reversed.
            if (startDate.after(endDate)) {
                endDateView.setText(AppUtils.convertToDisplayDate(chosenDate));
            }
        } else if (pickerTarget == endPickerCode) {
            endDateView.setText(AppUtils.convertToDisplayDate(chosenDate));
        }

        // Every pick reloads the report, even one that leaves the date unchanged.
        requestReport();
    }
    public void requestReport() {
        if (AppUtils.isNetworkAvailable(this)) {
            try {
                // Converts the shown "dd MMM yyyy" text to slash form. On ParseException the field
                // keeps its previous value and the request still goes out.
                startDate = AppUtils.toSlashDateFromMonthName(startDateView.getText().toString().trim());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                endDate = AppUtils.toSlashDateFromMonthName(endDateView.getText().toString().trim());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            showProgress(true);
            DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonParams = new JsonObject();
            PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("37");
            jsonParams.addProperty("StartDate", startDate);
            jsonParams.addProperty("EndDate",endDate);
            jsonParams.addProperty("CBUCode", cbuCode);
            jsonParams.addProperty("DealerId",dealerCode);
            Call<JsonObject> call = dmsApiService.fetchOldCustomerReport(PrefUtils.getString("securityToken", ""),jsonParams);
            // Type 1 routes the response to the report branch of the shared callback.
            ReportRequest request = new ReportRequest(call, 1);
            setupResponseCallback(request);
            request.execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvStartdate:
                // pickerTarget is set before the picker opens so the pick lands on the start
                // field.
                pickerTarget = startPickerCode;
                if (startDateView.getText().toString().equalsIgnoreCase("")) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DATE);
                    Date currentDate = calendar.getTime();

                    // With no date shown, the selected year, month and day go in as 0, next to
                    // today's parts and the current time.
                    DatePickerFragment dpFragment = DatePickerFragment.newInstance(year, month, day, currentDate, 0, 0, 0, false, null);
                    dpFragment.show(getSupportFragmentManager(), "datePicker");
                } else {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DATE);
                    Date currentDate = calendar.getTime();
                    try {
                        // The shown date is converted to slash form and split into day, month and
                        // year, and the month is lowered by one, so parts 7 and 3 give day 7 and
                        // month index 2.
                        String date = AppUtils.toSlashDateStrict(startDateView.getText().toString());
                        String[] dateComponents = date.split("/");
                        int selectedYear = Integer.parseInt(dateComponents[2]);
                        int selectedMonth = Integer.parseInt(dateComponents[1]) - 1;
                        int selectedDay = Integer.parseInt(dateComponents[0]);

                        DatePickerFragment dpFragment = DatePickerFragment.newInstance(year, month, day, currentDate, selectedYear, selectedMonth, selectedDay, false, null);
                        dpFragment.show(getSupportFragmentManager(), "datePicker");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                AppUtils.hideKeyboard(appContext, startDateView);
                break;
            case R.id.tvEnddate:
                pickerTarget = endPickerCode;
                String endDate = endDateView.getText().toString();
                // The start date, parsed from its shown text, goes to both end-picker calls
                // together with true.
                Calendar sDate = AppUtils.parseToCalendar("dd MMM yyyy", startDateView.getText().toString().trim());
                if (endDate.equalsIgnoreCase("")) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DATE);
                    Date currentDate = calendar.getTime();

                    DatePickerFragment dpFragment = DatePickerFragment.newInstance(year, month, day, currentDate, 0, 0, 0, true, sDate.getTime());
                    dpFragment.show(getSupportFragmentManager(), "datePicker");
                } else {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DATE);
                    Date currentDate = calendar.getTime();
                    try {
                        String date = AppUtils.toSlashDateStrict(endDateView.getText().toString().trim());
                        String[] dateComponents = date.split("/");
                        int selectedYear = Integer.parseInt(dateComponents[2]);
                        int selectedMonth = Integer.parseInt(dateComponents[1]) - 1;
                        int selectedDay = Integer.parseInt(dateComponents[0]);

                        DatePickerFragment dpFragment = DatePickerFragment.newInstance(year, month, day, currentDate, selectedYear, selectedMonth, selectedDay, true, sDate.getTime());
                        dpFragment.show(getSupportFragmentManager(), "datePicker");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                AppUtils.hideKeyboard(appContext, endDateView);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_customer_report);
        // bindViews looks views up by id, so it needs the layout set first.
        bindViews();
    }

}
