/*
 * Downloads today's follow-up enquiries and stores them under a key built from the login id and
 * SessionHelper's current date, then starts the monthly activity download. onCreate registers the
 * listener on JsonResponseHandler, chooses DealerCode and SalesmanId from USER_CODE and enqueues
 * the call with requestCode. The listener handles three outcomes. A first element with a Message
 * field saves "NoData". A parsed list is saved as Gson JSON. An error string or a null parse
 * result saves an empty string and schedules the morning alarm. Every callback, including
 * failures, ends by starting AlarmMonthlyActivities.
 */
package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.model.FollowUpList;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.holland.R;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * To download the follow ups for offline use
 */
public class AlarmFollowUpOffline extends IntentService {

    Context context = this;

    private FollowUpList followUpList;
    /**
     * Serializes the parsed FollowUpList into the string that is stored.
     */
    public Gson gson = new Gson(); //use to convert java object to string
    /**
     * Tag 6, matched against requestType in the callback.
     */
    int requestCode = 6;

    public AlarmFollowUpOffline() {
        super("AlarmFollowUpOffline");
    }

    /**
     * To handle the follow-up response
     */
    public void fetchFollowUps() {
        //Listener to handle the json parser response
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String resultResponse, int requestType) {
                try {
                    if (requestType == requestCode) {
                        // The "error" literal and the network-error string resource are both
                        // treated as no result.
                        if (!resultResponse.equalsIgnoreCase("error")
                                && !resultResponse.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                            //Response List of json
                            JSONArray jArray = new JSONArray(resultResponse);
                            JSONObject obj;
                            // getJSONObject(0) throws on an empty array. The catch then moves on
                            // to the monthly service without saving anything.
                            obj = jArray.getJSONObject(0);
                            // A Message field on the first element marks an empty result from the
                            // server. It is stored as "NoData" with the executed flag set to true.
                            if (obj.has("Message")) {
                                saveFollowUps("NoData", true);
                            } else {
                                ResponseParser responseParser = new ResponseParser();
                                // The parsed list is kept in the field and serialized below with
                                // gson.
                                followUpList = responseParser.parseFollowUpsGrouped(jArray);
                                if (followUpList != null) {
                                    //To save follow up details based on login id
                                    MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
                                    // The key ends with the current date, so each day's follow-ups
                                    // get their own entry.
                                    PrefsHelper.saveString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), gson.toJson(followUpList)); //will use it later
                                    // The executed flag is set to true here and in the NoData
                                    // case, and to false wherever an empty string is saved.
                                    PrefUtils.putBoolean(AppConstants.KEY_IS_FOLLOW_UP_EXECUTED, true);
                                } else {
                                    // A null parse result is handled like an error response: an
                                    // empty entry, the flag set to false and the morning alarm
                                    // scheduled.
                                    saveFollowUps("", false);
                                    SessionHelper.scheduleMorningAlarm(AlarmFollowUpOffline.this);
                                }
                            }
                        } else {
                            saveFollowUps("", false);
                            SessionHelper.scheduleMorningAlarm(AlarmFollowUpOffline.this);
                        }
                    }
                    //To fetch the monthly activities
                    startMonthlyService();
                } catch (Exception e) {
                    // On any failure continue with the next service
                    startMonthlyService();
                }
            }
            // A failed call saves nothing and goes straight to the monthly service.
            @Override
            public void onError(String resultResponse, int requestType) {
                //To fetch the monthly activities
                startMonthlyService();
            }
        });
    }

    /**
     * To save follow ups based on login id
     * @param resultResponse which need to save
     * @param isNoDataAvailable the value saved as the follow-up executed flag
     */
    void saveFollowUps(String resultResponse, boolean isNoDataAvailable) {
        // Refreshes userId so the key uses the current login, matching the key built in the
        // success path.
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        PrefsHelper.saveString("OFFLINE_FOLLOW_UPS" + MyHollandApplication.userId + SessionHelper.getCurrentDate(), resultResponse); //will use it later
        // The flag takes whatever the caller passes: true for "NoData" and false for the
        // empty-string cases.
        PrefUtils.putBoolean(AppConstants.KEY_IS_FOLLOW_UP_EXECUTED, isNoDataAvailable);
    }

    /**
     * To fetch the monthly activities
     */
    void startMonthlyService() {
        // Next step in the chain, reached from every outcome of this download.
        startService(new Intent(this, AlarmMonthlyActivities.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            //Retrieving SalesmanId
            String strSaleman_Id = PrefUtils.getString("USER_ID", "");
            //To observe the follow-up response
            fetchFollowUps();
            DmsApiService service = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject params = new JsonObject();
            // Code 40 queries by DEALER_ID, codes 3114 and 3117 query by the stored salesman id,
            // and any other code sends both fields empty.
            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                params.addProperty("DealerCode", PrefUtils.getString("DEALER_ID", ""));
                params.addProperty("SalesmanId", "");
            } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") ||
                    PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")) {
                params.addProperty("DealerCode", "");
                params.addProperty("SalesmanId", strSaleman_Id);
            } else {
                params.addProperty("DealerCode", "");
                params.addProperty("SalesmanId", "");
            }
            Call<JsonObject> call = service.getFollowupEnquiryList(PrefUtils.getString("securityToken", ""), params);
            // Enqueued only after fetchFollowUps has registered the listener.
            JsonResponseHandler.enqueue(call, requestCode);
        } catch (Exception e) {
            // Any exception before the call is enqueued still moves on to the monthly service.
            startMonthlyService();
        }
    }
    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
