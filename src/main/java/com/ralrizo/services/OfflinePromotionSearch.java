/*
 * Downloads the promotional activity plan list and turns each entry into a PromotionalSearchModal.
 * It stores the list as JSON under OFFLINE_PROMOTION_RECORD plus the current login id, then starts
 * the demonstrator step. onCreate builds the request with tag 1, runs it and attaches the
 * listener, and onSuccess passes non-error replies to saveResults, which parses, saves and hands
 * off. A reply whose first entry has a Message field is stored as the marker NoData instead of a
 * list. Error replies, onError and parse failures broadcast err_data_not_sync and log the failure,
 * and the chain stops there.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.pojo.PromotionalSearchModal;
import com.ralrizo.session.OfflineSyncLauncher;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import com.google.gson.JsonElement;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OfflinePromotionSearch extends IntentService {

    public OfflinePromotionSearch() {
        super("OfflinePromotionSearch");
    }

    private void handleResponse(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String data, int type) {

                // Only replies tagged 1 are handled, and others are ignored.
                if (type == 1) {
                    try {
                        // The error check happens here, so saveResults is only handed other text.
                        if (data.equalsIgnoreCase("error")) {

                            LocalBroadcastManager.getInstance(OfflinePromotionSearch.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));

                            AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/fetchPromotionalActivityPlanList");
                        } else {

                            saveResults(data);
                        }
                    } catch (Exception e) {
                        LocalBroadcastManager.getInstance(OfflinePromotionSearch.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                        AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/fetchPromotionalActivityPlanList");
                    }
                }
            }

            @Override
            public void onError(String errorMessage, int type) {
                LocalBroadcastManager.getInstance(OfflinePromotionSearch.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/fetchPromotionalActivityPlanList");

            }
        });
    }

    /**
     * Converts the response into PromotionalSearchModal entries and stores them under
     * OFFLINE_PROMOTION_RECORD plus the login id. An empty array stores nothing, so the earlier
     * value stays. A JSONException while parsing sends err_data_not_sync, logs the failure and does
     * not reach startNextSync below.
     */
    private void saveResults(String data) {
        try {
            if (!data.equalsIgnoreCase("Error")) {

                JSONArray jsonArray = new JSONArray(data);

                if (jsonArray.length() > 0) {

                    // Only the first entry is checked. If it has a Message key, the whole reply is
                    // treated as having no records and NoData is stored in place of a list.
                    if (jsonArray.getJSONObject(0).has("Message")) {
                        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID",""));
                        PrefsHelper.saveString("OFFLINE_PROMOTION_RECORD" + MyHollandApplication.userId, "NoData");
                    } else {

                        if (jsonArray.length() > 0) {
                            ArrayList<PromotionalSearchModal> promotionalSearchModel = new ArrayList<>();


                            // Every field below uses getString or getInt, which throw
                            // JSONException when a key is missing or a value cannot be converted.
                            // One bad entry therefore abandons the whole save, and nothing is
                            // stored for this run.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PromotionalSearchModal searchModal = new PromotionalSearchModal();

                                String tehsil = "";
                                String village = "";


                                // Tehsil and Village are read as text. An empty value or the text
                                // "null" becomes an empty string before it is set on the modal.
                                String tehsilJson = jsonObject.getString("Tehsil");
                                String villageJson = jsonObject.getString("Village");

                                searchModal.setActivity(jsonObject.getString("ActivityName"));


                                if (villageJson != null && !villageJson.equalsIgnoreCase("") && !villageJson.equalsIgnoreCase("null")) {
                                    village = villageJson;

                                }

                                if (tehsilJson != null && !tehsilJson.equalsIgnoreCase("") && !tehsilJson.equalsIgnoreCase("null")) {
                                    tehsil = tehsilJson;
                                }

                                searchModal.setTehsil(tehsil);

                                searchModal.setVillage(village);
                                searchModal.setCBU(jsonObject.getString("CBU"));
                                searchModal.setCategory(jsonObject.getString("Category"));
                                searchModal.setSalesman(jsonObject.getString("Salesman"));

                                searchModal.setTehsilId(jsonObject.getInt("TehsilId"));
                                searchModal.setVillageId(jsonObject.getInt("VillageId"));
                                searchModal.setId(jsonObject.getInt("ActivityId"));


                                searchModal.setRECNO(jsonObject.getString("RECNO"));
                                searchModal.setSalesmanId(jsonObject.getInt("SalesmanId"));
                                searchModal.setDealerCode(jsonObject.getString("DealerCode"));
                                searchModal.setDealerLocation(jsonObject.getString("DealerLocation"));


                                // DemonstratorID is optional: when the key is absent the setter is
                                // not called.
                                if (jsonObject.has("DemonstratorID"))
                                    searchModal.setDemonstratorId(jsonObject.getInt("DemonstratorID"));
                                searchModal.setActualDone(jsonObject.getInt("ActualDone"));

                                /*----- Locations ----- */
                                searchModal.setLocationName(jsonObject.getString("LocationName"));

                                String date = "";
                                String actualonDate = "";
                                // An empty ActivityPlanDate leaves date as an empty string. A
                                // ParseException from convertShortYearToSlash is printed and also
                                // leaves it empty, so a bad date does not stop the save.
                                if (!jsonObject.getString("ActivityPlanDate").equalsIgnoreCase("")) {

                                    String currentDate = (jsonObject.getString("ActivityPlanDate"));
                                    try {
                                        date = AppUtils.convertShortYearToSlash(currentDate);

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                searchModal.setDate(date);


                                // ActualDoneOn follows the same rule: an empty or unparsable value
                                // gives an empty string.
                                if (!jsonObject.getString("ActualDoneOn").equalsIgnoreCase("")) {

                                    String actualDoneOn = (jsonObject.getString("ActualDoneOn"));
                                    try {
                                        actualonDate = AppUtils.convertShortYearToSlash(actualDoneOn);

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                searchModal.setActualDoneOn(actualonDate);


                                promotionalSearchModel.add(searchModal);
                            }

                            // The user id is refreshed from CURRENT_LOGIN_ID just before the key
                            // is built, so the list is stored for the login held at save time.
                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID",""));

                            // The whole list is serialised with the Gson instance on
                            // MyHollandApplication and replaces any earlier value under this key.
                            PrefsHelper.saveString("OFFLINE_PROMOTION_RECORD" + MyHollandApplication.userId, MyHollandApplication.gson.toJson(promotionalSearchModel));
                        } else {

                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID",""));

                            PrefsHelper.saveString("OFFLINE_PROMOTION_RECORD" + MyHollandApplication.userId, MyHollandApplication.gson.toJson((JsonElement) null));
                        }
                    }
                }
            }
            // Runs after every path that did not throw, including the NoData and empty-array
            // cases.
            startNextSync();
        } catch (JSONException e) {
            LocalBroadcastManager.getInstance(OfflinePromotionSearch.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
            e.printStackTrace();
            AppUtils.logSyncFailure("Sync Fail", "CNHI-DMS/auth/fetchPromotionalActivityPlanList");
        }
    }

    /**
     * Hands off to the demonstrator sync. It is reached only from saveResults.
     */
    void startNextSync() {
        OfflineSyncLauncher.startFromDemonstrator(OfflinePromotionSearch.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject fetchSource = new JsonObject();
        fetchSource.addProperty("username", PrefUtils.getString("CustomerId", ""));
        Call<JsonObject> fetchFollowUps = api.fetchPromotionalActivityPlanList(PrefUtils.getString("securityToken",""), fetchSource);

        // Tag 1 must match the type check in onSuccess.
        ReportRequest request = new ReportRequest(fetchFollowUps, 1);
        request.execute();
        handleResponse(request);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
