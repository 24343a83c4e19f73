/*
 * Runs in the background to fetch the brochure and video list for the current user type and to
 * start downloads for entries that are not yet in app storage. onHandleIntent checks connectivity
 * and calls requestBrochures, which registers a response listener and then enqueues the list call
 * with request id 4. The listener passes the raw response to parseBrochureResponse. That method
 * caches the array under the current login id in the BROUCHER_RESULT preference, then builds a
 * model for each entry and hands it to downloadBrochure, which starts a video or document download
 * task on the thread pool.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.PlainResponseHandler;
import com.ralrizo.pojo.BrouchersModel;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.FileDownloadTask;
import com.ralrizo.util.NetworkUtil;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the brochure list parameters for the logged-in user and downloads listed brochures and videos
 * that are not stored locally yet.
 */
public class AutoDownloadService extends IntentService {

    String loginId = "0";
    /**
     * Group id read from the CType preference (default 0) for dealer and CBU users; it is sent as
     * a GroupId string.
     */
    private int cType;

    public AutoDownloadService() {
        super("AutoDownloadService");

    }

    /**
     * Request id passed to PlainResponseHandler.enqueue and compared in the listener, so only the
     * response to this request reaches parseBrochureResponse.
     */
    int brochureRequestType = 4;

    /**
     * Chooses UserCode and GroupId from USER_CODE. Codes 3114 and 3117 send USER_ID, 40 sends
     * DEALER_ID and 37 sends CBU_USER_ID, each with USER_CODE as the GroupId. Any other code falls
     * back on which of DEALER_ID, CBU_ID and USER_ID are empty. Nothing is sent without a network,
     * and any exception is swallowed.
     */
    private void requestBrochures() {
        try {

            if (AppUtils.isNetworkAvailable(this)) {
                // The listener is registered before the call is enqueued, so the callback is in
                // place when the response comes back.
                listenForBrochureResponse();

                DmsApiService dmsApiService = RetrofitClient.createAppmattusService(DmsApiService.class);

                Map<String, String> options = new HashMap<>();
                options.put("key", "NWpjYk81N1BMeA==");
                if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")) {
                    loginId = PrefUtils.getString("USER_ID", "");
                    options.put("UserCode", PrefUtils.getString("USER_ID", ""));
                } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                    loginId = PrefUtils.getString("CURRENT_LOGIN_ID", "");
                    options.put("UserCode", PrefUtils.getString("DEALER_ID", ""));
                } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("37")) {
                    loginId = PrefUtils.getString("CBU_USER_ID", "");
                    options.put("UserCode", PrefUtils.getString("CBU_USER_ID", ""));
                } else {
                    // With no dealer id and no CBU id stored, the user id is sent with group 0.
                    // The else-if branch applies only when both USER_ID and CBU_ID are empty.
                    if (PrefUtils.getString("DEALER_ID", "").equalsIgnoreCase("") && PrefUtils.getString("CBU_ID", "").equalsIgnoreCase("")) {
                        options.put("UserCode", PrefUtils.getString("USER_ID", ""));
                        options.put("GroupId", "0");
                        loginId = PrefUtils.getString("USER_ID", "");
                    } else if (PrefUtils.getString("USER_ID", "").equalsIgnoreCase("") && PrefUtils.getString("CBU_ID", "").equalsIgnoreCase("")) {
                        cType = PrefUtils.getInt("CType", 0);
                        loginId = PrefUtils.getString("DEALER_ID", "");
                        options.put("UserCode", PrefUtils.getString("DEALER_ID", ""));
                        options.put("GroupId", "" + cType);
                    }
                    // This check is separate from the chain above, so when USER_ID and DEALER_ID
                    // are both empty it overwrites what was set earlier. For example, with all
                    // three ids empty, the group-0 values are replaced by CBU_USER_ID and CType.
                    // If no branch matches, options holds only the key and the list is still
                    // requested.
                    if (PrefUtils.getString("USER_ID", "").equalsIgnoreCase("") && PrefUtils.getString("DEALER_ID", "").equalsIgnoreCase("")) {
                        cType = PrefUtils.getInt("CType", 0);
                        options.put("UserCode", PrefUtils.getString("CBU_USER_ID", ""));
                        options.put("GroupId", "" + cType);
                        loginId = PrefUtils.getString("CBU_USER_ID", "");
                    }
                    // The fallback path enqueues here and returns, so the USER_CODE GroupId below
                    // is used only for the codes 3114, 3117, 40 and 37.
                    PlainResponseHandler.enqueue(dmsApiService.getBrochureVideoList(options), brochureRequestType);
                    return;
                }
                options.put("GroupId", "" + PrefUtils.getString("USER_CODE", ""));
                PlainResponseHandler.enqueue(dmsApiService.getBrochureVideoList(options), brochureRequestType);
            }
        } catch (Exception e) {

        }

    }

    /**
     * The file name is the last path segment of the entry URL. Videos are looked up by name prefix
     * in app storage and downloaded from the model. Other types are downloaded by DocId from the
     * secondary base URL, to that exact file name.
     */
    private void downloadBrochure(final BrouchersModel modal) {
        String filename = AppUtils.getLastPathSegment(modal.getURL());

        if (modal.getType().equals("Video")) {
            String file = AppUtils.findFileByNamePrefix(AppConstants.appStorageDir, filename);
            File localFile = new File(file);
            if (!localFile.exists()) {
                BrochureDownloadTask downloadTask = new BrochureDownloadTask(this, modal);
                // From API 11 up, executeOnExecutor runs the tasks in parallel on the thread pool;
                // older releases fall back to execute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    downloadTask.execute();
                }
            }
        } else {
            File localFile = new File(AppConstants.appStorageDir + "/" + filename);
            // The per-file preference works as a started flag. It is set to 1 before the task
            // starts, so a file still being fetched is not requested again while it does not yet
            // exist on disk.
            if (!localFile.exists() && PrefUtils.getInt(filename, 0) == 0) {
                PrefUtils.remove(filename);
                PrefUtils.putInt(filename, 1);
                FileDownloadTask downloadTask = new FileDownloadTask(this, AppConstants.secondaryBaseUrl + "DownloadBrochure?Key=NWpjYk81N1BMeA==&DocId=" + modal.getDocId(), filename);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    downloadTask.execute();
                }
            }

        }
    }

    /**
     * A literal "error" response is skipped, and an empty array stores and downloads nothing.
     * Parse failures are printed and not rethrown.
     */
    private void parseBrochureResponse(String response) {
        try {
            if (!response.equalsIgnoreCase("error")) {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    try {

                        String tmpStr = PrefUtils.getString("BROUCHER_RESULT", "");
                        JSONObject jsonObject;
                        if (tmpStr.equals("")) {
                            jsonObject = new JSONObject();
                        } else {

                            jsonObject = new JSONObject(tmpStr);
                        }
                        // The cache maps each CURRENT_LOGIN_ID to its latest array, so one login
                        // replaces only its own entry. For example, a stored {"A":[...]} with
                        // login B becomes {"A":[...],"B":[new]}.
                        jsonObject.put(PrefUtils.getString("CURRENT_LOGIN_ID", ""), jsonArray);

                        PrefUtils.putString("BROUCHER_RESULT", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An exception in one entry is printed and the loop goes on with the remaining
                    // entries.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BrouchersModel modal = new BrouchersModel();
                        modal.setType(jsonObject.getString("Type"));
                        modal.setShortDescription(jsonObject.getString("ShortDescription"));
                        // The URL is decoded before it is stored, so getLastPathSegment in
                        // downloadBrochure works on the decoded path.
                        modal.setURL(AppUtils.urlDecode(jsonObject.getString("URL")));
                        modal.setSecurityType(jsonObject.getString("SecurityType"));
                        modal.setTags(jsonObject.getString("Tags"));
                        modal.setDocId(jsonObject.getString("DocId"));
                        modal.setCreated_date(jsonObject.getString("CreatedOn"));
                        downloadBrochure(modal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void listenForBrochureResponse() {
        PlainResponseHandler.setListener(new PlainResponseHandler.Listener() {
            @Override
            public void onSuccess(String result, int requestId) {
                try {
                    if (requestId == brochureRequestType) {
                        parseBrochureResponse(result);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * loginId is reset from USER_ID before any request. The list is requested only when
     * NetworkUtil reports a connection type above 0, and requestBrochures checks the network
     * again.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        loginId = PrefUtils.getString("USER_ID", "");
        if (NetworkUtil.getConnectionType(this) > 0) {
            requestBrochures();
        }
    }
}
