/*
 * Fetches the brochure and video list for the current user type and caches it per login id, then
 * starts the incentive list sync. onCreate registers the listener on PlainResponseHandler, builds
 * the key, UserCode and GroupId options from the USER_CODE preference, and enqueues request 4. The
 * listener stores a non-empty array under CURRENT_LOGIN_ID in BROUCHER_RESULT and moves on to
 * OfflineIncentiveList even when the array is empty or fails to parse. An "error" or network-error
 * reply broadcasts the not-synced action and logs a failure instead.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.PlainResponseHandler;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.session.OfflineSyncLauncher;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.holland.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.reflect.TypeToken;

public class OfflineBroucherList extends IntentService {

    /**
     * Holds the first six characters of CustomerId, sent as the UserCode for codes 3114 and 3117.
     */
    private String customerId = "";

    public OfflineBroucherList() {
        super("OfflineBroucherList");
    }

    /**
     * Request id given to enqueue and matched in the listener.
     */
    int requestType = 4;

    private void fetchBrochureList() {
        PlainResponseHandler.setListener(new PlainResponseHandler.Listener() {
            @Override
            public void onSuccess(String result, final int requestId) {
                try {

                    if (requestId == requestType) {
                        // Two replies count as failures: the literal "error" and the app's
                        // network-error string resource.
                        if (result.equalsIgnoreCase("error") || result.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                            LocalBroadcastManager.getInstance(OfflineBroucherList.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                            AppUtils.logSyncFailure("Sync Fail", "GetBrochureVideoListGTM");
                        } else {
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = new JSONArray(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A null array after a parse failure, or an empty array, skips caching
                            // but still reaches finishSync.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                try {

                                    String tmpStr = PrefUtils.getString("BROUCHER_RESULT", "");
                                    JSONObject jsonObject;
                                    if (tmpStr.equals("")) {
                                        jsonObject = new JSONObject();
                                    } else {

                                        jsonObject = new JSONObject(tmpStr);
                                    }

                                    // Replaces only this login's entry; for example {"A":[...]}
                                    // with login B keeps A and adds B.
                                    jsonObject.put(PrefUtils.getString("CURRENT_LOGIN_ID", ""), jsonArray);

                                    PrefUtils.putString("BROUCHER_RESULT", jsonObject.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                            finishSync();
                        }
                    }
                } catch (Exception e) {
                    LocalBroadcastManager.getInstance(OfflineBroucherList.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                    AppUtils.logSyncFailure("Sync Fail", "GetBrochureVideoListGTM");
                }
            }
        });
    }

    void finishSync() {
        startService(new Intent(this, OfflineIncentiveList.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {

            // Without a network nothing is enqueued and finishSync is not called.
            if (AppUtils.isNetworkAvailable(OfflineBroucherList.this)) {
                fetchBrochureList();

                DmsApiService dmsApiService = RetrofitClient.createAppmattusService(DmsApiService.class);

                Map<String, String> options = new HashMap<>();
                options.put("key", "NWpjYk81N1BMeA==");

                if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")) {
                    customerId = PrefUtils.getString("CustomerId", "");
                    // substring(0, 6) needs at least six characters; a shorter id throws, and the
                    // outer catch then calls finishSync.
                    customerId = customerId.substring(0, 6);
                    options.put("UserCode", customerId);
                    options.put("GroupId", "40");
                } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                    options.put("UserCode", PrefUtils.getString("DEALER_ID", ""));

                    options.put("GroupId", PrefUtils.getString("USER_CODE", ""));

                } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("37")) {
                    // Joins CBU_USER_ID and CBU_CODE with a dollar sign; for example "u1" and "c9"
                    // give "u1$c9".
                    options.put("UserCode", PrefUtils.getString("CBU_USER_ID", "") + "$" + PrefUtils.getString("CBU_CODE", ""));

                    options.put("GroupId", PrefUtils.getString("USER_CODE", ""));

                } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")) {


                    String dealerDetailPrefs = PrefsHelper.getString("OFFLINE_DEMONSTRATOR_DEALER" + MyHollandApplication.userId, "");

                    java.lang.reflect.Type type = new TypeToken<ArrayList<SourceModal>>() {
                    }.getType();
                    // Gson returns null for an empty stored value, and that is replaced by an
                    // empty list, which leaves UserCode empty.
                    ArrayList<SourceModal> SourceModals = MyHollandApplication.gson.fromJson(dealerDetailPrefs, type);
                    if (SourceModals == null) {
                        SourceModals = new ArrayList<>();
                    }
                    String multipleDealers = "";
                    // Builds a comma-separated list of dealer codes; for example codes D1 and D2
                    // give "D1,D2".
                    for (int i = 0; i < SourceModals.size(); i++) {

                        SourceModal dealerDetailModal = SourceModals.get(i);
                        if (multipleDealers == "") {
                            multipleDealers = dealerDetailModal.getDealerCode();
                        } else {
                            multipleDealers = multipleDealers + "," + dealerDetailModal.getDealerCode();
                        }

                    }

                    options.put("UserCode", multipleDealers);
                    options.put("GroupId", PrefUtils.getString("USER_CODE", ""));

                }
                // Any other USER_CODE sends only the key option.
                PlainResponseHandler.enqueue(dmsApiService.getBrochureVideoList(options), requestType);
            }
        } catch (Exception e) {
            // An exception while building the request skips straight to the next sync step.
            finishSync();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
