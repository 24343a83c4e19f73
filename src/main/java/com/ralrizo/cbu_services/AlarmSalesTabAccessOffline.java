/*
 * Fetches whether the current login may use the sales tab and stores the answer as a preference,
 * as one step of the offline sync run. onHandleIntent checks the user type, the stored user,
 * dealer and flag preferences, and connectivity. If all checks pass, it registers the reply
 * handler through syncSalesTabAccess and then issues the CheckSaleOrderAccess request through
 * ErrorRequest. Every other path goes straight to finishSync, which hands off through
 * OfflineSyncLauncher.sendNhWayBroadcast.
 */
package com.ralrizo.cbu_services;

import android.app.IntentService;
import android.content.Intent;

import com.ralrizo.network.ErrorRequest;
import com.ralrizo.network.StatusRequest;
import com.ralrizo.session.OfflineSyncLauncher;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import org.json.JSONArray;
import org.json.JSONException;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AlarmSalesTabAccessOffline extends IntentService {

    public AlarmSalesTabAccessOffline() {
        super("AlarmSalesTabAccessOffline");
    }



    private void syncSalesTabAccess() {
        try {
            // The listener is set before onHandleIntent issues the request, so the reply has a
            // handler when it arrives.
            ErrorRequest.setListener(new StatusRequest.ResultListener() {
                @Override
                public void onResult(String result) {

                    if (!result.equalsIgnoreCase("error")) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            // Only the first object's Access is read: "Yes" in any letter case
                            // stores "1", anything else stores "2". An empty array makes
                            // getJSONObject(0) throw, which lands in the catch below and still
                            // calls finishSync.
                            PrefUtils.putString("HIDE_SHOW_SALES_TAB", jsonArray.getJSONObject(0).getString("Access").equalsIgnoreCase("Yes") ? "1" : "2");
                            finishSync();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            finishSync();
                        }
                    } else {
                        // On an "error" reply the flag stays unset, a not-synced broadcast is sent
                        // and the failure is logged; this branch does not call finishSync.
                        LocalBroadcastManager.getInstance(AlarmSalesTabAccessOffline.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.err_data_not_sync)));
                        AppUtils.logSyncFailure("Sync Fail", "CheckSaleOrderAccess");
                    }
                }
            });

        } catch (Exception e) {
            finishSync();
        }
    }

    void finishSync() {
        OfflineSyncLauncher.sendNhWayBroadcast(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The request runs only for CType 37 with no stored USER_ID or DEALER_ID, no flag
            // saved yet and a network connection; once the flag is stored, later runs skip
            // straight to finishSync.
            if (PrefUtils.getInt("CType", 0) == 37 && PrefUtils.getString("USER_ID", "").equalsIgnoreCase("") && PrefUtils.getString("DEALER_ID", "").equalsIgnoreCase("") && PrefUtils.getString("HIDE_SHOW_SALES_TAB", "").equalsIgnoreCase("") && AppUtils.isNetworkAvailable(this)) {
                syncSalesTabAccess();
                ErrorRequest.request("CheckSaleOrderAccess?UserID=" + PrefUtils.getString("CURRENT_LOGIN_ID",""));
            } else {
                finishSync();
            }
        }catch (Exception e){
            finishSync();
        }
    }
}
