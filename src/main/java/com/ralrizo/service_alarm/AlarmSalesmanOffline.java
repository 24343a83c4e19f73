/*
 * Fetches the salesman list for the stored CustomerId and prepends a "--Salesman--" placeholder
 * with id -1. The list is stored as JSON under AppConstants.KEY_SALESMAN_LIST plus the login id,
 * and a success toast is shown. Unlike the other services, the reply arrives through the static
 * JsonResponseHandler listener rather than a ReportRequest. No further service is started from
 * here.
 */
package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AlarmSalesmanOffline extends IntentService {
    /**
     * Collects the parsed salesmen for this instance. New entries are appended to whatever the
     * list already holds.
     */
    private ArrayList<SourceModal> salesmen = new ArrayList<>();
    /**
     * Tag passed to JsonResponseHandler.enqueue and matched in onSuccess; replies carrying any
     * other code are ignored.
     */
    int salesmanRequestCode = 3;

    public AlarmSalesmanOffline() {
        super("AlarmSalesmanOffline");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    private void fetchSalesmen() {
        // Registers the static listener. It has to be set before the call is enqueued in onCreate,
        // or the reply would have no handler here.
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String response, int whichApi) {
                if (whichApi == salesmanRequestCode) {
                    // Skips both the literal "error" and the app's network error string, so
                    // neither is parsed as JSON.
                    if (!response.equalsIgnoreCase("error") && !response.equalsIgnoreCase(getResources().
                            getString(R.string.err_network_api_response))) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SourceModal smModel = new SourceModal();
                                smModel.setCBU(jsonObject.getString("CBU"));
                                smModel.setDealerCode(jsonObject.getString("DealerCode"));
                                smModel.setDealerName(jsonObject.getString("DealerName"));
                                smModel.setLocation(jsonObject.getString("Location"));
                                smModel.setEnquiry_Name(jsonObject.getString("Salesman"));
                                smModel.setPk_Enquiry_Id(jsonObject.getInt("SalesmanId"));
                                salesmen.add(smModel);
                            }
                            // The placeholder is added after parsing, at index 0, so it heads the
                            // saved list. Example: salesmen X and Y are stored as [--Salesman--,
                            // X, Y].
                            salesmen.add(0, new SourceModal(-1, "--Salesman--"));

                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            PrefsHelper.saveString(AppConstants.KEY_SALESMAN_LIST + MyHollandApplication.userId, MyHollandApplication.gson.toJson(salesmen));
                            AppUtils.showToast(getApplicationContext(), "Master Data Synced successfully.");
                        }
                        catch (JSONException je) {
                            // A malformed reply or a missing field stops parsing here, so nothing
                            // is saved and no toast is shown.
                            je.printStackTrace();
                        }
                    }
                }
            }

            // A failed call is ignored: nothing is stored and no toast is shown.
            @Override
            public void onError(String error, int whichApi) {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fetchSalesmen();
        DmsApiService apiService = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject params = new JsonObject();
        params.addProperty("username", PrefUtils.getString("CustomerId", ""));
        Call<JsonObject> call = apiService.getSalesmanListOnUser(PrefUtils.getString("securityToken", ""), params);
        JsonResponseHandler.enqueue(call, salesmanRequestCode);
    }
}
