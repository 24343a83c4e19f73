/*
 * Downloads the salesman list for the current customer and maps each entry to a SourceModal. It
 * stores the list as JSON under AppConstants.KEY_SALESMAN_LIST plus the current login id. onCreate
 * registers the listener with JsonResponseHandler before queuing the call with requestCode 3, and
 * the listener acts only on replies with that type. A stored reply, a failure reply, a
 * JSONException, onError and an exception in onCreate each broadcast com_nhway_hide. No further
 * sync step is started from here.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.ralrizo.util.PrefUtils;
import com.google.gson.JsonObject;
import com.holland.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OfflineSalesman extends IntentService {

    /**
     * Filled by the parse loop and saved whole. It is never cleared, so it holds every entry added
     * during this instance's life.
     */
    private ArrayList<SourceModal> salesmen = new ArrayList<>();
    /**
     * Tag for the queued call. onSuccess ignores replies of any other type.
     */
    int requestCode = 3;

    public OfflineSalesman() {
        super("OfflineSalesman");
    }

    private void fetchSalesmen() {

        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String successMessage, int type) {
                // The empty branch drops replies meant for other request codes.
                if (type != requestCode) {

                } else {
                    // A failure reply, either "error" in any case or the err_network_api_response
                    // text, stores nothing and only sends the hide broadcast.
                    if (successMessage.equalsIgnoreCase("error") || successMessage.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {

                        LocalBroadcastManager.getInstance(OfflineSalesman.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.com_nhway_hide)));
                    } else {
                        try {
                            // If an entry lacks a field or has a non-numeric SalesmanId, getString
                            // or getInt throws and nothing is saved, but the catch below still
                            // sends the hide broadcast. Entries added before the throw stay in
                            // salesmen.
                            JSONArray jsonArray = new JSONArray(successMessage);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);




                                SourceModal sourceModal = new SourceModal();

                                sourceModal.setCBU(jsonObject.getString("CBU"));
                                sourceModal.setDealerCode(jsonObject.getString("DealerCode"));
                                sourceModal.setDealerName(jsonObject.getString("DealerName"));
                                sourceModal.setLocation(jsonObject.getString("Location"));
                                // The salesman name goes into the Enquiry_Name slot and SalesmanId
                                // into Pk_Enquiry_Id, so readers of this stored list must look
                                // there.
                                sourceModal.setEnquiry_Name(jsonObject.getString("Salesman"));

                                sourceModal.setPk_Enquiry_Id(jsonObject.getInt("SalesmanId"));
                                salesmen.add(sourceModal);
                            }

                            // The user id is refreshed from CURRENT_LOGIN_ID so the key matches
                            // the login held now. An empty JSON array still saves an empty list.
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID",""));
                            PrefsHelper.saveString(AppConstants.KEY_SALESMAN_LIST + MyHollandApplication.userId, MyHollandApplication.gson.toJson(salesmen));

                            LocalBroadcastManager.getInstance(OfflineSalesman.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.com_nhway_hide)));
                        } catch (JSONException e) {
                            LocalBroadcastManager.getInstance(OfflineSalesman.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.com_nhway_hide)));
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage, int type) {
                LocalBroadcastManager.getInstance(OfflineSalesman.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.com_nhway_hide)));
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Registers the listener before enqueue so it is in place when the reply is handed
            // back.
            fetchSalesmen();
            DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject salesmanRequest = new JsonObject();

            salesmanRequest.addProperty("username", PrefUtils.getString("CustomerId", ""));
            Call<JsonObject> salesmanCall = api.getSalesmanListOnUser(PrefUtils.getString("securityToken",""), salesmanRequest);
            JsonResponseHandler.enqueue(salesmanCall, requestCode);
        } catch (Exception e) {
            LocalBroadcastManager.getInstance(OfflineSalesman.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.com_nhway_hide)));
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
