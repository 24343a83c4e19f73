/*
 * Downloads the brochure and video list for the logged-in user and merges it into a shared
 * BROUCHER_RESULT JSON object keyed by login id, then starts the history download. onCreate
 * registers the listener on PlainResponseHandler first. It then builds the request parameters from
 * USER_CODE and other stored values and enqueues the call with requestCode. The listener stores a
 * non-empty JSON array and starts AlarmSalesmanOffline for a dealer login. Every success callback
 * ends by starting AlarmHistoryOffline. When no network is available, nothing is requested and no
 * further service is started.
 */
package com.ralrizo.service_alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.PlainResponseHandler;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.reflect.TypeToken;
import com.holland.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * To download the brochures for offline use
 */
public class AlarmBrouchersOffline extends IntentService {

    /**
     * Holds the first six characters of CustomerId for user codes 3114 and 3117. A CustomerId
     * shorter than six characters makes substring throw, and onCreate's catch then goes on to the
     * history service.
     */
    private String customerPrefix = "";
    /**
     * Tag passed to enqueue and compared with requestType in the callback.
     */
    int requestCode = 4;

    public AlarmBrouchersOffline() {
        super("AlarmBrouchersOffline");
    }

    /**
     * To handle the brochure list response
     */
    private void fetchBrochures() {
        //Listener to handle the json parser response
        PlainResponseHandler.setListener(new PlainResponseHandler.Listener() {
            // The listener is set statically on PlainResponseHandler and registered in onCreate
            // before the call is enqueued.
            @Override
            public void onSuccess(String result, int requestType) {
                try {
                    if (requestType == requestCode) {
                        if (!result.equalsIgnoreCase("error")) {
                            // A response equal to "error" or to the network-error string resource
                            // skips both saving and the dealer check. It still reaches the history
                            // service below.
                            if (!result.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                                JSONArray jArray = null;
                                try {
                                    // A parse failure only logs and leaves jArray null, so nothing
                                    // is saved for this login.
                                    jArray = new JSONArray(result);
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                                //Response List of json
                                if (jArray != null && jArray.length() > 0) {
                                    JSONObject jsonObject;
                                    try {
                                        // Entries from other logins are kept. The stored object is
                                        // loaded, or a new one is started when nothing is saved,
                                        // and only the current login's entry is put. For example,
                                        // {"A":[...]} after login B becomes {"A":[...],"B":[...]}.
                                        String savedBroucherResult = PrefUtils.getString("BROUCHER_RESULT", "");
                                        if (savedBroucherResult.equals("")) {
                                            jsonObject = new JSONObject();
                                        } else {
                                            jsonObject = new JSONObject(savedBroucherResult);
                                        }
                                        jsonObject.put(PrefUtils.getString("CURRENT_LOGIN_ID", ""),jArray);
                                        //Save responses in preferences
                                        PrefUtils.putString("BROUCHER_RESULT", jsonObject.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Only a dealer login also starts the salesman download, in
                                // addition to the history service.
                                if (PrefUtils.getString(AppConstants.KEY_LOGIN_PERSON, "").
                                        equalsIgnoreCase("dealer")) {
                                    startService(new Intent(AlarmBrouchersOffline.this,
                                            AlarmSalesmanOffline.class));
                                }
                            }
                        }
                    }
                    // Reached for every success callback whatever its tag, so the chain always
                    // moves on.
                    startHistoryService();
                } catch (Exception e) {
                    // On any failure continue with the next service
                    startHistoryService();
                }
            }
        });
    }
    /**
     * To update historical data
     */
    void startHistoryService() {
        startService(new Intent(this, AlarmHistoryOffline.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The request is built only when a network is available.
        try {
            //If network is available we are downloading data for dealer/salesman
            if (AppUtils.isNetworkAvailable(this)) {
                //To observe the brochure response
                fetchBrochures();
                // Uses a different Retrofit service factory from the other downloads in this
                // package.
                DmsApiService service = RetrofitClient.createAppmattusService(DmsApiService.class);
                Map<String, String> params = new HashMap<>();
                //Providing the arguments
                params.put("key", "YOUR_API_KEY");
                //User codes 3114 and 3117 use the first six characters of the customer id as dealer code
                if(PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") ||
                        PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")){
                    // For example, a CustomerId of "ABCDEF123" sends UserCode "ABCDEF" with
                    // GroupId 40.
                    customerPrefix = PrefUtils.getString("CustomerId", "").substring(0,6);
                    params.put("UserCode", customerPrefix);
                    params.put("GroupId", "40");
                }else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                    params.put("UserCode", PrefUtils.getString("DEALER_ID", ""));
                    params.put("GroupId", PrefUtils.getString("USER_CODE", ""));
                } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("37")) {
                    // Code 37 joins CBU_USER_ID and CBU_CODE with "$"; for example, "U1" and "C2"
                    // give "U1$C2".
                    params.put("UserCode", PrefUtils.getString("CBU_USER_ID", "") + "$" +
                            PrefUtils.getString("CBU_CODE", ""));
                    params.put("GroupId", PrefUtils.getString("USER_CODE", ""));
                } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")) {
                    // Code 3113 sends every dealer code from the list that
                    // AlarmDemonstratorDealerOffline saved under OFFLINE_DEMONSTRATOR_DEALER plus
                    // the user id.
                    String strMultipleDealerCode = ""; //Demonstrator multiple dealer code
                    ArrayList<SourceModal> demonstratorDealerList = null;
                    //To group demonstrator dealers
                    // here we getting the demonstrator dealers from local
                    String mDemonstratorDealer = PrefsHelper.getString("OFFLINE_DEMONSTRATOR_DEALER" + MyHollandApplication.userId, "");
                    demonstratorDealerList = new ArrayList();
                    Type key_type = null;
                    key_type = new TypeToken<ArrayList<SourceModal>>() {
                    }.getType();
                    demonstratorDealerList = MyHollandApplication.gson.fromJson(mDemonstratorDealer, key_type);
                    // Gson returns null for an empty string, so a missing saved list becomes an
                    // empty list and sends an empty UserCode.
                    if (demonstratorDealerList == null) demonstratorDealerList = new ArrayList<>();
                    //Get the multiple dealer code from demonstrator dealer list
                    for (int index = 0; index < demonstratorDealerList.size(); index++) {
                        SourceModal sourceModal = demonstratorDealerList.get(index);
                        // if multiple dealer value is empty
                        if (strMultipleDealerCode == "") {
                            strMultipleDealerCode = sourceModal.getDealerCode();
                        } else {
                            strMultipleDealerCode = strMultipleDealerCode + "," + sourceModal.getDealerCode();
                        }
                    }
                    params.put("UserCode", strMultipleDealerCode);
                    params.put("GroupId", PrefUtils.getString("USER_CODE", ""));
                }
                // Any other user code sends only the key, with no UserCode or GroupId.
                PlainResponseHandler.enqueue(service.getBrochureVideoList(params), requestCode);
            }
        } catch (Exception e) {
            // Any exception while building the request, such as a short CustomerId, still starts
            // the history service.
            startHistoryService();
        }
    }
    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
