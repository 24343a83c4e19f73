/*
 * Loads the referral enquiry list for the stored dealer id and shows it in a vertical RecyclerView
 * where one row can be selected. onCreate reads the ids from preferences, builds the progress
 * dialog and, when the network is up, starts ReferalListTask. The task shows the dialog, fetches
 * the list on a background thread, then parses it and builds the adapter on the UI thread.
 * selectedIndex is shared between the activity's selection callbacks and the adapter, and
 * onDestroy cancels the task and dismisses the dialog.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.adapter.ReferralAdapter;
import com.ralrizo.model.ReferalItemModel;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.http.ApiClient;
import com.holland.R;

import java.util.ArrayList;

public class ReferalActivity extends BaseDrawerActivity {
    private RecyclerView recyclerView;
    private ReferralAdapter adapter;
    private ArrayList<ReferalItemModel> referals;
    private ProgressDialog progressDialog = null;
    private int customerType;
    private String customerId = "", loginType4 = "";
    int selectedIndex = -1;
    RecyclerView.LayoutManager layoutManager;
    private com.ralrizo.ReferalActivity.ReferalListTask listTask;
    String dealerId = "";
    /**
     * Any exception from show or dismiss is caught and printed, for example when the dialog's
     * window is already gone during teardown.
     */
    private void showProgress(boolean isShow) {
        try {
            if (isShow)
                progressDialog.show();
            else
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds a new adapter over the current list and selection each time it is called; here that
     * happens once, after a load.
     */
    private void showReferrals() {
        adapter = new ReferralAdapter(ReferalActivity.this, referals, selectedIndex);
        recyclerView.setAdapter(adapter);

    }
    /**
     * Rebinds the old row and then the new one so both redraw: with row 2 selected, tapping row 5
     * refreshes row 2 and then row 5.
     */
    public void onItemSelected(final int position) {
        adapter.notifyItemChanged(selectedIndex);
        selectedIndex = position;
        adapter.notifyItemChanged(selectedIndex);
    }
    /**
     * The caller passes the row that was selected, because selectedIndex is reset before that row
     * is refreshed.
     */
    public void onItemDeselected(final int position) {
        selectedIndex = -1;
        adapter.notifyItemChanged(position);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referal_activity);
        getSupportActionBar().setTitle("Referral Enquiry");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        customerId = PrefUtils.getString("CustomerId", "");
        customerType = PrefUtils.getInt("CType", 0);
        loginType4 = PrefUtils.getString("LOGIN_TYPE", "");
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Use the CBU id when no dealer id is stored
        String user_Dealerid = PrefUtils.getString("DEALER_ID", "");
        String dealerCode = (user_Dealerid.equalsIgnoreCase("") ? "CBU_ID" : "DEALER_ID");

        // dealerId becomes the stored DEALER_ID, or the CBU_ID when no dealer id is stored; it is
        // empty when neither is set, and the query is still sent.
        dealerId = PrefUtils.getString(dealerCode, "");
        // Without a network no task is created, so listTask stays null and the list gets no
        // adapter.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            listTask = new com.ralrizo.ReferalActivity.ReferalListTask();
            listTask.execute();
        } else {
            AppUtils.showToast(getApplicationContext(), "Network failed. Please try later.");
        }
    }
    @Override
    protected void onDestroy() {
        // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so no adapter
        // is built for a destroyed activity.
        if (listTask != null)
            listTask.cancel(true);
        showProgress(false);
        super.onDestroy();
    }

    /**
     * Inner class: it reads dealerId and customerType and writes referals on the activity.
     */
    public class ReferalListTask extends AsyncTask<Void, Void, Boolean> {
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }
        @Override
        protected Boolean doInBackground(Void... args) {
            ApiClient dbClient;

            dbClient = new ApiClient();
            String url = "GetReferralEnquiryList";
            StringBuilder builder = new StringBuilder(url);
            // For dealer D12 and group 3 this builds
            // "GetReferralEnquiryList?UserCode=D12&GroupId=3".
            builder.append("?").append("UserCode=").append(dealerId);
            builder.append("&").append("GroupId=").append(customerType);
            response = dbClient.fetch(builder.toString());

            // onPostExecute does not read this value; the outcome travels in the response field.
            return false;
        }
        @Override
        protected void onPostExecute(Boolean result) {

            // A null response, or one of five characters or fewer, counts as no data and shows the
            // toast.
            if (response != null && response.length() > 5) {
                referals = new ResponseParser().parseReferrals(response);
            }
            else
            {
                AppUtils.showToast(getApplicationContext(), "Data Not Found");
            }
            // The list is never null when the adapter is built; an empty list gives an empty
            // screen.
            if (referals == null)
                referals = new ArrayList<>();
            showReferrals();
            showProgress(false);
        }
    }
}
