/*
 * Shows invoice detail rows for a name, year and month passed in the intent extras. onCreate reads
 * the extras, sets up the dialog and the list, and starts LoadPaymentDetailTask when the network
 * is available. The task sends a PaymentDetail query built from the stored login preferences on a
 * background thread. onPostExecute parses the reply into models, and showModels binds those models
 * to a fresh adapter. The dialog is shown in onPreExecute and hidden after binding, on cancel or
 * in onDestroy.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.ralrizo.adapter.MTDDispatch2Adapter;
import com.ralrizo.model.MTDDispath2Model;
import com.ralrizo.http.ApiClient;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.util.ArrayList;

public class MTDDispatch2Activity extends BaseDrawerActivity {

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private LoadPaymentDetailTask loadTask = null;
    private ProgressDialog progressDialog = null;
    private MTDDispatch2Adapter adapter = null;
    private ArrayList<MTDDispath2Model> models;
    private ListView listView;
    private String name,year;
    private int month;

    /**
     * show and dismiss are wrapped so that a null dialog or a detached window only prints a stack
     * trace.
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
     * Each call creates a new adapter over models; onPostExecute makes sure models is not null
     * first.
     */
    private void showModels() {

        adapter = new MTDDispatch2Adapter(getApplicationContext(), models);
        listView.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtddispatch2);

        headerLayout = (LinearLayout) findViewById(R.id.include_mtd2_header);
        // The footer is inflated without a parent so the list can take it through addFooterView.
        footerLayout = (LinearLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_footer, null, false);

        headerLayout.setVisibility(View.VISIBLE);

        ActionBar actionBar = getSupportActionBar();
        name = getIntent().getStringExtra("NAME");
        year = getIntent().getStringExtra("YEAR");
        // MONTH falls back to 0 when absent and is sent unchanged as mon.
        month = getIntent().getIntExtra("MONTH",0);
        actionBar.setTitle("Invoice Information");

        progressDialog = new ProgressDialog(MTDDispatch2Activity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

        listView = (ListView) findViewById(R.id.my_list);
        // The footer is added before showModels sets the adapter.
        listView.addFooterView(footerLayout);
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color));
        listView.setDivider(null);

        // With no network, no task runs, so no adapter is ever set and the user sees only the
        // toast.
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            loadTask = new LoadPaymentDetailTask();
            loadTask.execute();
        } else
            AppUtils.showToast(getApplicationContext(), "Network failed. Please try later.");

    }

    @Override
    protected void onDestroy() {
        if (loadTask != null)
            loadTask.cancel(true);
        showProgress(false);
        super.onDestroy();
    }

    /**
     * Its Boolean result is always false; onPostExecute works from the response field instead.
     */
    public class LoadPaymentDetailTask extends AsyncTask<Void, Void, Boolean> {
        private String response;

        @Override
        protected Boolean doInBackground(Void... params) {

            // name is percent-encoded, e.g. "A B" becomes "A%20B"; name is expected to be
            // non-null here.
            String url = "PaymentDetail?LoginType=" + AppUtils.getCustomerTypeLabel(PrefUtils.getInt("CType", 0)) + "&LoginId=" + PrefUtils.getString("CustomerId", "") +
                    "&name=" + Uri.encode(name) + "&yr=" + year + "&mon=" + month;

            ApiClient api = new ApiClient();
            // The reply is stored in the field on the background thread and read later in
            // onPostExecute on the UI thread.
            response = api.fetch(url);

            return false;
        }

        @Override
        protected void onPreExecute() {
            showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            // AsyncTask runs this instead of onPostExecute after a cancel, so the dialog is hidden
            // here as well.
            loadTask = null;
            showProgress(false);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            loadTask = null;

            // Any reply of at most five characters, such as "[]", counts as empty and shows the
            // toast.
            if (response != null && response.length() > 5) {
                ResponseParser parser = new ResponseParser();
                models = parser.parseMtdDispatchModels(response);
            } else {
                AppUtils.showToast(getApplicationContext(), "No Record Found.");
            }

            // models stays null when parsing returned null or the reply was too short; the empty
            // list keeps showModels from building an adapter over null.
            if (models == null)
                models = new ArrayList<MTDDispath2Model>();

            showModels();
            showProgress(false);
        }
    }

}
