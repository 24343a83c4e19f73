/*
 * Shows a menu of document and video categories built from a brochure list that is cached in
 * preferences under the current login id, and opens the chosen category in BrandAmbassadorActivity
 * as JSON. onCreate sets things up in a fixed order: dialog and account key, then views, then
 * listeners. It then feeds the cached array to cacheAndShowBrochures, which sorts records into the
 * category lists, fills the language spinner and reveals buttons. onClick reads those lists; for
 * one business unit and user code it also requires a stored language and filters by language and
 * modal code. The local button rebuilds the downloaded list from the cache, checking the download
 * manager and storage for each file.
 */
package com.ralrizo;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ralrizo.adapter2.SourceEnquirySpinnerAdapter;
import com.ralrizo.pojo.BrouchersModel;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.services.AutoDownloadService;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.NetworkUtil;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.SourceFilter;
import com.holland.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrochureActivity extends BaseDrawerActivity implements View.OnClickListener {
    private ImageButton trainingVideosBtn;
    private ImageButton normalBtn;
    private ImageButton confidentialBtn;
    private ImageButton dmsTutorialsBtn;
    private ImageButton localBtn;
    private ImageButton financeBtn;

    private String customerId = "";
    private int customerType;

    /**
     * Created in initDialogAndAccountKey and null until then, which is why showProgress and
     * hideProgress check it first.
     */
    private ProgressDialog progressDialog = null;
    Spinner languageSpinner, modalSpinner;
    RelativeLayout languageLayout, modalLayout;
    /**
     * Category lists filled by cacheAndShowBrochures and read by onClick.
     */
    ArrayList<BrouchersModel> normalBrochures = new ArrayList<BrouchersModel>();
    ArrayList<BrouchersModel> trainingBrochures = new ArrayList<BrouchersModel>();
    /**
     * Records whose file is present in app storage; openDownloadedBrochures clears and refills it
     * on each tap of the local button, and cacheAndShowBrochures also appends to it.
     */
    ArrayList<BrouchersModel> downloadedBrochures = new ArrayList<BrouchersModel>();
    ArrayList<BrouchersModel> dmsBrochures = new ArrayList<BrouchersModel>();
    ArrayList<BrouchersModel> financeBrochures = new ArrayList<BrouchersModel>();
    CheckBox autoDownloadCheck;

    /**
     * Account id that keys the auto-download flag as "Auto"+accountKey; the "0" start value is
     * replaced in onCreate before bindViews reads it.
     */
    String accountKey = "0";
    /**
     * languageSources and languageNames run in parallel: index 0 is the placeholder, 1 is All,
     * then each distinct language in first-seen order, so one spinner position indexes both.
     */
    ArrayList<SourceModal> languageSources = new ArrayList<SourceModal>();

    ArrayList<String> languageNames = new ArrayList<String>();


    /**
     * Looks up one DownloadManager entry by id and returns its status name, or an empty string
     * when the manager has no row for that id; the cursor is closed in finally even if
     * describeStatus throws.
     */
    private String getDownloadStatus(long downloadID) {

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadID);
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Cursor c = downloadManager.query(query);
        try {
            if (c.moveToFirst()) {
                return describeStatus(c, downloadID);

            }

            return "";
        } finally {
            c.close();
        }
    }

    /**
     * Reads COLUMN_STATUS from the cursor's current row and returns one of five status names; a
     * status not in the switch yields an empty string.
     */
    private String describeStatus(Cursor c, long downloadId) {
        // Map the download status to its name
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
        String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));

        String statusText = "";
        switch (status) {
            case DownloadManager.STATUS_PAUSED:
                statusText = "STATUS_PAUSED";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                statusText = "STATUS_SUCCESSFUL";
                break;
            case DownloadManager.STATUS_FAILED:
                statusText = "STATUS_FAILED";
                break;
            case DownloadManager.STATUS_PENDING:
                statusText = "STATUS_PENDING";
                break;
            case DownloadManager.STATUS_RUNNING:
                statusText = "STATUS_RUNNING";
                break;
        }

        return statusText;
    }

    /**
     * Appends the record to downloadedBrochures only if its file is found in app storage; the file
     * name is whatever AppUtils.getLastPathSegment returns for the record's URL.
     */
    private void addIfDownloaded(BrouchersModel model) {

        // Videos go through the download manager first: a download that is recorded but not
        // successful (paused, running, pending or failed) is skipped, while an empty status,
        // meaning no stored id or no manager row, falls through to the file check.
        if (model.getType().equalsIgnoreCase("Video")) {
            String fileName = AppUtils.getLastPathSegment(model.getURL());
            String downloadedStatus = getDownloadStatusByFile(fileName);

            if (!downloadedStatus.equalsIgnoreCase(
                    "STATUS_SUCCESSFUL"
            ) && !downloadedStatus.isEmpty()) return;

            // Video files are matched by name prefix rather than exact name, using the path
            // findFileByNamePrefix returns.
            String findRes = AppUtils.findFileByNamePrefix(AppConstants.appStorageDir, fileName);
            File file = new File(findRes);
            if (!file.exists()) {
                return;
            }
        } else {

            String fileName = AppUtils.getLastPathSegment(model.getURL());

            // Other types must exist at exactly appStorageDir/fileName, e.g. a URL ending in
            // guide.pdf needs appStorageDir/guide.pdf.
            File file = new File(AppConstants.appStorageDir + "/" + fileName);
            if (!file.exists()) {
                return;
            }
        }

        downloadedBrochures.add(model);

    }

    /**
     * Takes a JSON array string, or the literal "error", which is ignored. It saves the array back
     * to the cache and rebuilds the category lists, language spinner and button visibility. A
     * missing field in any record makes getString or getInt throw JSONException, which stops the
     * loop part-way and passes to the caller.
     */
    private void cacheAndShowBrochures(String result) throws JSONException {
        // The dialog is hidden before anything else, so it does not stay up when parsing fails or
        // the array is empty.
        hideProgress();
        Log.i("jsonObj response", result);
        if (!result.equalsIgnoreCase("error")) {
            final JSONArray jArray = new JSONArray(result);
            if (jArray.length() > 0) {
                try {
                    // BROUCHER_RESULT is one JSON object holding an array per login id; the array
                    // is put under CURRENT_LOGIN_ID so other logins' entries survive. A failure
                    // here is only logged, and the lists are still built.
                    String brochures = PrefUtils.getString("BROUCHER_RESULT", "");
                    JSONObject jsonObject;
                    if (brochures.equals("")) {
                        jsonObject = new JSONObject();
                    } else {
                        jsonObject = new JSONObject(brochures);
                    }

                    jsonObject.put(PrefUtils.getString("CURRENT_LOGIN_ID", ""), jArray);

                    PrefUtils.putString("BROUCHER_RESULT", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both language lists are rebuilt from scratch on each call and seeded with the
                // placeholder and All, so their positions stay aligned with the adapter built
                // below.
                languageNames.clear();

                languageSources.clear();
                languageSources.add(new SourceModal(-1, "--Select language*--"));
                languageNames.add("Select language");
                languageSources.add(new SourceModal(-1, "All"));
                languageNames.add("All");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonObj = jArray.getJSONObject(i);
                    final BrouchersModel model = new BrouchersModel();
                    model.setType(jsonObj.getString("Type"));
                    model.setShortDescription(jsonObj.getString("ShortDescription"));
                    // The URL is decoded before storing, so later file-name lookups use the
                    // decoded last segment.
                    model.setURL(AppUtils.urlDecode(jsonObj.getString("URL")));
                    model.setSecurityType(jsonObj.getString("SecurityType"));
                    model.setTags(jsonObj.getString("Tags"));
                    // DocId is read as an int, so a non-numeric value throws; it is kept on the
                    // model as a string.
                    model.setDocId(String.valueOf(jsonObj.getInt("DocId")));
                    model.setCreated_date(jsonObj.getString("CreatedOn"));
                    model.setLanguage(jsonObj.getString("Language"));
                    model.setDocModel(jsonObj.getString("DocModel"));
                    model.setPreference(jsonObj.getString("Preference"));

                    // Languages are de-duplicated after trimming, e.g. "Hindi " and "Hindi" give a
                    // single entry.
                    if (!languageNames.contains(model.getLanguage().trim())) {
                        languageNames.add(model.getLanguage().trim());
                        languageSources.add(new SourceModal(-1, model.getLanguage().trim()));
                    }

                    // Normal security wins over DMS: a DMS record with Normal security lands only
                    // in normalBrochures of those two. Training and Financial are checked on their
                    // own, so a Normal Training record goes into both normalBrochures and
                    // trainingBrochures.
                    if (jsonObj.getString("SecurityType").equalsIgnoreCase("Normal")) {
                        normalBrochures.add(model);
                    } else if (jsonObj.getString("Type").equalsIgnoreCase("DMS")) {
                        dmsBrochures.add(model);
                    }

                    if (jsonObj.getString("Type").equalsIgnoreCase("Training")) {
                        trainingBrochures.add(model);
                    }

                    if (jsonObj.getString("Type").equalsIgnoreCase("Financial")) {
                        financeBrochures.add(model);
                    }

                    // Every parsed record is also checked against storage here.
                    addIfDownloaded(model);
                }//jArray for
                // Restores the saved language: the loop keeps the last matching position, and -1
                // means no match, which leaves the spinner where it is.
                int langInt = -1;
                for (int i = 0; i < languageNames.size(); i++) {

                    if (PrefUtils.getString("LANGUAGE_SELECTED", "").equals(languageNames.get(i).trim())) {
                        langInt = i;
                    }
                }

                // The adapter is built from languageSources, so a selected position maps straight
                // into that list in the spinner listener.
                SourceEnquirySpinnerAdapter adapter = new SourceEnquirySpinnerAdapter(getApplicationContext(), languageSources);
                languageSpinner.setAdapter(adapter);

                if(langInt >= 0) {
                    languageSpinner.setSelection(langInt);
                }

                // Here the normal button is only ever made visible, while the DMS button is shown
                // or hidden by whether any DMS records exist.
                if (normalBrochures.size() > 0) {
                    normalBtn.setVisibility(View.VISIBLE);
                }
                if (dmsBrochures.size() > 0) {
                    dmsTutorialsBtn.setVisibility(View.VISIBLE);
                } else {
                    dmsTutorialsBtn.setVisibility(View.GONE);
                }

                // The local button appears whenever the array is non-empty, whether or not
                // anything has been downloaded.
                localBtn.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Download ids are stored per file under "_ref" plus the file name, e.g. "_refclip.mp4". A
     * stored 0 or a missing key gives an empty status, which addIfDownloaded treats as not
     * tracked.
     */
    private String getDownloadStatusByFile(String fileName) {
        int downId = PrefUtils.getInt("_ref" + fileName, 0);

        if (downId > 0)
            return getDownloadStatus(downId);

        return "";
    }

    /**
     * Must run before bindViews, which reads the auto-download flag under accountKey.
     */
    private void initDialogAndAccountKey() {

        // Built here so that showProgress and hideProgress have a dialog to act on.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

        // Pick the login id that keys the auto-download preference
        if (PrefUtils.getString("DEALER_ID", "").equalsIgnoreCase("") && PrefUtils.getString("CBU_ID", "").equalsIgnoreCase("")) {
            accountKey = PrefUtils.getString("USER_ID", "");

        } else if (PrefUtils.getString("USER_ID", "").equalsIgnoreCase("") && PrefUtils.getString("CBU_ID", "").equalsIgnoreCase("")) {
            accountKey = PrefUtils.getString("DEALER_ID", "");
        }
        // This check runs after the if/else chain. When all three ids are empty, the first branch
        // sets USER_ID and this one then overrides it with CBU_USER_ID. When none of the
        // conditions match, for example when USER_ID and DEALER_ID are both set, accountKey keeps
        // the USER_ID value set in onCreate.
        if (PrefUtils.getString("USER_ID", "").equalsIgnoreCase("") && PrefUtils.getString("DEALER_ID", "").equalsIgnoreCase("")) {
            accountKey = PrefUtils.getString("CBU_USER_ID", "");
        }
    }

    /**
     * Finds the toolbar title and category buttons and wires the auto-download box; it must run
     * before attachListeners, which uses these buttons.
     */
    private void bindViews() {
        TextView titleTextView;
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleTextView = toolbar.findViewById(R.id.title);
        titleTextView.setText("Brochures/Videos/News");
        normalBtn = findViewById(R.id.normal_btn);
        confidentialBtn = findViewById(R.id.confidential_btn);
        dmsTutorialsBtn = findViewById(R.id.dmsTutorials_btn);
        trainingVideosBtn = findViewById(R.id.trainingVideosBtn);
        financeBtn = findViewById(R.id.finance_btn);
        localBtn = findViewById(R.id.local_btn);
        autoDownloadCheck = (CheckBox)findViewById(R.id.autoDownload);

        // Confidential and DMS buttons start hidden; cacheAndShowBrochures may later show the DMS
        // one.
        confidentialBtn.setVisibility(View.GONE);
        dmsTutorialsBtn.setVisibility(View.GONE);

        // The box shows the per-account flag, e.g. key "AutoU7" for account key U7, and defaults
        // to unchecked.
        autoDownloadCheck.setChecked(PrefUtils.getBoolean("Auto"+accountKey, false));
        autoDownloadCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Checking saves the flag and starts AutoDownloadService at once; unchecking only
                // clears the flag, and the service is not stopped here.
                if(checked) {

                    PrefUtils.putBoolean("Auto"+accountKey, true);
                    Intent autoDownloadService = new Intent(getApplicationContext(), AutoDownloadService.class);
                    startService( autoDownloadService );
                }else {
                    PrefUtils.putBoolean("Auto"+accountKey, false);
                }
            }
        });
    }

    /**
     * Attaches the click and spinner listeners. It needs the buttons from bindViews and the
     * spinners from onCreate.
     */
    private void attachListeners() {
        normalBtn.setOnClickListener(this);
        confidentialBtn.setOnClickListener(this);
        dmsTutorialsBtn.setOnClickListener(this);
        localBtn.setOnClickListener(this);
        trainingVideosBtn.setOnClickListener(this);
        financeBtn.setOnClickListener(this);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and is stored as an empty string, which the gated
                // branches of onClick read as no language chosen; position 1 stores All.
                PrefUtils.putString("LANGUAGE_SELECTED",
                        position == 0 ? "" : languageSources.get(position).getEnquiry_Name().trim());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        modalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 1 and 2 are stored as Y, N and A; onCreate maps these codes back to
                // positions when the screen opens.
                switch (position) {
                    case 0:
                        PrefUtils.putString("CBU_MODAL_SELECTED", "Y");
                        break;
                    case 1:
                        PrefUtils.putString("CBU_MODAL_SELECTED", "N");
                        break;
                    case 2:
                        PrefUtils.putString("CBU_MODAL_SELECTED", "A");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    private void loadPreferences() {
        customerType = PrefUtils.getInt("CType", 0);
        customerId = PrefUtils.getString("CustomerId", "");
    }

    /**
     * Failures from show or dismiss are logged and swallowed, so a progress call never throws into
     * its caller.
     */
    private void showProgress() {
        try {
            if (progressDialog != null)
                progressDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds downloadedBrochures from the cached array for the current login, not from the
     * category lists, then opens it with isDownloaded set or shows a toast. The list is cleared
     * first, so repeated taps do not add duplicates. If the cache has no entry for this login, the
     * list stays empty and "No Downloaded Data." is shown.
     */
    private void openDownloadedBrochures() {
        showProgress();

        downloadedBrochures.clear();
        try {
            String brochures = PrefUtils.getString("BROUCHER_RESULT", "");
            JSONObject jsonObject;
            if (brochures.equals("")) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(brochures);
            }

            if (jsonObject.has(
                    PrefUtils.getString("CURRENT_LOGIN_ID", ""))) {
                JSONArray jArray = jsonObject.getJSONArray(
                        PrefUtils.getString("CURRENT_LOGIN_ID", ""));

                if (jArray.length() > 0) {

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObj = jArray.getJSONObject(i);
                        final BrouchersModel model = new BrouchersModel();
                        model.setType(jsonObj.getString("Type"));
                        model.setShortDescription(jsonObj.getString("ShortDescription"));
                        model.setURL(AppUtils.urlDecode(jsonObj.getString("URL")));
                        model.setSecurityType(jsonObj.getString("SecurityType"));
                        model.setTags(jsonObj.getString("Tags"));
                        model.setDocId(String.valueOf(jsonObj.getInt("DocId")));
                        model.setCreated_date(jsonObj.getString("CreatedOn"));
                        model.setLanguage(jsonObj.getString("Language"));
                        model.setDocModel(jsonObj.getString("DocModel"));
                        model.setPreference(jsonObj.getString("Preference"));
                        addIfDownloaded(model);
                    }
                }
            }

            // The dialog is dismissed before any toast or navigation.
            hideProgress();

            // For the gated account a language must be chosen, and the list is narrowed by
            // language and modal code before it is opened.
            if (PrefUtils.getString("buCode", "").equals("AG") && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114")) {
                if (PrefUtils.getString("LANGUAGE_SELECTED", "").equals("")) {
                    Toast.makeText(BrochureActivity.this, "Please select the language.", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<BrouchersModel> list =
                            SourceFilter.SourceFilterHelper.filterBrochuresByLanguage(downloadedBrochures, PrefUtils.getString("LANGUAGE_SELECTED", ""),
                                    PrefUtils.getString("CBU_MODAL_SELECTED", ""));
                    if (list.size() > 0) {
                        Intent intent = new Intent(getApplicationContext(), BrandAmbassadorActivity.class);
                        intent.putExtra("data", MyHollandApplication.gson.toJson(list));
                        intent.putExtra("isDownloaded", true);
                        startActivity(intent);
                    } else {
                        Toast.makeText(BrochureActivity.this, "No Downloaded Data.", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (downloadedBrochures.size() > 0) {
                    Intent intent = new Intent(getApplicationContext(), BrandAmbassadorActivity.class);
                    intent.putExtra("data", MyHollandApplication.gson.toJson(downloadedBrochures));
                    intent.putExtra("isDownloaded", true);
                    startActivity(intent);
                } else {
                    Toast.makeText(BrochureActivity.this, "No Downloaded Data.", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
        }
    }

    /**
     * Each branch either starts BrandAmbassadorActivity with the chosen list as JSON and clears
     * showToast, or sets msg; one toast is shown at the end. The gated account (buCode AG with the
     * matching user code) must have a stored language and gets the list filtered by language and
     * modal code.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        String msg = "";
        boolean showToast = true;
        int duration = Toast.LENGTH_SHORT;
        ArrayList<BrouchersModel> list = null;


        switch (viewId) {
            case R.id.normal_btn:
                // Only the normal button checks connectivity; a connection type of 0 or less shows
                // the long gallery message instead.
                if (NetworkUtil.getConnectionType(this) > 0) {

                    if (PrefUtils.getString("buCode", "").equals("AG") && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114")) {
                        if (PrefUtils.getString("LANGUAGE_SELECTED", "").equals("")) {
                            msg = "Please select the language.";
                        } else {
                            list = SourceFilter.SourceFilterHelper.filterBrochuresByLanguage(normalBrochures, PrefUtils.getString("LANGUAGE_SELECTED", ""),
                                    PrefUtils.getString("CBU_MODAL_SELECTED", ""));
                            if (list.size() > 0) {
                                Intent intent = new Intent(getApplicationContext(), BrandAmbassadorActivity.class);
                                intent.putExtra("data", MyHollandApplication.gson.toJson(list));
                                startActivity(intent);
                                showToast = false;
                            } else {
                                msg = "No Data.";
                            }
                        }
                    } else {
                        if (normalBrochures.size() > 0) {
                            Intent intent = new Intent(getApplicationContext(), BrandAmbassadorActivity.class);
                            intent.putExtra("data", MyHollandApplication.gson.toJson(normalBrochures));
                            startActivity(intent);
                            showToast = false;
                        } else {
                            msg = "No Data.";
                        }
                    }

                } else {

                    msg = "Poor connectivity! You can still access the data through gallery.";
                    duration = Toast.LENGTH_LONG;

                }
                break;
            // This button is hidden in bindViews. It shares dmsBrochures with the tutorials
            // button but applies the language gate.
            case R.id.confidential_btn:
                if (PrefUtils.getString("buCode", "").equals("AG") && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114")) {
                    if (PrefUtils.getString("LANGUAGE_SELECTED", "").equals("")) {
                        msg = "Please select the language.";
                    } else {
                        list = SourceFilter.SourceFilterHelper.filterBrochuresByLanguage(dmsBrochures, PrefUtils.getString("LANGUAGE_SELECTED", ""),
                                PrefUtils.getString("CBU_MODAL_SELECTED", ""));
                        if (list.size() > 0) {
                            Intent intent = new Intent(getApplicationContext(), BrandAmbassadorActivity.class);
                            intent.putExtra("data", MyHollandApplication.gson.toJson(list));
                            startActivity(intent);
                            showToast = false;
                        } else {
                            msg = "No Data.";
                        }
                    }
                } else {
                    if (dmsBrochures.size() > 0) {
                        Intent intent = new Intent(getApplicationContext(), BrandAmbassadorActivity.class);
                        intent.putExtra("data", MyHollandApplication.gson.toJson(dmsBrochures));
                        startActivity(intent);
                        showToast = false;
                    } else {
                        msg = "No Data.";
                    }
                }
                break;
            // Unlike the other category buttons, DMS tutorials skips the language gate and always
            // sends the full dmsBrochures list.
            case R.id.dmsTutorials_btn:
                if (dmsBrochures.size() > 0) {
                    Intent intent = new Intent(getApplicationContext(), BrandAmbassadorActivity.class);
                    intent.putExtra("data", MyHollandApplication.gson.toJson(dmsBrochures));
                    startActivity(intent);
                    showToast = false;
                } else {
                    msg = "No Data.";
                }
                break;
            case R.id.local_btn:
                // openDownloadedBrochures shows its own toasts, so the shared toast is suppressed.
                openDownloadedBrochures();
                showToast = false;
                break;
            case R.id.trainingVideosBtn:


                if (PrefUtils.getString("buCode", "").equals("AG") && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114")) {
                    if (PrefUtils.getString("LANGUAGE_SELECTED", "").equals("")) {
                        msg = "Please select the language.";
                    } else {
                        list = SourceFilter.SourceFilterHelper.filterBrochuresByLanguage(trainingBrochures, PrefUtils.getString("LANGUAGE_SELECTED", ""),
                                PrefUtils.getString("CBU_MODAL_SELECTED", ""));
                        if (list.size() > 0) {
                            Intent intent = new Intent(getApplicationContext(), BrandAmbassadorActivity.class);
                            intent.putExtra("data", MyHollandApplication.gson.toJson(list));
                            startActivity(intent);
                            showToast = false;
                        } else {
                            msg = "No Data.";
                        }
                    }
                } else {
                    if (trainingBrochures.size() > 0) {
                        Intent intent = new Intent(getApplicationContext(), BrandAmbassadorActivity.class);
                        intent.putExtra("data", MyHollandApplication.gson.toJson(trainingBrochures));
                        startActivity(intent);
                        showToast = false;
                    } else {
                        msg = "No Data.";
                    }
                }
                break;
            case R.id.finance_btn:
                if (PrefUtils.getString("buCode", "").equals("AG") && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114")) {
                    if (PrefUtils.getString("LANGUAGE_SELECTED", "").equals("")) {
                        msg = "Please select the language.";
                    } else {
                        list = SourceFilter.SourceFilterHelper.filterBrochuresByLanguage(financeBrochures, PrefUtils.getString("LANGUAGE_SELECTED", ""),
                                PrefUtils.getString("CBU_MODAL_SELECTED", ""));
                        if (list.size() > 0) {
                            Intent intent = new Intent(getApplicationContext(), BrandAmbassadorActivity.class);
                            intent.putExtra("data", MyHollandApplication.gson.toJson(list));
                            startActivity(intent);
                            showToast = false;
                        } else {
                            msg = "No Data.";
                        }
                    }
                } else {
                    if (financeBrochures.size() > 0) {
                        Intent intent = new Intent(getApplicationContext(), BrandAmbassadorActivity.class);
                        intent.putExtra("data", MyHollandApplication.gson.toJson(financeBrochures));
                        startActivity(intent);
                        showToast = false;
                    } else {
                        msg = "No Data.";
                    }
                }
                break;
            // Clicks from any other view show nothing.
            default:
                showToast = false;
                break;
        }
        if (showToast) {
            Toast.makeText(this, msg, duration).show();
        }
    }

    /**
     * Sets up the spinner layouts first, then the account key, views, listeners and preferences,
     * and finally loads the cached brochures.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brochure);
        // This default is replaced by initDialogAndAccountKey when one of its conditions matches.
        accountKey = PrefUtils.getString("USER_ID", "");
        ImageView compy_logo = (ImageView) findViewById(R.id.ivCompyLogo);

        languageLayout = (RelativeLayout) findViewById(R.id.languageRl);
        modalLayout = (RelativeLayout) findViewById(R.id.modalRl);
        languageSpinner = (Spinner) findViewById(R.id.languageSpinner);
        modalSpinner = (Spinner) findViewById(R.id.modalSpinner);

        // Language and modal pickers stay hidden unless buCode is AG and the user code matches. In
        // that case the saved modal code is restored: empty or Y gives position 0, N gives 1 and A
        // gives 2.
        languageLayout.setVisibility(View.GONE);
        modalLayout.setVisibility(View.GONE);

        if (PrefUtils.getString("buCode", "").equals("AG")) {
            compy_logo.setBackgroundResource(R.drawable.logo);

            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114")) {
                languageLayout.setVisibility(View.VISIBLE);
                modalLayout.setVisibility(View.VISIBLE);
                if (PrefUtils.getString("CBU_MODAL_SELECTED", "").equalsIgnoreCase("") || PrefUtils.getString("CBU_MODAL_SELECTED", "").equalsIgnoreCase("Y")) {
                    modalSpinner.setSelection(0);
                } else if (PrefUtils.getString("CBU_MODAL_SELECTED", "").equalsIgnoreCase("N")) {
                    modalSpinner.setSelection(1);
                } else if (PrefUtils.getString("CBU_MODAL_SELECTED", "").equalsIgnoreCase("A")) {
                    modalSpinner.setSelection(2);
                }
            }
        } else {
            compy_logo.setBackgroundResource(R.drawable.logo_ce);
        }

        // The order matters: accountKey must be final before bindViews reads the auto-download
        // flag, and attachListeners needs the buttons that bindViews found.
        initDialogAndAccountKey();
        bindViews();
        attachListeners();

        loadPreferences();

        // Feeds the cached array for the current login back through cacheAndShowBrochures. If
        // there is none, getJSONArray throws and the exception is only logged, so the category
        // lists stay empty and the buttons keep their initial visibility.
        try {
            String brochures = PrefUtils.getString("BROUCHER_RESULT", "");
            JSONObject jsonObject;
            if (brochures.equals("")) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(brochures);
            }
            cacheAndShowBrochures(jsonObject.getJSONArray(
                    PrefUtils.getString("CURRENT_LOGIN_ID", "")).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
