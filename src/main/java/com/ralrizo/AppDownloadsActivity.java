/*
 * Loads the list of app downloads for the signed-in customer from the DMS service and shows it
 * grouped by location. onCreate reads the customer id from preferences and checks the network. It
 * then sends one request through ReportRequest while a spinner dialog is up. The listener parses
 * the JSON array reply into records and groups them into the locations list and the dealers map,
 * then builds the adapter from those two collections. The destroyed flag, set in onDestroy, makes
 * callbacks that arrive after the activity is gone do nothing.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.adapter.AppDownloadAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.model.AppDownloadModel;
import com.ralrizo.model.DownloadsModel;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

public class AppDownloadsActivity extends BaseDrawerActivity{
    private RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    private Delevery.FetchDeliveryTask dataListener = null;
    private ProgressDialog progressDialog = null;
    private boolean destroyed = false;
    private String customerId = "";
    private String loginType2 = "";
    private int customerType;
    /**
     * Locations in the order first seen; each one is also a key in dealers, and parseDownloads
     * adds to both together.
     */
    private ArrayList<String> locations = new ArrayList<>();
    /**
     * Maps a location to its group: the first record seen there as dealer, plus every record at
     * that location in the salesman list.
     */
    private HashMap<String, DownloadsModel> dealers = new HashMap<String, DownloadsModel>();
    private AppDownloadAdapter dmsAdapter;

    /**
     * Passed to ReportRequest and compared in onSuccess, so only the reply to this request is
     * handled.
     */
    int requestCode  = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_app_downloads);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("App Downloads");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        customerId = PrefUtils.getString("CustomerId", "");
        customerType = PrefUtils.getInt("CType", 0);
        loginType2 = PrefUtils.getString("LOGIN_TYPE", "");

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Without a network a toast is shown and no request is made, so the list is never given an
        // adapter and stays empty.
        if (AppUtils.isNetworkAvailable(this.getApplicationContext())) {
            showProgress(true);
            DmsApiService apiService = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject params = new JsonObject();
            // The stored customer id is sent as the username, and the security token read from
            // preferences goes with the call.
            params.addProperty("username", customerId);

            Call<JsonObject> call = apiService.fetchDownloadedAppList(
                    PrefUtils.getString("securityToken", ""), params);
            ReportRequest request = new ReportRequest(call, requestCode);
            attachListener(request);
            request.execute();

        }else {
            AppUtils.showToast(this.getApplicationContext(), "Network failed. Please try later.");
            return;
        }



    }

    private void attachListener(ReportRequest request) {

        request.setListener(new ReportRequest.Listener() {

            @Override
            public void onSuccess(String result, int code) {
                // Once onDestroy has run, late replies return here without touching the dialog,
                // toasts or views.
                if (destroyed) {
                    return;
                }
                try {
                    if (code == requestCode) {
                        // Replies of five characters or fewer count as no data. For example, an
                        // empty array "[]" shows the toast, and the adapter below is still set
                        // with the empty collections.
                        if (result != null && result.length() > 5) {
                            parseDownloads(result);

                        } else {
                            AppUtils.showToast(getApplicationContext(), "Data Not Found");
                        }
                        // The adapter is built after parseDownloads has filled locations and
                        // dealers, so it starts with the grouped data.
                        setupAdapter();
                        showProgress(false);
                    }

                } catch (Exception e) {
                }


            }

            @Override
            public void onError(String reason, int code) {
                if (destroyed) {
                    return;
                }
                // The dialog is closed before the toast so a failed request does not leave the
                // spinner showing.
                showProgress(false);
                AppUtils.showToast(getApplicationContext(), reason);
            }
        });
    }

    /**
     * Any exception from showing or dismissing the dialog is printed and swallowed so the caller
     * carries on.
     */
    private void showProgress(boolean show) {
        try {
            if (show)
                progressDialog.show();
            else
                progressDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        // Set first so any callback that runs after this point returns early.
        destroyed = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void setupAdapter() {
        dmsAdapter = new AppDownloadAdapter(this, locations, dealers);
        recyclerView.setAdapter(dmsAdapter);

    }

    /**
     * Reads each element of the JSON array into an AppDownloadModel and files it by Location. The
     * first record for a location starts a new DownloadsModel with that record as dealer and a
     * one-item salesman list; later records for it are appended. For records A at X, B at Y and C
     * at X, the result is locations [X, Y], with X holding dealer A and list [A, C], and Y holding
     * dealer B and list [B]. A missing key makes getString throw, and the catch ends parsing
     * there, keeping the records grouped so far.
     */
    public void parseDownloads(String result) {

        List<AppDownloadModel> myDataSet = new ArrayList<>();
        try {
            org.json.JSONArray array = new org.json.JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                AppDownloadModel dmsModel = new AppDownloadModel();
                dmsModel.setCBU(object.getString("CBU"));
                dmsModel.setDealerCode(object.getString("DealerCode"));
                dmsModel.setDealerName(object.getString("DealerName"));
                dmsModel.setLocation(object.getString("Location"));
                dmsModel.setSalesman(object.getString("Salesman"));
                dmsModel.setJobType(object.getString("JobType"));
                dmsModel.setContactNo(object.getString("ContactNo"));
                dmsModel.setIMEI(object.getString("IMEI"));
                dmsModel.setUserId(object.getString("UserId"));
                dmsModel.setPassword(object.getString("Password"));

                myDataSet.add(dmsModel);
                DownloadsModel dealerModel ;
                // A location already in the list always has an entry in dealers, since both are
                // added together in the branch below.
                if(locations.contains(dmsModel.getLocation())){
                    dealerModel = dealers.get(dmsModel.getLocation());
                    if(dealerModel.getSalesmanList() != null){
                        dealerModel.getSalesmanList().add(dmsModel);
                    }else{
                        ArrayList<AppDownloadModel> salemanList = new ArrayList<>();
                        salemanList.add(dmsModel);
                        dealerModel.setSalesmanList(salemanList);
                    }

                    dealers.put(dmsModel.getLocation(), dealerModel);
                }else{
                    locations.add(dmsModel.getLocation());
                    dealerModel = new DownloadsModel();
                    dealerModel.setDealer(dmsModel);

                    ArrayList<AppDownloadModel> salemanList = new ArrayList<>();
                    salemanList.add(dmsModel);
                    dealerModel.setSalesmanList(salemanList);

                    dealers.put(dmsModel.getLocation(), dealerModel);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
