/*
 * Downloads the activity dropdown list for offline use, then hands over to the demonstrator
 * download. onCreate builds a Retrofit call from the stored CustomerId and security token and
 * wraps it in a ReportRequest tagged with requestCode. It attaches the listener from
 * observeRequest and executes the request. The listener stores a response that parses as a JSON
 * array under OFFLINE_ACTIVITIES and then starts AlarmDemonstratorOffline. A failed call starts
 * that service as well.
 */
package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

/**
 * To download the activities for offline use
 */
public class AlarmActivitiesOffline extends IntentService {

    /**
     * Tag given to ReportRequest and handed back as requestType, so the listener only acts on its
     * own response.
     */
    int requestCode = 1;

    public AlarmActivitiesOffline() {
        super("AlarmActivitiesOffline");
    }

    /**
     * To observe the network request
     *
     * @param request the request to observe
     */
    private void observeRequest(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int requestType) {
                try {
                    if (requestType == requestCode) {
                        // A literal "error" response is neither stored nor followed by the
                        // demonstrator service. The same holds when the array check below throws,
                        // since the catch only logs.
                        if (!response.equalsIgnoreCase("error")) {
                            // Throws if the response is not a JSON array
                            new JSONArray(response);
                            PrefUtils.putString("OFFLINE_ACTIVITIES",
                                    response);
                            startDemonstratorService();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String resultResponse, int requestType) {
                // A failed call still moves the chain on to the demonstrator download, so later
                // downloads are not held back by this one.
                startDemonstratorService();
            }
        });
    }

    /**
     * To fetch the demonstrators
     */
    void startDemonstratorService() {
        // This is the only place the next download in the chain is started from this service.
        startService(new Intent(this, AlarmDemonstratorOffline.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //To call web service for the activities
        DmsApiService service = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject params = new JsonObject();
        // The server looks up activities by the stored CustomerId, sent under the "username"
        // field.
        params.addProperty("username", PrefUtils.getString("CustomerId", ""));
        Call<JsonObject> call = service.fetchDropdownActivityList(
                PrefUtils.getString("securityToken", ""),
                params);
        ReportRequest request = new ReportRequest(call, requestCode);

        //To observe this request
        observeRequest(request);

        //To execute this request
        request.execute();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }


}
