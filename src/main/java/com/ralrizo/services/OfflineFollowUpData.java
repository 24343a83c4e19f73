/*
 * Downloads the follow-up enquiry list, groups it for offline use and stores it per user with a
 * date suffix, also recording whether the fetch succeeded. onCreate first registers the response
 * listener with JsonResponseHandler through fetchFollowUps. It then builds a body whose DealerCode
 * and SalesmanId depend on USER_CODE and enqueues the call tagged with requestCode 6. The listener
 * writes through saveFollowUps or directly to the same key, sets KEY_IS_FOLLOW_UP_EXECUTED, and
 * calls finishSync only for an accepted reply. Rejected replies, parse errors and onError instead
 * send a local err_data_not_sync broadcast and log the endpoint.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.model.FollowUpList;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.session.OfflineSyncLauncher;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.holland.R;

import org.json.JSONArray;

import retrofit2.Call;

public class OfflineFollowUpData extends IntentService {

    public Gson gson=new Gson();
    /**
     * Tag shared between the enqueue call and the listener's check, so responses carrying any
     * other code are ignored.
     */
    int requestCode = 6;


    public OfflineFollowUpData() {
        super("OfflineFollowUpData");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * Holds the last grouped result; it is only read inside the listener before being serialized.
     */
    private FollowUpList followUps;

    public void fetchFollowUps(){

        // The listener is set through JsonResponseHandler's static setListener rather than on a
        // request object, and onCreate calls this before enqueue.
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
                                            @Override
                                            public void onSuccess(String response, int code) {
                                                try {
                                                    if (code == requestCode) {


                                                        // Both the literal "error" and the app's
                                                        // network-error string count as a failed reply.
                                                        if(!response.equalsIgnoreCase("error") && !response.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response)) ){

                                                            JSONArray jsonArray = new JSONArray(response);
                                                            // A reply that is not an array, or an empty array
                                                            // (getJSONObject(0) throws), lands in the catch
                                                            // below and skips finishSync. A first element with a
                                                            // Message field is stored as "NoData" and still
                                                            // marks the fetch as executed.
                                                            if(jsonArray.getJSONObject(0).has("Message")){
                                                                saveFollowUps("NoData", true);

                                                            }
                                                            else{
                                                                followUps = new ResponseParser().parseFollowUpsGrouped(jsonArray);
                                                                MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                                                                // A null result from the grouping parser saves an
                                                                // empty string and clears the executed flag, yet the
                                                                // sync still continues through finishSync.
                                                                if (followUps == null) {
                                                                    saveFollowUps("",false);

                                                                } else {
                                                                    MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                                                                    // The key ends in the user id and
                                                                    // SessionHelper.getCurrentDate(), so the same user
                                                                    // under another date suffix reads a different entry.
                                                                    PrefsHelper.saveString("OFFLINE_FOLLOW_UPS"+MyHollandApplication.userId+SessionHelper.getCurrentDate(), gson.toJson(followUps));

                                                                    PrefUtils.putBoolean(AppConstants.KEY_IS_FOLLOW_UP_EXECUTED,true);

                                                                }
                                                            }
                                                            finishSync();


                                                        }
                                                        else{
                                                            // Overwrites the stored list with an empty string
                                                            // and sets the flag to false before broadcasting, so
                                                            // readers of the flag see this fetch as not
                                                            // executed.
                                                            saveFollowUps("",false);
                                                            LocalBroadcastManager.getInstance(OfflineFollowUpData.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));

                                                            AppUtils.logSyncFailure("Sync Fail","SAMPLECO-DMS/auth/v1/getFollowupEnquiryList");
                                                        }


                                                    }
                                                } catch (Exception e) {
                                                    LocalBroadcastManager.getInstance(OfflineFollowUpData.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));

                                                    AppUtils.logSyncFailure("Sync Fail","SAMPLECO-DMS/auth/v1/getFollowupEnquiryList");
                                                }
                                            }

                                            @Override
                                            public void onError(String error, int code) {
                                                LocalBroadcastManager.getInstance(OfflineFollowUpData.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));

                                                AppUtils.logSyncFailure("Sync Fail","SAMPLECO-DMS/auth/v1/getFollowupEnquiryList");
                                            }
                                        }
        );
    }


    /**
     * Writes the follow-up key and the executed flag together, refreshing the user id first so the
     * key uses the current login id.
     */
    void saveFollowUps(String data, boolean isSync){
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        PrefsHelper.saveString("OFFLINE_FOLLOW_UPS"+MyHollandApplication.userId+SessionHelper.getCurrentDate(), data);
        PrefUtils.putBoolean(AppConstants.KEY_IS_FOLLOW_UP_EXECUTED,isSync);

    }

    void finishSync(){

        OfflineSyncLauncher.startFromFollowUps(OfflineFollowUpData.this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // USER_ID is read up front because it becomes SalesmanId for user codes 3114 and 3117.
            String logId = PrefUtils.getString("USER_ID", "");


            fetchFollowUps();

            DmsApiService demoService = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject paramsJson = new JsonObject();

            // Dealers query by dealer code, salesmen (3114/3117) by their own id
            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                paramsJson.addProperty("DealerCode", PrefUtils.getString("DEALER_ID",""));
                paramsJson.addProperty("SalesmanId", "");
            } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")) {
                paramsJson.addProperty("DealerCode", "");
                paramsJson.addProperty("SalesmanId", logId);
            } else {

                // Any other user code sends both filters empty.
                paramsJson.addProperty("DealerCode", "");
                paramsJson.addProperty("SalesmanId", "");
            }

            Call<JsonObject> dlrDemoCall=demoService.getFollowupEnquiryList(PrefUtils.getString("securityToken",""), paramsJson);
            JsonResponseHandler.enqueue(dlrDemoCall, requestCode);

        }
        catch (Exception e){
            // Any exception while building or enqueuing the call skips the download and moves
            // straight to the next step.
            finishSync();
        }
    }
}
