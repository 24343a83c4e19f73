/*
 * Downloads the salesman's beat plan, then the open enquiries and old customers for the villages
 * in that plan, and finally starts the follow-up download. Three calls run one after another
 * through the same listener: requestType 1 is the beat plan, 2 the open enquiries and 3 the old
 * customers. Each stage starts the next request from inside the callback. The village ids gathered
 * in stage 1 are kept in villageIds and villageIdsCsv, so stages 2 and 3 send the same list.
 * Responses are saved in PrefsHelper under keys ending with the current login id. An exception or
 * a failed call at any stage jumps straight to AlarmFollowUpOffline.
 */
package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.pojo.BeatPlanningModal;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.holland.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;

public class AlarmBeatPlanListOffline extends IntentService {

    /**
     * Filled in stage 1 and read again in stages 2 and 3 through villageIdsCsv. The listener
     * belongs to this instance, so the values carry over between callbacks.
     */
    ArrayList<String> villageIds = new ArrayList<>();
    String villageIdsCsv = "";

    public AlarmBeatPlanListOffline() {
        super("OfflineBeatPlanList");
    }

    private void observeRequest(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int requestType) {
                try {
                    if (requestType == 1) { // for beat plan list
                        // An "error" response sends a local broadcast whose action is the
                        // sync-error string resource. It then returns without starting the
                        // follow-up service, so the chain stops here.
                        if (response.equalsIgnoreCase("error")) {
                            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AlarmBeatPlanListOffline.this);

                            String strError = getResources().getString(R.string.err_data_not_sync);
                            Intent screenDataLoadIntent = new Intent();
                            screenDataLoadIntent.setAction(strError);
                            lbm.sendBroadcast(screenDataLoadIntent);
                            return;
                        } else {
                            // userId is refreshed from CURRENT_LOGIN_ID before the key is built,
                            // so each login's beat plan is stored separately.
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            PrefsHelper.saveString("OFFLINE_BEAT_PLAN_LIST" + MyHollandApplication.userId, response); //will use it later
                            // An empty response is still stored as is, but it skips stages 2 and 3
                            // and falls through to the follow-up service.
                            if (!response.equalsIgnoreCase("")) {
                                ArrayList<BeatPlanningModal> beatPlanningModalList = null;
                                beatPlanningModalList = new ArrayList();
                                Type key_type = null;
                                key_type = new TypeToken<ArrayList<BeatPlanningModal>>() {
                                }.getType();
                                // A response that is not a JSON array of beat plans throws here
                                // and is caught below, which goes straight to the follow-up
                                // service.
                                beatPlanningModalList = MyHollandApplication.gson.fromJson(response, key_type);
                                villageIds.clear();// To clear the villages id list
                                villageIdsCsv = "";// To clear the last entered village id list
                                //To get the village ids as CSV by looping the arr
                                for (int index = 0; index < beatPlanningModalList.size(); index++) {
                                    BeatPlanningModal beatPlanningModalModel = beatPlanningModalList.get(index);
                                    villageIds.add(beatPlanningModalModel.getVillageId() + "");
                                }
                                //To remove the square brackets from the string
                                villageIdsCsv = villageIds.toString().replace("[", "").replace("]", "");
                                //Prapering the arguments
                                DmsApiService service = RetrofitClient.createDmsService(DmsApiService.class);
                                JsonObject params = new JsonObject();
                                params.addProperty("VillageId", villageIdsCsv.replace(" ", ""));
                                Call<JsonObject> call = service.getOpenEnquiryDetailsInBeatVillage(
                                        PrefUtils.getString("securityToken", ""),
                                        params);
                                // For query open enquiries
                                ReportRequest nextRequest = new ReportRequest(call, 2);
                                observeRequest(nextRequest);
                                nextRequest.execute();
                                return;
                            }
                        }
                    } else if (requestType == 2) {
                        // Stage 3 is requested even when this response is "error"; only the saving
                        // is skipped.
                        if (!response.equalsIgnoreCase("error")) {
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            PrefsHelper.saveString("OFFLINE_BEAT_OPEN_ENQUIRY_LIST" + MyHollandApplication.userId, response);
                        }
                        // For query villages old customer
                        DmsApiService service = RetrofitClient.createDmsService(DmsApiService.class);
                        JsonObject params = new JsonObject();
                        // Reuses the comma list built in stage 1, so open enquiries and old
                        // customers cover the same villages.
                        params.addProperty("VillageId", villageIdsCsv.replace(" ", ""));
                        Call<JsonObject> call = service.fetchBeatVillageOldCustomerList(
                                PrefUtils.getString("securityToken", ""),
                                params);
                        // The return below keeps stage 2 from starting the follow-up service while
                        // stage 3 is still pending.
                        ReportRequest nextRequest = new ReportRequest(call, 3);
                        observeRequest(nextRequest);
                        nextRequest.execute();
                        return;
                    } else if (requestType == 3) {
                        // After stage 3, with or without saving, control falls through to the
                        // follow-up service.
                        if (!response.equalsIgnoreCase("error")) {
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                            PrefsHelper.saveString("OFFLINE_BEAT_OLD_CUSTOMER_LIST" + MyHollandApplication.userId, response);
                        }
                    } else {
                        // Any other tag ends the callback without starting anything.
                        return;
                    }
                    //To fetch the follow ups
                    startFollowUpService();
                } catch (Exception e) {
                    // On any failure continue with the next service
                    startFollowUpService();
                }
            }
            // A failed call at any stage skips the remaining stages and goes on to the follow-ups.
            @Override
            public void onError(String resultResponse, int requestType) {
                //To fetch the follow ups
                startFollowUpService();
            }
        });
    }
    /**
     * To fetch the follow ups
     */
    void startFollowUpService() {
        startService(new Intent(this, AlarmFollowUpOffline.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DmsApiService service = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject params = new JsonObject();
        // The chain begins by querying the beat plan for the stored USER_ID, sent as SalesmanId.
        params.addProperty("SalesmanId", PrefUtils.getString("USER_ID", ""));
        Call<JsonObject> call = service.fetchBeatPlanList(
                PrefUtils.getString("securityToken", ""),
                params);
        ReportRequest request = new ReportRequest(call, 1);

        //To observe this request
        observeRequest(request);

        //To execute this request
        request.execute();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
