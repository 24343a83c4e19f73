/*
 * Lists invoice rows for a month and year chosen in two spinners. onCreate preselects the current
 * year and month and wires each spinner to store its choice and start a new LoadPaymentTask, then
 * starts a first load. The task builds a Payment query using getMonthNumber and turns a bare "[]"
 * reply into null. onPostExecute resets models, parses only replies with real content, and passes
 * the result to showModels. showModels creates the adapter once and then calls setItems.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ralrizo.adapter.MTDDispatchAdapter;
import com.ralrizo.model.MTDDispatch;
import com.ralrizo.http.ApiClient;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MTDDispatchActivity extends BaseDrawerActivity {

    /**
     * The spinners are public and also returned by the getters below; both spinners feed the
     * shared year and month fields.
     */
    public Spinner monthSpinner;
    public Spinner yearSpinner;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    /**
     * Read from the Type extra; values 1 and 2 both set the same title, and any other value leaves
     * the title as it is.
     */
    private int type;
    private LoadPaymentTask loadTask = null;
    private ProgressDialog progressDialog = null;
    private MTDDispatchAdapter adapter = null;
    private ArrayList<MTDDispatch> models;
    private ListView listView;
    private String month ,year;

    /**
     * A failing show or dismiss, including one on a null dialog, is caught and printed.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is created once with this activity passed in; later calls reuse it through
     * setItems, so the list keeps the same adapter across reloads.
     */
    private void showModels() {
        if (adapter == null) {
            adapter = new MTDDispatchAdapter(getApplicationContext(),MTDDispatchActivity.this, models);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(models);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView tv = (TextView) view.findViewById(R.id.option_title1);

            }
        });
    }

    // Maps a month name from month_array to its number (1-12), or 0 if unknown.
    public int getMonthNumber(String monthName) {

        // Case is ignored, but the spelling must match exactly: "JULY" gives 7, while "Jul" gives
        // 0.
        if (monthName.equalsIgnoreCase("jan")) {
            return 1;
        } else if (monthName.equalsIgnoreCase("feb")) {
            return 2;
        } else if (monthName.equalsIgnoreCase("mar")) {
            return 3;
        } else if (monthName.equalsIgnoreCase("apr")) {
            return 4;
        } else if (monthName.equalsIgnoreCase("may")) {
            return 5;
        } else if (monthName.equalsIgnoreCase("june")) {
            return 6;
        } else if (monthName.equalsIgnoreCase("july")) {
            return 7;
        } else if (monthName.equalsIgnoreCase("aug")) {
            return 8;
        } else if (monthName.equalsIgnoreCase("sep")) {
            return 9;
        } else if (monthName.equalsIgnoreCase("oct")) {
            return 10;
        } else if (monthName.equalsIgnoreCase("nov")) {
            return 11;
        } else if (monthName.equalsIgnoreCase("dec")) {
            return 12;
        }
        return 0;
    }

    public Spinner getYearSpinner() {
        return yearSpinner;
    }

    public Spinner getMonthSpinner() {
        return monthSpinner;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtddispatch);
        monthSpinner = (Spinner) findViewById(R.id.sort_spinner_month);
        yearSpinner = (Spinner) findViewById(R.id.sort_spinner_year);
        headerLayout = (LinearLayout) findViewById(R.id.include_header);
        // The footer is inflated with no parent so addFooterView can attach it to the list.
        footerLayout = (LinearLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_footer, null, false);


        monthSpinner.setVisibility(View.VISIBLE);
        yearSpinner.setVisibility(View.VISIBLE);

        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 and becomes 3 to match getMonthNumber's
        // numbering.
        int currentMonth = cal.get(Calendar.MONTH) + 1;


        String[] yearList = getResources().getStringArray(R.array.year_array);


        // The current year is matched as a decimal string against year_array; if no entry matches,
        // the spinner keeps its existing selection.
        for (int i = 0; i < yearList.length; i++) {
            if (String.valueOf(currentYear).equalsIgnoreCase(yearList[i]))
                yearSpinner.setSelection(i);
        }

        String[] monthList = getResources().getStringArray(R.array.month_array);

        // month_array entries must use getMonthNumber's spellings for preselection; in August, for
        // example, currentMonth is 8 and the "Aug" entry is picked.
        for (int i = 0; i < monthList.length; i++) {
            if (currentMonth == getMonthNumber(monthList[i]))
                monthSpinner.setSelection(i);
        }

        headerLayout.setVisibility(View.VISIBLE);


        type = getIntent().getIntExtra("Type", 0);
        ActionBar actionBar = getSupportActionBar();

        // Read after preselection, so the first query uses the current year and month when the
        // arrays contain them.
        year = (String) yearSpinner.getSelectedItem();
        month = (String) monthSpinner.getSelectedItem();


        if (type == 1) {
            actionBar.setTitle("Invoice Information");
        } else if (type == 2) {
            actionBar.setTitle("Invoice Information");
        }

        // Each pick replaces month and starts another task. loadTask is overwritten without
        // cancelling a running task, so the last task to finish sets the list.
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                month = (String) parent.getItemAtPosition(position);

                if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                    loadTask = new LoadPaymentTask();
                    loadTask.execute();
                } else
                    AppUtils.showToast(getApplicationContext(), "Network failed. Please try later.");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same as the month listener, but it updates year.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                year = (String) parent.getItemAtPosition(position);

                if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                    loadTask = new LoadPaymentTask();
                    loadTask.execute();
                } else
                    AppUtils.showToast(getApplicationContext(), "Network failed. Please try later.");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        progressDialog = new ProgressDialog(MTDDispatchActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Back cannot close the dialog; only showProgress(false) hides it.
        progressDialog.setCancelable(false);


        listView = (ListView) findViewById(R.id.my_list);
        listView.addFooterView(footerLayout);
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color));
        listView.setDivider(null);

        // First load for the preselected values; offline, only the toast appears.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            loadTask = new LoadPaymentTask();
            loadTask.execute();
        } else {
            AppUtils.showToast(getApplicationContext(), "Network failed. Please try later.");

        }
    }


    @Override
    protected void onDestroy() {
        // Cancels only the latest task, since loadTask holds one reference.
        if (loadTask != null)
            loadTask.cancel(true);
        showProgress(false);
        super.onDestroy();
    }

    /**
     * It always returns false; the reply reaches onPostExecute through the response field.
     */
    public class LoadPaymentTask extends AsyncTask<Void, Void, Boolean> {
        private String response;

        @Override
        protected Boolean doInBackground(Void... params) {

            response = fetchPayments();

            // A reply of exactly "[]" becomes null, so onPostExecute takes the no-record branch.
            if ("[]".equalsIgnoreCase(response)) {
                response = null;
            }

            return false;
        }

        /**
         * Runs on the background thread and reads year and month at call time. For example, month
         * "Nov" sends mon=11, and an unknown name sends mon=0.
         */
        public String fetchPayments() {


            String url = "Payment?LoginType=" + AppUtils.getCustomerTypeLabel(PrefUtils.getInt("CType", 0)) + "&LoginId=" + PrefUtils.getString("CustomerId", "") +
                    "&yr=" + year + "&mon=" + getMonthNumber(month);

            ApiClient api = new ApiClient();
            return api.fetch(url);
        }

        @Override
        protected void onPreExecute() {
            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            loadTask = null;
            showProgress(false);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            loadTask = null;

            // Reset first so an empty or short reply ends with an empty list rather than the
            // previous month's rows.
            models = null;

            // Three checks must all pass: the reply is non-null, it is not "[]" once newlines are
            // removed (so "[]\n" fails), and it is longer than five characters.
            if (response != null && !response.replace("\n", "").equalsIgnoreCase("[]") && response.length() > 5) {
                ResponseParser parser = new ResponseParser();
                models = parser.parseMtdDispatches(response);

            } else {
                AppUtils.showToast(getApplicationContext(), "No Record Found.");
            }

            // Also covers a parser that returns null, so showModels always gets a list.
            if (models == null)
                models = new ArrayList<MTDDispatch>();

            showModels();
            showProgress(false);

        }
    }
}
