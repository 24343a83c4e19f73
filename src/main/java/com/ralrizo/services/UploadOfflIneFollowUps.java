/*
 * Uploads follow-ups stored as a JSON object under the "SAVED_FOLLOW_UPS" preference. Each key
 * maps to a JSON string of a string map, and they are sent one at a time. onCreate calls
 * uploadSavedFollowUps once, which submits the first entry not listed in rejectedIds. Its reply
 * reaches handleEnquiryResponse. A positive EnquiryId removes the entry; otherwise the entry is
 * stored again and added to rejectedIds. Both paths call uploadSavedFollowUps again, so the loop
 * runs until the store is empty or every key is rejected. Every handled reply also starts
 * AlarmHistoryOffline. onHandleIntent is empty.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.service_alarm.AlarmHistoryOffline;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;

import retrofit2.Call;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.JSONArray;
import com.google.gson.reflect.TypeToken;

public class UploadOfflIneFollowUps extends IntentService {

    /**
     * Makes sure onCreate starts the upload loop only once per instance.
     */
    boolean isStarted = false;
    int followUpRequestCode = 5;
    // Entries the server rejected during this run; they stay stored for a later run.
    private final Set<String> rejectedIds = new HashSet<>();

    public UploadOfflIneFollowUps() {
        super("UploadOfflIneFollowUps");
        isStarted = false;
    }

    private void uploadSavedFollowUps() {
        try {
            // An empty string means nothing is queued, so no request is made.
            String _SAVED_FOLLOW_UPS = PrefUtils.getString("SAVED_FOLLOW_UPS", "");
            if (!_SAVED_FOLLOW_UPS.equalsIgnoreCase("")) {
                JSONObject jObj = new JSONObject(_SAVED_FOLLOW_UPS);
                Iterator<?> keys = jObj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // A rejected entry stays in the store, so without this skip it would be picked
                    // again and resubmitted forever in the same run.
                    if (rejectedIds.contains(key)) {
                        continue;
                    }
                    String jsonString = jObj.getString(key);
                    Type maptype = new TypeToken<Map<String, String>>() {
                    }.getType();
                    Map<String, String> map = MyHollandApplication.gson.fromJson(jsonString, maptype);
                    // The entry stays stored until its reply removes it (success) or stores it
                    // again (updateSavedFollowUp), so a failed upload keeps it for a later try.
                    submitFollowUp(key, map);
                    // Only the first entry not rejected in this run is submitted per call; the
                    // next is taken after its response.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestEnquiryCheck(String savedId) {
        // The listener is replaced for each submission and captures savedId, so the reply is tied
        // to the entry just sent.
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String response, int requestCode) {
                try {
                    if (requestCode == followUpRequestCode) {
                        handleEnquiryResponse(response, savedId);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String error, int requestCode) {

            }
        });
    }

    private void handleEnquiryResponse(String response, String inSavedId) {
        try {
            if (!response.equalsIgnoreCase("error")) {
                try {
                    // The reply is read as an array and only its first element is checked.
                    // [{"EnquiryId":17}] removes the entry; [{"EnquiryId":0}] or a missing field
                    // rejects it. An empty array, or a reply of "error", changes nothing and does
                    // not advance the loop.
                    JSONArray jArr = new JSONArray(response);
                    if (jArr.length() > 0) {
                        JSONObject jObj = jArr.getJSONObject(0);
                        if (jObj.has("EnquiryId") && jObj.getInt("EnquiryId") > 0) {
                            removeSavedFollowUp(inSavedId);
                        } else {
                            updateSavedFollowUp(inSavedId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed counts as a rejection, so the loop moves on.
                    updateSavedFollowUp(inSavedId);
                }
            }
        } catch (Exception e) {

        } finally {
            // The finally block runs for every handled reply, including "error" replies.
            startService(new Intent(UploadOfflIneFollowUps.this, AlarmHistoryOffline.class));
        }
    }

    private void submitFollowUp(final String savedId, Map<String, String> inMap) {
        try {
            // The listener is installed before enqueueing so it is in place when the reply
            // arrives.
            requestEnquiryCheck(savedId);
            DmsApiService apiService = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject params = new JsonObject();
            params.addProperty("CallDate", inMap.get("CallDate"));
            params.addProperty("FollowUpDate", inMap.get("FollowUpDate"));
            params.addProperty("ExpectedDeliveryDate", inMap.get("ExpectedDeliveryDate"));
            // Remarks are sent with the "MOB - " prefix added.
            params.addProperty("Remarks", "MOB - " + inMap.get("Remarks"));
            params.addProperty("EnquiryId", inMap.get("EnquiryId"));
            params.addProperty("confidenceLevel", inMap.get("confidenceLevel"));
            params.addProperty("Latitude", inMap.get("Latitude"));
            params.addProperty("Longitude", inMap.get("Longitude"));
            Call<JsonObject> call = apiService.addEnquiryFollowup(PrefUtils.getString("securityToken", ""),
                    params);
            JsonResponseHandler.enqueue(call, followUpRequestCode);
        } catch (Exception e) {

        }
    }

    private void updateSavedFollowUp(String savedId) {
        try {
            String _SAVED_FOLLOW_UPS = PrefUtils.getString("SAVED_FOLLOW_UPS", "");
            JSONObject jObj = new JSONObject(_SAVED_FOLLOW_UPS);
            String savedFollowUpString = jObj.getString(savedId);
            if (jObj.has(savedId)) {
                jObj.remove(savedId);
            }
            // Save back being used follow up
            jObj.put(savedId, savedFollowUpString);
            PrefUtils.putString("SAVED_FOLLOW_UPS", jObj.toString());
            rejectedIds.add(savedId);

            uploadSavedFollowUps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeSavedFollowUp(String savedId) {
        try {
            String _SAVED_FOLLOW_UPS = PrefUtils.getString("SAVED_FOLLOW_UPS", "");
            JSONObject jObj = new JSONObject(_SAVED_FOLLOW_UPS);
            if (jObj.has(savedId)) {
                jObj.remove(savedId);
            }
            // When the last key is removed the stored value becomes "{}" rather than "", so the
            // next scan parses it and finds no keys.
            PrefUtils.putString("SAVED_FOLLOW_UPS", jObj.toString());

            uploadSavedFollowUps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Any exception while starting is swallowed, and the flag stays set.
            if (!isStarted) {
                isStarted = true;
                uploadSavedFollowUps();
            }
        } catch (Exception e) {
        }
    }
}
