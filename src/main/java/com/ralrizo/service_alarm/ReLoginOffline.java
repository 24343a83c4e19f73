/*
 * Re-authenticates in the background with the stored credentials, rewrites the session preferences
 * from the reply, then starts the offline sync chain with AlarmSourceOffline. onCreate reads the
 * device's ANDROID_ID and the app version name, raises isLocationEnabled and broadcasts the
 * show-loader action. It then posts the login through a ReportRequest whose listener is attached
 * by handleLoginResponse. On success the listener stores the token, user codes and role-specific
 * values and may start AutoDownloadService. Its finally block lowers isLocationEnabled, hides the
 * loader and starts AlarmSourceOffline. On error it only shows a toast, lowers both flags and
 * hides the loader, so the sync chain is not started.
 */
package com.ralrizo.service_alarm;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.services.AutoDownloadService;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;

public class ReLoginOffline extends IntentService {

    /**
     * Compared in onSuccess; a response with any other code is ignored, leaving the loader shown
     * and isSyncing unchanged.
     */
    int requestCode = 1;
    String appVersion = "";
    /**
     * Replaced by ANDROID_ID in onCreate before the request body is built, and sent as imeiNumber.
     */
    String deviceId = "00";

    public ReLoginOffline() {
        super("ReLoginOffline");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }


    /**
     * onCreate calls this before request.execute(), so the listener is set before the request
     * runs.
     */
    private void handleLoginResponse(ReportRequest request) {


        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String data, int requestCode) {
                if (requestCode == ReLoginOffline.this.requestCode) {


                    try {
                        // Recorded before parsing, so the login time is updated even when the
                        // reply fails to parse.
                        PrefUtils.putString("login_time_milliseconds", System.currentTimeMillis() + "");

                        // The reply must be a JSON array whose first element holds the user. A
                        // missing field or malformed reply throws JSONException and stops at that
                        // point, leaving every value already written in place.
                        JSONObject rootObject = new JSONArray(data).getJSONObject(0);
                        PrefUtils.putString("CustomerId", rootObject.getString("userCode"));
                        PrefUtils.putString("buCode", rootObject.getString("buCode"));
                        // CType and USER_CODE both hold the userType value; CType is written again
                        // below with the same value.
                        PrefUtils.putString("CType", rootObject.getString("userType"));
                        PrefUtils.putString("USER_CODE", rootObject.getString("userType"));
                        // Stored with the "Bearer " prefix, in the form the offline services later
                        // pass as their securityToken argument.
                        PrefUtils.putString("securityToken",
                                "Bearer " + rootObject.getString("token"));
                        // cbuType is reset to an empty string on every successful re-login.
                        PrefUtils.putString("cbuType",
                                "");

                        PrefUtils.putString("Name",rootObject.getString("employeeName"));
                        // Email is the only field checked before reading; an absent or null
                        // employeeEmailId leaves any earlier Email value untouched.
                        if (rootObject.has("employeeEmailId") && !rootObject.isNull("employeeEmailId")) {
                            PrefUtils.putString("Email", rootObject.getString("employeeEmailId"));
                        }
                        // DEALER_CODE and DEALER_ID both take dealerCode for every user type
                        // before the role branches run.
                        PrefUtils.putString("DEALER_CODE",rootObject.getString("dealerCode"));
                        PrefUtils.putString("CBU_CODE", rootObject.getString("cbuCode"));
                        // IsLogin is set only if every field read before it exists in the reply.
                        PrefUtils.putBoolean("IsLogin", true);

                        PrefUtils.putString("DEALER_ID", rootObject.getString("dealerCode"));
                        PrefUtils.putString("CType",rootObject.getString("userType"));
                        PrefUtils.putString("LOGIN_TYPE_CODE", rootObject.getString("userType")+"");
                        // Chooses the "Auto" + userId flag checked below.
                        String userId = "";

                        ///////////  LOGIN TYPE = DEALER  ////////
                        if (rootObject.getString("userType").equalsIgnoreCase("40")) {

                            // For userType "40", the Auto flag key uses the dealer code.
                            PrefUtils.putString("DEALER_ID", rootObject.getString("dealerCode"));
                            userId = rootObject.getString("dealerCode");
                            PrefUtils.putString(AppConstants.KEY_LOGIN_PERSON, "dealer");
                            PrefUtils.putString("CURRENT_LOGIN_ID", rootObject.getString("dealerCode")+"");
                            PrefUtils.putBoolean("SHOULD_HIDE_DEALER", true);
                        }
                        ///////////  USER TYPE = C B U  ////////
                        if (rootObject.getString("userType").equalsIgnoreCase("37")) {

                            // For "37", CURRENT_LOGIN_ID and userId take userCode, so
                            // AlarmSourceOffline caches its data under that code.
                            PrefUtils.putString(AppConstants.KEY_LOGIN_PERSON, "cbu");
                            PrefUtils.putString("CBU_ID", rootObject.getString("cbuCode")+"");
                            PrefUtils.putString("CBU_USER_ID", rootObject.getString("userCode")+"");
                            PrefUtils.putString("CURRENT_LOGIN_ID", rootObject.getString("userCode")+"");
                            userId = rootObject.getString("userCode")+"";


                            PrefUtils.putBoolean("SHOULD_HIDE_DEALER", false);
                            PrefUtils.putBoolean(AppConstants.KEY_IS_CBU, true);
                        }

                        ///////////  USER TYPE = Demonstartor  ////////
                        if (rootObject.getString("userType").equalsIgnoreCase("3113") || rootObject.getString("userType").equalsIgnoreCase("3115")) {


                            // For "3113" and "3115", the login-person value is copied from the
                            // USER_LOGIN_NAME preference rather than set to a fixed label.
                            PrefUtils.putString(AppConstants.KEY_LOGIN_PERSON, PrefUtils.getString("USER_LOGIN_NAME",""));
                            PrefUtils.putString("USER_ID", rootObject.getString("userCode"));
                            PrefUtils.putString("CURRENT_LOGIN_ID", rootObject.getString("userCode"));

                            PrefUtils.putString("LOGIN_TYPE", "SM");
                            PrefUtils.putString("SALESMAN_NAME", rootObject.getString("employeeName"));

                            PrefUtils.putString("DEALER_LOC", rootObject.getString("dealerLocation"));
                            PrefUtils.putString("DEALERSHIP_LOC", rootObject.getString("dealerName"));
                            PrefUtils.putBoolean("SHOULD_HIDE_DEALER", true);
                            PrefUtils.putString("DEALER_ID", rootObject.getString("dealerCode"));
                            // The Auto flag is keyed by USER_ID, as BrochureActivity writes it.
                            userId = rootObject.getString("userCode");
                        }


                        ///////////  USER TYPE = Salesman  ////////
                        if (rootObject.getString("userType").equalsIgnoreCase("3114")) {

                            // "3114" stores USER_ID here but leaves userId empty; the shared block
                            // below sets it along with the remaining dealer fields.
                            PrefUtils.putString(AppConstants.KEY_LOGIN_PERSON, "salesman");
                            PrefUtils.putString("LOGIN_TYPE", "SM");
                            PrefUtils.putString("MOBILE_NUM", rootObject.getString("employeeMobileNumber"));
                            PrefUtils.putString("SALESMAN_NAME", rootObject.getString("employeeName"));
                            PrefUtils.putString("USER_ID", rootObject.getInt("empId") + "");
                        }
                        ///////////  USER TYPE = Installer  ////////
                        if (rootObject.getString("userType").equalsIgnoreCase("3117")) {

                            // "3117" takes LOGIN_TYPE from jobType, which the "SM"/"INSTALLER"
                            // check below reads back.
                            PrefUtils.putString(AppConstants.KEY_LOGIN_PERSON, "Installer/Technician");
                            PrefUtils.putString("MOBILE_NUM", rootObject.getString("employeeMobileNumber"));
                            PrefUtils.putString("SALESMAN_NAME", rootObject.getString("employeeName"));
                            PrefUtils.putString("LOGIN_TYPE", rootObject.getString("jobType"));
                        }

                        // This chain writes DEMONSTARTOR_ID only for "3113" and does nothing
                        // further for "3115". It runs the shared dealer block for "3114" and
                        // "3117"; any other type skips it.
                        if (rootObject.getString("userType").equalsIgnoreCase("3113")) {
                            PrefUtils.putInt("DEMONSTARTOR_ID", rootObject.getInt("empId"));
                        } else if (!rootObject.getString("userType").equalsIgnoreCase("3115")) {
                                if (rootObject.getString("userType").equalsIgnoreCase("3114") || rootObject.getString("userType").equalsIgnoreCase("3117")) {

                                    // For "3114" and "3117" this overwrites USER_ID with empId and
                                    // CURRENT_LOGIN_ID with userCode.
                                    PrefUtils.putString("DEALER_ID", rootObject.getString("dealerCode"));
                                    PrefUtils.putString("USER_ID", rootObject.getInt("empId") + "");
                                    PrefUtils.putString("CURRENT_LOGIN_ID", rootObject.getString("userCode"));

                                    PrefUtils.putString("SALESMAN_NAME", rootObject.getString("employeeName"));
                                    PrefUtils.putString("DEALER_LOC", rootObject.getString("dealerLocation"));
                                    PrefUtils.putString("DEALERSHIP_LOC", rootObject.getString("dealerName"));
                                    PrefUtils.putString("CBU_ID", rootObject.getString("cbuCode"));
                                    PrefUtils.putBoolean("SHOULD_HIDE_DEALER", true);

                                    // The Auto flag is keyed by USER_ID (empId), as BrochureActivity
                                    // writes it.
                                    userId = rootObject.getInt("empId") + "";
                                    Intent intent = null;
                                    // Read back after the writes above: "SM" for "3114", jobType
                                    // for "3117". Both branches test the same "Auto" + empId flag.
                                    String log_type = PrefUtils.getString("LOGIN_TYPE", "");
                                    if (log_type.equalsIgnoreCase("SM") || log_type.equalsIgnoreCase("INSTALLER")) {
                                        if (PrefUtils.getBoolean("Auto" + userId, false)) {
                                            intent = new Intent(getApplicationContext(), AutoDownloadService.class);
                                            startService(intent);
                                        }
                                    } else {
                                        if (PrefUtils.getBoolean("Auto" + userId, false)) {
                                            intent = new Intent(getApplicationContext(), AutoDownloadService.class);
                                            startService(intent);
                                        }
                                    }
                                }
                        }

                        // userId is still empty for any userType outside the handled values, so
                        // the flag read is plain "Auto". For "3114" and "3117" this repeats the
                        // check above with the same key.
                        if (PrefUtils.getBoolean("Auto" + userId, false)) {
                            Intent intent = new Intent(getApplicationContext(), AutoDownloadService.class);
                            startService(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block runs after success or a JSONException, so the loader
                        // is hidden and the sync chain continues even when the reply cannot be
                        // parsed.
                        MyHollandApplication.isLocationEnabled = false;
                        LocalBroadcastManager.getInstance(ReLoginOffline.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.com_NHWAy_hide_loader_auth)));
                        startService(new Intent(ReLoginOffline.this, AlarmSourceOffline.class));
                    }


                    // Also reached after a parse failure, since the JSONException is caught above.
                    MyHollandApplication.isSyncing = false;
                }



            }

            @Override
            public void onError(String errorMessage, int requestCode) {

                // Unlike onSuccess, this path does not start AlarmSourceOffline, so no offline
                // data is refreshed after a failed re-login.
                AppUtils.showToast(getApplicationContext(), errorMessage);
                MyHollandApplication.isLocationEnabled = false;
                MyHollandApplication.isSyncing = false;
                LocalBroadcastManager.getInstance(ReLoginOffline.this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.com_NHWAy_hide_loader_auth)));
            }
        });

    }


    @Override
    public void onCreate() {
        super.onCreate();


        TelephonyManager telephoneManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // When a TelephonyManager exists and READ_PHONE_STATE is not granted, onCreate returns
        // before sending anything: no loader broadcast, no login request and no sync chain.
        if (telephoneManager != null) {
            if (ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }


        deviceId = Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID);

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // On NameNotFoundException, appVersion stays an empty string and the login is still
            // sent.
            info = manager.getPackageInfo(
                    getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Raised before the request; lowered again by both the finally block and onError.
        MyHollandApplication.isLocationEnabled = true;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(getResources().getString(R.string.com_NHWAy_show_loader_auth)));

        DmsApiService service = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject jBody = new JsonObject();
        jBody.addProperty("username", PrefUtils.getString("USERNAME",""));
        // Missing USERNAME or PASSWORD prefs are sent as empty strings. PASSWORD is stored already
        // encrypted by the login screen.
        jBody.addProperty("password", PrefUtils.getString("PASSWORD",""));
        jBody.addProperty("appVersion", appVersion);
        jBody.addProperty("imeiNumber", deviceId);
        Call<JsonObject> call = service.postAuth(jBody);


        // The same requestCode is passed here and compared in onSuccess.
        ReportRequest request = new ReportRequest(call, requestCode);
        handleLoginResponse(request);

        request.execute();

    }
}
