/*
 * Collects a short offline sales enquiry in an Android fragment. Cached source and tehsil/village
 * data are parsed from preferences and offered through cascading spinners, then checked on submit
 * and packaged into a TempModal that the hosting activity saves. onCreate reads resubmission
 * arguments, and onCreateView inflates the layout and starts FormLoadTask. That task's background
 * step fills offlineSourcesByKey and offlineTehsilsByKey; its post step binds views, sets up
 * dealer, salesman, source and tehsil spinners, applies argument prefill and loads preferred
 * models, in that order. Selections flow source → sub source → sub-sub source and tehsil →
 * village, each listener rebuilding the next list and clearing stale models that validation and
 * saveEnquiry later read, together with the static MyHollandApplication.cachedDealerCode and
 * cachedRegion. Date fields open pickers from onClick, which sets dateTarget so setFollowUpDate
 * knows which field a picked date belongs to.
 */
package com.ralrizo.enquiry;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.adapter2.LocationSpinnerAdapter;
import com.ralrizo.adapter2.SourceEnquirySpinnerAdapter;
import com.ralrizo.model.SourceDataModel;
import com.ralrizo.offline.TehsilVillageLoader;
import com.ralrizo.pojo.ModelOfflineSource;
import com.ralrizo.pojo.ModelOfflineTehsil;
import com.ralrizo.pojo.OfflineSortSource;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.pojo.TempModal;
import com.ralrizo.salesapproval.EnquiryCreationFragment;
import com.ralrizo.salesapproval.MinDatePickerFragment;
import com.ralrizo.salesapproval.PastDatePickerFragment;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.SourceFilter;
import com.holland.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment for the short enquiry form; it uses the inherited enquiryActivity for toasts and for
 * saveOfflineEnquiry, and receives every view click registered in bindClickListeners through
 * onClick.
 */
public class EnquiryShortFormFragment extends EnquiryCreationFragment implements View.OnClickListener {

    /**
     * Filled by removeDuplicateEnquiry from the stored duplicate list just before the resubmitted
     * entry is dropped from it.
     */
    ArrayList<TempModal> duplicateEnquiries;
    View rootView;

    /**
     * Set from the "resummit" argument in onCreate; when true, the setup methods reselect the
     * saved source, sub source, sub-sub source, tehsil, village and model by name or id instead of
     * leaving placeholders selected.
     */
    boolean resumeMode = false;

    // Views
    LinearLayout mainLayout;
    /**
     * Holds the enquiry date; prefill writes it as an HTML label whose line break becomes "\n", so
     * every reader strips "Enquiry Date:\n" before using the dd/MM/yyyy value.
     */
    AppCompatTextView enquiryDateText;

    RelativeLayout sourceLayout;
    Spinner sourceSpinner;

    RelativeLayout dealerLayout;
    /**
     * Created in initCategoriesAndDialog during onPreExecute; showProgress and hideProgress skip
     * it while it is still null.
     */
    private ProgressDialog progressDialog = null;
    Spinner dealerSpinner;

    /**
     * Read-only labels like this one replace their spinner when a value is fixed by arguments or
     * by an auto-fill, and are undone by hiding the label and showing the spinner again.
     */
    TextView dealerText;

    TextView salesmanText;

    TextView sourceText;

    TextView tehsilText;

    TextView villageText;

    TextView sourceSubText;
    RelativeLayout subSourceLayout;

    Spinner subSourceSpinner1;
    TextView sourceSubSubText;

    RelativeLayout subSubSourceLayout;
    Spinner subSubSourceSpinner1;

    AppCompatEditText mobileField;
    AppCompatEditText nameField;

    AppCompatTextView deliveryDateText;

    RelativeLayout tehsilLayout;
    SearchableSpinner tehsilSpinner;

    RelativeLayout villageLayout;
    SearchableSpinner villageSpinner;

    AppCompatEditText remarksField;
    AppCompatTextView submitButton;

    AppCompatImageView callButton;

    RelativeLayout salesmanLayout;
    RelativeLayout statusLayout;
    Spinner statusSpinner;

    Spinner salesmanSpinner;

    /**
     * After setupSources, index 0 is the "--Source*--" placeholder, so spinner positions index
     * this list directly and position 0 means no source chosen.
     */
    ArrayList<SourceModal> sourceList = new ArrayList<>();
    /**
     * Holds a "--SubSource*--" placeholder at index 0 when filled; submit only demands a sub
     * source when the size exceeds 1, that is when at least one real option exists.
     */
    ArrayList<SourceModal> subSourceList = new ArrayList<>();
    /**
     * Same placeholder rule as subSourceList; its entries also carry event date, village and
     * tehsil for the offline auto-fill in the sub-sub-source listener.
     */
    ArrayList<SourceModal> subSubSourceList = new ArrayList<>();
    /**
     * Built from offlineTehsilsByKey with "--Tehsil*--" at index 0; setupTehsilAdapter fills the
     * spinner in the same order, so spinner positions line up with list indices.
     */
    ArrayList<SourceModal> tehsilList = new ArrayList<>();
    /**
     * Rebuilt whenever the tehsil changes, always with "--Village*--" (id -1) at index 0, which
     * the village listener maps to a null villageModel.
     */
    ArrayList<SourceModal> villageList = new ArrayList<>();
    ArrayList<SourceModal> salesmanList = new ArrayList<>();

    /**
     * Dealer choices from SessionHelper, shown only for USER_CODE 3113 and 3115; spinner position
     * 0 is treated as no dealer.
     */
    ArrayList<SourceModal> dealerList = new ArrayList<>();

    RelativeLayout modalLayout;
    Spinner modalSpinner;
    /**
     * Filled by loadPreferredModels with a -1 placeholder first; the model spinner listener reads
     * it by spinner position.
     */
    ArrayList<SourceModal> preferredModelList = new ArrayList<>();
    /**
     * One entry per EnquiryConstants.CustomerStatus value in declaration order, with the status
     * code as id; the status spinner listener indexes it by spinner position.
     */
    ArrayList<SourceModal> categoryList = new ArrayList<>();
    /**
     * Location of the chosen dealer; saveEnquiry replaces it with a fresh lookup by
     * cachedDealerCode before storing it.
     */
    String dealerLocation = "";

    AppCompatTextView followUpDateText;

    RelativeLayout confidenceLayout;
    Spinner confidenceSpinner;

    private RadioGroup exchangeGroup;

    private RadioButton yesButton;

    private RadioButton noButton;

    private String unusedText = "";
    /**
     * Name of the chosen source, empty while the placeholder is selected; submit rejects an empty
     * value unless the form was prefilled.
     */
    String sourceName = "";
    /**
     * enquiryDateStr and deliveryDateStr are what saveEnquiry writes into the record;
     * computeFollowUpDate may overwrite both from the views first.
     */
    String enquiryDateStr = "";
    String deliveryDateStr = "";

    int codeOne = 1, codeTwo = 2, codeThree = 3, codeFour = 4, codeFive = 5;

    /**
     * Currently selected source; replaced by the source listener or by prefill, and read by
     * validation, the sub-source listeners, resolveSelectedIds and saveEnquiry.
     */
    SourceModal sourceModel = new SourceModal();
    SourceModal subSourceModel = new SourceModal();
    /**
     * A null tehsilModel or villageModel means nothing chosen, which submit rejects; the tehsil
     * listener and resetAutoFields null them whenever the location choice is reset.
     */
    SourceModal tehsilModel = new SourceModal();
    SourceModal villageModel = new SourceModal();
    SourceModal spareModel = new SourceModal();

    /**
     * Null until a real sub-sub source is chosen; sources ACTIVITY, REFERRALS, INSTALLATION and
     * OLD CUSTOMER and the Beat sub source cannot be submitted while it is null.
     */
    SourceModal subSubSourceModel = new SourceModal();
    SourceModal preferredModel = new SourceModal();
    SourceModal categoryModel = new SourceModal();

    boolean formChanged = false;

    /**
     * Customer name for the record; onCreate preloads it for resubmission and each submit reads it
     * back from nameField.
     */
    String customerName = "";
    String deliveryDateInput = "";
    String enquiryDateInput = "";

    String mobileNumber = "";
    String remarksText = "";
    String sourceArg = "";
    String subSourceArg = "";
    String tehsilArg = "";
    String villageArg = "";
    String sourceId = "";
    String subSourceId = "";
    String tehsilId = "";
    String villageId = "";
    /**
     * Resubmitted confidence code: "y" selects confidence spinner position 1, "n" position 2, and
     * anything else position 0.
     */
    String cusTypeCode = "";

    String preferredModelId = "";
    String categoryId = "";

    String followUpDateStr = "";
    /**
     * "Yes" or "No" taken from the exchange radio group and stored in the record unchanged.
     */
    String exchangeAnswer = "";

    String subSubSourceArg = "";
    String modelArg = "";


    /**
     * Unique id of the enquiry being resubmitted; after a valid submit in resume mode the
     * duplicate-list entry with this id is removed.
     */
    int uniqueId = 0;
    /**
     * Status spinner position restored in resume mode by restoreFormValues.
     */
    int cusType = 0;
    /**
     * Id of the sub-sub source to reselect in resume mode; 0 means none was given in the
     * arguments.
     */
    int subSubSourceId = 0;

    /**
     * Cached source rows grouped by their SourceId as a string; each list holds every row for that
     * source, one per sub source and sub-sub source combination, and the source, sub-source and
     * sub-sub-source lists are all derived from it.
     */
    HashMap<String, ArrayList<ModelOfflineSource>> offlineSourcesByKey = new HashMap<>();

    /**
     * Village rows grouped by tehsil id string, loaded by TehsilVillageLoader; the first row of
     * each list supplies the tehsil name and, for dealer users, the dealer code used to filter
     * tehsils.
     */
    HashMap<String, ArrayList<ModelOfflineTehsil>> offlineTehsilsByKey = new HashMap<>();

    private String currentDateStr = "";
    private String pendingText = "";

    // Which date field the date picker result is written to, compared with the mode constants below.
    int dateTarget;

    /**
     * Values onClick stores in dateTarget before opening a picker; setFollowUpDate compares
     * against them to choose the field that receives the date.
     */
    int modeEnquiryDate = 1;
    int modeDelivery = 2;
    int modeFollowUp = 3;

    /**
     * Used both as the permission request code and as the request code of the call activity, so
     * onActivityResult can recognise a finished call.
     */
    int callRequestCode = 1234;
    /**
     * When true, onResume clears the whole form and the cached source map; onActivityResult resets
     * it after a call returns.
     */
    boolean callPending = false;

    /**
     * Copied from the "isOnline" argument during the first prefill branch.
     */
    boolean onlineFlag = false;

    /**
     * The "subsource_id" argument; when non-empty, setupSources locks the source to the first "old
     * customer" entry and resolveSelectedIds uses it as the sub source id fallback.
     */
    String subSourceKey = "";
    /**
     * Set when prefillFromArguments enters either argument branch; it lifts the dealer and source
     * checks on submit, stops dealer selection from rebuilding sources and makes setupTehsils
     * filter tehsils by dealer.
     */
    boolean prefilled = false;
    /**
     * Record number, taken from the "RecordNo" argument only in the beat-plan prefill and stored
     * in the record.
     */
    String recordNo = "";

    /**
     * ISO pattern used by toStoredDate to drop the time of day from a parsed date.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Set during prefill for old-customer arguments or for activities with SalesmanId "0";
     * onPostExecute then clears and reopens both tehsil and village for free choice.
     */
    boolean oldCustomerFlow = false;
    /**
     * Set during prefill for activities with a non-zero SalesmanId; onPostExecute then keeps the
     * tehsil fixed and reopens only the village spinner.
     */
    boolean hasSalesman = false;

    /**
     * False while prefill succeeds and true when prefillFromArguments ends in its catch block; the
     * sub-sub-source auto-fill and resetAutoFields only act when it is true.
     */
    boolean offlineMode = false;

    /**
     * True for activity sub sources whose salesman is cleared; it also stops a sub-sub-source
     * selection from auto-filling the tehsil.
     */
    boolean skipSalesman = false;
    /**
     * dateAutoSet and tehsilAutoSet record that an auto-fill locked the date or the tehsil and
     * village, so resetAutoFields knows which fields to unlock.
     */
    boolean dateAutoSet = false;
    boolean tehsilAutoSet = false;

    /**
     * Set by the first valid submit so repeated taps cannot save the same enquiry twice.
     */
    boolean submitted = false;
    /**
     * Resubmitted exchange answer: true when the "isExchange" argument is 1, false otherwise.
     */
    boolean exchangeDefault = false;

    /**
     * Resolves the chosen source/subSource/tehsil/village IDs from the selected
     * models. For old-customer flows without a sub source the static
     * subSourceKey is used as fallback.
     */
    private void resolveSelectedIds(SourceModal subSourceFallback) {
        // Defaults used when no dropdown/static value is available.
        sourceId = "";
        subSourceId = "";
        tehsilId = "";
        villageId = "";

        // A null source leaves sourceId empty; otherwise the numeric id is turned into a string,
        // so id 12 becomes "12".
        if (sourceModel != null) {
            sourceId = sourceModel.getPk_Enquiry_Id() + "";
        }

        // An id of -1 is the placeholder, so it is treated the same as no sub source at all.
        if (subSourceFallback != null && subSourceFallback.getPk_Enquiry_Id() != -1) {
            subSourceId = subSourceFallback.getPk_Enquiry_Id() + "";
        } else {
            subSourceId = "";
            // Only a source named "old customer" with a non-empty subSourceKey gets a sub source
            // id here: key "42" makes subSourceId "42" and subSourceModel a nameless model with id
            // 42, which saveEnquiry then stores. A non-numeric key makes Integer.parseInt throw.
            if (sourceModel.getEnquiry_Name().toLowerCase().contains("old customer") && !subSourceKey.equalsIgnoreCase("")) {
                subSourceId = subSourceKey;
                subSourceModel = new SourceModal(Integer.parseInt(subSourceId), "");
            }
        }


        // Tehsil and village follow the same rule as the sub source: a null model or the -1
        // placeholder gives an empty id.
        if (tehsilModel != null && tehsilModel.getPk_Enquiry_Id() != -1) {
            tehsilId = tehsilModel.getPk_Enquiry_Id() + "";
        } else {
            tehsilId = "";
        }


        if (villageModel != null && villageModel.getPk_Enquiry_Id() != -1) {
            villageId = villageModel.getPk_Enquiry_Id() + "";
        } else {
            villageId = "";
        }
    }

    /**
     * Calls the currently entered mobile number, requesting the permission
     * first when it has not been granted yet.
     */
    private void requestCallPermission(String permission, Integer requestCode) {
        // With the permission already granted, the number currently in mobileField is dialled at
        // once and the call is started for result under callRequestCode.
        if (ContextCompat.checkSelfPermission(getActivity(), permission)
                == PackageManager.PERMISSION_GRANTED) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + mobileField.getText().toString()));
            startActivityForResult(callIntent, callRequestCode);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{permission},
                    requestCode);

        } else {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{permission},
                    requestCode);
        }
    }

    /**
     * Returns "" when the value is the "-1" placeholder id, otherwise the value unchanged.
     */
    private String blankIfMinusOne(String value) {
        // The case-insensitive compare with "-1" acts as plain equality; the model and status
        // listeners use it so a placeholder id turns into "", which submit validation rejects as
        // missing.
        return value.equalsIgnoreCase("-1") ? "" : value;
    }

    /**
     * Parses the per-user cached source JSON array into offlineSourcesByKey, appending each row to
     * the list for its SourceId; it runs in FormLoadTask.doInBackground before any spinner is
     * built. Rows with SourceId 5, 5 and 7 leave "5" with two rows and "7" with one. An empty
     * preference leaves the map untouched, and a row missing a required key throws JSONException,
     * stopping the load with earlier rows kept.
     */
    private void loadOfflineSources() throws org.json.JSONException {
        // The user id is refreshed from CURRENT_LOGIN_ID first because the preference key is
        // suffixed with it.
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        String offlineSources = PrefsHelper.getString("OFFLINE_SOURCE" + MyHollandApplication.userId, "");

        if (!offlineSources.equalsIgnoreCase("")) {
            org.json.JSONArray sourcesJson = new org.json.JSONArray(offlineSources);
            for (int i = 0; i < sourcesJson.length(); i++) {
                org.json.JSONObject sourceJsonOffline = sourcesJson.getJSONObject(i);


                ArrayList<ModelOfflineSource> offlineSourceList;
                ModelOfflineSource offlineSource;
                // Both branches build the same row; they differ only in whether the existing list
                // for this SourceId is reused or a new one is started.
                if (offlineSourcesByKey.containsKey(String.valueOf(sourceJsonOffline.getInt("SourceId")))) {
                    offlineSourceList = offlineSourcesByKey.get(String.valueOf(sourceJsonOffline.getInt("SourceId")));
                    offlineSource = new ModelOfflineSource();
                    offlineSource.setCBU(sourceJsonOffline.getString("CBU"));
                    offlineSource.setDealerCode(sourceJsonOffline.getString("DealerCode"));
                    offlineSource.setSalesmanID(sourceJsonOffline.getInt("SalesmanID"));
                    offlineSource.setSourceId(sourceJsonOffline.getInt("SourceId"));
                    offlineSource.setSourcName(sourceJsonOffline.getString("SourceName"));
                    offlineSource.setSubSourceName(sourceJsonOffline.getString("SubSourceName"));
                    offlineSource.setSubSourceId(sourceJsonOffline.getInt("SubSourceId"));
                    offlineSource.setSubSubSourceName(sourceJsonOffline.getString("SubSubSourceName"));
                    offlineSource.setSubSubSourceId(sourceJsonOffline.getInt("SubSubSourceId"));
                    offlineSource.setEventDate(sourceJsonOffline.getString("EventDate"));
                    offlineSource.setVillageName(sourceJsonOffline.getString("VillageName"));
                    // VillageID and TehsilID may be missing or non-numeric in a row; such rows get
                    // 0 instead of aborting the whole load.
                    try {
                        offlineSource.setVillageID(sourceJsonOffline.getInt("VillageID"));
                    } catch (Exception e) {
                        offlineSource.setVillageID(0);
                        e.printStackTrace();
                    }
                    offlineSource.setTehsilName(sourceJsonOffline.getString("TehsilName"));
                    try {
                        offlineSource.setTehsilID(sourceJsonOffline.getInt("TehsilID"));
                    } catch (Exception e) {
                        offlineSource.setTehsilID(0);
                        e.printStackTrace();
                    }
                } else {
                    offlineSourceList = new ArrayList<>();
                    offlineSource = new ModelOfflineSource();
                    offlineSource.setCBU(sourceJsonOffline.getString("CBU"));
                    offlineSource.setDealerCode(sourceJsonOffline.getString("DealerCode"));
                    offlineSource.setSalesmanID(sourceJsonOffline.getInt("SalesmanID"));
                    offlineSource.setSourceId(sourceJsonOffline.getInt("SourceId"));
                    offlineSource.setSourcName(sourceJsonOffline.getString("SourceName"));
                    offlineSource.setSubSourceName(sourceJsonOffline.getString("SubSourceName"));
                    offlineSource.setSubSourceId(sourceJsonOffline.getInt("SubSourceId"));
                    offlineSource.setSubSubSourceName(sourceJsonOffline.getString("SubSubSourceName"));
                    offlineSource.setSubSubSourceId(sourceJsonOffline.getInt("SubSubSourceId"));
                    offlineSource.setEventDate(sourceJsonOffline.getString("EventDate"));
                    offlineSource.setVillageName(sourceJsonOffline.getString("VillageName"));
                    try {
                        offlineSource.setVillageID(sourceJsonOffline.getInt("VillageID"));
                    } catch (Exception e) {
                        offlineSource.setVillageID(0);
                        e.printStackTrace();
                    }
                    offlineSource.setTehsilName(sourceJsonOffline.getString("TehsilName"));
                    try {
                        offlineSource.setTehsilID(sourceJsonOffline.getInt("TehsilID"));
                    } catch (Exception e) {
                        offlineSource.setTehsilID(0);
                        e.printStackTrace();
                    }
                }
                offlineSourceList.add(offlineSource);
                // Putting the list back makes a newly created list reachable; for an existing key
                // it stores the same list again.
                offlineSourcesByKey.put(String.valueOf(sourceJsonOffline.getInt("SourceId")), offlineSourceList);
            }
        }
    }

    /**
     * Fills the model spinner from the cached PREFERRED_MODAL_OFFLINE JSON array, mapping
     * Pk_NHModel_Id and NHModel_Name into SourceModal id and name. An empty preference or empty
     * array leaves the spinner without an adapter, and malformed JSON is printed and ignored. In
     * resume mode the first entry whose name equals modelArg, ignoring case, is selected and
     * copied into preferredModel; preferredModelId itself is only set by the model spinner
     * listener.
     */
    private void loadPreferredModels() {
        try {
            String preferredModals = PrefUtils.getString("PREFERRED_MODAL_OFFLINE", "");
            if (!preferredModals.equalsIgnoreCase("")) {
                org.json.JSONArray preferredModalJsons = new org.json.JSONArray(preferredModals);
                if (preferredModalJsons.length() > 0) {
                    // The placeholder takes position 0 so the model listener can treat position 0
                    // as no model chosen.
                    preferredModelList.add(new SourceModal(-1, "--Preferred Model*--"));
                    for (int i = 0; i < preferredModalJsons.length(); i++) {
                        org.json.JSONObject sourceJsonOffline = preferredModalJsons.getJSONObject(i);
                        SourceModal newModel = new SourceModal();
                        newModel.setPk_Enquiry_Id(sourceJsonOffline.getInt("Pk_NHModel_Id"));
                        newModel.setEnquiry_Name(sourceJsonOffline.getString("NHModel_Name"));
                        preferredModelList.add(newModel);
                    }
                    SourceEnquirySpinnerAdapter preferredModalAdapter = new SourceEnquirySpinnerAdapter(getActivity().getApplicationContext(), preferredModelList);
                    modalSpinner.setAdapter(preferredModalAdapter);
                    if (resumeMode) {
                        if (preferredModelList.size() > 0) {
                            for (int j = 0; j < preferredModelList.size(); j++) {
                                if (preferredModelList.get(j).getEnquiry_Name().equalsIgnoreCase(modelArg)) {
                                    modalSpinner.setSelection(j);
                                    SourceModal mModel = new SourceModal();
                                    mModel.setEnquiry_Name(preferredModelList.get(j).getEnquiry_Name());
                                    mModel.setPk_Enquiry_Id(preferredModelList.get(j).getPk_Enquiry_Id());
                                    preferredModel = mModel;
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the resubmission values read in onCreate into the freshly bound views; it needs
     * bindViews to have run and is called only in resume mode.
     */
    private void restoreFormValues() {
        nameField.setText(customerName);
        enquiryDateText.setText(enquiryDateInput);
        mobileField.setText(mobileNumber);
        remarksField.setText(remarksText);
        deliveryDateText.setText(deliveryDateInput);
        followUpDateText.setText(followUpDateStr);
        // cusType is used directly as a status spinner position, without looking it up in
        // categoryList.
        statusSpinner.setSelection(cusType);
        // The radio button and exchangeAnswer are set together so the answer is correct even if
        // the user never touches the exchange group.
        if (exchangeDefault) {
            yesButton.setChecked(true);
            exchangeAnswer = "Yes";
        } else {
            exchangeAnswer = "No";
            noButton.setChecked(true);
        }
        if (cusTypeCode.equalsIgnoreCase("y")) {
            confidenceSpinner.setSelection(1);
        } else if (cusTypeCode.equalsIgnoreCase("n")) {
            confidenceSpinner.setSelection(2);
        } else {
            confidenceSpinner.setSelection(0);
        }
        // setupTehsils rebuilds the tehsil list; in resume mode its adapter step shows the saved
        // tehsil and village names as labels.
        setupTehsils();
    }

    /**
     * Locks source, sub source, sub-sub source, tehsil, village and enquiry date from the fragment
     * arguments, replacing each spinner with a read-only label on a dark grey border. The first
     * branch serves users whose USER_CODE is not 3113, 40 or 3115 outside a beat plan; the second
     * serves those codes and beat-plan arguments and also fixes dealer and salesman. Any
     * exception, such as from absent arguments or non-numeric ids, ends in the catch block, which
     * turns on offlineMode and leaves the source spinner usable for manual entry.
     */
    private void prefillFromArguments() {

        try {
            // The source spinner is built first so the form still has a usable source list if a
            // later step throws.
            setupSources();
            ArrayList<SourceDataModel> sourceDataList;
            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
            String offlineSourceJson = PrefsHelper.getString("OFFLINE_SOURCE" + MyHollandApplication.userId, "");
            // The same cached source JSON is parsed again with Gson as SourceDataModel rows, which
            // SourceFilterHelper searches to turn names such as "OLD CUSTOMER" into ids.
            Type dataType = new com.google.gson.reflect.TypeToken<ArrayList<SourceDataModel>>() {
            }.getType();
            sourceDataList = new com.google.gson.Gson().fromJson(offlineSourceJson, dataType);

            Bundle args = getArguments();
            subSourceKey = args.getString("subsource_id");

            // Only the catch block at the end sets offlineMode back to true.
            offlineMode = false;

            if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115") && !args.getBoolean("isBeatPlan", false)) {

                prefilled = true;
                onlineFlag = args.getBoolean("isOnline");
                // The sub-sub-source model starts with the numeric subsource_id argument as its id
                // and an empty name, which the branches below fill in; a missing or non-numeric id
                // throws here and falls into the catch block.
                subSourceId = subSourceKey;

                SourceModal subSubSourceTemp = new SourceModal();
                subSubSourceTemp.setEnquiry_Name("");
                subSubSourceTemp.setPk_Enquiry_Id(Integer.parseInt(subSourceId));
                subSubSourceModel = subSubSourceTemp;

                // Tehsils are rebuilt from a freshly loaded village map: each map key is parsed as
                // the tehsil id and the first village row gives its name.
                tehsilId = args.getString("TeshilId");
                tehsilList.clear();
                offlineTehsilsByKey = TehsilVillageLoader.loadEnquiryVillageMap();
                for (Map.Entry<String, ArrayList<ModelOfflineTehsil>> entry : offlineTehsilsByKey.entrySet()) {
                    ArrayList<ModelOfflineTehsil> villageListLocal = entry.getValue();
                    String tehsilName = villageListLocal.get(0).getTehsil_name();
                    tehsilList.add(new SourceModal(Integer.parseInt(entry.getKey()), tehsilName));
                }

                // The tehsil whose id equals the TeshilId argument is shown as a locked label and
                // becomes tehsilModel; with no match, tehsilModel keeps its earlier value.
                for (int i = 0; i < tehsilList.size(); i++) {
                    SourceModal tempTeshilModel = tehsilList.get(i);
                    if (tempTeshilModel.getPk_Enquiry_Id() == Integer.parseInt(tehsilId)) {
                        tehsilText.setText(Html.fromHtml("<font><small>Tehsil:</small></font><br/>" + tempTeshilModel.getEnquiry_Name()));
                        tehsilText.setVisibility(View.VISIBLE);
                        tehsilSpinner.setVisibility(View.GONE);
                        tehsilText.setEnabled(false);

                        tehsilModel = tempTeshilModel;

                        tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));

                    }
                }

                villageId = args.getString("VillageId");
                villageList.clear();

                // Villages are looked up under the tehsil id string, and the one whose id matches
                // VillageId becomes villageModel and is shown as a locked label.
                ArrayList<ModelOfflineTehsil> villageListOffline = offlineTehsilsByKey.get("" + tehsilId);
                if (villageListOffline != null && villageListOffline.size() > 0) {
                    for (int k = 0; k < villageListOffline.size(); k++) {
                        if (villageListOffline.get(k).getVillage_id() == Integer.parseInt(villageId)) {
                            villageText.setText(Html.fromHtml("<font><small>Village:</small></font><br/>" + villageListOffline.get(k).getVillage_name()));
                            villageText.setVisibility(View.VISIBLE);
                            villageSpinner.setVisibility(View.GONE);
                            villageText.setEnabled(false);

                            SourceModal tempVillageModel = new SourceModal();
                            tempVillageModel.setEnquiry_Name(villageListOffline.get(k).getVillage_name());
                            tempVillageModel.setPk_Enquiry_Id(villageListOffline.get(k).getVillage_id());
                            villageModel = tempVillageModel;

                            villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                        }
                    }
                }

                // Old-customer arguments fix both source and sub source to "OLD CUSTOMER", with
                // ids looked up by that name. The sub-sub-source name joins customer name, village
                // and date, so CustomerName "A", village "V" and Date "D" give "A - V - D". It
                // reads villageModel, so the village lookup above must run first.
                if (args.getBoolean("isOldCustomer", false)) {
                    sourceId = SourceFilter.SourceFilterHelper.findSourceId("OLD CUSTOMER", sourceDataList) + "";
                    SourceModal temp = new SourceModal();
                    temp.setEnquiry_Name("OLD CUSTOMER");
                    temp.setPk_Enquiry_Id(Integer.parseInt(sourceId));
                    sourceModel = temp;

                    sourceText.setText(Html.fromHtml("<font><small>Source:</small></font><br/>OLD CUSTOMER"));

                    subSourceModel = new SourceModal();
                    subSourceModel.setEnquiry_Name("OLD CUSTOMER");
                    subSourceModel.setPk_Enquiry_Id(SourceFilter.SourceFilterHelper.findSubSourceId("OLD CUSTOMER", sourceDataList));
                    sourceSubText.setText(Html.fromHtml("<font><small>SubSource:</small></font><br/>OLD CUSTOMER"));

                    subSubSourceModel.setEnquiry_Name(args.getString("CustomerName") + " - " + villageModel.getEnquiry_Name() + " - " + args.getString("Date"));
                    sourceSubSubText.setText(Html.fromHtml("<font><small>Sub-SubSource:</small></font><br/>" + args.getString("CustomerName") + " - " + villageModel.getEnquiry_Name() + " - " + args.getString("Date")));

                    sourceText.setVisibility(View.VISIBLE);
                    sourceSpinner.setVisibility(View.GONE);
                    sourceLayout.setVisibility(View.VISIBLE);
                    sourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    sourceLayout.setEnabled(false);
                    sourceLayout.setClickable(false);
                    sourceSpinner.setEnabled(false);
                    sourceSpinner.setClickable(false);

                    sourceSubText.setVisibility(View.VISIBLE);
                    subSourceSpinner1.setVisibility(View.GONE);
                    subSourceLayout.setVisibility(View.VISIBLE);
                    subSourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    subSourceLayout.setEnabled(false);

                    sourceSubSubText.setVisibility(View.VISIBLE);
                    subSubSourceSpinner1.setVisibility(View.GONE);
                    subSubSourceLayout.setVisibility(View.VISIBLE);
                    subSubSourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    subSubSourceLayout.setEnabled(false);
                    oldCustomerFlow = true;

                } else {
                    sourceId = SourceFilter.SourceFilterHelper.findSourceId("ACTIVITY", sourceDataList) + "";
                    SourceModal temp = new SourceModal();
                    temp.setEnquiry_Name("ACTIVITY");
                    temp.setPk_Enquiry_Id(Integer.parseInt(sourceId));
                    sourceModel = temp;

                    sourceText.setText(Html.fromHtml("<font><small>Source:</small></font><br/>ACTIVITY"));

                    sourceLayout.setEnabled(false);
                    sourceLayout.setClickable(false);
                    sourceSpinner.setEnabled(false);
                    sourceSpinner.setClickable(false);

                    subSourceModel = new SourceModal();
                    subSourceModel.setEnquiry_Name(args.getString("ActivityType"));
                    try {
                        subSourceModel.setPk_Enquiry_Id(SourceFilter.SourceFilterHelper.findSubSourceId(args.getString("ActivityType"), sourceDataList));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sourceSubText.setText(Html.fromHtml("<font><small>SubSource:</small></font><br/>" + args.getString("ActivityType")));

                    // Activity sub-sub-source names are the date then the village, so Date "D" and
                    // village "V" give "D - V".
                    subSubSourceModel.setEnquiry_Name(args.getString("Date") + " - " + villageModel.getEnquiry_Name());
                    sourceSubSubText.setText(Html.fromHtml("<font><small>Sub-SubSource:</small></font><br/>" + args.getString("Date") + " - " + villageModel.getEnquiry_Name()));

                    sourceText.setVisibility(View.VISIBLE);
                    sourceSpinner.setVisibility(View.GONE);
                    sourceLayout.setVisibility(View.VISIBLE);
                    sourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    sourceLayout.setEnabled(false);

                    sourceSubText.setVisibility(View.VISIBLE);
                    subSourceSpinner1.setVisibility(View.GONE);
                    subSourceLayout.setVisibility(View.VISIBLE);
                    subSourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    subSourceLayout.setEnabled(false);

                    sourceSubSubText.setVisibility(View.VISIBLE);
                    subSubSourceSpinner1.setVisibility(View.GONE);
                    subSubSourceLayout.setVisibility(View.VISIBLE);
                    subSubSourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    subSubSourceLayout.setEnabled(false);

                    // SalesmanId "0" marks the flow as oldCustomerFlow and any other value as
                    // hasSalesman; onPostExecute uses these flags to decide which location fields
                    // to reopen.
                    if (!args.getString("SalesmanId").equalsIgnoreCase("0")) {
                        hasSalesman = true;
                    } else {
                        oldCustomerFlow = true;
                    }
                }
                // The Date argument is shown as a locked enquiry-date label; submit strips the
                // "Enquiry Date:" line to recover the date.
                enquiryDateText.setText(Html.fromHtml("<font><small>Enquiry Date:</small></font><br/>" + args.getString("Date")));
                enquiryDateText.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                enquiryDateText.setEnabled(false);
                sourceLayout.setEnabled(false);
                sourceLayout.setClickable(false);
                sourceSpinner.setEnabled(false);
                sourceSpinner.setClickable(false);
            } else {

                prefilled = true;
                MyHollandApplication.cachedDealerCode = args.getString("DealerCode");
                // The cached dealer list is searched for that code and a match is shown as
                // "location-code" in a locked label.
                String offlineDealerJson = PrefsHelper.getString("OFFLINE_DEMONSTRATOR_DEALER" + MyHollandApplication.userId, "");
                ArrayList<SourceModal> dealerData = MyHollandApplication.gson.fromJson(offlineDealerJson, new com.google.gson.reflect.TypeToken<ArrayList<SourceModal>>() {
                }.getType());
                for (int j = 0; j < dealerData.size(); j++) {
                    SourceModal dealerModel = dealerData.get(j);
                    if (dealerModel.getDealerCode().equalsIgnoreCase(MyHollandApplication.cachedDealerCode)) {
                        dealerText.setText(Html.fromHtml("<font><small>DealerCode:</small></font><br/>" + dealerModel.getLocation() + "-" + dealerModel.getDealerCode()));
                        dealerText.setVisibility(View.VISIBLE);
                        dealerSpinner.setVisibility(View.GONE);
                        dealerText.setEnabled(false);
                        dealerLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    }
                }
                // cachedRegion takes the SalesmanId argument and is later saved as the member id;
                // a matching salesman from the cached list is shown as a locked label.
                MyHollandApplication.cachedRegion = args.getString("SalesmanId");
                String offlineSalesmanJson = PrefsHelper.getString(AppConstants.KEY_SALESMAN_LIST + MyHollandApplication.userId, "");
                ArrayList<SourceModal> salesmanData = MyHollandApplication.gson.fromJson(offlineSalesmanJson, new com.google.gson.reflect.TypeToken<ArrayList<SourceModal>>() {
                }.getType());
                boolean isSalesman = false;
                for (int j = 0; j < salesmanData.size(); j++) {
                    SourceModal salesmanModel = salesmanData.get(j);

                    // An empty SalesmanId hides the salesman row and counts as found, so no
                    // salesman spinner is offered.
                    if (!MyHollandApplication.cachedRegion.equalsIgnoreCase("")) {
                        if (salesmanModel.getPk_Enquiry_Id() == Integer.parseInt(MyHollandApplication.cachedRegion)) {
                            salesmanText.setText(Html.fromHtml("<font><small>Salesman:</small></font><br/>" + salesmanModel.getEnquiry_Name()));
                            salesmanText.setVisibility(View.VISIBLE);
                            salesmanSpinner.setVisibility(View.GONE);
                            salesmanText.setEnabled(false);
                            salesmanLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                            isSalesman = true;
                        }

                    } else {
                        salesmanLayout.setVisibility(View.GONE);
                        isSalesman = true;
                    }
                }

                // With no matching salesman, the salesman spinner is shown instead and filled by
                // setupSalesmanSpinner.
                if (!isSalesman) {
                    salesmanText.setVisibility(View.GONE);
                    salesmanSpinner.setVisibility(View.VISIBLE);
                    tehsilList.clear();

                    tehsilList.add(0, new SourceModal(-1, "--Tehsil*--"));
                    setupTehsilAdapter();
                    setupSalesmanSpinner();
                }


                // Tehsil and village are fixed here the same way as in the first branch.
                tehsilId = args.getString("TeshilId");
                tehsilList.clear();
                offlineTehsilsByKey = TehsilVillageLoader.loadEnquiryVillageMap();
                for (Map.Entry<String, ArrayList<ModelOfflineTehsil>> entry : offlineTehsilsByKey.entrySet()) {
                    ArrayList<ModelOfflineTehsil> villageListLocal = entry.getValue();
                    String tehsilName = villageListLocal.get(0).getTehsil_name();
                    tehsilList.add(new SourceModal(Integer.parseInt(entry.getKey()), tehsilName));
                }

                for (int i = 0; i < tehsilList.size(); i++) {
                    SourceModal tempTeshilModel = tehsilList.get(i);
                    if (tempTeshilModel.getPk_Enquiry_Id() == Integer.parseInt(tehsilId)) {
                        tehsilText.setText(Html.fromHtml("<font><small>Tehsil:</small></font><br/>" + tempTeshilModel.getEnquiry_Name()));
                        tehsilText.setVisibility(View.VISIBLE);
                        tehsilSpinner.setVisibility(View.GONE);
                        tehsilText.setEnabled(false);

                        tehsilModel = tempTeshilModel;

                        tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));

                    }
                }

                villageId = args.getString("VillageId");
                villageList.clear();

                ArrayList<ModelOfflineTehsil> villageListOffline = offlineTehsilsByKey.get("" + tehsilId);
                if (villageListOffline != null && villageListOffline.size() > 0) {
                    for (int k = 0; k < villageListOffline.size(); k++) {
                        if (villageListOffline.get(k).getVillage_id() == Integer.parseInt(villageId)) {
                            villageText.setText(Html.fromHtml("<font><small>Village:</small></font><br/>" + villageListOffline.get(k).getVillage_name()));
                            villageText.setVisibility(View.VISIBLE);
                            villageSpinner.setVisibility(View.GONE);
                            villageText.setEnabled(false);

                            SourceModal tempVillageModel = new SourceModal();
                            tempVillageModel.setEnquiry_Name(villageListOffline.get(k).getVillage_name());
                            tempVillageModel.setPk_Enquiry_Id(villageListOffline.get(k).getVillage_id());
                            villageModel = tempVillageModel;

                            villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                        }
                    }
                }
                // As in the first branch, the sub-sub-source model starts with the subsource_id
                // argument as its id and an empty name.
                subSourceId = subSourceKey;

                SourceModal subSubSourceTemp = new SourceModal();
                subSubSourceTemp.setEnquiry_Name("");
                subSubSourceTemp.setPk_Enquiry_Id(Integer.parseInt(subSourceId));
                subSubSourceModel = subSubSourceTemp;
                // Beat-plan arguments fix source "SALESMAN" and sub source "Beat"; the Date
                // argument is converted by AppUtils.formatFromMonthName to dd/MM/yyyy and used
                // both in the sub-sub-source name and as the enquiry date.
                if (args.getBoolean("isBeatPlan", false)) {
                    String enquiryDate = AppUtils.formatFromMonthName(args.getString("Date"), "dd/MM/yyyy");
                    recordNo = args.getString("RecordNo", "");
                    sourceId = SourceFilter.SourceFilterHelper.findSourceId("SALESMAN", sourceDataList) + "";
                    SourceModal temp = new SourceModal();
                    temp.setEnquiry_Name("SALESMAN");
                    temp.setPk_Enquiry_Id(Integer.parseInt(sourceId));
                    sourceModel = temp;

                    sourceText.setText(Html.fromHtml("<font><small>Source:</small></font><br/>SALESMAN"));

                    subSourceModel = new SourceModal();
                    subSourceModel.setEnquiry_Name("Beat");
                    subSourceModel.setPk_Enquiry_Id(SourceFilter.SourceFilterHelper.findSubSourceId("Beat", sourceDataList));
                    sourceSubText.setText(Html.fromHtml("<font><small>SubSource:</small></font><br/>Beat"));

                    subSubSourceModel.setEnquiry_Name(enquiryDate + " - " + villageModel.getEnquiry_Name());
                    sourceSubSubText.setText(Html.fromHtml("<font><small>Sub-SubSource:</small></font><br/>" + enquiryDate + " - " + villageModel.getEnquiry_Name()));

                    sourceText.setVisibility(View.VISIBLE);
                    sourceSpinner.setVisibility(View.GONE);
                    sourceLayout.setVisibility(View.VISIBLE);
                    sourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    sourceLayout.setEnabled(false);

                    sourceSubText.setVisibility(View.VISIBLE);
                    subSourceSpinner1.setVisibility(View.GONE);
                    subSourceLayout.setVisibility(View.VISIBLE);
                    subSourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    subSourceLayout.setEnabled(false);

                    sourceSubSubText.setVisibility(View.VISIBLE);
                    subSubSourceSpinner1.setVisibility(View.GONE);
                    subSubSourceLayout.setVisibility(View.VISIBLE);
                    subSubSourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    subSubSourceLayout.setEnabled(false);


                    enquiryDateText.setText(Html.fromHtml("<font><small>Enquiry Date:</small></font><br/>" + enquiryDate));


                } else {
                    // Outside a beat plan, old-customer and activity handling matches the first
                    // branch, with an extra salesman check for the activity case.
                    if (args.getBoolean("isOldCustomer", false)) {
                        sourceId = SourceFilter.SourceFilterHelper.findSourceId("OLD CUSTOMER", sourceDataList) + "";
                        SourceModal temp = new SourceModal();
                        temp.setEnquiry_Name("OLD CUSTOMER");
                        temp.setPk_Enquiry_Id(Integer.parseInt(sourceId));
                        sourceModel = temp;

                        sourceText.setText(Html.fromHtml("<font><small>Source:</small></font><br/>OLD CUSTOMER"));

                        subSourceModel = new SourceModal();
                        subSourceModel.setEnquiry_Name("OLD CUSTOMER");
                        subSourceModel.setPk_Enquiry_Id(SourceFilter.SourceFilterHelper.findSubSourceId("OLD CUSTOMER", sourceDataList));
                        sourceSubText.setText(Html.fromHtml("<font><small>SubSource:</small></font><br/>OLD CUSTOMER"));

                        subSubSourceModel.setEnquiry_Name(args.getString("CustomerName") + " - " + villageModel.getEnquiry_Name() + " - " + args.getString("Date"));
                        sourceSubSubText.setText(Html.fromHtml("<font><small>Sub-SubSource:</small></font><br/>" + args.getString("CustomerName") + " - " + villageModel.getEnquiry_Name() + " - " + args.getString("Date")));

                        sourceText.setVisibility(View.VISIBLE);
                        sourceSpinner.setVisibility(View.GONE);
                        sourceLayout.setVisibility(View.VISIBLE);
                        sourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                        sourceLayout.setEnabled(false);

                        sourceSubText.setVisibility(View.VISIBLE);
                        subSourceSpinner1.setVisibility(View.GONE);
                        subSourceLayout.setVisibility(View.VISIBLE);
                        subSourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                        subSourceLayout.setEnabled(false);

                        sourceSubSubText.setVisibility(View.VISIBLE);
                        subSubSourceSpinner1.setVisibility(View.GONE);
                        subSubSourceLayout.setVisibility(View.VISIBLE);
                        subSubSourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                        subSubSourceLayout.setEnabled(false);
                        oldCustomerFlow = true;

                    } else {
                        sourceId = SourceFilter.SourceFilterHelper.findSourceId("ACTIVITY", sourceDataList) + "";
                        SourceModal temp = new SourceModal();
                        temp.setEnquiry_Name("ACTIVITY");
                        temp.setPk_Enquiry_Id(Integer.parseInt(sourceId));
                        sourceModel = temp;

                        sourceText.setText(Html.fromHtml("<font><small>Source:</small></font><br/>ACTIVITY"));

                        subSourceModel = new SourceModal();
                        subSourceModel.setEnquiry_Name(args.getString("ActivityType"));
                        try {
                            URLEncoder.encode(args.getString("ActivityType"), "UTF-8");
                            int subSourceId = SourceFilter.SourceFilterHelper.findSubSourceId(args.getString("ActivityType"), sourceDataList);
                            subSourceModel.setPk_Enquiry_Id(subSourceId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sourceSubText.setText(Html.fromHtml("<font><small>SubSource:</small></font><br/>" + args.getString("ActivityType")));

                        subSubSourceModel.setEnquiry_Name(args.getString("Date") + " - " + villageModel.getEnquiry_Name());
                        sourceSubSubText.setText(Html.fromHtml("<font><small>Sub-SubSource:</small></font><br/>" + args.getString("Date") + " - " + villageModel.getEnquiry_Name()));

                        String subSourceName = subSourceModel.getEnquiry_Name();
                        // For the listed event-type sub sources the salesman is cleared and
                        // hidden; skipSalesman also keeps the sub-sub-source listener from
                        // overwriting the tehsil.
                        if (sourceModel.getEnquiry_Name().toLowerCase().equalsIgnoreCase("activity")) {
                            if (subSourceName.toLowerCase().contains("customer meet mega") || subSourceName.toLowerCase().contains("customer meet small") || subSourceName.toLowerCase().contains("local mela") || subSourceName.toLowerCase().contains("fair")
                                    || subSourceName.toLowerCase().contains("plant visit") || subSourceName.toLowerCase().contains("product launch") || subSourceName.toLowerCase().contains("van campaign small vehicle")
                                    || subSourceName.toLowerCase().contains("van campaign large vehicle")) {
                                MyHollandApplication.cachedRegion = "";
                                salesmanSpinner.setSelection(0);
                                salesmanLayout.setVisibility(View.GONE);
                                skipSalesman = true;
                            }
                        }

                        sourceText.setVisibility(View.VISIBLE);
                        sourceSpinner.setVisibility(View.GONE);
                        sourceLayout.setVisibility(View.VISIBLE);
                        sourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                        sourceLayout.setEnabled(false);

                        sourceSubText.setVisibility(View.VISIBLE);
                        subSourceSpinner1.setVisibility(View.GONE);
                        subSourceLayout.setVisibility(View.VISIBLE);
                        subSourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                        subSourceLayout.setEnabled(false);

                        sourceSubSubText.setVisibility(View.VISIBLE);
                        subSubSourceSpinner1.setVisibility(View.GONE);
                        subSubSourceLayout.setVisibility(View.VISIBLE);
                        subSubSourceLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                        subSubSourceLayout.setEnabled(false);

                        if (!args.getString("SalesmanId").equalsIgnoreCase("0")) {
                            hasSalesman = true;
                        } else {
                            oldCustomerFlow = true;
                        }
                    }
                    enquiryDateText.setText(Html.fromHtml("<font><small>Enquiry Date:</small></font><br/>" + args.getString("Date")));
                }
                // Both the beat-plan and non-beat paths end with the enquiry date locked against
                // editing.
                enquiryDateText.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                enquiryDateText.setEnabled(false);
            }

        } catch (Exception e) {
            // Reached for missing arguments as well as for failures: the salesman row is hidden,
            // offlineMode enables the sub-sub-source auto-fill, and the source spinner becomes
            // selectable again.
            salesmanLayout.setVisibility(View.GONE);
            offlineMode = true;
            sourceLayout.setEnabled(true);
            sourceLayout.setClickable(true);
            sourceSpinner.setEnabled(true);
            sourceSpinner.setClickable(true);
        }
    }

    /**
     * Builds today's date as year-month-day without zero padding; Calendar.MONTH is zero-based, so
     * March (index 2) becomes 3 and the fifth of March gives "<year>-3-5".
     */
    private void setCurrentDateStr() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        month = month + 1;
        currentDateStr = c.get(Calendar.YEAR) + "-" + month + "-" + c.get(Calendar.DATE);
    }

    /**
     * Builds categoryList from EnquiryConstants.CustomerStatus and creates the progress dialog; it
     * runs in onPreExecute on the main thread before showProgress, and it appends to categoryList,
     * so it relies on running once per form.
     */
    private void initCategoriesAndDialog() {
        List<EnquiryConstants.CustomerStatus> customerStatuses = Arrays.asList(EnquiryConstants.CustomerStatus.values());
        for (int i = 0; i < customerStatuses.size(); i++) {
            SourceModal categoryModelTemp = new SourceModal();
            String enumStr = customerStatuses.get(i).name();
            // Underscores in the constant name become spaces: a constant named FIRST_TIME_BUYER
            // would read "FIRST TIME BUYER", which the status listener matches against "First Time
            // Buyer" ignoring case.
            if (enumStr.contains("_")) {
                enumStr = enumStr.replace("_", " ").replace("_$_", "+");
            }
            categoryList.add(new SourceModal(customerStatuses.get(i).code, enumStr));

            if (resumeMode && cusType == i) {
                categoryModel = categoryModelTemp;
            }
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss it while cached data loads; hideProgress
        // closes it in onPostExecute's finally block.
        progressDialog.setCancelable(false);
    }

    /**
     * Looks up every view in rootView and attaches the selection, touch and text listeners;
     * onPostExecute calls it first because every later setup step reads these view fields.
     */
    private void bindViews() {
        mainLayout = rootView.findViewById(R.id.mainP_ll);

        enquiryDateText = rootView.findViewById(R.id.enquiryDate_tv);

        sourceLayout = rootView.findViewById(R.id.source_short_form_rl);
        sourceSpinner = rootView.findViewById(R.id.source_spinner);

        dealerLayout = rootView.findViewById(R.id.dealer_short_form_rl);
        dealerSpinner = rootView.findViewById(R.id.dealer_spinner);
        dealerText = rootView.findViewById(R.id.dealer_tv);

        salesmanText = rootView.findViewById(R.id.salesman_tv);

        sourceText = rootView.findViewById(R.id.source_tv);
        tehsilText = rootView.findViewById(R.id.tehsil_tv);
        villageText = rootView.findViewById(R.id.village_tv);


        salesmanLayout = rootView.findViewById(R.id.salesman_short_form_rl);
        salesmanSpinner = rootView.findViewById(R.id.salesman_spinner);

        sourceSubText = rootView.findViewById(R.id.source_sub_tv);
        subSourceLayout = rootView.findViewById(R.id.subsource_rl);
        subSourceSpinner1 = rootView.findViewById(R.id.source_sub_spinner);

        sourceSubSubText = rootView.findViewById(R.id.source_subsub_tv);
        subSubSourceLayout = rootView.findViewById(R.id.subsubsource_rl);
        subSubSourceSpinner1 = rootView.findViewById(R.id.source_subsub_spinner);

        mobileField = rootView.findViewById(R.id.mobileNum_et);
        nameField = rootView.findViewById(R.id.name_et);

        deliveryDateText = rootView.findViewById(R.id.deliveryDate_tv);

        tehsilLayout = rootView.findViewById(R.id.tehsil_rl);
        tehsilSpinner = rootView.findViewById(R.id.tehsil_spinner_sales);

        villageLayout = rootView.findViewById(R.id.village_rl);
        villageSpinner = rootView.findViewById(R.id.village_spinner_sales);

        remarksField = rootView.findViewById(R.id.remarks_et);
        submitButton = rootView.findViewById(R.id.submit_tv);
        callButton = rootView.findViewById(R.id.call_user);

        // The sub source spinner starts on position 0 before any adapter is attached.
        subSourceSpinner1.setSelected(false);
        subSourceSpinner1.setSelection(0, true);

        modalLayout = rootView.findViewById(R.id.modal_rl);
        modalSpinner = rootView.findViewById(R.id.modal_spinner);

        followUpDateText = rootView.findViewById(R.id.followUpDate_tv);

        exchangeGroup = rootView.findViewById(R.id.exchange_radioGroup);
        yesButton = rootView.findViewById(R.id.yes_rb);
        noButton = rootView.findViewById(R.id.no_rb);

        statusLayout = rootView.findViewById(R.id.status_rl);
        statusSpinner = rootView.findViewById(R.id.status_spinner);

        confidenceLayout = rootView.findViewById(R.id.confidence_level_rl);
        confidenceSpinner = rootView.findViewById(R.id.confidence_level_spinner);
        // The confidence row is shown only when buCode is "AG", the same condition saveEnquiry
        // checks before reading the confidence spinner.
        confidenceLayout.setVisibility(PrefUtils.getString("buCode", "").equals("AG") ? View.VISIBLE : View.GONE);

        SessionHelper.resetSpinnerTitle(tehsilSpinner);
        SessionHelper.resetSpinnerTitle(villageSpinner);

        // Each touch listener hides the soft keyboard and returns false, so the spinner still
        // handles the touch and opens its list.
        confidenceSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity(), confidenceSpinner);
                return false;
            }
        });
        statusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity(), statusSpinner);
                return false;
            }
        });
        sourceSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity(), sourceSpinner);
                return false;
            }
        });
        subSourceSpinner1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity(), subSourceSpinner1);
                return false;
            }
        });
        subSubSourceSpinner1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity(), subSubSourceSpinner1);
                return false;
            }
        });
        modalSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity(), modalSpinner);
                return false;
            }
        });

        // Source selection clears sub source and sub-sub source state, resets the salesman, and
        // rebuilds subSourceList from the cached rows of the chosen source. Rows are de-duplicated
        // by SubSourceId, limited to the current dealer for USER_CODE 3113 and 3115, sorted by
        // name and given a placeholder, so rows with sub source ids 4, 4 and 9 yield the
        // placeholder plus two entries.
        sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // An empty sourceList means no source adapter exists yet, so both dependent rows
                // are simply hidden.
                if (sourceList.size() > 0) {
                    sourceModel = sourceList.get(pos);
                    String sourceNameTemp = sourceList.get(pos).getEnquiry_Name();
                    sourceList.get(pos).getPk_Enquiry_Id();
                    // Dependent models are nulled so a choice made under the previous source
                    // cannot reach submit.
                    subSubSourceModel = null;
                    subSubSourceList.clear();
                    subSubSourceLayout.setVisibility(RelativeLayout.GONE);

                    subSourceModel = null;
                    subSourceList.clear();
                    // The placeholder keeps subSourceList at size 1 when the source has no cached
                    // rows, so submit does not require a sub source in that case.
                    subSourceList.add(new SourceModal(-1, "--SubSource*--"));
                    salesmanSpinner.setSelection(0);
                    MyHollandApplication.cachedRegion = "";

                    // ACTIVITY hides the salesman row; any other real source shows it and refills
                    // it, while the placeholder at position 0 leaves the row as it was.
                    if (sourceModel.getEnquiry_Name().toLowerCase().equalsIgnoreCase("activity")) {
                        salesmanLayout.setVisibility(View.GONE);
                    } else {
                        if (pos != 0) {
                            salesmanLayout.setVisibility(View.VISIBLE);
                            setupSalesmanSpinner();
                        }
                    }

                    if (sourceNameTemp.equalsIgnoreCase("--Source*--")) {
                        sourceName = "";
                        subSourceLayout.setVisibility(RelativeLayout.GONE);
                    } else {
                        sourceName = sourceList.get(pos).getEnquiry_Name();
                        if (offlineSourcesByKey.containsKey("" + sourceList.get(pos).getPk_Enquiry_Id())) {
                            subSourceList.clear();
                            ArrayList<Integer> addedSubSources = new ArrayList<>();
                            ArrayList<ModelOfflineSource> offlineSourcesNew = offlineSourcesByKey.get("" + sourceList.get(pos).getPk_Enquiry_Id());
                            if (offlineSourcesNew.size() > 0) {
                                for (int i1 = 0; i1 < offlineSourcesNew.size(); i1++) {
                                    int subSourceId = offlineSourcesNew.get(i1).getSubSourceId();
                                    try {

                                        String beatDateString = offlineSourcesNew.get(i1).getEventDate();
                                        // Rows without a sub source name are skipped and never
                                        // listed.
                                        if (offlineSourcesNew.get(i1).getSubSourceName() == null || offlineSourcesNew.get(i1).getSubSourceName().equalsIgnoreCase("")) {

                                        } else if (beatDateString == null || beatDateString.equalsIgnoreCase("null") || beatDateString.equalsIgnoreCase("")) {
                                            String subSourceName = AppUtils.toTitleCase(offlineSourcesNew.get(i1).getSubSourceName());
                                            String dealerCode = offlineSourcesNew.get(i1).getDealerCode();
                                            int cbuCode = offlineSourcesNew.get(i1).getSalesmanID();
                                            // addedSubSources keeps a sub source id from being
                                            // listed twice when several rows share it.
                                            if (!addedSubSources.contains(subSourceId)) {
                                                // USER_CODE 3113 and 3115 only see rows whose dealer
                                                // code equals cachedDealerCode; other users see all
                                                // rows.
                                                if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                                                    subSourceList.add(
                                                            new SourceModal(subSourceId, subSourceName, dealerCode, cbuCode));
                                                    addedSubSources.add(subSourceId);
                                                } else {
                                                    if (dealerCode.equalsIgnoreCase(MyHollandApplication.cachedDealerCode)) {
                                                        subSourceList.add(
                                                                new SourceModal(subSourceId, subSourceName, dealerCode, cbuCode));
                                                        addedSubSources.add(subSourceId);
                                                    }
                                                }

                                            }
                                        } else {
                                            // An event date that cannot be parsed skips this entry.
                                            if (!offlineSourcesNew.get(i1).getEventDate().equalsIgnoreCase("null")) {
                                                toDisplayDate(offlineSourcesNew.get(i1).getEventDate());
                                            }
                                            String subSourceName = AppUtils.toTitleCase(offlineSourcesNew.get(i1).getSubSourceName());
                                            String dealerCode = offlineSourcesNew.get(i1).getDealerCode();
                                            int cbuCode = offlineSourcesNew.get(i1).getSalesmanID();
                                            if (!addedSubSources.contains(subSourceId)) {
                                                if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                                                    subSourceList.add(
                                                            new SourceModal(subSourceId, subSourceName, dealerCode, cbuCode));
                                                    addedSubSources.add(subSourceId);
                                                } else {
                                                    if (dealerCode.equalsIgnoreCase(MyHollandApplication.cachedDealerCode)) {
                                                        subSourceList.add(
                                                                new SourceModal(subSourceId, subSourceName, dealerCode, cbuCode));
                                                        addedSubSources.add(subSourceId);
                                                    }
                                                }

                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                subSourceLayout.setVisibility(RelativeLayout.VISIBLE);

                                // Sorting happens before the placeholder is inserted so the
                                // placeholder stays first; if every row was skipped the list is
                                // empty and both dependent rows are hidden.
                                List<SourceModal> arrangedList = new OfflineSortSource(subSourceList).getSortedByName();
                                subSourceList = (ArrayList<SourceModal>) arrangedList;
                                if (subSourceList.size() > 0) {
                                    subSourceLayout.setVisibility(RelativeLayout.VISIBLE);
                                    subSourceList.add(0, new SourceModal(-1, "--SubSource*--"));
                                    SourceEnquirySpinnerAdapter subSourceAdapter = new SourceEnquirySpinnerAdapter(getActivity(), subSourceList);
                                    subSourceSpinner1.setAdapter(subSourceAdapter);
                                    // In resume mode the sub source whose name equals subSourceArg
                                    // is selected and a copy of it becomes subSourceModel.
                                    if (resumeMode) {
                                        if (subSourceList.size() > 0) {
                                            for (int z = 0; z < subSourceList.size(); z++) {
                                                if (subSourceList.get(z).getEnquiry_Name().equalsIgnoreCase(subSourceArg)) {
                                                    subSourceSpinner1.setSelection(z);
                                                    SourceModal mModel = new SourceModal();
                                                    mModel.setEnquiry_Name(subSourceArg);
                                                    mModel.setPk_Enquiry_Id(subSourceList.get(z).getPk_Enquiry_Id());
                                                    subSourceModel = mModel;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    subSourceLayout.setVisibility(RelativeLayout.GONE);
                                    subSubSourceLayout.setVisibility(RelativeLayout.GONE);
                                }
                            } else {
                                subSourceLayout.setVisibility(RelativeLayout.GONE);
                                subSubSourceLayout.setVisibility(RelativeLayout.GONE);
                            }
                        }

                    }
                } else {
                    subSourceLayout.setVisibility(RelativeLayout.GONE);
                    subSubSourceLayout.setVisibility(RelativeLayout.GONE);
                }
                // Any source change resets the tehsil spinner to its placeholder and unlocks
                // fields filled from an earlier sub-sub source.
                tehsilSpinner.setSelection(0);
                resetAutoFields();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Sub source selection sets subSourceModel, decides the salesman, and rebuilds
        // subSubSourceList from the cached rows of the current source whose SubSourceId matches.
        // Entries are de-duplicated by SubSubSourceId, dealer-filtered for USER_CODE 3113 and
        // 3115, sorted by name and given a placeholder; each keeps its event date, village and
        // tehsil for the auto-fill.
        subSourceSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // skipSalesman is recomputed on every sub source selection, starting from false.
                skipSalesman = false;
                if (subSourceList.size() > 0) {
                    subSourceModel = subSourceList.get(pos);
                    subSubSourceModel = null;
                    subSubSourceList.clear();
                    subSubSourceList.add(new SourceModal(-1, "--SubSubSource*--"));
                    // Position 0 is the placeholder, so no sub source is kept.
                    if (pos == 0) {
                        subSourceModel = null;
                    } else {
                        subSourceModel = subSourceList.get(pos);
                        String subSourceNameLocal = subSourceModel.getEnquiry_Name();
                        // For ACTIVITY the salesman row stays hidden. The listed event types clear
                        // cachedRegion; other activity sub sources copy the salesman id carried by
                        // their row into cachedRegion, so a row with SalesmanID 57 makes it "57".
                        if (sourceModel.getEnquiry_Name().toLowerCase().equalsIgnoreCase("activity")) {
                            salesmanSpinner.setSelection(0);
                            salesmanLayout.setVisibility(View.GONE);
                            if (subSourceNameLocal.toLowerCase().contains("customer meet mega") || subSourceNameLocal.toLowerCase().contains("customer meet small") || subSourceNameLocal.toLowerCase().contains("local mela") || subSourceNameLocal.toLowerCase().contains("fair")
                                    || subSourceNameLocal.toLowerCase().contains("plant visit") || subSourceNameLocal.toLowerCase().contains("product launch") || subSourceNameLocal.toLowerCase().contains("van campaign small vehicle")
                                    || subSourceNameLocal.toLowerCase().contains("van campaign large vehicle")) {
                                MyHollandApplication.cachedRegion = "";
                                skipSalesman = true;

                            } else {
                                skipSalesman = false;
                                MyHollandApplication.cachedRegion = String.valueOf((subSourceList.get(pos).getSalesmanID()));
                            }

                        } else {
                            salesmanLayout.setVisibility(View.VISIBLE);
                            setupSalesmanSpinner();
                        }
                        // Only rows of the current source whose sub source id, compared as a
                        // string, equals the selected id are kept.
                        if (offlineSourcesByKey.containsKey("" + sourceModel.getPk_Enquiry_Id())) {
                            subSubSourceList.clear();
                            ArrayList<Integer> addedSubSources = new ArrayList<>();
                            ArrayList<ModelOfflineSource> offlineSourcesNew = offlineSourcesByKey.get("" + sourceModel.getPk_Enquiry_Id());
                            ArrayList<ModelOfflineSource> filteredModalList = new ArrayList<>();
                            for (int i = 0; i < offlineSourcesNew.size(); i++) {
                                String subSubSourceIdLocal = offlineSourcesNew.get(i).getSubSourceId() + "";
                                if (subSubSourceIdLocal.equalsIgnoreCase(subSourceModel.getPk_Enquiry_Id() + "")) {
                                    filteredModalList.add(offlineSourcesNew.get(i));
                                }
                            }

                            if (filteredModalList.size() > 0) {
                                for (int i1 = 0; i1 < filteredModalList.size(); i1++) {
                                    int subSubSourcefId = filteredModalList.get(i1).getSubSubSourceId();
                                    try {


                                        String beatDateString = filteredModalList.get(i1).getEventDate();
                                        if (filteredModalList.get(i1).getSubSubSourceName() == null || filteredModalList.get(i1).getSubSubSourceName().equalsIgnoreCase("")) {

                                        } else if (beatDateString == null || beatDateString.equalsIgnoreCase("null") || beatDateString.equalsIgnoreCase("")) {
                                            String subSubSourceName = AppUtils.toTitleCase(filteredModalList.get(i1).getSubSubSourceName());
                                            String dateString = filteredModalList.get(i1).getEventDate();
                                            int villageID = filteredModalList.get(i1).getVillageID();
                                            String villageName = filteredModalList.get(i1).getVillageName();
                                            int tehsilId = filteredModalList.get(i1).getTehsilID();
                                            String tehsilName = filteredModalList.get(i1).getTehsilName();
                                            if (!addedSubSources.contains(subSubSourcefId)) {
                                                if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                                                    subSubSourceList.add(
                                                            new SourceModal(subSubSourcefId, subSubSourceName, dateString, villageID, villageName, tehsilId, tehsilName));
                                                    addedSubSources.add(subSubSourcefId);
                                                } else {
                                                    if (filteredModalList.get(i1).getDealerCode().equalsIgnoreCase(MyHollandApplication.cachedDealerCode)) {
                                                        subSubSourceList.add(
                                                                new SourceModal(subSubSourcefId, subSubSourceName, dateString, villageID, villageName, tehsilId, tehsilName));
                                                        addedSubSources.add(subSubSourcefId);
                                                    }
                                                }

                                            }
                                        } else {
                                            String subSubSourceName = AppUtils.toTitleCase(filteredModalList.get(i1).getSubSubSourceName());
                                            String dateString = filteredModalList.get(i1).getEventDate();
                                            int villageID = filteredModalList.get(i1).getVillageID();
                                            String villageName = filteredModalList.get(i1).getVillageName();
                                            int tehsilId = filteredModalList.get(i1).getTehsilID();
                                            String tehsilName = filteredModalList.get(i1).getTehsilName();
                                            if (!addedSubSources.contains(subSubSourcefId)) {
                                                if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                                                    subSubSourceList.add(
                                                            new SourceModal(subSubSourcefId, subSubSourceName, dateString, villageID, villageName, tehsilId, tehsilName));
                                                    addedSubSources.add(subSubSourcefId);
                                                } else {
                                                    if (filteredModalList.get(i1).getDealerCode().equalsIgnoreCase(MyHollandApplication.cachedDealerCode)) {
                                                        subSubSourceList.add(
                                                                new SourceModal(subSubSourcefId, subSubSourceName, dateString, villageID, villageName, tehsilId, tehsilName));
                                                        addedSubSources.add(subSubSourcefId);
                                                    }
                                                }

                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                subSubSourceLayout.setVisibility(RelativeLayout.VISIBLE);

                                List<SourceModal> arrangedList = new OfflineSortSource(subSubSourceList).getSortedByName();
                                subSubSourceList = (ArrayList<SourceModal>) arrangedList;

                                if (subSubSourceList.size() > 0) {
                                    subSubSourceLayout.setVisibility(RelativeLayout.VISIBLE);
                                    subSubSourceList.add(0, new SourceModal(-1, "--SubSubSource*--"));
                                    SourceEnquirySpinnerAdapter subSubSourceAdapter = new SourceEnquirySpinnerAdapter(getActivity(), subSubSourceList);
                                    subSubSourceSpinner1.setAdapter(subSubSourceAdapter);
                                } else {
                                    // With no sub-sub sources, these sources get a warning at
                                    // once; submit later blocks them because subSubSourceModel
                                    // stays null.
                                    if (sourceModel.getEnquiry_Name().equalsIgnoreCase("ACTIVITY") || sourceModel.getEnquiry_Name().equalsIgnoreCase("REFERRALS")
                                            || sourceModel.getEnquiry_Name().equalsIgnoreCase("INSTALLATION") || sourceModel.getEnquiry_Name().equalsIgnoreCase("OLD CUSTOMER") || subSourceModel.getEnquiry_Name().equalsIgnoreCase("Beat")) {
                                        Toast.makeText(enquiryActivity, "Can't upload Enquiry since no Sub-Subsource exists for the selected Source and Sub-Source.", Toast.LENGTH_LONG).show();
                                    }
                                    subSubSourceLayout.setVisibility(RelativeLayout.GONE);
                                }

                            } else {
                                if (sourceModel.getEnquiry_Name().equalsIgnoreCase("ACTIVITY") || sourceModel.getEnquiry_Name().equalsIgnoreCase("REFERRALS")
                                        || sourceModel.getEnquiry_Name().equalsIgnoreCase("INSTALLATION") || sourceModel.getEnquiry_Name().equalsIgnoreCase("OLD CUSTOMER") || subSourceModel.getEnquiry_Name().equalsIgnoreCase("Beat")) {
                                    Toast.makeText(enquiryActivity, "Can't upload Enquiry since no Sub-Subsource exists for the selected Source and Sub-Source.", Toast.LENGTH_LONG).show();
                                }
                                subSubSourceLayout.setVisibility(RelativeLayout.GONE);
                            }
                        }
                    }

                    // In resume mode the entry with id subSubSourceId is selected and a copy named
                    // subSubSourceArg becomes subSubSourceModel.
                    if (resumeMode) {
                        if (subSubSourceId != 0) {
                            for (int i = 0; i < subSubSourceList.size(); i++) {
                                if (subSubSourceList.get(i).getPk_Enquiry_Id() == subSubSourceId) {
                                    subSubSourceSpinner1.setSelection(i);
                                    SourceModal mModel = new SourceModal();
                                    mModel.setEnquiry_Name(subSubSourceArg);
                                    mModel.setPk_Enquiry_Id(subSubSourceList.get(i).getPk_Enquiry_Id());
                                    subSubSourceModel = mModel;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    subSourceModel = null;
                    subSubSourceLayout.setVisibility(RelativeLayout.GONE);
                }
                // Fields locked by an earlier sub-sub source are unlocked after every sub source
                // change.
                resetAutoFields();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(enquiryActivity, "ddd", Toast.LENGTH_SHORT).show();
            }
        });

        // Sub-sub source selection stores the choice and, only in offlineMode, copies location and
        // date from the chosen row. Activities lock the tehsil and rebuild its village list,
        // leaving the village to choose; Beat locks both tehsil and village; old customer locks
        // only the date. A non-empty event date becomes the locked enquiry date through
        // AppUtils.convertDashToSlash, and the auto-set flags let resetAutoFields undo all of
        // this.
        subSubSourceSpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos != 0) {

                    subSubSourceModel = subSubSourceList.get(pos);
                    if (sourceModel.getEnquiry_Name().toLowerCase().contains("activity") && offlineMode) {
                        // No tehsil is filled when the row has an empty tehsil name or
                        // skipSalesman is set.
                        if (!subSubSourceList.get(pos).getTehsilName().equalsIgnoreCase("") && !skipSalesman) {
                            tehsilModel = new SourceModal();
                            tehsilModel.setEnquiry_Name(subSubSourceList.get(pos).getTehsilName());
                            tehsilModel.setPk_Enquiry_Id(subSubSourceList.get(pos).getTehsilID());
                            tehsilText.setText(Html.fromHtml("<font><small>Tehsil:</small></font><br/>" + tehsilModel.getEnquiry_Name()));
                            tehsilText.setVisibility(View.VISIBLE);
                            tehsilSpinner.setVisibility(View.GONE);
                            tehsilText.setEnabled(false);
                            tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                            ArrayList<ModelOfflineTehsil> villageListOffline = offlineTehsilsByKey.get("" + tehsilModel.getPk_Enquiry_Id());
                            villageList.clear();
                            if (villageListOffline != null && villageListOffline.size() > 0) {
                                for (int i = 0; i < villageListOffline.size(); i++) {
                                    int customerID = villageListOffline.get(i).getVillage_id();
                                    customerName = villageListOffline.get(i).getVillage_name();
                                    villageList.add(new SourceModal(customerID, customerName));
                                }
                            }
                            List<SourceModal> arrangedVillageList = new OfflineSortSource(villageList).getSortedByName();
                            villageList = (ArrayList<SourceModal>) arrangedVillageList;
                            // The village list gets the same sort-then-placeholder treatment as in
                            // the tehsil spinner listener.
                            villageList.add(0, new SourceModal(-1, "--Village*--"));
                            setupVillageAdapter();
                            tehsilAutoSet = true;
                        }
                        String beatDateString = subSubSourceList.get(pos).getEventDate();
                        // An empty event date leaves the enquiry date editable and dateAutoSet
                        // unchanged.
                        if (beatDateString.equalsIgnoreCase("")) {

                        } else {
                            enquiryDateText.setText(Html.fromHtml("<font><small>Enquiry Date:</small></font><br/>" + AppUtils.convertDashToSlash(subSubSourceList.get(pos).getEventDate())));
                            enquiryDateText.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                            enquiryDateText.setEnabled(false);
                            dateAutoSet = true;
                        }

                    } else if (subSourceModel.getEnquiry_Name().toLowerCase().contains("beat") && offlineMode) {
                        if (!subSubSourceList.get(pos).getTehsilName().equalsIgnoreCase("")) {
                            tehsilModel = new SourceModal();
                            tehsilModel.setEnquiry_Name(subSubSourceList.get(pos).getTehsilName());
                            tehsilModel.setPk_Enquiry_Id(subSubSourceList.get(pos).getTehsilID());
                            tehsilText.setText(Html.fromHtml("<font><small>Tehsil:</small></font><br/>" + tehsilModel.getEnquiry_Name()));
                            tehsilText.setVisibility(View.VISIBLE);
                            tehsilSpinner.setVisibility(View.GONE);
                            tehsilText.setEnabled(false);
                            tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));


                            villageModel = new SourceModal();
                            villageModel.setEnquiry_Name(subSubSourceList.get(pos).getVillageName());
                            villageModel.setPk_Enquiry_Id(subSubSourceList.get(pos).getVillageID());
                            villageText.setText(Html.fromHtml("<font><small>Village:</small></font><br/>" + villageModel.getEnquiry_Name()));
                            villageText.setVisibility(View.VISIBLE);
                            villageSpinner.setVisibility(View.GONE);
                            villageText.setEnabled(false);
                            villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                            tehsilAutoSet = true;
                        }
                        String beatDateString = subSubSourceList.get(pos).getEventDate();
                        if (beatDateString.equalsIgnoreCase("")) {

                        } else {
                            enquiryDateText.setText(Html.fromHtml("<font><small>Enquiry Date:</small></font><br/>" + AppUtils.convertDashToSlash(subSubSourceList.get(pos).getEventDate())));
                            enquiryDateText.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                            enquiryDateText.setEnabled(false);
                            dateAutoSet = true;
                        }
                    } else if (subSourceModel.getEnquiry_Name().toLowerCase().contains("old customer") && offlineMode) {
                        String beatDateString = subSubSourceList.get(pos).getEventDate();
                        if (beatDateString.equalsIgnoreCase("")) {

                        } else {
                            enquiryDateText.setText(Html.fromHtml("<font><small>Enquiry Date:</small></font><br/>" + AppUtils.convertDashToSlash(subSubSourceList.get(pos).getEventDate())));
                            enquiryDateText.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                            enquiryDateText.setEnabled(false);
                            dateAutoSet = true;
                        }
                    }
                } else {
                    // Going back to the placeholder unlocks whatever the previous sub-sub source
                    // filled in.
                    resetAutoFields();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Tehsil selection sets tehsilModel and rebuilds villageList from offlineTehsilsByKey
        // under that tehsil's id, sorted by name with the placeholder first. The placeholder
        // clears both models and leaves only the village placeholder. setupVillageAdapter then
        // resets the village spinner, so an earlier village choice is dropped on each tehsil
        // change.
        tehsilSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                if (pos != 0) {

                    tehsilModel = null;
                    villageModel = null;
                    tehsilModel = tehsilList.get(pos);
                    villageList.clear();
                    ArrayList<ModelOfflineTehsil> villageListOffline = offlineTehsilsByKey.get("" + tehsilList.get(pos).getPk_Enquiry_Id());
                    if (villageListOffline != null && villageListOffline.size() > 0) {
                        for (int i = 0; i < villageListOffline.size(); i++) {
                            int customerID = villageListOffline.get(i).getVillage_id();
                            customerName = villageListOffline.get(i).getVillage_name();
                            villageList.add(new SourceModal(customerID, customerName));
                        }
                    }
                    List<SourceModal> arrangedVillageList = new OfflineSortSource(villageList).getSortedByName();
                    villageList = (ArrayList<SourceModal>) arrangedVillageList;
                    villageList.add(0, new SourceModal(-1, "--Village*--"));
                } else {
                    // Without any tehsils the listener returns, leaving models and the village
                    // list untouched.
                    if (tehsilList == null || tehsilList.size() <= 0) {
                        return;
                    }
                    tehsilModel = null;
                    villageModel = null;
                    villageList.clear();
                    villageList.add(new SourceModal(-1, "--Village*--"));
                }

                setupVillageAdapter();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(enquiryActivity, "hello", Toast.LENGTH_SHORT).show();
                // In resume mode an empty selection shows the saved tehsil and village labels
                // again instead of the spinners.
                if (resumeMode) {
                    tehsilText.setVisibility(View.VISIBLE);
                    tehsilSpinner.setVisibility(View.GONE);
                    villageText.setVisibility(View.VISIBLE);
                    villageSpinner.setVisibility(View.GONE);
                }

            }
        });

        villageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The -1 placeholder gives a null villageModel, which submit reports as a missing
                // village.
                if (villageList.get(pos).getPk_Enquiry_Id() == -1) {
                    villageModel = null;
                } else {
                    villageModel = villageList.get(pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone leading "0" is erased; the setText re-enters this method with empty text,
                // which hides the call button. Input of 10 or more characters shows the call
                // button.
                if (s.toString().length() == 1 && s.toString().equals("0")) {
                    mobileField.setText("");
                }
                if (s.toString().length() >= 10) {
                    callButton.setVisibility(View.VISIBLE);

                } else {
                    callButton.setVisibility(View.GONE);
                }
            }
        });

        modalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 clears the model; otherwise preferredModelId holds the id as a
                // string, with "-1" turned into "" so submit still reports the model as missing.
                if (pos != 0) {
                    preferredModel = preferredModelList.get(pos);
                    preferredModelId = preferredModelList.get(pos).getPk_Enquiry_Id() + "";
                    preferredModelId = blankIfMinusOne(preferredModelId);
                } else {
                    preferredModelId = "";
                    preferredModel = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 or a status code of 0 counts as no category, leaving categoryId
                // empty, which submit rejects. Choosing "First Time Buyer" forces the exchange
                // answer to No.
                if (pos != 0) {
                    categoryId = categoryList.get(pos).getPk_Enquiry_Id() + "";
                    if (!categoryId.equalsIgnoreCase("0")) {
                        categoryId = blankIfMinusOne(categoryId);
                        categoryModel = categoryList.get(pos);
                        if (categoryList.get(pos).getEnquiry_Name().equalsIgnoreCase("First Time Buyer")) {
                            noButton.setChecked(true);
                        }
                    } else {
                        categoryId = "";
                        categoryModel = new SourceModal(-1, "--Category*--");
                    }
                } else {
                    categoryId = "";
                    categoryModel = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        yesButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Choosing Yes while the status is "First Time Buyer" sends the status back to its
                // first position, so the two choices never stand together.
                if (isChecked && statusSpinner.getSelectedItem().toString().equalsIgnoreCase("First Time Buyer")) {
                    statusSpinner.setSelection(0);
                }
            }
        });
    }

    /**
     * For USER_CODE 3113 and 3115 shows the dealer spinner filled from SessionHelper's cached
     * list; for everyone else hides it. Position 0 clears cachedDealerCode and the location, shows
     * a salesman placeholder label and resets the source spinner. A real dealer stores its code
     * and location first, because setupSources and setupTehsils filter by cachedDealerCode;
     * sources are rebuilt only when the form was not prefilled, tehsils every time.
     */
    private void setupDealerSpinner() {
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
            dealerLayout.setVisibility(View.VISIBLE);
            dealerList.clear();
            dealerList = SessionHelper.getOfflineDealerList();
            dealerLayout.setClickable(true);
            dealerLayout.setEnabled(true);
            LocationSpinnerAdapter locationSpinnerAdapter = new LocationSpinnerAdapter(enquiryActivity, dealerList);
            dealerSpinner.setAdapter(locationSpinnerAdapter);
            dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    if (pos == 0) {
                        MyHollandApplication.cachedDealerCode = "";
                        dealerLocation = "";
                        salesmanText.setVisibility(View.VISIBLE);
                        salesmanSpinner.setVisibility(View.GONE);
                        salesmanText.setText("--Salesman--");
                        sourceSpinner.setSelection(0);
                    } else {
                        MyHollandApplication.cachedDealerCode = "" + dealerList.get(pos).getDealerCode();
                        dealerLocation = dealerList.get(pos).getLocation();
                        if (!prefilled) {
                            setupSources();
                        }
                        setupTehsils();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            dealerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets cachedRegion, the member id saved with the enquiry, according to the login. LOGIN_TYPE
     * SM or INSTALLER with USER_CODE 3113 or 3115 picks from the salesmen of cachedDealerCode.
     * Other SM or INSTALLER users take their own USER_ID, with the dealer code from DEALER_ID for
     * USER_CODE 3117 or otherwise looked up by that id, and the row is hidden. Every other login
     * type picks from the full salesman list; if cachedRegion is already set, the spinner holds
     * only that salesman and is disabled.
     */
    private void setupSalesmanSpinner() {
        salesmanText.setVisibility(View.GONE);
        salesmanSpinner.setVisibility(View.VISIBLE);

        String loginType = PrefUtils.getString("LOGIN_TYPE", "");
        if (loginType.equalsIgnoreCase("SM") || loginType.equalsIgnoreCase("INSTALLER")) {
            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                salesmanLayout.setVisibility(View.VISIBLE);
                salesmanList = SessionHelper.getSourcesForDealer(MyHollandApplication.cachedDealerCode);
                salesmanLayout.setClickable(true);
                salesmanLayout.setEnabled(true);
                SourceEnquirySpinnerAdapter salesmanAdapter = new SourceEnquirySpinnerAdapter(enquiryActivity, salesmanList);
                salesmanSpinner.setAdapter(salesmanAdapter);
                salesmanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // Without a chosen dealer the salesman is not stored and a toast asks for
                        // a dealer first.
                        if (!"".equals(MyHollandApplication.cachedDealerCode)) {
                            MyHollandApplication.cachedRegion = pos == 0 ? "" : "" + salesmanList.get(pos).getPk_Enquiry_Id();
                        } else {
                            Toast.makeText(getActivity(), "Please dealer from dealerlist.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                MyHollandApplication.cachedRegion = PrefUtils.getString("USER_ID", "");
                MyHollandApplication.cachedDealerCode = PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117") ? PrefUtils.getString("DEALER_ID", "") : SessionHelper.getDealerCodeById(MyHollandApplication.cachedRegion);
                salesmanLayout.setVisibility(View.GONE);
            }
        } else {
            salesmanLayout.setVisibility(View.VISIBLE);
            salesmanList = SessionHelper.getSalesmanList();
            if (!MyHollandApplication.cachedRegion.equalsIgnoreCase("")) {
                salesmanLayout.setClickable(false);
                salesmanLayout.setEnabled(false);
                for (int i = 0; i < salesmanList.size(); i++) {
                    // cachedRegion is parsed as an int for the match, so a non-numeric value
                    // throws at this point.
                    if (Integer.parseInt(MyHollandApplication.cachedRegion) == (salesmanList.get(i).getPk_Enquiry_Id())) {
                        ArrayList<SourceModal> salesmanListTemp = new ArrayList<>();
                        salesmanListTemp.add(new SourceModal(salesmanList.get(i).getPk_Enquiry_Id(), salesmanList.get(i).getEnquiry_Name()));
                        SourceEnquirySpinnerAdapter salesmanAdapter = new SourceEnquirySpinnerAdapter(enquiryActivity, salesmanListTemp);
                        salesmanSpinner.setAdapter(salesmanAdapter);
                    }
                }
            } else {
                salesmanLayout.setClickable(true);
                salesmanLayout.setEnabled(true);
                SourceEnquirySpinnerAdapter salesmanAdapter = new SourceEnquirySpinnerAdapter(enquiryActivity, salesmanList);
                salesmanSpinner.setAdapter(salesmanAdapter);
                salesmanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // Position 0 is the placeholder and stores an empty region.
                        MyHollandApplication.cachedRegion = pos == 0 ? "" : "" + salesmanList.get(pos).getPk_Enquiry_Id();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

        }
    }

    /**
     * Routes taps on the main layout, the three date fields, submit, the call button and the
     * source, sub source, tehsil and village rows to onClick.
     */
    private void bindClickListeners() {
        mainLayout.setOnClickListener(this);
        enquiryDateText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        sourceLayout.setOnClickListener(this);
        subSourceLayout.setOnClickListener(this);
        tehsilLayout.setOnClickListener(this);
        villageLayout.setOnClickListener(this);
        deliveryDateText.setOnClickListener(this);
        followUpDateText.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    /**
     * Builds sourceList from the keys of offlineSourcesByKey, one entry per source id named after
     * its rows; USER_CODE 3113 and 3115 only get sources that have a row for cachedDealerCode. The
     * list is sorted, given "--Source*--" at index 0 and bound to the spinner, which replaces the
     * source label. All three source lists are cleared first, so each call discards earlier choice
     * lists.
     */
    private void setupSources() {
        sourceText.setVisibility(View.GONE);
        sourceSpinner.setVisibility(View.VISIBLE);
        sourceList.clear();
        subSourceList.clear();
        subSubSourceList.clear();
        ArrayList<Integer> addedSources = new ArrayList<>();
        Set<String> sourcesKeySet = offlineSourcesByKey.keySet();
        ArrayList<String> sourcesKeyList = new ArrayList<>();
        for (String newStr : sourcesKeySet) {
            sourcesKeyList.add(newStr);
        }
        for (int i = 0; i < sourcesKeyList.size(); i++) {
            ArrayList<ModelOfflineSource> sourcesAll = offlineSourcesByKey.get(sourcesKeyList.get(i));
            for (int j = 0; j < sourcesAll.size(); j++) {
                String sourceName = sourcesAll.get(j).getSourcName();
                if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                    // addedSources stops a source with several rows from being listed more than
                    // once.
                    if (!addedSources.contains(Integer.parseInt(sourcesKeyList.get(i)))) {
                        sourceList.add(new SourceModal(Integer.parseInt(sourcesKeyList.get(i)), sourceName));
                        addedSources.add(Integer.parseInt(sourcesKeyList.get(i)));
                    }
                } else {
                    if (sourcesAll.get(j).getDealerCode().equalsIgnoreCase(MyHollandApplication.cachedDealerCode)) {
                        if (!addedSources.contains(Integer.parseInt(sourcesKeyList.get(i)))) {
                            sourceList.add(new SourceModal(Integer.parseInt(sourcesKeyList.get(i)), sourceName));
                            addedSources.add(Integer.parseInt(sourcesKeyList.get(i)));
                        }
                    }
                }

            }
        }
        List<SourceModal> arrangedList = new OfflineSortSource(sourceList).getSortedByName();
        sourceList = (ArrayList<SourceModal>) arrangedList;
        sourceList.add(0, new SourceModal(-1, "--Source*--"));
        SourceEnquirySpinnerAdapter sourceAdapter = new SourceEnquirySpinnerAdapter(getActivity(), sourceList);
        sourceSpinner.setAdapter(sourceAdapter);

        // In resume mode the first source whose name contains sourceArg is selected and the source
        // is locked; an empty sourceArg matches the placeholder at index 0.
        if (resumeMode) {
            if (sourceList.size() > 0) {
                for (int i = 0; i < sourceList.size(); i++) {
                    if (sourceList.get(i).getEnquiry_Name().contains(sourceArg)) {
                        sourceSpinner.setSelection(i);
                        sourceLayout.setEnabled(false);
                        sourceLayout.setClickable(false);
                        sourceSpinner.setEnabled(false);
                        sourceSpinner.setClickable(false);
                        break;
                    }
                }
            }
        }


        // A non-empty subSourceKey locks the source to the first one whose name contains "old
        // customer", ignoring case.
        if (!subSourceKey.equalsIgnoreCase("")) {
            if (sourceList.size() > 0) {
                for (int i = 0; i < sourceList.size(); i++) {
                    if (sourceList.get(i).getEnquiry_Name().toLowerCase().contains("old customer")) {
                        sourceSpinner.setSelection(i);
                        sourceLayout.setEnabled(false);
                        sourceLayout.setClickable(false);
                        sourceSpinner.setEnabled(false);
                        sourceSpinner.setClickable(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds tehsilList from offlineTehsilsByKey and shows the tehsil and village spinners
     * instead of their labels. Users other than USER_CODE 3113 and 3115 get every tehsil unless
     * the form was prefilled; otherwise a tehsil is kept only when its first village row's dealer
     * code equals cachedDealerCode. Sorted names get "--Tehsil*--" first before setupTehsilAdapter
     * binds them.
     */
    private void setupTehsils() {
        tehsilText.setVisibility(View.GONE);
        tehsilSpinner.setVisibility(View.VISIBLE);
        villageText.setVisibility(View.GONE);
        villageSpinner.setVisibility(View.VISIBLE);
        tehsilList.clear();
        for (Map.Entry<String, ArrayList<ModelOfflineTehsil>> entry : offlineTehsilsByKey.entrySet()) {
            ArrayList<ModelOfflineTehsil> villageListLocal = entry.getValue();
            String tehsilName = villageListLocal.get(0).getTehsil_name();
            if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115") && !prefilled) {
                tehsilList.add(new SourceModal(Integer.parseInt(entry.getKey()), tehsilName));
            } else if (villageListLocal.get(0).getDealerCode().equalsIgnoreCase(MyHollandApplication.cachedDealerCode)) {
                tehsilList.add(new SourceModal(Integer.parseInt(entry.getKey()), tehsilName));
            }
        }

        List<SourceModal> arrangedList = new OfflineSortSource(tehsilList).getSortedByName();
        tehsilList = (ArrayList<SourceModal>) arrangedList;
        tehsilList.add(0, new SourceModal(-1, "--Tehsil*--"));
        setupTehsilAdapter();
    }

    /**
     * Binds tehsil names in list order, so the tehsil listener can index tehsilList by spinner
     * position, then resets villageList to just its placeholder. In resume mode the saved tehsil
     * and village names are shown as labels instead of the spinners.
     */
    private void setupTehsilAdapter() {
        String[] tehsilSpinnerItems = new String[tehsilList.size()];
        List<String> tehsilSpinnerItemsList = new ArrayList<String>();
        for (int i = 0; i < tehsilList.size(); i++) {
            SourceModal st = tehsilList.get(i);
            tehsilSpinnerItemsList.add(st.getEnquiry_Name());
        }
        tehsilSpinnerItems = tehsilSpinnerItemsList.toArray(tehsilSpinnerItems);
        ArrayAdapter<String> tehsilSpinnerAdapter = new ArrayAdapter<String>
                (enquiryActivity, android.R.layout.simple_spinner_item, tehsilSpinnerItems);
        tehsilSpinnerAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        tehsilSpinner.setAdapter(tehsilSpinnerAdapter);

        if (resumeMode) {
            tehsilText.setVisibility(View.VISIBLE);
            tehsilSpinner.setVisibility(View.GONE);
            tehsilText.setText(tehsilArg);
            // Tapping the saved tehsil label swaps in the spinner, sends it a synthetic ACTION_UP
            // touch so it reacts as if tapped, and clears both models so a new tehsil and village
            // must be chosen.
            tehsilText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tehsilText.setVisibility(View.GONE);
                    tehsilSpinner.setVisibility(View.VISIBLE);
                    MotionEvent motion = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
                    tehsilSpinner.dispatchTouchEvent(motion);

                    villageText.setVisibility(View.GONE);
                    villageSpinner.setVisibility(View.VISIBLE);
                    tehsilModel = null;
                    villageModel = null;
                }
            });
            villageText.setVisibility(View.VISIBLE);
            villageSpinner.setVisibility(View.GONE);
            villageText.setText(villageArg);
        }
        // Every call leaves the village spinner with only its placeholder, discarding any earlier
        // village list.
        villageList.clear();
        villageList.add(0, new SourceModal(-1, "--Village*--"));
        setupVillageAdapter();

    }

    /**
     * Binds village names in list order so spinner positions match villageList indices for the
     * village listener; in resume mode it selects the first name equal to villageArg, ignoring
     * case.
     */
    private void setupVillageAdapter() {
        String[] villageSpinnerItems = new String[villageList.size()];
        List<String> villageSpinnerItemsList = new ArrayList<String>();
        for (int i = 0; i < villageList.size(); i++) {
            SourceModal sm = villageList.get(i);
            villageSpinnerItemsList.add(sm.getEnquiry_Name());
        }
        villageSpinnerItems = villageSpinnerItemsList.toArray(villageSpinnerItems);
        ArrayAdapter<String> villageSpinnerAdapter = new ArrayAdapter<String>
                (enquiryActivity, android.R.layout.simple_spinner_item, villageSpinnerItems);
        villageSpinnerAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        villageSpinner.setAdapter(villageSpinnerAdapter);

        if (resumeMode) {
            if (villageList.size() > 0) {
                for (int i = 0; i < villageList.size(); i++) {
                    Log.e("FragmentShortForm", "getOfflinePreferredModal 3 : " + villageList.get(i).getEnquiry_Name());
                    Log.e("FragmentShortForm", "getOfflinePreferredModal 4 : " + villageArg);
                    if (villageList.get(i).getEnquiry_Name().equalsIgnoreCase(villageArg)) {

                        villageSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Loads cached data off the main thread, then builds the form on it. onPreExecute creates
     * categories and the dialog, doInBackground parses sources and the village map, and
     * onPostExecute runs view setup in a fixed order: views are bound before restore, dealer,
     * salesman and click setup, and prefill runs after those so its locked labels override the
     * defaults before the user-code branch decides what to reopen.
     */
    public class FormLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            initCategoriesAndDialog();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (sourceList != null) {
                    sourceList.clear();
                }
                // A JSONException from the source load skips the village map load, leaving
                // offlineTehsilsByKey as it was.
                loadOfflineSources();
                offlineTehsilsByKey = TehsilVillageLoader.loadEnquiryVillageMap();
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                bindViews();
                if (resumeMode) restoreFormValues();
                setupDealerSpinner();
                // Dealer users first see a salesman placeholder label; their salesman list, taken
                // from cachedDealerCode, is built later by setupSalesmanSpinner.
                if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            salesmanText.setVisibility(View.VISIBLE);
                            salesmanSpinner.setVisibility(View.GONE);
                            salesmanText.setText("--Salesman--");
                        }
                    });

                } else {
                    setupSalesmanSpinner();
                }
                bindClickListeners();
                prefillFromArguments();
                setCurrentDateStr();
                // Dealer users without prefill see placeholder labels for tehsil, village and
                // source; the spinners appear once a dealer is chosen and the dealer listener runs
                // setupSources and setupTehsils.
                if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                    if (!prefilled) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tehsilText.setText("--Tehsil*--");
                                tehsilText.setVisibility(View.VISIBLE);
                                tehsilSpinner.setVisibility(View.GONE);
                                villageText.setText("--Village*--");
                                villageText.setVisibility(View.VISIBLE);
                                villageSpinner.setVisibility(View.GONE);
                                sourceText.setText("--Source*--");
                                sourceText.setVisibility(View.VISIBLE);
                                sourceSpinner.setVisibility(View.GONE);
                            }
                        });


                    } else if (!oldCustomerFlow) {
                        if (hasSalesman) {
                            villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                            villageText.setVisibility(View.GONE);
                            villageSpinner.setVisibility(View.VISIBLE);
                            villageModel = null;
                            villageList.clear();
                            ArrayList<ModelOfflineTehsil> villageListOffline = offlineTehsilsByKey.get("" + tehsilModel.getPk_Enquiry_Id());
                            if (villageListOffline != null && villageListOffline.size() > 0) {
                                for (int i = 0; i < villageListOffline.size(); i++) {
                                    int customerID = villageListOffline.get(i).getVillage_id();
                                    customerName = villageListOffline.get(i).getVillage_name();
                                    villageList.add(new SourceModal(customerID, customerName));
                                }
                            }
                            List<SourceModal> arrangedVillageList = new OfflineSortSource(villageList).getSortedByName();
                            villageList = (ArrayList<SourceModal>) arrangedVillageList;
                            villageList.add(0, new SourceModal(-1, "--Village*--"));
                            setupVillageAdapter();
                        }
                    } else {
                        villageModel = null;
                        tehsilModel = null;
                        tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                        villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                        setupTehsils();
                    }

                } else if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                    setupSources();
                    setupTehsils();
                } else {
                    if (!prefilled) {
                        setupSources();
                        setupTehsils();
                    } else {
                        if (!oldCustomerFlow) {
                            if (hasSalesman) {
                                villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                                villageText.setVisibility(View.GONE);
                                villageSpinner.setVisibility(View.VISIBLE);
                                villageModel = null;
                                villageList.clear();
                                ArrayList<ModelOfflineTehsil> villageListOffline = offlineTehsilsByKey.get("" + tehsilModel.getPk_Enquiry_Id());
                                if (villageListOffline != null && villageListOffline.size() > 0) {
                                    for (int i = 0; i < villageListOffline.size(); i++) {
                                        int customerID = villageListOffline.get(i).getVillage_id();
                                        customerName = villageListOffline.get(i).getVillage_name();
                                        villageList.add(new SourceModal(customerID, customerName));
                                    }
                                }
                                List<SourceModal> arrangedVillageList = new OfflineSortSource(villageList).getSortedByName();
                                villageList = (ArrayList<SourceModal>) arrangedVillageList;
                                villageList.add(0, new SourceModal(-1, "--Village*--"));
                                setupVillageAdapter();
                            }
                        } else {
                            villageModel = null;
                            tehsilModel = null;
                            tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                            villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                            setupTehsils();
                        }
                    }
                }


                // Models load last; an exception in any step above is printed, and the dialog
                // still closes in the finally block.
                loadPreferredModels();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                hideProgress();
            }
        }
    }

    /**
     * Errors while showing the dialog are printed and ignored so loading continues without it.
     */
    private void showProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors while dismissing the dialog are printed and ignored, so the finally block in
     * onPostExecute never throws.
     */
    private void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the taps registered in bindClickListeners; a tap on mainLayout matches no case and
     * does nothing. Row taps open their spinner, date fields set dateTarget and open pickers,
     * submit validates and saves, and the call button starts the dialling flow.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.source_short_form_rl:
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                sourceSpinner.performClick();
                break;
            case R.id.subsource_rl:
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                subSourceSpinner1.performClick();
                break;
            // Tehsil and village rows only dismiss the keyboard; their searchable spinners open on
            // their own touch.
            case R.id.tehsil_rl:
            case R.id.village_rl:
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                break;
            case R.id.submit_tv:
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                // Form values are read afresh on each submit; the enquiry date loses its "Enquiry
                // Date:\n" label, so a prefilled label yields just the dd/MM/yyyy part.
                customerName = nameField.getText().toString().trim();
                mobileNumber = mobileField.getText().toString().trim();
                enquiryDateInput = enquiryDateText.getText().toString().trim().replace("Enquiry Date:\n", "");
                deliveryDateInput = deliveryDateText.getText().toString().trim();
                remarksText = remarksField.getText().toString().trim();
                followUpDateStr = followUpDateText.getText().toString().trim();

                if (exchangeGroup.getCheckedRadioButtonId() == R.id.yes_rb) {
                    exchangeAnswer = "Yes";
                } else if (exchangeGroup.getCheckedRadioButtonId() == R.id.no_rb) {
                    exchangeAnswer = "No";
                }
                String subSource = subSourceModel == null ? "" : subSourceModel.getEnquiry_Name();
                String subSubSource = subSubSourceModel == null ? "" : subSubSourceModel.getEnquiry_Name();
                // Checks run in this order and the first failure shows a toast and stops; only
                // when all pass is the enquiry saved.
                if (enquiryDateInput.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Date is mandatory", Toast.LENGTH_LONG).show();
                } else if ((MyHollandApplication.cachedDealerCode.equalsIgnoreCase("") && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") && !prefilled) || (MyHollandApplication.cachedDealerCode.equalsIgnoreCase("") && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115") && !prefilled)) {
                    Toast.makeText(enquiryActivity, "Dealer is mandatory", Toast.LENGTH_LONG).show();
                } else if (sourceName.equalsIgnoreCase("") && !prefilled) {
                    Toast.makeText(enquiryActivity, "Source is mandatory", Toast.LENGTH_LONG).show();
                } else if (subSourceList.size() > 1 && (subSource.equalsIgnoreCase("") || subSource.equalsIgnoreCase("--SubSource*--"))) {
                    Toast.makeText(enquiryActivity, "Sub Source is mandatory", Toast.LENGTH_LONG).show();
                } else if (subSubSourceList.size() > 1 && (subSubSource.equalsIgnoreCase("") || subSubSource.equalsIgnoreCase("--SubSubSource*--"))) {
                    Toast.makeText(enquiryActivity, "Sub SubSource is mandatory", Toast.LENGTH_LONG).show();
                } else if ((sourceModel.getEnquiry_Name().equalsIgnoreCase("ACTIVITY") || sourceModel.getEnquiry_Name().equalsIgnoreCase("REFERRALS")
                        || sourceModel.getEnquiry_Name().equalsIgnoreCase("INSTALLATION") || sourceModel.getEnquiry_Name().equalsIgnoreCase("OLD CUSTOMER") || subSource.equalsIgnoreCase("Beat")) && subSubSourceModel == null) {
                    Toast.makeText(enquiryActivity, "Can't upload Enquiry since no Sub-Subsource exists for the selected Source and Sub-Source.", Toast.LENGTH_LONG).show();
                } else if (mobileNumber.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Mobile Number is mandatory", Toast.LENGTH_LONG).show();
                } else if (mobileNumber.length() < 10) {
                    Toast.makeText(enquiryActivity, "Mobile Number is not valid", Toast.LENGTH_LONG).show();
                } else if (customerName.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Name is mandatory", Toast.LENGTH_LONG).show();
                } else if (tehsilModel == null) {
                    Toast.makeText(enquiryActivity, "Tehsil is mandatory", Toast.LENGTH_LONG).show();
                } else if (villageModel == null) {
                    Toast.makeText(enquiryActivity, "Village is mandatory", Toast.LENGTH_LONG).show();
                } else if (deliveryDateInput.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Delivery Date is mandatory", Toast.LENGTH_LONG).show();
                } else if (preferredModelId.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Preferred Model is mandatory", Toast.LENGTH_LONG).show();
                } else if (categoryId.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Category is mandatory", Toast.LENGTH_LONG).show();
                } else {
                    // The submitted flag lets only the first valid tap save; in resume mode the
                    // old duplicate entry is removed on each valid tap.
                    if (!submitted) {
                        submitted = true;
                        submitEnquiry(enquiryDateInput, deliveryDateInput, sourceModel, subSourceModel, subSubSourceModel, mobileNumber, customerName, tehsilModel, villageModel, remarksText, preferredModel);
                    }
                    if (resumeMode) {
                        removeDuplicateEnquiry(uniqueId);
                    }
                }
                break;
            // The enquiry date picker opens at today; with a date already present its dd/MM/yyyy
            // parts are passed too, the month reduced by 1 because Calendar months start at 0, so
            // a value d/m/y passes day d and month m - 1.
            case R.id.enquiryDate_tv:
                PastDatePickerFragment newFragment;
                dateTarget = modeEnquiryDate;
                if (enquiryDateText.getText().toString().trim().replace("Enquiry Date:\n", "").equalsIgnoreCase("")) {
                    Calendar cal = Calendar.getInstance();
                    newFragment = PastDatePickerFragment.newInstance(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.getTime(), 0, 0, 0);
                } else {
                    Calendar cal = Calendar.getInstance();
                    String date = enquiryDateText.getText().toString().trim().replace("Enquiry Date:\n", "");
                    date = enquiryDateText.getText().toString().replace("Enquiry Date:\n", "");
                    String[] enquiry = date.split("/");
                    int year = Integer.parseInt(enquiry[2]);
                    int month = Integer.parseInt(enquiry[1]) - 1;
                    int day = Integer.parseInt(enquiry[0]);
                    newFragment = PastDatePickerFragment.newInstance(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.getTime(), year, month, day);
                }
                newFragment.show(getFragmentManager(), "datePicker");
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                break;
            case R.id.deliveryDate_tv:


                // The delivery date needs an enquiry date first; the picker opens at tomorrow, and
                // an existing delivery date is split and passed the same way as the enquiry date.
                String date1 = enquiryDateText.getText().toString().trim().replace("Enquiry Date:\n", "");
                if (!date1.equalsIgnoreCase("")) {
                    AppUtils.hideKeyboard(getActivity(), deliveryDateText);
                    date1.split("/");
                    dateTarget = modeDelivery;
                    MinDatePickerFragment newFragment1;
                    if (deliveryDateText.getText().toString().equalsIgnoreCase("")) {

                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, 1);
                        newFragment1 = MinDatePickerFragment.newInstance(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.getTime(), 0, 0, 0, true, null);
                    } else {
                        Calendar cal = Calendar.getInstance();
                        String date = deliveryDateText.getText().toString();
                        String[] delivery = date.split("/");
                        int year = Integer.parseInt(delivery[2]);
                        int month = Integer.parseInt(delivery[1]) - 1;
                        int day = Integer.parseInt(delivery[0]);
                        cal.add(Calendar.DATE, 1);
                        newFragment1 = MinDatePickerFragment.newInstance(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.getTime(), year, month, day, true, null);
                    }
                    newFragment1.show(getFragmentManager(), "datePickerDelivery");
                } else {
                    Toast.makeText(enquiryActivity, "Enquiry Date is mandatory", Toast.LENGTH_LONG).show();
                }

                break;
            // The follow-up date needs both earlier dates. A suggested date comes from the whole
            // days until delivery: under 7 the delivery date itself, 7 to 44 today plus 7, 45 to
            // 89 today plus 15, and 90 or more today plus 60. cal, today or tomorrow when buCode
            // is "AG", is passed alongside it to MinDatePickerFragment.
            case R.id.followUpDate_tv:
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                String deliveryDate1 = deliveryDateText.getText().toString().trim();
                String enquiryDate1 = enquiryDateText.getText().toString().trim().replace("Enquiry Date:\n", "");
                if (enquiryDate1.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Enquiry Date is mandatory", Toast.LENGTH_LONG).show();
                } else if (deliveryDate1.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Delivery Date is mandatory", Toast.LENGTH_LONG).show();
                } else {
                    Date deliveryDate = null;
                    dateTarget = modeFollowUp;
                    try {
                        deliveryDate = toStoredDate(deliveryDate1);
                        toStoredDate(enquiryDate1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    MinDatePickerFragment newFragment1;
                    if (followUpDateText.getText().toString().equalsIgnoreCase("")) {


                        Calendar deliveryCal = Calendar.getInstance();
                        deliveryCal.setTime(deliveryDate);


                        Calendar cal = Calendar.getInstance();
                        long timeDelivery = deliveryCal.getTimeInMillis();
                        long timeCurrent = cal.getTimeInMillis();
                        long diff = timeDelivery - timeCurrent;
                        // Milliseconds are divided by the length of a day as floats and truncated,
                        // so a 30.6-day difference gives 30, which lands in the plus-7 band.
                        long diffDays = (long) ((float) diff / (float) (24 * 1000 * 60 * 60));


                        Calendar calFollowUP = Calendar.getInstance();
                        int diffDaysInt = (int) diffDays;

                        if (diffDaysInt < 7) {
                            String[] delivery = deliveryDate1.split("/");
                            int year = Integer.parseInt(delivery[2]);
                            int month = Integer.parseInt(delivery[1]) - 1;
                            int day = Integer.parseInt(delivery[0]);
                            calFollowUP.set(Calendar.YEAR, year);
                            calFollowUP.set(Calendar.MONTH, month);
                            calFollowUP.set(Calendar.DAY_OF_MONTH, day);

                        } else if (diffDaysInt < 45 && diffDaysInt >= 7) {
                            calFollowUP.add(Calendar.DAY_OF_YEAR, 7);
                        } else if (diffDaysInt < 90 && diffDaysInt >= 45) {
                            calFollowUP.add(Calendar.DAY_OF_YEAR, 15);
                        } else if (diffDaysInt >= 90) {
                            calFollowUP.add(Calendar.DAY_OF_YEAR, 60);
                        }
                        if (cal.before(Calendar.getInstance())) {
                            cal = Calendar.getInstance();
                        }
                        if (PrefUtils.getString("buCode", "").equals("AG")) {
                            cal.add(Calendar.DATE, 1);
                        }
                        newFragment1 = MinDatePickerFragment.newInstance(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), calFollowUP.getTime(), 0, 0, 0, false, cal.getTime());


                    } else {


                        Calendar deliveryCal = Calendar.getInstance();
                        deliveryCal.setTime(deliveryDate);


                        Calendar cal = Calendar.getInstance();
                        long timeDelivery = deliveryCal.getTimeInMillis();
                        long timeCurrent = cal.getTimeInMillis();
                        long diff = timeDelivery - timeCurrent;
                        long diffDays = (long) ((float) diff / (float) (24 * 1000 * 60 * 60));


                        Calendar calFollowUP = Calendar.getInstance();
                        int diffDaysInt = (int) diffDays;

                        if (diffDaysInt < 7) {
                            String[] delivery = deliveryDate1.split("/");
                            int year = Integer.parseInt(delivery[2]);
                            int month = Integer.parseInt(delivery[1]) - 1;
                            int day = Integer.parseInt(delivery[0]);
                            calFollowUP.set(Calendar.YEAR, year);
                            calFollowUP.set(Calendar.MONTH, month);
                            calFollowUP.set(Calendar.DAY_OF_MONTH, day);

                        } else if (diffDaysInt < 45 && diffDaysInt >= 7) {
                            calFollowUP.add(Calendar.DAY_OF_YEAR, 7);
                        } else if (diffDaysInt < 90 && diffDaysInt >= 45) {
                            calFollowUP.add(Calendar.DAY_OF_YEAR, 15);
                        } else if (diffDaysInt >= 90) {
                            calFollowUP.add(Calendar.DAY_OF_YEAR, 60);
                        }
                        if (cal.before(Calendar.getInstance())) {
                            cal = Calendar.getInstance();
                        }


                        // With a follow-up date already set, its dd/MM/yyyy parts are passed to
                        // the picker together with the suggested date.
                        String date2 = followUpDateText.getText().toString();
                        String[] delivery = date2.split("/");
                        int year = Integer.parseInt(delivery[2]);
                        int month = Integer.parseInt(delivery[1]) - 1;
                        int day = Integer.parseInt(delivery[0]);
                        if (PrefUtils.getString("buCode", "").equals("AG")) {
                            cal.add(Calendar.DATE, 1);
                        }
                        newFragment1 = MinDatePickerFragment.newInstance(calFollowUP.get(Calendar.YEAR), calFollowUP.get(Calendar.MONTH), calFollowUP.get(Calendar.DAY_OF_MONTH), calFollowUP.getTime(), year, month, day, false, cal.getTime());
                    }
                    newFragment1.show(getFragmentManager(), "datePickerDelivery");
                }
                break;

            case R.id.call_user:
                // Dialling goes through requestCallPermission so the CALL_PHONE permission is
                // checked before any call starts.
                requestCallPermission(Manifest.permission.CALL_PHONE, callRequestCode);
                break;
        }
    }

    /**
     * Parses a dd/MM/yyyy string and returns that day at midnight by formatting it as yyyy-MM-dd
     * and parsing it back. SimpleDateFormat is lenient by default, so an out-of-range day such as
     * 31/02 rolls into March instead of failing, while other formats throw ParseException.
     */
    public Date toStoredDate(String dateStr) throws ParseException {
        Date date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(dateStr);
        String beatPlanTransferDate = dateFormat.format(date);
        date = dateFormat.parse(beatPlanTransferDate);
        return date;
    }

    /**
     * Undoes the sub-sub-source auto-fill, only in offlineMode. If tehsil and village were filled,
     * their models and the sub-sub-source model are cleared and the spinners return on a normal
     * border; if the date was filled, it is emptied and made editable. Each flag is cleared, so a
     * second call does nothing.
     */
    public void resetAutoFields() {
        if (offlineMode == true) {
            if (tehsilAutoSet) {
                subSubSourceModel = new SourceModal();
                subSubSourceModel = null;
                tehsilModel = null;
                tehsilText.setText("");
                tehsilText.setVisibility(View.GONE);
                tehsilSpinner.setVisibility(View.VISIBLE);
                tehsilText.setEnabled(true);
                tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                villageModel = new SourceModal();
                villageModel = null;
                villageText.setText("");
                villageText.setVisibility(View.GONE);
                villageSpinner.setVisibility(View.VISIBLE);
                villageText.setEnabled(true);
                villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                tehsilAutoSet = false;
            }
            if (dateAutoSet) {
                enquiryDateText.setText("");
                enquiryDateText.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                enquiryDateText.setEnabled(true);
                dateAutoSet = false;
            }
        }
    }

    /**
     * Loads the stored duplicate list, or an empty one when the preference is empty, and saves it
     * back without entries whose unique id matches. The loop runs from the end so removing index j
     * from the copy never shifts entries still to be checked: with matches at 1 and 3, index 3
     * goes first and index 1 still points at the same element.
     */
    void removeDuplicateEnquiry(int uniqueId) {
        duplicateEnquiries = PrefUtils.getString("DUPLICATE_ENQUIRY_LIST" + MyHollandApplication.userId, "").equalsIgnoreCase("") ? new ArrayList<TempModal>() : AppUtils.getDuplicateEnquiryList();
        ArrayList<TempModal> tempList = new ArrayList<>();
        tempList.addAll(duplicateEnquiries);
        for (int j = duplicateEnquiries.size() - 1; j >= 0; j--) {
            if (duplicateEnquiries.get(j).getUniqueId() == uniqueId) {
                tempList.remove(j);
            }
        }
        AppUtils.saveDuplicateEnquiryList(tempList);
    }

    /**
     * Writes a picked year, zero-based month and day into the field chosen by dateTarget, as
     * dd/MM/yyyy via AppUtils.convertIsoToSlash. A new enquiry date clears delivery and follow-up,
     * and a new delivery date clears the follow-up, because each later date is picked relative to
     * the earlier ones. Any other target is the follow-up, rejected for buCode "AG" when it equals
     * the enquiry date.
     */
    public void setFollowUpDate(int year, int month, int dayOfMonth) throws ParseException {
        // month + 1 converts the zero-based month, so month 0 and day 9 give "<year>-1-9" before
        // conversion.
        String dateStr = year + "-" + (month + 1) + "-" + dayOfMonth;
        if (dateTarget == modeEnquiryDate) {
            followUpDateText.setText("");
            followUpDateStr = "";
            deliveryDateText.setText("");
            deliveryDateInput = "";
            enquiryDateText.setText(AppUtils.convertIsoToSlash(dateStr));
        } else if (dateTarget == modeDelivery) {
            followUpDateText.setText("");
            followUpDateStr = "";
            deliveryDateText.setText(AppUtils.convertIsoToSlash(dateStr));
        } else {
            String enquiryDate = enquiryDateText.getText().toString().trim().replace("Enquiry Date:\n", "");
            if (enquiryDate.equalsIgnoreCase(AppUtils.convertIsoToSlash(dateStr)) && PrefUtils.getString("buCode", "").equals("AG")) {
                Toast.makeText(enquiryActivity, "Next followUp Date can't be same as Enquiry date.", Toast.LENGTH_LONG).show();
            } else {
                followUpDateText.setText(AppUtils.convertIsoToSlash(dateStr));
            }
        }
    }

    /**
     * Resolves ids from the passed sub source, stores the two date strings, with
     * defaultDeliveryDate standing in for an empty delivery date, and then saveEnquiry builds the
     * record from the fragment's fields.
     */
    void submitEnquiry(String enquiryDate, String deliveryDate, SourceModal sourceModalArg, SourceModal subSourceModalArg,
                       SourceModal subSubSourceArgModal, String customerPhone, String customerName, SourceModal tehsilArgModal,
                       SourceModal villageArgModal, String remarksText, SourceModal preferredModel) {
        resolveSelectedIds(subSourceModalArg);
        enquiryDateStr = enquiryDate;
        deliveryDateStr = deliveryDate;
        if (deliveryDate.equalsIgnoreCase("")) {
            deliveryDateStr = defaultDeliveryDate();
        }
        saveEnquiry();
    }

    /**
     * Builds the offline enquiry from the form state and hands it to the activity.
     */
    private void saveEnquiry() {
        // The follow-up date must be settled before the record copies followUpDateStr.
        computeFollowUpDate();
        // Math.random() lies in [0, 1), so the id ranges from 1 to 100000: 0.123456 gives 12345,
        // plus 1 makes 12346.
        int randomId = (int) (Math.random() * 100000.0) + 1;
        TempModal tempModal = new TempModal();
        tempModal.setEnquiryId("");
        tempModal.setUniqueId(randomId);
        tempModal.setMemberId(MyHollandApplication.cachedRegion);
        tempModal.setDealerCode(MyHollandApplication.cachedDealerCode);
        tempModal.setCbuCode(MyHollandApplication.cachedSalesmanId);
        tempModal.setCreatedBy(SessionHelper.getCurrentLoginId());
        try {
            // A failed location lookup is printed and the record is saved without a location.
            dealerLocation = SourceFilter.SourceFilterHelper.findLocationByDealerCode(MyHollandApplication.cachedDealerCode);
            tempModal.setLocation(dealerLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tempModal.setEnquiryDate(enquiryDateStr);
        tempModal.setDeliveryDate(deliveryDateStr);
        tempModal.setSourceModal(sourceModel);
        tempModal.setSubSourceModal(subSourceModel);
        tempModal.setSubSubSourceModal(subSubSourceModel);
        tempModal.setMobile(mobileNumber);
        tempModal.setName(customerName);
        tempModal.setTehsil(tehsilModel);
        tempModal.setVillage(villageModel);
        tempModal.setRemarks(remarksText);
        tempModal.setRecordNo(recordNo);
        tempModal.setPreferredModel(preferredModel);
        tempModal.setStatus(categoryModel);
        tempModal.setFollowDate(followUpDateStr);
        tempModal.setExchange(exchangeAnswer);
        tempModal.setLat(AppConstants.latitude);
        tempModal.setLng(AppConstants.longitude);
        String confidenceLevel;
        // Confidence is recorded only for buCode "AG": "Yes" becomes "Y", "No" becomes "N", and
        // anything else an empty string.
        if (PrefUtils.getString("buCode", "").equals("AG")) {
            if (confidenceSpinner.getSelectedItem().toString().equals("Yes")) {
                confidenceLevel = "Y";
            } else if (confidenceSpinner.getSelectedItem().toString().equals("No")) {
                confidenceLevel = "N";
            } else {
                confidenceLevel = "";
            }
        } else {
            confidenceLevel = "";
        }
        tempModal.setConfidenceLevel(confidenceLevel);
        tempModal.setDuplicateEnquiry(false);
        tempModal.setOfflineEntryDate(AppUtils.getCurrentDate("dd/MM/yyyy"));
        tempModal.setUserGroup(PrefUtils.getString("USER_CODE", ""));
        enquiryActivity.saveOfflineEnquiry(tempModal);
    }

    /**
     * Converts a dd-MM-yyyy date to dd/MM/yyyy and throws ParseException for other input; the
     * source listener discards the result and relies only on that exception to skip rows.
     */
    public String toDisplayDate(String unformattedDate) throws ParseException {
        SimpleDateFormat serverDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Date date = serverDateFormat.parse(unformattedDate);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        unformattedDate = formatter.format(date);
        return unformattedDate;
    }

    /**
     * Derives a follow-up date from the delivery date when none was entered:
     * the delivery date itself when it is less than a week away, otherwise
     * 7, 15 or 60 days from today.
     */
    public void computeFollowUpDate() {
        // An entered follow-up date is kept and only an empty one is derived; both date strings
        // are re-read from the views, replacing the values submitEnquiry stored.
        if (followUpDateStr.equalsIgnoreCase("")) {
            enquiryDateStr = enquiryDateText.getText().toString().trim().replace("Enquiry Date:\n", "");
            deliveryDateStr = deliveryDateText.getText().toString().trim();

            Date deliveryDate = null;
            try {
                deliveryDate = toStoredDate(deliveryDateStr);
                toStoredDate(enquiryDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar deliveryCal = Calendar.getInstance();
            deliveryCal.setTime(deliveryDate);

            Calendar cal = Calendar.getInstance();
            long timeDelivery = deliveryCal.getTimeInMillis();
            long timeCurrent = cal.getTimeInMillis();
            long diff = timeDelivery - timeCurrent;
            // Whole days until delivery, truncated: a 50.8-day difference gives 50, so the
            // follow-up becomes today plus 15, while 3 days keeps the delivery date.
            long diffDays = (long) ((float) diff / (float) (24 * 1000 * 60 * 60));
            Calendar calFollowUP = Calendar.getInstance();
            int diffDaysInt = (int) diffDays;

            // Under 7 days, including a delivery date already past, deliveryCal stays on the
            // delivery date.
            if (diffDaysInt >= 7) {
                if (diffDaysInt < 45 && diffDaysInt >= 7) {
                    calFollowUP.add(Calendar.DAY_OF_YEAR, 7);
                } else if (diffDaysInt < 90 && diffDaysInt >= 45) {
                    calFollowUP.add(Calendar.DAY_OF_YEAR, 15);
                } else if (diffDaysInt >= 90) {
                    calFollowUP.add(Calendar.DAY_OF_YEAR, 60);
                }
                deliveryCal = calFollowUP;
            }

            followUpDateStr = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(deliveryCal.getTime());

        }
    }

    /**
     * Returns today plus three months as dd/MM/yyyy; Calendar.add clamps the day, so the 30th of a
     * month that lands in February becomes the last day of February.
     */
    public String defaultDeliveryDate() {
        SimpleDateFormat deliveryDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar defaultDeliveryCal = Calendar.getInstance();
        defaultDeliveryCal.add(Calendar.MONTH, 3);
        Date deliveryDate = defaultDeliveryCal.getTime();
        String defaultDeliveryDate = deliveryDateFormat.format(deliveryDate);
        return defaultDeliveryDate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the call activity clears callPending.
        if (requestCode == callRequestCode) {
            callPending = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array, as for an interrupted request, ends handling without any
        // toast.
        if (permissions.length == 0) {
            return;
        }
        // The call is placed only when both the first requested permission and CALL_PHONE are
        // granted; otherwise the user sees a denial toast.
        if (ActivityCompat.checkSelfPermission(getActivity(), permissions[0])
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + mobileField.getText().toString()));
            startActivityForResult(callIntent, callRequestCode);
        } else {
            Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // With a call pending, form fields, selections and the cached source map are cleared, so
        // sources cannot be offered again until the data is reloaded.
        if (callPending) {
            sourceName = "";
            pendingText = "";
            subSourceModel = null;
            tehsilModel = null;
            villageModel = null;
            sourceList.clear();
            tehsilList.clear();
            enquiryDateText.setText("");
            deliveryDateText.setText("");
            nameField.setText("");
            mobileField.setText("");
            remarksField.setText("");
            formChanged = false;
            sourceList.clear();
            subSourceList.clear();
            offlineSourcesByKey.clear();
            callPending = false;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resubmission values are read only when arguments exist and "resummit" is true; otherwise
        // every field keeps its default.
        Bundle args = getArguments();
        if (args != null) {
            boolean resumeMode = args.getBoolean("resummit");
            if (resumeMode) {
                // A NullPointerException, such as from a missing subsubsource_name, stops reading
                // the remaining arguments without failing creation.
                try {
                    this.resumeMode = resumeMode;
                    customerName = args.getString("CustomerName");
                    enquiryDateInput = args.getString("enquiryDate");
                    deliveryDateInput = args.getString("DeliveryDate");
                    mobileNumber = args.getString("CustomerPhone");
                    sourceArg = args.getString("source_name");
                    subSourceArg = args.getString("subsource_name");
                    sourceId = args.getString("source_id");
                    subSourceId = args.getString("subsource_id");
                    tehsilId = args.getString("TeshilId");
                    tehsilArg = args.getString("TeshilName");
                    villageArg = args.getString("VillageName");
                    villageId = args.getString("VillageId");
                    cusTypeCode = args.getString("cod");
                    followUpDateStr = args.getString("FlowupDate");
                    remarksText = args.getString("Remark");
                    uniqueId = args.getInt("uniqueId");
                    cusType = args.getInt("cusType");
                    modelArg = args.getString("modalName");
                    tehsilModel = new SourceModal();
                    tehsilModel.setEnquiry_Name(args.getString("TeshilName"));
                    tehsilModel.setPk_Enquiry_Id(args.getInt("TeshilId"));
                    villageModel = new SourceModal();
                    villageModel.setEnquiry_Name(args.getString("VillageName"));
                    villageModel.setPk_Enquiry_Id(args.getInt("VillageId"));
                    Log.e("FragmentShortForm", "onCreate: " + modelArg);


                    // sourceModel is rebuilt from the saved name and id, and Integer.parseInt
                    // needs a numeric source_id here.
                    SourceModal mModel = new SourceModal();
                    mModel.setEnquiry_Name(sourceArg);
                    mModel.setPk_Enquiry_Id(Integer.parseInt(sourceId));
                    sourceModel = mModel;

                    // "no data" marks that no sub-sub source was saved, leaving subSubSourceId at
                    // 0.
                    if (!args.getString("subsubsource_name").equals("no data")) {
                        subSubSourceArg = args.getString("subsubsource_name");
                        subSubSourceId = Integer.parseInt(args.getString("subsubsource_id"));
                    }
                    if (args.getInt("isExchange") == 1) {
                        exchangeDefault = true;
                    } else {
                        exchangeDefault = false;
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before the task starts because bindViews in onPostExecute reads it;
        // the returned view has no listeners until the task finishes.
        rootView = inflater.inflate(R.layout.fragment_short_form, container, false);
        new FormLoadTask().execute();
        return rootView;
    }
}
