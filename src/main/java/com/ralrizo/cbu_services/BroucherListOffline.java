/*
 * Downloads the brochure and video list for the current user, caches it per login in preferences,
 * and then moves the offline sync on to the sales-tab step. onHandleIntent registers the reply
 * handler through downloadBrochures, builds request fields from the stored USER_CODE, and enqueues
 * getBrochureVideoList under requestCode. The handler parses the reply and merges it into the
 * BROUCHER_RESULT JSON object keyed by CURRENT_LOGIN_ID. It then stamps the download time and
 * calls finishSync, which starts the sales-tab alarm for every user code except 37.
 */
package com.ralrizo.cbu_services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.PlainResponseHandler;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.session.OfflineSyncLauncher;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.holland.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.reflect.TypeToken;

public class BroucherListOffline extends IntentService {

    /**
     * Tag for the enqueued call; the listener acts only on replies carrying this code, so other
     * replies through PlainResponseHandler are not handled here.
     */
    int requestCode = 4;
    private String customerCode="";

    public BroucherListOffline() {
        super("BroucherListOffline");
    }

    private void downloadBrochures() {
        // Registered before the request is enqueued so the reply finds this handler.
        PlainResponseHandler.setListener(new PlainResponseHandler.Listener() {
            @Override
            public void onSuccess(String response, int reqCode) {
                try {
                    if (reqCode == requestCode) {
                        if (!response.equalsIgnoreCase("error") && !response.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = new JSONArray(response);
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                            // If the reply is not a JSON array, jsonArray stays null and this
                            // check throws; the outer catch then calls finishSync, so the sync
                            // still moves on.
                            if (jsonArray.length() > 0) {


                                try {
                                    JSONObject jsonObject;
                                    // The cache from earlier logins is loaded and updated rather
                                    // than replaced, so each login id keeps its own list; with
                                    // entries for logins A and B, a new download for B overwrites
                                    // only B's entry.
                                    String stringTemp = PrefUtils.getString("BROUCHER_RESULT", "");
                                    if (stringTemp.equals("")) {
                                        jsonObject = new JSONObject();
                                    } else {
                                        jsonObject = new JSONObject(stringTemp);
                                    }
                                    jsonObject.put(PrefUtils.getString("CURRENT_LOGIN_ID", ""), jsonArray);

                                    PrefUtils.putString("BROUCHER_RESULT", jsonObject.toString());
                                    // The download time is recorded only when a non-empty list was
                                    // stored.
                                    PrefUtils.putString("DOWNLOAD_SUCCESS_TIME", AppUtils.getFormattedTime(4));
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }


                            }
                            // An empty array skips the cache update but still continues the sync.
                            finishSync();

                        } else {
                            // A reply of "error" or the network error text stores nothing and does
                            // not call finishSync; it only broadcasts the not-synced action and
                            // logs the failure.
                            LocalBroadcastManager.getInstance(BroucherListOffline.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                            AppUtils.logSyncFailure("Sync Fail", "GetBrochureVideoListGTM");
                        }
                    }

                } catch (Exception e) {
                    finishSync();
                }
            }
        });
    }

    void finishSync() {
        // User code 37 skips the sales-tab alarm; every other code starts it.
        if (!PrefUtils.getString("USER_CODE","").equalsIgnoreCase("37")) {
            OfflineSyncLauncher.startSalesTabAlarm(this);
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Without a network nothing is requested and finishSync is not called.
            if (AppUtils.isNetworkAvailable(this)) {
                downloadBrochures();
                DmsApiService apiService = RetrofitClient.createAppmattusService(DmsApiService.class);

                Map<String, String> request = new HashMap<>();
                request.put("key",  "YOUR_API_KEY");            // key
                // User codes 3114 and 3117 send the first six characters of CustomerId with group
                // 40; a CustomerId shorter than six characters makes substring throw before the
                // request, and the catch calls finishSync.
                if (PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3114") || PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3117")) {
                    customerCode=PrefUtils.getString("CustomerId","").substring(0,6);
                    request.put("UserCode",customerCode);
                    request.put("GroupId", "40");
                } else if (PrefUtils.getString("USER_CODE","").equalsIgnoreCase("40")) {
                    // Code 40 sends the dealer id as the user, with its own code as the group.
                    request.put("UserCode", PrefUtils.getString("DEALER_ID", ""));
                    request.put("GroupId", PrefUtils.getString("USER_CODE",""));
                } else if (PrefUtils.getString("USER_CODE","").equalsIgnoreCase("37")) {
                    // Code 37 joins the CBU user id and CBU code with a dollar sign, so U1 and C9
                    // give U1$C9.
                    request.put("UserCode", PrefUtils.getString("CBU_USER_ID", "") + "$" + PrefUtils.getString("CBU_CODE", ""));
                    request.put("GroupId",PrefUtils.getString("USER_CODE",""));
                } else if (PrefUtils.getString("USER_CODE","").equalsIgnoreCase("3113")) {
                    // Code 3113 reads the demonstrator dealer list cached for this user id; Gson
                    // returns null for an empty string, and that null is replaced by an empty
                    // list, so the loop then sends an empty UserCode.
                    String json = PrefsHelper.getString("OFFLINE_DEMONSTRATOR_DEALER" + MyHollandApplication.userId, "");
                    ArrayList<SourceModal> demonstratorCodeList = MyHollandApplication.gson.fromJson(json, new TypeToken<ArrayList<SourceModal>>() {
                    }.getType());
                    if (demonstratorCodeList == null) demonstratorCodeList = new ArrayList<>();

                    // comma-separated dealer codes of all demonstrator dealers
                    String dealerArray="";
                    // With dealer codes D1, D2 and D3 the loop builds "D1,D2,D3".
                    for (int i = 0; i < demonstratorCodeList.size(); i++) {
                        SourceModal modal = demonstratorCodeList.get(i);
                        if (dealerArray == "")
                            dealerArray = modal.getDealerCode();
                        else
                            dealerArray = dealerArray + "," + modal.getDealerCode();
                    }

                    request.put("UserCode", dealerArray);
                    request.put("GroupId",PrefUtils.getString("USER_CODE",""));
                }

                // A user code that matches none of the branches sends only the key, with no
                // UserCode or GroupId.
                // finishSync runs from the listener once the reply is in.
                PlainResponseHandler.enqueue(apiService.getBrochureVideoList(request), requestCode);
            }
        }catch (Exception e){
            finishSync();
        }
    }

}
