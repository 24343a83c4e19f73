/*
 * Downloads tehsil and village data in up to three sequential getTehsilVillages calls, caches each
 * reply per user, then starts AlarmHPCategoryOffline. onCreate sends the "Enquiry" request, and
 * its response triggers "Activity". That response triggers "OldCustomer" only when buCode is "AG";
 * otherwise the hand-off happens directly. A callback error or exception at any step skips the
 * remaining steps and goes straight to the hand-off.
 */
package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

public class AlarmTehsilVillageOffline extends IntentService {

    /**
     * Codes 2, 21 and 212 must stay distinct, because onSuccess picks the current step solely by
     * comparing against them.
     */
    int enquiryRequestCode= 2;
    int activityRequestCode = 21;
    int oldCustomerRequestCode = 212;


    private void registerCallback() {
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String data, int requestCode) {
                try {
                    if (requestCode == enquiryRequestCode) {

                        // Replies equal to "error" or to the err_network_api_response string are
                        // not cached, but the chain continues either way.
                        if (! data.equalsIgnoreCase("error") && !data.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {

                            //////  SAVE DATA  //////////

                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID",""));

                            PrefsHelper.saveString( "TEHSIL_VILLAGE_ENQUIRY_DATA_OFFLINE" + MyHollandApplication.userId, data);
                        }


                        ////  2ND API  /////
                        requestData(activityRequestCode, "Activity");

                    }


                    else if (requestCode == activityRequestCode) {

                        if (!data.equalsIgnoreCase("error") && !data.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {

                            //////  SAVE DATA  //////////


                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

                            PrefsHelper.saveString("TEHSIL_VILLAGE_ACTIVITY_DATA_OFFLINE" + MyHollandApplication.userId, data);

                            // Both the success and the failed-reply branches make the same buCode
                            // decision, so an unusable Activity reply still goes on to OldCustomer
                            // for "AG".
                            if (PrefUtils.getString("buCode","").equals("AG"))
                                requestData(oldCustomerRequestCode, "OldCustomer");

                            else
                                startHpCategoryOffline();

                        }
                        else {
                            if (PrefUtils.getString("buCode","").equals("AG"))
                                requestData(oldCustomerRequestCode, "OldCustomer");

                            else
                                startHpCategoryOffline();
                        }
                    }

                    else if (requestCode == oldCustomerRequestCode) {

                        if (!data.equalsIgnoreCase("error") && !data.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {

                            //////  SAVE DATA  //////////


                            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

                            PrefsHelper.saveString("TEHSIL_VILLAGE_OLD_CUSTOMER_DATA_OFFLINE" + MyHollandApplication.userId, data);

                            startHpCategoryOffline();
                        }
                        else {
                            startHpCategoryOffline();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    startHpCategoryOffline();
                }
            }

            @Override
            public void onError(String errorMessage, int requestCode) {
                startHpCategoryOffline();
            }
        });
    }

    /**
     * Every path that ends the chain comes here, including onError and the catch block.
     */
    void startHpCategoryOffline()
    {
        startService(new Intent(this, AlarmHPCategoryOffline.class));
    }


    public AlarmTehsilVillageOffline() {
        super("AlarmTehsilVillageOffline");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * Re-registers the listener before each enqueue. The stored CustomerId is sent as username and
     * the step name as IsFor; missing prefs are sent as empty strings.
     */
    public void requestData(int requestCode, String type) {
        registerCallback();
        DmsApiService service = RetrofitClient.createDmsService(DmsApiService.class);

        JsonObject jBody = new JsonObject();
        jBody.addProperty("username", PrefUtils.getString("CustomerId",""));
        jBody.addProperty("IsFor", type);

        String token = PrefUtils.getString("securityToken","");
        JsonResponseHandler.enqueue(service.getTehsilVillages(token, jBody), requestCode);
    }


    @Override
    public void onCreate() {
        super.onCreate();



        // Only the first step starts here; each later step is started from the response listener.
        requestData(enquiryRequestCode, "Enquiry");

    }
}
