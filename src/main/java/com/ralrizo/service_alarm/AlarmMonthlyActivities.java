/*
 * Downloads the promotional activity plan for the stored CustomerId and turns each entry into a
 * PromotionalSearchModal, with blank or null village and tehsil names cleared and dates
 * reformatted. The list is stored as JSON under a per-user key. The request is sent from onCreate
 * with code 1. On success, an "error" reply, an exception or a failed call, the listener then
 * starts AlarmOldNHCustomerOffline so the sync chain continues.
 */
package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.pojo.PromotionalSearchModal;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AlarmMonthlyActivities extends IntentService {
    public AlarmMonthlyActivities() {
        super("AlarmMonthlyActivities");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * Only request code 1 is handled. An "error" reply skips saving but still moves the chain on.
     */
    private void setResultListener(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String result, int requestCode) {
                if (requestCode == 1) {
                    try {
                        if (!result.equalsIgnoreCase("error"))
                            saveMonthlyActivities(result);

                        startOldNHCustomerService();
                    }
                    catch (Exception ex) {
                        startOldNHCustomerService();
                    }
                }
            }

            @Override
            public void onError(String error, int requestCode) {
                startOldNHCustomerService();
            }
        });
    }

    /**
     * Writes one value under OFFLINE_PROMOTION_RECORD plus the login id. A reply whose first
     * object has a Message key stores the marker "NoData" instead of a list.
     */
    private void saveMonthlyActivities(String activityListJson) {
        try {
            if (!activityListJson.equalsIgnoreCase("Error")) {
                JSONArray jsonArray = new JSONArray(activityListJson);
                ArrayList<PromotionalSearchModal> activityMemberList ;
                String jsonData, recordKey;
                if(jsonArray.getJSONObject(0).has("Message")) {
                    MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                    recordKey = "OFFLINE_PROMOTION_RECORD" + MyHollandApplication.userId;
                    jsonData = "NoData";
                }
                else if (jsonArray.length() > 0) {
                    activityMemberList = new ArrayList<>();
                    PromotionalSearchModal activityMemberModal;
                    // Every key read here except DemonstratorID is required. A missing key or a
                    // non-numeric id makes getString or getInt throw JSONException, which ends the
                    // whole save, so nothing is written for this reply.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        activityMemberModal = new PromotionalSearchModal();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String villageName = jsonObject.getString("Village");
                        String tehsilName = jsonObject.getString("Tehsil");
                        activityMemberModal.setActivity(jsonObject.getString("ActivityName"));
                        // Handles JSON null, which org.json getString returns as the text "null",
                        // as well as blank names; both are stored as empty strings.
                        if(villageName == null || villageName.equalsIgnoreCase("") || villageName.equalsIgnoreCase("null"))
                            villageName = "";
                        if(tehsilName == null || tehsilName.equalsIgnoreCase("") || tehsilName.equalsIgnoreCase("null"))
                            tehsilName = "";
                        activityMemberModal.setTehsil(tehsilName);
                        activityMemberModal.setVillage(villageName);
                        activityMemberModal.setCBU(jsonObject.getString("CBU"));
                        activityMemberModal.setCategory(jsonObject.getString("Category"));
                        activityMemberModal.setSalesman(jsonObject.getString("Salesman"));
                        activityMemberModal.setTehsilId(jsonObject.getInt("TehsilId"));
                        activityMemberModal.setVillageId(jsonObject.getInt("VillageId"));
                        activityMemberModal.setId(jsonObject.getInt("ActivityId"));
                        activityMemberModal.setRECNO(jsonObject.getString("RECNO"));
                        activityMemberModal.setSalesmanId(jsonObject.getInt("SalesmanId"));
                        activityMemberModal.setDealerCode(jsonObject.getString("DealerCode"));
                        activityMemberModal.setDealerLocation(jsonObject.getString("DealerLocation"));
                        // DemonstratorID is optional; when it is absent, the modal's demonstrator
                        // id is left unset.
                        if(jsonObject.has("DemonstratorID"))
                            activityMemberModal.setDemonstratorId(jsonObject.getInt("DemonstratorID"));
                        activityMemberModal.setActualDone(jsonObject.getInt("ActualDone"));
                        activityMemberModal.setLocationName(jsonObject.getString("LocationName"));
                        // Plan dates are reformatted by AppUtils.convertShortYearToSlash. An empty
                        // value, or one that fails to parse, is stored as an empty string and the
                        // record is still kept.
                        String date = "";
                        if(!jsonObject.getString("ActivityPlanDate").equalsIgnoreCase("")){
                            String planDate = jsonObject.getString("ActivityPlanDate");
                            try {
                                date = AppUtils.convertShortYearToSlash(planDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        activityMemberModal.setDate(date);
                        // ActualDoneOn follows the same rule as the plan date.
                        String actualDoneOn = "";
                        if(!jsonObject.getString("ActualDoneOn").equalsIgnoreCase("")){
                            String doneOn = jsonObject.getString("ActualDoneOn");
                            try {
                                actualDoneOn = AppUtils.convertShortYearToSlash(doneOn);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        activityMemberModal.setActualDoneOn(actualDoneOn);
                        activityMemberList.add(activityMemberModal);
                    }
                    // The login id is reloaded before the key is built, so the cache is kept per
                    // user.
                    MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                    recordKey = "OFFLINE_PROMOTION_RECORD" + MyHollandApplication.userId;
                    jsonData = MyHollandApplication.gson.toJson(activityMemberList);
                }
                else {
                    MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                    recordKey = "OFFLINE_PROMOTION_RECORD" + MyHollandApplication.userId;
                    jsonData = MyHollandApplication.gson.toJson((JsonElement) null);
                }
                PrefsHelper.saveString(recordKey, jsonData);
            }
        }
        catch (JSONException je) {
            je.printStackTrace();
        }
    }

    void startOldNHCustomerService() {
        startService(new Intent(this, AlarmOldNHCustomerOffline.class));
    }

    /**
     * Sends the plan request with the stored CustomerId as username and the security token. Code 1
     * is the value the listener matches.
     */
    @Override
    public void onCreate(){
        super.onCreate();
        DmsApiService apiService = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject params = new JsonObject();
        params.addProperty("username", PrefUtils.getString("CustomerId", ""));
        // Creating the call Object
        Call<JsonObject> call = apiService.fetchPromotionalActivityPlanList(PrefUtils.getString("securityToken",""),params);
        ReportRequest request = new ReportRequest(call,1);
        // Enqueuing the call..
        request.execute();
        // Setting the result listeners to the request
        setResultListener(request);
    }
}
