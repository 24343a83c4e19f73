/*
 * Shows the deliveries for the logged-in dealer on a date picked from a spinner holding today,
 * tomorrow and the day after. onCreate builds the spinner and a shared progress dialog. Each
 * spinner selection stores the chosen date in selectedDate, cancels any running FetchDeliveryTask
 * and starts a new one. The task reads selectedDate and the dealer and CBU codes from preferences,
 * calls the API on a background thread, then parses the reply on the UI thread and binds a fresh
 * DeliveryAdapter. The dialog is shown when a task starts and dismissed when it finishes or the
 * activity is destroyed.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrizo.adapter.DeliveryAdapter;
import com.ralrizo.model.Deleverydata;
import com.ralrizo.http.ApiClient;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Delevery extends BaseDrawerActivity {
    private ListView deliveryList;
    private Spinner dateSpinner;
    private FetchDeliveryTask fetchTask;
    private String dateToday;
    private String dateTomorrow;
    private String dateDayAfter;
    private String selectedDate;
    private ArrayAdapter<String> dateAdapter;
    private ListView deliveryResultList;
    private TextView dealerInfoText;
    private FetchDeliveryTask runningTask = null;
    private ArrayList<Deleverydata> deliveries;
    private ProgressDialog progressDialog = null;
    private DeliveryAdapter adapter;

    /**
     * Any exception from show or dismiss is printed and swallowed, so callers such as onDestroy
     * can call this without checking the dialog's state.
     */
    private void setProgressVisible(boolean visible) {
        try {
            if (visible)
                progressDialog.show();
            else
                progressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new adapter on each call rather than updating the old one, so the list always shows
     * whatever deliveries currently references.
     */
    private void showDeliveries() {
        adapter = new DeliveryAdapter(Delevery.this, deliveries);
        deliveryList.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delevery);
        getSupportActionBar().setTitle("Follow Up Enquiries");
        deliveryList = (ListView) findViewById(R.id.delevery_list);
        dateSpinner = (Spinner) findViewById(R.id.date_list);
        deliveryResultList = (ListView) findViewById(R.id.delevery_list);
        dealerInfoText = (TextView) findViewById(R.id.delercode_name_location);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

        // Locale.US keeps the digits ASCII whatever the device locale is. Calendar.add rolls over
        // month and year ends, so adding one day to the 31st gives the 01 of the next month.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateToday = sdf.format(cal.getTime());

        cal.add(Calendar.DATE, 1);
        dateTomorrow = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        dateDayAfter = sdf.format(cal.getTime());
        List<String> dateList = new ArrayList<>();
        dateList.add(dateToday);
        dateList.add(dateTomorrow);
        dateList.add(dateDayAfter);

        dateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dateList);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateSpinner.setAdapter(dateAdapter);
        // Android also fires onItemSelected for position 0 when the adapter is first attached, so
        // today's deliveries load without any user action.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dateSpinner.getSelectedItemPosition();
                selectedDate = dateSpinner.getSelectedItem().toString();
                deliveryResultList.setVisibility(View.VISIBLE);
                // With a null default, a missing preference is concatenated as the text "null", so
                // the header then reads "null/null".
                String uCode = PrefUtils.getString("DEALER_CODE", null);
                String uName = PrefUtils.getString("Name", null);
                dealerInfoText.setText(uCode + "/" + uName);
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    // cancel(true) stops the older task's onPostExecute from running, so a late
                    // reply for an earlier date cannot overwrite the newer list.
                    if (fetchTask != null)
                        fetchTask.cancel(true);
                    fetchTask = new FetchDeliveryTask();
                    fetchTask.execute();
                } else
                    AppUtils.showToast(getApplicationContext(), "Network failed. Please try later.");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }


    @Override
    protected void onDestroy() {
        // Cancelling keeps onPostExecute from touching views after the activity is gone. The
        // dialog is dismissed before super.onDestroy.
        if (fetchTask != null)
            fetchTask.cancel(true);
        setProgressVisible(false);
        super.onDestroy();
    }

    /**
     * A non-static inner class, so it can read selectedDate and write deliveries and the views of
     * the enclosing activity.
     */
    public class FetchDeliveryTask extends AsyncTask<Void, Void, Boolean> {
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressVisible(true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the UI thread. selectedDate is read when the task runs, not when it is
            // created.
            response = new ApiClient().fetch("GetTodayDelivery?Dealercode=" + PrefUtils.getString("DEALER_CODE", null) + "&Cbucode=" + PrefUtils.getString("CBU_CODE", null) + "&Date=" + selectedDate);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            runningTask = null;
            // A reply of 5 characters or fewer counts as no data, for example a 2-character body.
            // The list is then hidden and a toast is shown, while deliveries keeps its previous
            // value.
            if (response != null && response.length() > 5)
                deliveries = new ResponseParser().parseDeliveryData(response);
            else {
                deliveryResultList.setVisibility(View.GONE);
                AppUtils.showToast(getApplicationContext(), "Data Not Found");
            }
            // Guards against the parser returning null or no list ever having loaded, so the
            // adapter is always given a non-null list.
            if (deliveries == null)
                deliveries = new ArrayList<>();
            showDeliveries();
            setProgressVisible(false);
        }
    }


}
