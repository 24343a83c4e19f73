/*
 * Fetches the enquiries of one category, named by the "HAL" extra, and lists them; tapping a row
 * places a phone call to its number. When a network is available, onCreate sends {"Type": halType}
 * with the stored security token through a Retrofit call wrapped in ReportRequest and shows the
 * progress dialog. The listener from setupRequest hides the dialog, parses the response with
 * ResponseParser.parseHotList into hotModels and calls showHotList. The "Type" extra only chooses
 * the action bar title. LoadEnquiryTask is a GET-based path that writes the same fields through
 * its activity reference.
 */
package com.ralrizo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrizo.adapter.HotAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.http.ApiClient;
import com.ralrizo.model.HotModel;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import java.util.ArrayList;

import retrofit2.Call;

public class HotActivity extends BaseDrawerActivity {

    private ListView listView;
    private ArrayList<HotModel> hotModels;
    private LinearLayout ll_hot_heading;
    private String halType;
    private ProgressDialog progressDialog = null;
    private LoadEnquiryTask loadTask = null;
    private HotAdapter adapter = null;

    private int type;

    /**
     * Tags the ReportRequest, so onSuccess handles only responses carrying this code.
     */
    int requestCode = 1;

    private void setupRequest(ReportRequest reportRequest) {
        reportRequest.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int req_code) {
                try {
                    showProgress(false);

                    // A response of exactly "Error", in any case, means the server rejected the
                    // user's details and only a toast is shown.
                    if (req_code == requestCode) {
                        if (response.equalsIgnoreCase("Error")) {
                            AppUtils.showToast(getApplication(),"Details are not matching with the data we have. Please contact your area manager for more information.");
                        } else {
                            // Responses of five characters or fewer are treated as a fetch
                            // problem. "[]" has length 2, so it shows the toast and leads to an
                            // empty list.
                            if (response != null && response.length() > 5) {
                                hotModels = new ResponseParser().parseHotList(response);
                            } else {
                                AppUtils.showToast(getApplicationContext(),"Fetching data problem! Please try later.");
                            }

                            // Replacing null with an empty list lets showHotList build an adapter
                            // even when parsing yields nothing.
                            if (hotModels == null) {
                                hotModels = new ArrayList<>();
                            }

                            showHotList();
                        }
                    }

                } catch (final Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(getApplicationContext(), "Fetching data problem! Please try later.");
                }
            }

            @Override
            public void onError(String error, int errorCode) {
                showProgress(false);
                AppUtils.showToast(getApplicationContext(), error);
            }
        });
    }

    /**
     * Exceptions from show or dismiss, such as when the activity window is no longer attached, are
     * printed and ignored.
     */
    private void showProgress(boolean show) {
        try {
            if (show) progressDialog.show();
            else progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHotList() {

        // A new adapter is built on each call over the current hotModels, replacing any earlier
        // one.
        adapter = new HotAdapter(getApplicationContext(), hotModels);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // ACTION_CALL dials without user confirmation, so the CALL_PHONE runtime
                // permission is needed. Below API 23 this permission is granted at install time.
                if (androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    String[] PERMISSIONS = { Manifest.permission.CALL_PHONE };

                    if (Build.VERSION.SDK_INT >= 23) {
                        // requestPermissions exists on Activity only from API 23, hence the
                        // version guard. 600 is the request code for the result callback.
                        requestPermissions(PERMISSIONS, 600);
                    }
                    // Calling needs the permission; the user taps again once it is granted.
                    return;
                }

                HotModel model = (HotModel) parent.getItemAtPosition(position);
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + model.getPhone()));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        halType = getIntent().getStringExtra("HAL");
        ll_hot_heading = findViewById(R.id.include_hot_header);
        type = getIntent().getIntExtra("Type", 0);
        ll_hot_heading.setVisibility(View.VISIBLE);
        // Type 1 shows "Hot", 2 shows "Warm" and any other value, including the default 0, shows
        // "Cold".
        getSupportActionBar().setTitle(type == 1 ? "Hot" : (type == 2 ? "Warm" : "Cold"));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

        listView = (ListView) findViewById(R.id.my_list);
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color));
        listView.setDivider(null);
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            showProgress(true);
            DmsApiService apiService = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject params = new JsonObject();
            params.addProperty("Type", halType);
            // The token comes from preferences and is an empty string if none was stored.
            Call<JsonObject> call = apiService.getEnquiryDetail(PrefUtils.getString("securityToken", ""), params);
            final ReportRequest request = new ReportRequest(call, requestCode);
            request.execute();
            setupRequest(request);
        } else {
            // Offline, no request is made and no adapter is set, so the list stays empty.
            AppUtils.showToast(getApplicationContext(), "Network failed. Please try later.");
        }
    }


    public class LoadEnquiryTask extends AsyncTask<Void, Void, Boolean> {
        private String result;
        HotActivity activity;

        @Override
        protected void onPreExecute() {
            activity.showProgress(true);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Builds a GET query from the customer type label, the customer id and the activity's
            // halType, and keeps the raw body for onFetched.
            result = new ApiClient().fetch("GetEnquiryDetail?LoginType=" + AppUtils.getCustomerTypeLabel(PrefUtils.getInt("CType", 0)) + "&LoginId=" + PrefUtils.getString("CustomerId", "") + "&Type=" + activity.halType);
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onFetched(success);
        }

        @Override
        protected void onCancelled() {
            // Clearing loadTask on cancel as well as on completion leaves the activity with no
            // live task reference either way.
            activity.loadTask = null;
            activity.showProgress(false);
        }

        protected void onFetched(Boolean success) {
            activity.loadTask = null;

            // Applies the same length and null rules as the Retrofit listener, then shows the list
            // and hides the progress dialog.
            if (result != null && result.length() > 5) {
                activity.hotModels = new ResponseParser().parseHotList(result);
            } else {
                AppUtils.showToast(activity.getApplicationContext(),"Fetching data problem! Please try later.");
            }

            if (activity.hotModels == null) {
                activity.hotModels = new ArrayList<>();
            }

            activity.showHotList();
            activity.showProgress(false);
        }
    }
}
