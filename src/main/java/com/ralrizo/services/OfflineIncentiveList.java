/*
 * Downloads the salesman incentive list and saves it into the SALEMAN_INCENTIVE_RESULT preference
 * under the current login id, then moves on through OfflineSyncLauncher.startFromHistory. All work
 * runs from onCreate. fetchIncentives registers a listener with PlainResponseHandler first, then
 * the call is queued with requestCode 9, and the listener acts only on replies tagged with that
 * code. Failure replies broadcast err_data_not_sync and log the failure without moving on. A reply
 * that is stored, or one that does not parse, still moves on.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.network.PlainResponseHandler;
import com.ralrizo.session.OfflineSyncLauncher;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.holland.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OfflineIncentiveList extends IntentService
{
    /**
     * Tag sent with the queued call and compared with the type given to onSuccess, so both uses
     * must keep the same value.
     */
    int requestCode = 9;
    private String errorMessage = "";

    public OfflineIncentiveList() {
        super("OfflineIncentiveList");
    }

    /**
     * Hands off to the next offline sync step. It is called after a stored or unparsable reply and
     * when onCreate throws, but not after an error reply.
     */
    private void finishSync()
    {
        OfflineSyncLauncher.startFromHistory(this);
    }

    private void fetchIncentives() {

        // The listener is set through a static call on PlainResponseHandler. onCreate calls this
        // before enqueue so the listener is in place when the reply is handed back.
        PlainResponseHandler.setListener(new PlainResponseHandler.Listener() {
            @Override
            public void onSuccess(String successMessage, int type) {
                try {
                    if (type == requestCode) {
                        // Two replies count as failure: the literal "error" in any case, and the
                        // text of err_network_api_response. Either one stops the chain, since
                        // finishSync is not called on this branch.
                        if (successMessage.equalsIgnoreCase("error") || successMessage.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                            LocalBroadcastManager.getInstance(OfflineIncentiveList.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));

                            AppUtils.logSyncFailure("Sync Fail", "GetSalesmanIncentiveListGTM");
                        } else {
                            JSONArray jsonArray = null;
                            try {
                                // A body that is not a JSON array leaves jsonArray null. The trace
                                // is printed and the code falls through to finishSync with nothing
                                // saved.
                                jsonArray = new JSONArray(successMessage);
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }

                            // Nothing is stored unless jsonArray.length() is positive, but
                            // finishSync still runs either way.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                try {
                                    String preference = PrefUtils.getString("SALEMAN_INCENTIVE_RESULT", "");

                                    JSONObject jsonObjectSalesman = null;

                                    // The saved string is parsed and written back, so entries for
                                    // other login ids are kept. An empty preference starts from a
                                    // new JSONObject.
                                    if (preference.equals("")) {
                                        jsonObjectSalesman = new JSONObject();

                                    } else {
                                        jsonObjectSalesman = new JSONObject(preference);

                                    }
                                    // The key is CURRENT_LOGIN_ID, so a repeat sync for the same
                                    // login replaces only that login's entry.
                                    jsonObjectSalesman.put(PrefUtils.getString("CURRENT_LOGIN_ID", ""), jsonArray);
                                    PrefUtils.putString("SALEMAN_INCENTIVE_RESULT", jsonObjectSalesman.toString());
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                            finishSync();
                        }
                    }
                } catch (Exception e){
                    // Reached when anything outside the inner try blocks throws, such as a null
                    // successMessage or a failing broadcast. It logs the same failure as the error
                    // branch and does not continue the chain.
                    e.printStackTrace();

                    AppUtils.logSyncFailure("Sync Fail", "GetSalesmanIncentiveListGTM");
                }
            }
        });
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        try{
                // Without a network nothing is queued and finishSync is not called, so the chain
                // stops here.
                if (AppUtils.isNetworkAvailable(this)) {
                    fetchIncentives();
                    DmsApiService fetchService = RetrofitClient.createAppmattusService(DmsApiService.class);
                    Map<String, String> fetchFollowUps = new HashMap<>();
                    fetchFollowUps.put("key", "NWpjYk81N1BMeA==");
                    // The salesman id sent comes from USER_ID, while the stored result is keyed by
                    // CURRENT_LOGIN_ID.
                    fetchFollowUps.put("SalesmanId", PrefUtils.getString("USER_ID",""));

                    PlainResponseHandler.enqueue(fetchService.getSalesmanIncentiveList(fetchFollowUps), requestCode);

                }
        }catch(Exception e){
            // Any exception while building or queuing the call skips this step and moves on to the
            // next one.
            finishSync();
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

}
