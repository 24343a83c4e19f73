package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.service_alarm.AlarmHistoryOffline;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.a.m;

import e.b_2;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import org.a.c_2;

/**
 * Uploads follow-ups saved under "SAVED_FOLLOW_UPS" one request at a time. Each handled response
 * calls uploadSavedFollowUps again to take the next entry. Work starts in onCreate.
 */
public class UploadOfflIneFollowUps extends IntentService {

    boolean isStarted = false;
    int followUpRequestCode = 5;

    public UploadOfflIneFollowUps() {
        super("UploadOfflIneFollowUps");
        // Each instance uploads from onCreate at most once.
        isStarted = false;
    }

    private void uploadSavedFollowUps() {
        try {
            String _SAVED_FOLLOW_UPS = PrefUtils.getString("SAVED_FOLLOW_UPS", "");
            if (!_SAVED_FOLLOW_UPS.equalsIgnoreCase("")) {
                c_2 jObj = new c_2(_SAVED_FOLLOW_UPS);
                Iterator<?> keys = jObj.a();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String jsonString = jObj.h(key);
                    Type maptype = new com.google.a.c.a_2<Map<String, String>>() {
                    }.b();
                    Map<String, String> map = MyHollandApplication.gson.a(jsonString, maptype);
                    if (jObj.i(key)) {
                        jObj.n(key);
                        PrefUtils.putString("SAVED_FOLLOW_UPS", jObj.toString());
                    }
                    submitFollowUp(key, map);
                    // Only the first entry is submitted per call; the next is taken after its
                    // response.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestEnquiryCheck(String savedId) {
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onResponse(String response, int requestCode) {
                try {
                    if (requestCode == followUpRequestCode) {
                        // Responses carrying any other request code are ignored.
                        handleEnquiryResponse(response, savedId);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String error, int requestCode) {

            }
        });
    }

    private void handleEnquiryResponse(String response, String inSavedId) {
        try {
            // An "error" reply leaves the stored entries unchanged and does not continue the loop.
            if (!response.equalsIgnoreCase("error")) {
                try {
                    org.a.a_2 jArr = new org.a.a_2(response);
                    // An empty array reaches neither branch, so the loop stops here.
                    if (jArr.a() > 0) {
                        c_2 jObj = jArr.b(0);
                        // The entry goes to removeSavedFollowUp only when the first element
                        // carries an EnquiryId above zero. Any other reply, or a parse failure,
                        // goes to updateSavedFollowUp.
                        if (jObj.i("EnquiryId") && jObj.d("EnquiryId") > 0) {
                            removeSavedFollowUp(inSavedId);
                        } else {
                            updateSavedFollowUp(inSavedId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    updateSavedFollowUp(inSavedId);
                }
            }
        } catch (Exception e) {

        } finally {
            // AlarmHistoryOffline starts after every handled response, including "error" replies.
            startService(new Intent(UploadOfflIneFollowUps.this, AlarmHistoryOffline.class));
        }
    }

    private void submitFollowUp(final String savedId, Map<String, String> inMap) {
        try {
            requestEnquiryCheck(savedId);
            DmsApiService apiService = RetrofitClient.createDmsService(DmsApiService.class);
            m params = new m();
            params.a("CallDate", inMap.get("CallDate"));
            params.a("FollowUpDate", inMap.get("FollowUpDate"));
            params.a("ExpectedDeliveryDate", inMap.get("ExpectedDeliveryDate"));
            // String concatenation turns a missing remark into "MOB - null".
            params.a("Remarks", "MOB - " + inMap.get("Remarks"));
            params.a("EnquiryId", inMap.get("EnquiryId"));
            params.a("confidenceLevel", inMap.get("confidenceLevel"));
            params.a("Latitude", inMap.get("Latitude"));
            params.a("Longitude", inMap.get("Longitude"));
            b_2<m> call = apiService.addEnquiryFollowup(PrefUtils.getString("securityToken", ""),
                    params);
            JsonResponseHandler.enqueue(call, followUpRequestCode);
        } catch (Exception e) {

        }
    }

    private void updateSavedFollowUp(String savedId) {
        try {
            String _SAVED_FOLLOW_UPS = PrefUtils.getString("SAVED_FOLLOW_UPS", "");
            c_2 jObj = new c_2(_SAVED_FOLLOW_UPS);
            String savedFollowUpString = jObj.h(savedId);
            if (jObj.i(savedId)) {
                jObj.n(savedId);
            }
            // Save back being used follow up
            jObj.b(savedId, savedFollowUpString);
            PrefUtils.putString("SAVED_FOLLOW_UPS", jObj.toString());

            uploadSavedFollowUps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeSavedFollowUp(String savedId) {
        try {
            String _SAVED_FOLLOW_UPS = PrefUtils.getString("SAVED_FOLLOW_UPS", "");
            c_2 jObj = new c_2(_SAVED_FOLLOW_UPS);
            if (jObj.i(savedId)) {
                jObj.n(savedId);
            }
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
            if (!isStarted) {
                isStarted = true;
                uploadSavedFollowUps();
            }
        } catch (Exception e) {
        }
    }
}
