/*
 * Lists promotion events for the logged-in customer and opens the upload screen for the event that
 * is tapped. onCreate sets up the progress dialog and the list, then starts EventsFetchTask only
 * if the network is available. The task requests "GetEvent" on a background thread, using the
 * customer type label and id from preferences, and parses the reply into events on the main
 * thread. The events list is shared between the task and the item click handler, which passes the
 * tapped PromotionItem as the serializable "Data" extra.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrizo.adapter.PromotionAdapter;
import com.ralrizo.model.PromotionItem;
import com.ralrizo.http.ApiClient;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.util.ArrayList;

public class PromotionActivity extends BaseDrawerActivity {

    private ListView eventList;
    /**
     * Stays null until the fetch finishes; no adapter is set before then, so no row can be clicked
     * while it is null.
     */
    private ArrayList<PromotionItem> events;

    private ProgressDialog progressDialog = null;
    private EventsFetchTask fetchTask = null;
    private PromotionAdapter adapter = null;

    /**
     * Exceptions from show or dismiss are printed and ignored, so a call made after the window is
     * gone does not propagate.
     */
    private void setLoading(boolean showLoading) {
        try {
            if (showLoading)
                progressDialog.show();
            else
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEvents() {
        // A new adapter is built from the current events list each time, so list positions match
        // indexes into events.
        adapter = new PromotionAdapter(getApplicationContext(), events);
        eventList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_ambassador);
        getSupportActionBar().setTitle("Promotion Activities");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

        eventList = (ListView) findViewById(R.id.my_list);
        eventList.setBackgroundColor(getResources().getColor(R.color.bg_color));
        eventList.setDivider(null);
        eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent eventUpload = new Intent(getApplicationContext(), PromotionUploadActivity.class);
                // The position indexes events directly; this holds because the adapter was built
                // from that same list.
                eventUpload.putExtra("Data", events.get(position));
                // CLEAR_TOP brings an existing PromotionUploadActivity instance to the top instead
                // of stacking a second one over it.
                eventUpload.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(eventUpload);
            }
        });

        // Without a network, no task runs and the list keeps no adapter, so the screen stays
        // empty.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            fetchTask = new EventsFetchTask();
            fetchTask.execute();
        } else {
            AppUtils.showToast(getApplicationContext(), "Network failed. Please try later.");
        }
    }


    @Override
    protected void onDestroy() {
        // A cancelled task gets onCancelled instead of onPostExecute, which clears fetchTask and
        // hides the dialog.
        if (fetchTask != null)
            fetchTask.cancel(true);
        setLoading(false);
        super.onDestroy();
    }

    public class EventsFetchTask extends AsyncTask<Void, Void, Boolean> {

        private String result;

        @Override
        protected void onPreExecute() {
            setLoading(true);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ApiClient dmsCommManager = new ApiClient();
            String url;

            // The query is relative; for example, CType 0 and CustomerId "C1" give
            // GetEvent?LoginType= followed by the label for 0, then &LoginId=C1.
            url = "GetEvent?LoginType=" + AppUtils.getCustomerTypeLabel(PrefUtils.getInt("CType", 0))
                    + "&LoginId=" + PrefUtils.getString("CustomerId", "");
            result = dmsCommManager.fetch(url);
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            onEventsLoaded(success);
        }

        @Override
        protected void onCancelled() {
            fetchTask = null;
            setLoading(false);
        }

        protected void onEventsLoaded(Boolean success) {
            fetchTask = null;
            // Replies of five characters or fewer count as a failed fetch; a two-character reply
            // such as "[]" shows the error toast, and events is left as it was.
            if (result != null && result.length() > 5) {
                ResponseParser parser = new ResponseParser();
                events = parser.parsePromotions(result);
            } else {
                AppUtils.showToast(getApplicationContext(), "Fetching data problem! Please try later.");
            }

            // A failed fetch or a null parse result becomes an empty list, so showEvents always
            // gets a list to adapt.
            if (events == null)
                events = new ArrayList<PromotionItem>();

            showEvents();
            setLoading(false);
        }
    }
}
