/*
 * Shows and submits the detail form of an enquiry whose source, sub-sources, tehsil, village and
 * salesman may arrive preset in the fragment arguments. Preset values are shown read-only, and
 * missing ones are fetched through DmsApiService and picked from spinners. Each pick list holds
 * SourceModal entries, usually with a placeholder of id -1 at index 0, and spinner positions index
 * straight into those lists. Tehsils, HP categories and models come back through a per-request
 * ReportRequest listener. Villages, salesmen and the submit reply go through a JsonResponseHandler
 * listener installed just before each enqueue. onCreate must seed the lists from the arguments
 * before onCreateView binds the views.
 */
package com.ralrizo.enquiry;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.adapter2.SourceEnquirySpinnerAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.salesapproval.EnquiryCreationFragment;
import com.ralrizo.salesapproval.MinDatePickerFragment;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * View fields are bound in bindViews, and lists and id strings are filled in onCreate and by
 * network replies. Submit reads the id strings plus salesmanChoice, not the selected* objects.
 */
public class CbuEnquiryDetailFragment extends EnquiryCreationFragment implements View.OnClickListener {

    //textviews
    AppCompatTextView enquiryDateText, deliveryDateText, followUpDateText;

    //radio buttons
    private RadioButton yesButton, noButton;
    /**
     * The checked button of this group, yes_rb or no_rb, becomes the Exchange value "True" or
     * "False" on submit. With neither checked, exchange keeps its previous value, which is "" at
     * first.
     */
    private RadioGroup exchangeGroup;

    //edittext
    AppCompatEditText mobileEdit, nameEdit;

    //relative layouts
    RelativeLayout salesmanLayout, sourceLayout, subSourceLayout, subSubSourceLayout, categoryLayout, modelLayout, tehsilLayout, villageLayout, dealerLayout, statusLayout;

    //image buttons
    AppCompatImageView callUserImage;

    //button
    AppCompatTextView submitText;

    /**
     * These text views show preset values. refreshForm hides the tehsil and village text views
     * when the matching spinner is made editable instead.
     */
    TextView dealerText, sourceText, subSourceText, subSubSourceText, tehsilText, villageText;

    //spinners
    Spinner sourceSpinner, subSourceSpinner, subSubSourceSpinner, categorySpinner, modelSpinner, statusSpinner;
    /**
     * Both searchable spinners use plain ArrayAdapters of names built by updateTehsilAdapter and
     * updateVillageAdapter, so a spinner position equals the index in tehsils or villages.
     */
    SearchableSpinner tehsilSpinner, villageSpinner;
    /**
     * When a salesman is preset, its row is disabled and this spinner lists only that entry.
     * Otherwise it is filled from the salesman request.
     */
    Spinner salesmanSpinner;

    /**
     * The *Choice fields hold a preset from the arguments or the latest spinner pick, and
     * tehsilChoice, villageChoice and salesmanChoice stay null when nothing was preset. The
     * selected* fields start as empty SourceModal objects, are overwritten from the arguments in
     * onCreate, and several are set to null when their spinner returns to position 0.
     */
    SourceModal selectedSource = new SourceModal(), selectedSubSource = new SourceModal(), selectedSubSubSource = new SourceModal(), selectedTehsil = new SourceModal(), selectedVillage = new SourceModal(), selectedHpCategory = new SourceModal(), selectedModel = new SourceModal(), tehsilChoice, villageChoice, modelChoice, selectedStatus = new SourceModal(), hpCategoryChoice;

    /**
     * requestType records the code of the latest request started here. dateTarget picks which text
     * view onDateSelected writes, using the dateTarget* constants below.
     */
    int requestType, dateTarget;

    //string
    private String initialDeliveryDate = "";
    /**
     * These start empty and are replaced in onCreate; Bundle.getString gives null for a key that
     * is absent. A submit tap later overwrites customerName, mobileNumber and enquiryDate with the
     * trimmed view text.
     */
    private String enquiryDate = "", mobileNumber = "", customerName = "", remarks = "", exchange = "";
    //progessdialog
    private ProgressDialog progressDialog = null;
    //list
    ArrayList<SourceModal> sources = new ArrayList<>();
    /**
     * subSources and subSubSources each hold exactly one entry, the preset or a placeholder with
     * id -1, and only index 0 is ever shown.
     */
    ArrayList<SourceModal> subSources = new ArrayList<>();
    ArrayList<SourceModal> subSubSources = new ArrayList<>();
    /**
     * Starts with the preset tehsil or the "--Tehsil--" placeholder. When it starts with the
     * placeholder, the tehsil reply appends the dealer's tehsils after it.
     */
    ArrayList<SourceModal> tehsils = new ArrayList<>();
    /**
     * Starts with the preset village or "--Village--". Village replies rebuild it with the
     * placeholder first and the parsed villages after it.
     */
    ArrayList<SourceModal> villages = new ArrayList<>();
    /**
     * Filled only by the HP category reply, which puts "--HP Category--" first when the reply is
     * not empty.
     */
    ArrayList<SourceModal> hpCategories = new ArrayList<>();
    /**
     * Filled only by the model reply, which puts "--Preferred Model--" first when the reply is not
     * empty.
     */
    ArrayList<SourceModal> models = new ArrayList<>();
    /**
     * Built from EnquiryConstants.CustomerStatus in initStatusAndDialog, one entry per constant,
     * with the constant's code as id.
     */
    ArrayList<SourceModal> statuses = new ArrayList<>();
    /**
     * Either just the preset salesman, or "--Salesman--" at index 0 followed by the reply's
     * entries.
     */
    ArrayList<SourceModal> salesmen = new ArrayList<>();

    /**
     * SourceModal objects read from the arguments. The sub levels may be null, and refreshForm
     * then hides their rows.
     */
    SourceModal initialSource, initialSubSource, initialSubSubSource;
    /**
     * deliveryDate is re-read from its text view on each follow-up tap, and followUpDate is
     * re-read from its text view on submit.
     */
    String deliveryDate = "", followUpDate = "";
    /**
     * Locale.US keeps the digits and field order fixed whatever the device locale is.
     * parseDisplayDate converts display dates through this format.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Id strings sent on submit, where "" means no value. Spinner ids go through blankIfMinusOne,
     * so a placeholder id of -1 is stored as "".
     */
    String sourceId = "", subSourceId = "", subSubSourceId = "", tehsilId = "", villageId = "", hpCategoryId = "", modelId = "", statusId = "";



    //apicall
    int tehsilRequest = 3, villageRequest = 4, hpCategoryRequest = 5, modelRequest = 6, submitRequest = 7;
    /**
     * Each code tags one request and comes back as the code argument of onSuccess or onError, so
     * the listeners can tell which reply they are handling. Codes sharing a listener must differ,
     * as tehsil 3, village 4 and salesman 8 do.
     */
    private int salesmanRequest = 8;

    /**
     * onDateSelected compares dateTarget with 1 and 2 only, and treats any other value as the
     * follow-up date.
     */
    int dateTargetEnquiry = 1, dateTargetDelivery = 2, dateTargetFollowUp = 3;



    //booleans
    boolean submitting = false, villageAutoLoad = false;
    boolean saveType;

    /**
     * The same code is used for the CALL_PHONE permission request and for starting the call
     * activity.
     */
    final int callRequestCode = 1234;

    AppUtils utility;
    /**
     * Holds the inflated layout; bindViews looks up every view in it, so it must be assigned
     * first, as onCreateView does.
     */
    View rootView;



    /**
     * Without a preset salesman, enables the row, installs the village/salesman listener and
     * requests the salesmen for the CustomerId stored in preferences. With a preset, locks the row
     * and shows only that salesman.
     */
    private void setupSalesmen() {
        if(salesmanChoice == null) {
            salesmanLayout.setEnabled(true);
            salesmanLayout.setClickable(true);

            // The listener has to be in place before the enqueue, because a listener installed
            // earlier by submitEnquiry would not handle this reply.
            requestType = salesmanRequest;
            listenForVillagesAndSalesmen();
            DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject map = new JsonObject();
            map.addProperty("username", PrefUtils.getString("CustomerId", ""));
            retrofit2.Call<JsonObject> call = apiInterface.getSalesmanListOnUser(PrefUtils.getString("securityToken",""), map);
            JsonResponseHandler.enqueue(call, salesmanRequest);


            salesmanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    // Position 0 is the "--Salesman--" placeholder that the reply handler inserts
                    // at index 0, so it maps to null and submit then sends an empty MemberId.
                    salesmanChoice = position == 0 ? null : salesmen.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        else {
            // The spinner gets no selection listener in this branch, so salesmanChoice keeps the
            // preset value from the arguments.
            salesmanLayout.setEnabled(false);
            salesmanLayout.setClickable(false);
            // The preset becomes the only entry and no placeholder is added, so position 0 is the
            // preset itself.
            salesmen.add(salesmanChoice);
            updateSalesmanAdapter();
        }
    }

    /**
     * Handles ReportRequest replies, choosing the branch by the request code passed back. A body
     * equal to "Error" in any case shows a generic toast and leaves the list unchanged. A JSON
     * failure is only printed, so the spinner keeps whatever adapter it had.
     */
    private void attachCallback(final ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int requesttype) {
                hideProgress();
                try {
                    if (requesttype == tehsilRequest)

                    {

                        if (response.equalsIgnoreCase("Error")) {
                            Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A placeholder is appended only when no entry has id -1. loadTehsils runs
                        // only after onCreate has seeded "--Tehsil--" with id -1, so that entry
                        // stays at index 0 and no "Tehsil" entry is added.
                        boolean isAlreadyAdded = false;
                        for (int i = 0; i < tehsils.size(); i++) {
                            if (tehsils.get(i).getPk_Enquiry_Id() == -1)
                                isAlreadyAdded = true;
                        }

                        if (!isAlreadyAdded)
                            tehsils.add(new SourceModal(-1, "Tehsil"));

                        // The JSONArray constructor throws JSONException when the body is not a
                        // JSON array, and the catch below handles it.
                        org.json.JSONArray jsonArray = new org.json.JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SourceModal model = new SourceModal();
                            // A missing TEHSILID or TEHSILNAME key throws part way through.
                            // Entries parsed so far stay in tehsils, but updateTehsilAdapter is
                            // skipped.
                            model.setPk_Enquiry_Id(jsonObject.getInt("TEHSILID"));
                            model.setEnquiry_Name(jsonObject.getString("TEHSILNAME"));
                            tehsils.add(model);
                        }
                        updateTehsilAdapter();

                    } else if (requesttype == hpCategoryRequest) {
                        if (response.equalsIgnoreCase("Error")) {
                            Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        org.json.JSONArray jsonArray = new org.json.JSONArray(response);
                        // An empty array leaves the list and the spinner untouched, so
                        // hpCategoryId stays "" and the HP category is sent empty.
                        if (jsonArray.length() > 0) {
                            // The placeholder goes first so that position 0 is the entry the
                            // category listener treats as no choice.
                            hpCategories.add(new SourceModal(-1, "--HP Category--"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SourceModal model = new SourceModal();
                                model.setPk_Enquiry_Id(jsonObject.getInt("HPCategoryId"));
                                model.setEnquiry_Name(jsonObject.getString("HPCategoryName"));
                                hpCategories.add(model);
                            }
                            SourceEnquirySpinnerAdapter hpCategoriesAdapter = new SourceEnquirySpinnerAdapter(getActivity().getApplicationContext(), hpCategories);
                            categorySpinner.setAdapter(hpCategoriesAdapter);
                        }
                    } else if (requesttype == modelRequest) {
                        if (response.equalsIgnoreCase("Error")) {
                            Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        org.json.JSONArray jsonArray = new org.json.JSONArray(response);
                        // An empty array adds nothing, so modelId stays "" and every submit
                        // attempt stops at "Preferred Model is mandatory".
                        if (jsonArray.length() > 0) {
                            models.add(new SourceModal(-1, "--Preferred Model--"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SourceModal model = new SourceModal();
                                model.setPk_Enquiry_Id(jsonObject.getInt("Pk_NHModel_Id"));
                                model.setEnquiry_Name(jsonObject.getString("NHModel_Name"));
                                models.add(model);
                            }
                            SourceEnquirySpinnerAdapter modelsAdapter = new SourceEnquirySpinnerAdapter(getActivity().getApplicationContext(), models);
                            modelSpinner.setAdapter(modelsAdapter);
                        }
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage, int requestCode) {
                // Dismisses the dialog even when another request started it, then shows the error
                // text.
                hideProgress();
                AppUtils.showToast(getActivity(), errorMessage);
            }
        });
    }

    /**
     * The match is on text, so "-1" gives "" and "12" stays "12". A null value throws
     * NullPointerException.
     */
    private String blankIfMinusOne(String value) {
        return value.equalsIgnoreCase("-1") ? "" : value;
    }
    /**
     * Statuses follow the enum's declaration order, and every underscore in a constant name
     * becomes a space, so A_B would show as "A B". This must run before bindViews, whose call to
     * refreshForm can reach showProgress, which needs the dialog created here.
     */
    private void initStatusAndDialog() {
        List<EnquiryConstants.CustomerStatus> statusList = Arrays.asList(EnquiryConstants.CustomerStatus.values());

        for (int i = 0; i < statusList.size() ; i++) {
            SourceModal sourceModal = new SourceModal();
            String stat = statusList.get(i).name();
            if(stat.contains("_"))
                stat = stat.replace("_", " ");
            // The enum code is stored as the id; the status listener later sends it as text, or as
            // "" when the code is 0.
            statuses.add(new SourceModal(statusList.get(i).code, stat));
        }
        utility = new AppUtils(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // Clearing modelChoice means no model counts as picked until the model spinner reports a
        // position other than 0.
        modelChoice = null;
    }

    /**
     * Looks up every view, locks the preset rows, installs selection listeners and ends with
     * refreshForm to fill them. It reads index 0 of tehsils and villages, so onCreate must already
     * have seeded those lists from the arguments.
     */
    private void bindViews() {

        enquiryDateText = (AppCompatTextView) rootView.findViewById(R.id.enquiryDate_tv);
        dealerLayout = (RelativeLayout) rootView.findViewById(R.id.dealer_rl);
        dealerText = (TextView) rootView.findViewById(R.id.dealer_tv);
        salesmanLayout = (RelativeLayout) rootView.findViewById(R.id.detail_form_salesman_cbu_rl);
        salesmanSpinner = (Spinner) rootView.findViewById(R.id.detail_form_salesman_cbu_spinner);
        sourceLayout = (RelativeLayout) rootView.findViewById(R.id.source_rl);
        sourceText = (TextView) rootView.findViewById(R.id.source_tv);
        sourceSpinner = (Spinner) rootView.findViewById(R.id.source_spinner);
        subSourceLayout = (RelativeLayout) rootView.findViewById(R.id.subsource_rl);
        subSourceText = (TextView) rootView.findViewById(R.id.subsource_tv);
        subSourceSpinner = (Spinner) rootView.findViewById(R.id.source_sub_spinner);
        subSubSourceLayout = (RelativeLayout) rootView.findViewById(R.id.subsubsource_rl);
        subSubSourceText = (TextView) rootView.findViewById(R.id.subSubsource_tv);
        subSubSourceSpinner = (Spinner) rootView.findViewById(R.id.source_subsub_spinner);
        mobileEdit = (AppCompatEditText) rootView.findViewById(R.id.mobileNum_et);
        nameEdit = (AppCompatEditText) rootView.findViewById(R.id.name_et);
        tehsilLayout = (RelativeLayout) rootView.findViewById(R.id.tehsil_rl);
        tehsilText = (TextView) rootView.findViewById(R.id.tehsil_tv);
        tehsilSpinner = (SearchableSpinner) rootView.findViewById(R.id.tehsil_spinner_sales_cbu_detail);
        villageLayout = (RelativeLayout) rootView.findViewById(R.id.village_rl);
        villageText = (TextView) rootView.findViewById(R.id.village_tv);
        villageSpinner = (SearchableSpinner) rootView.findViewById(R.id.village_spinner_sales_cbu_detail);
        deliveryDateText = (AppCompatTextView) rootView.findViewById(R.id.deliveryDate_tv);
        followUpDateText = (AppCompatTextView) rootView.findViewById(R.id.followUpDate_tv);
        categoryLayout = (RelativeLayout) rootView.findViewById(R.id.category_rl);
        categorySpinner = (Spinner) rootView.findViewById(R.id.category_spinner);
        modelLayout = (RelativeLayout) rootView.findViewById(R.id.modal_rl);
        modelSpinner = (Spinner) rootView.findViewById(R.id.modal_spinner);
        exchangeGroup = (RadioGroup) rootView.findViewById(R.id.exchange_radioGroup);
        yesButton = (RadioButton) rootView.findViewById(R.id.yes_rb);
        noButton = (RadioButton) rootView.findViewById(R.id.no_rb);
        statusLayout = (RelativeLayout) rootView.findViewById(R.id.status_rl);
        statusSpinner = (Spinner) rootView.findViewById(R.id.status_spinner);
        submitText = (AppCompatTextView) rootView.findViewById(R.id.submit_tv);
        callUserImage = (AppCompatImageView) rootView.findViewById(R.id.call_user);
        // Source levels, dealer, tehsil and village start disabled. refreshForm re-enables the
        // tehsil and village spinners only when no value was preset for them.
        sourceLayout.setEnabled(false);
        subSourceLayout.setEnabled(false);
        subSubSourceLayout.setEnabled(false);
        tehsilLayout.setEnabled(false);
        villageLayout.setEnabled(false);
        dealerLayout.setEnabled(false);
        sourceSpinner.setEnabled(false);
        subSourceSpinner.setEnabled(false);
        subSubSourceSpinner.setEnabled(false);
        tehsilSpinner.setEnabled(false);
        villageSpinner.setEnabled(false);
        SessionHelper.resetSpinnerTitle(tehsilSpinner);
        SessionHelper.resetSpinnerTitle(villageSpinner);
        sourceSpinner.setBackgroundColor(getResources().getColor(R.color.black_color));
        // Returning false leaves the touch unconsumed, so the spinner still opens its drop-down
        // after the keyboard is hidden.
        statusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity(), statusSpinner);
                return false;
            }
        });

        modelSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity(), modelSpinner);
                return false;
            }
        });

        categorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity(), categorySpinner);
                return false;
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is "--HP Category--". Any other position stores the entry and its id,
                // with blankIfMinusOne mapping an id of -1 to "".
                if (position != 0) {
                    hpCategoryChoice = hpCategories.get(position);
                    hpCategoryId = "" + hpCategories.get(position).getPk_Enquiry_Id();
                    hpCategoryId = blankIfMinusOne(hpCategoryId);
                    selectedHpCategory = hpCategories.get(position);
                } else {
                    hpCategoryId = "";
                    selectedHpCategory = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Same scheme as the category spinner: position 0 clears modelId, which submit
                // requires to be non-empty.
                if (position != 0) {
                    modelChoice = models.get(position);
                    modelId = "" + models.get(position).getPk_Enquiry_Id();
                    modelId = blankIfMinusOne(modelId);
                    selectedModel = models.get(position);
                } else {
                    modelId = "";
                    selectedModel = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 clears the status. An entry whose code is 0 is also sent as "", with
                // a stand-alone placeholder as the selection. Any other code is sent as text, so a
                // code of 3 gives "3".
                if (position != 0) {
                    statusId = "" + statuses.get(position).getPk_Enquiry_Id();
                    if(statusId.equalsIgnoreCase("0")) {
                        statusId = "";
                        selectedStatus = new SourceModal(-1, "--Status--");
                    } else {
                        statusId = blankIfMinusOne(statusId);
                        selectedStatus = statuses.get(position);
                    }
                } else {
                    statusId = "";
                    selectedStatus = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The tehsil listener is installed only when no tehsil was preset, which is the same test
        // refreshForm uses to make the tehsil spinner editable.
        if (tehsils.get(0).getEnquiry_Name().equalsIgnoreCase("--Tehsil--")) {
            tehsilSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position != 0) {
                        tehsilChoice = tehsils.get(position);
                        tehsilId = "" + tehsils.get(position).getPk_Enquiry_Id();
                        tehsilId = blankIfMinusOne(tehsilId);
                        selectedTehsil = tehsils.get(position);
                        // Offline, nothing is cleared or sent and the previous villages stay.
                        // Online, the list is emptied first so the reply lists only the new
                        // tehsil's villages behind a fresh placeholder.
                        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                            showProgress();
                            villages.clear();
                            requestType = villageRequest;
                            // Reinstalled before each enqueue, because a submit attempt may have
                            // replaced the listener with one that ignores village replies.
                            listenForVillagesAndSalesmen();
                            DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);
                            JsonObject map = new JsonObject();
                            map.addProperty("TehsilId", "" + tehsils.get(position).getPk_Enquiry_Id());
                            retrofit2.Call<JsonObject> call = apiInterface.getVillagesOnTehsil(PrefUtils.getString("securityToken",""), map);
                            JsonResponseHandler.enqueue(call, villageRequest);

                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // The village listener is installed only when no village was preset.
        if (villages.get(0).getEnquiry_Name().equalsIgnoreCase("--Village--")) {
            villageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position != 0) {
                        villageChoice = villages.get(position);
                        villageId = "" + villages.get(position).getPk_Enquiry_Id();
                        villageId = blankIfMinusOne(villageId);
                        selectedVillage = villages.get(position);
                    } else if(villages.get(position).getEnquiry_Name().equalsIgnoreCase("village")) {
                        selectedVillage = null;
                        villageId = "";
                    } else {
                        villageId = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        refreshForm();
    }

    /**
     * Only call_user, submit_tv, deliveryDate_tv and followUpDate_tv have cases in onClick. Taps
     * on the enquiry date and on the source, sub-source, tehsil and village rows reach the default
     * case and do nothing.
     */
    private void setClickListeners() {
        enquiryDateText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        sourceLayout.setOnClickListener(this);
        subSourceLayout.setOnClickListener(this);
        subSubSourceLayout.setOnClickListener(this);
        tehsilLayout.setOnClickListener(this);
        villageLayout.setOnClickListener(this);
        deliveryDateText.setOnClickListener(this);
        followUpDateText.setOnClickListener(this);
        callUserImage.setOnClickListener(this);
    }

    /**
     * Sends no request: it only installs the listener for village and
     * salesman responses. Every caller invokes it just before enqueueing one of those requests.
     */
    private void listenForVillagesAndSalesmen() {
        // Each branch first rejects a body of "error" or the network-error string with a toast and
        // leaves its list alone. Otherwise it rebuilds its list and adapter, and JSON failures are
        // only printed.
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String response, int requestCode) {
                hideProgress();
                if (requestCode == villageRequest) {

                    if (response.equalsIgnoreCase("error") || response.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                        Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // villageAutoLoad is set only when the tehsil is preset, and in that case
                    // villages still starts with the seeded "--Village--". That entry is dropped
                    // so that only one placeholder remains: seeded ["--Village--"] plus three
                    // parsed villages gives four entries, not five. On the tehsil-pick path the
                    // flag stays false, so get(0) on the cleared list is never reached.
                    if (villageAutoLoad && villages.get(0).getEnquiry_Name().equalsIgnoreCase("--Village--"))
                        villages.remove(0);
                    villages.add(new SourceModal(-1, "--Village--"));
                    try {
                        org.json.JSONArray jsonArray = new org.json.JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SourceModal model = new SourceModal();
                            model.setPk_Enquiry_Id(jsonObject.getInt("VillageID"));
                            model.setEnquiry_Name(jsonObject.getString("VillageName"));
                            villages.add(model);
                        }
                        updateVillageAdapter();

                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == salesmanRequest) {
                    if (response.equalsIgnoreCase("error") || response.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                        Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        // Clearing first makes a repeated reply replace the list instead of
                        // appending to it. The placeholder is inserted at index 0 after parsing.
                        salesmen.clear();
                        org.json.JSONArray jsonArray = new org.json.JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            org.json.JSONObject jsonObject = jsonArray.getJSONObject(i);
                            SourceModal model = new SourceModal();
                            model.setEnquiry_Name(jsonObject.getString("TraineeName"));
                            model.setPk_Enquiry_Id(jsonObject.getInt("Memberid"));
                            salesmen.add(model);
                        }
                        salesmen.add(0, new SourceModal(-1, "--Salesman--"));
                        updateSalesmanAdapter();

                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(String errorMessage, int requestCode) {
                hideProgress();
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * SourceEnquirySpinnerAdapter over salesmen, so spinner position i is salesmen.get(i), as the
     * selection listener expects.
     */
    private void updateSalesmanAdapter() {
        SourceEnquirySpinnerAdapter tehsilsAdapter = new SourceEnquirySpinnerAdapter(getActivity(), salesmen);
        salesmanSpinner.setAdapter(tehsilsAdapter);
    }

    /**
     * Offline, nothing is requested and no dialog appears, so the category list stays empty.
     */
    private void loadHpCategories() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject map = new JsonObject();
            map.addProperty("username", PrefUtils.getString("CustomerId", ""));
            retrofit2.Call<JsonObject> call = apiInterface.getProductCategories(PrefUtils.getString("securityToken",""), map);
            final ReportRequest request = new ReportRequest(call, hpCategoryRequest);
            request.execute();
            attachCallback(request);
        }
    }

    private void loadModels() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject map = new JsonObject();
            map.addProperty("username", PrefUtils.getString("CustomerId", ""));
            // The category is sent empty, so the model list does not depend on the HP category
            // picked.
            map.addProperty("category", "");
            retrofit2.Call<JsonObject> call = apiInterface.getModelsOnCategory(PrefUtils.getString("securityToken",""), map);
            final ReportRequest request = new ReportRequest(call, modelRequest);
            request.execute();
            attachCallback(request);
        }
    }

    /**
     * Fills the views from the seeded fields and lists, then picks one of three tehsil/village
     * modes. With no preset tehsil, both spinners become editable and tehsils are loaded. With
     * only a tehsil preset, the village spinner becomes editable and villages load for that
     * tehsil. With both preset, both are shown as read-only text.
     */
    private void refreshForm() {
        setupSalesmen();
        enquiryDateText.setText(enquiryDate);
        deliveryDateText.setText(initialDeliveryDate);
        mobileEdit.setText(mobileNumber);
        nameEdit.setText(customerName);
        // A sub-source row is shown only when a preset exists and its id text is non-empty; the id
        // text is never empty once a preset exists.
        if (initialSubSource != null && !subSourceId.equalsIgnoreCase("")) {
            subSourceLayout.setVisibility(View.VISIBLE);
            SourceEnquirySpinnerAdapter subSourceAdapter = new SourceEnquirySpinnerAdapter(getActivity().getApplicationContext(), subSources);
            subSourceSpinner.setAdapter(subSourceAdapter);
            subSourceText.setText(subSources.get(0).getEnquiry_Name());
        } else {
            subSourceLayout.setVisibility(View.GONE);
        }

        if (initialSubSubSource != null && !subSubSourceId.equalsIgnoreCase("")) {
            subSubSourceLayout.setVisibility(View.VISIBLE);
            SourceEnquirySpinnerAdapter subSubSourceAdapter = new SourceEnquirySpinnerAdapter(getActivity().getApplicationContext(), subSubSources);
            subSubSourceSpinner.setAdapter(subSubSourceAdapter);
            subSubSourceText.setText(subSubSources.get(0).getEnquiry_Name());
        } else {
            subSubSourceLayout.setVisibility(View.GONE);
        }

        // The dealer name comes from the DEALER_LOC_FOR_CBU preference and is shown read-only.
        dealerText.setText(PrefUtils.getString("DEALER_LOC_FOR_CBU", ""));
        SourceEnquirySpinnerAdapter sourcesAdapter = new SourceEnquirySpinnerAdapter(getActivity().getApplicationContext(), sources);
        sourceSpinner.setAdapter(sourcesAdapter);
        sourceText.setText(sources.get(0).getEnquiry_Name());
        updateTehsilAdapter();
        tehsilText.setText(tehsils.get(0).getEnquiry_Name());
        updateVillageAdapter();
        villageText.setText(villages.get(0).getEnquiry_Name());

        if (tehsils.get(0).getEnquiry_Name().equalsIgnoreCase("--Tehsil--")) {
            tehsilText.setVisibility(View.GONE);
            villageText.setVisibility(View.GONE);
            villageSpinner.setVisibility(View.VISIBLE);
            tehsilSpinner.setVisibility(View.VISIBLE);
            tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
            villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
            tehsilSpinner.setEnabled(true);
            tehsilSpinner.setClickable(true);
            villageSpinner.setEnabled(true);
            villageSpinner.setClickable(true);
            loadTehsils();
        } else {
            villageSpinner.setVisibility(View.GONE);
            tehsilSpinner.setVisibility(View.GONE);
            tehsilText.setVisibility(View.VISIBLE);
            if (villages.get(0).getEnquiry_Name().equalsIgnoreCase("--Village--")) {
                villageAutoLoad = true;
                villageText.setVisibility(View.GONE);
                villageSpinner.setVisibility(View.VISIBLE);
                villageSpinner.setEnabled(true);
                villageSpinner.setClickable(true);
                villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                // The village request uses the id of the preset tehsil at index 0, and the reply
                // swaps the seeded placeholder as described in the listener.
                if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    showProgress();
                    requestType = villageRequest;
                    listenForVillagesAndSalesmen();
                    DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);
                    JsonObject map = new JsonObject();
                    map.addProperty("TehsilId", "" + tehsils.get(0).getPk_Enquiry_Id());
                    retrofit2.Call<JsonObject> call = apiInterface.getVillagesOnTehsil(PrefUtils.getString("securityToken",""), map);
                    JsonResponseHandler.enqueue(call, villageRequest);
                }
            } else {
                tehsilText.setVisibility(View.VISIBLE);
                villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
            }
            tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
        }
        // The source spinners stay hidden, and their text views show index 0 instead.
        sourceSpinner.setVisibility(View.GONE);
        subSourceSpinner.setVisibility(View.GONE);
        subSubSourceSpinner.setVisibility(View.GONE);
    }

    /**
     * Tehsils are requested with the USER_ID preference as salesmanId. Offline, the tehsil spinner
     * keeps only its placeholder.
     */
    private void loadTehsils() {
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject map = new JsonObject();
            map.addProperty("salesmanId", PrefUtils.getString("USER_ID", ""));
            retrofit2.Call<JsonObject> call = apiInterface.getDealerTehsils(PrefUtils.getString("securityToken",""), map);
            final ReportRequest request = new ReportRequest(call, tehsilRequest);
            request.execute();
            attachCallback(request);
        }
    }

    /**
     * Only installs the listener for the submit reply; the tap handler enqueues the request right
     * after. Replies with any other code are ignored here, without even dismissing the dialog.
     */
    private void submitEnquiry() {
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String response, int requestCode) {
                if (requestCode == submitRequest) {
                    hideProgress();
                    submitting = false;
                    try {
                        if (response.equalsIgnoreCase("error")) {
                            Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                        } else if (response.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                            Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                        } else if (response.equalsIgnoreCase("Timeout")){
                            Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                        } else {
                            // The success toast is shown only once the body has been parsed.
                            org.json.JSONArray jsonArray = new org.json.JSONArray(response);
                            // An empty array makes getJSONObject(0) throw, which leads to the
                            // catch and its generic toast, with submitting already reset.
                            org.json.JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // The returned EnquiryId is kept in
                            // MyHollandApplication.cachedUserName and passed as the "data" extra
                            // with isFromEnquiry set to true. Finishing enquiryActivityOld then
                            // closes the form's activity.
                            MyHollandApplication.cachedUserName = "" + jsonObject.getInt("EnquiryId");
                            Toast.makeText(enquiryActivityOld, "Enquiry submitted successfully", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), TempClass.class);
                            intent.putExtra("isFromEnquiry", true);
                            intent.putExtra("data", MyHollandApplication.cachedUserName);
                            startActivity(intent);
                            enquiryActivityOld.finish();
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onError(String errorMessage, int requestCode) {
                // Resetting the flag lets the user tap submit again after a failed request.
                hideProgress();
                submitting = false;
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The isShowing checks let overlapping requests share one dialog. Any exception from show or
     * dismiss is printed and not passed on to the caller.
     */
    private void showProgress() {
        try {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Rebuilt from the names each time, so adapter position i is tehsils.get(i). toArray fills the
     * array pre-sized to the list length.
     */
    private void updateTehsilAdapter() {
        String[] objects = new String[tehsils.size()];
        List<String> temp = new ArrayList<>();
        for (int i = 0; i < tehsils.size(); i++) {
            temp.add(tehsils.get(i).getEnquiry_Name());
        }
        temp.toArray(objects);
        ArrayAdapter spinnerAdapter = new ArrayAdapter(enquiryActivityOld, android.R.layout.simple_spinner_item, objects);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tehsilSpinner.setAdapter(spinnerAdapter);
    }

    private void updateVillageAdapter() {
        String[] objects = new String[villages.size()];
        List<String> temp = new ArrayList<>();
        for (int i = 0; i < villages.size(); i++) {
            temp.add(villages.get(i).getEnquiry_Name());
        }
        temp.toArray(objects);
        ArrayAdapter spinnerAdapter = new ArrayAdapter(enquiryActivityOld, android.R.layout.simple_spinner_item, objects);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        villageSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Parses day/month/year text and returns the local midnight of that day. The round trip
     * through dateFormat does not change the day. SimpleDateFormat is lenient by default, so a day
     * of 32 rolls into the next month, and text that does not start with the pattern throws
     * ParseException.
     */
    public Date parseDisplayDate(String dateString) throws ParseException {
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date = displayFormat.parse(dateString);
        String formattedDate = dateFormat.format(date);
        date = dateFormat.parse(formattedDate);
        return date;
    }

    /**
     * The month arrives 0-based, so 0 becomes 1 before building unpadded "day-month-year" text.
     * The click handlers later split the shown text on "/" as day, month and year.
     */
    public void onDateSelected(int year, int month, int dayOfMonth) throws ParseException {
        month += 1;
        if (dateTarget == dateTargetEnquiry) {
            String text = dayOfMonth + "-" + month + "-" + year;
            enquiryDateText.setText(AppUtils.convertIsoToSlash(text));
        } else if (dateTarget == dateTargetDelivery) {
            // A new delivery date clears the follow-up date, because the follow-up picker is built
            // from the delivery date minus one day.
            followUpDateText.setText("");
            String text = dayOfMonth + "-" + month + "-" + year;
            deliveryDateText.setText(AppUtils.convertIsoToSlash(text));
        } else {
            String text = dayOfMonth + "-" + month + "-" + year;
            followUpDateText.setText(AppUtils.convertIsoToSlash(text));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // ACTION_CALL needs the CALL_PHONE permission at run time, or starting it throws
            // SecurityException: without it the permission is asked for, and the user taps again
            // once it is granted. The number is taken from the field as typed.
            case R.id.call_user: {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, callRequestCode);
                    return;
                }
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + mobileEdit.getText().toString()));
                startActivityForResult(callIntent, callRequestCode);
                return;
            }

            case R.id.submit_tv: {
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                // The checks run in order, and only the first failure shows a toast.
                customerName = nameEdit.getText().toString().trim();
                mobileNumber = mobileEdit.getText().toString().trim();
                enquiryDate = enquiryDateText.getText().toString().trim();
                followUpDate = followUpDateText.getText().toString().trim();
                if (exchangeGroup.getCheckedRadioButtonId() == R.id.yes_rb)
                    exchange = "True";
                else if (exchangeGroup.getCheckedRadioButtonId() == R.id.no_rb)
                    exchange = "False";
                if (customerName.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivityOld, "Name is mandatory", Toast.LENGTH_SHORT).show();
                } else if (mobileNumber.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivityOld, "Mobile Number is mandatory", Toast.LENGTH_SHORT).show();
                } else if (mobileNumber.length() < 10) {
                    Toast.makeText(enquiryActivityOld, "Mobile Number is not valid", Toast.LENGTH_SHORT).show();
                } else if (sourceId.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivityOld, "Source is mandatory", Toast.LENGTH_SHORT).show();
                } else if (enquiryDate.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivityOld, "Date is mandatory", Toast.LENGTH_SHORT).show();
                }
                else if (modelId.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivityOld, "Preferred Model is mandatory", Toast.LENGTH_SHORT).show();
                }
                else if (!AppUtils.isNetworkAvailable(getActivity())) {
                    AppUtils.showNoNetworkDialog(enquiryActivityOld);
                } else {
                    // The flag is set before the request is enqueued, so further taps while the
                    // request is pending do not send a second enquiry.
                    if (!submitting) {
                        showProgress();
                        submitting = true;
                        requestType = submitRequest;
                        // An empty MemberId is sent when the placeholder is picked or no salesman
                        // exists.
                        String memberId = salesmanChoice == null ? "" : "" + salesmanChoice.getPk_Enquiry_Id();
                        // The listener must be installed before enqueueing; it handles only
                        // submitRequest, so village and salesman requests have to install their
                        // own listener through listenForVillagesAndSalesmen again.
                        submitEnquiry();
                        DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);
                        JsonObject map = new JsonObject();
                        map.addProperty("MemberId", memberId);
                        map.addProperty("EnquiryDate", enquiryDate);
                        map.addProperty("DealerCode", PrefUtils.getString("DEALER_ID", ""));
                        map.addProperty("CBUCode", PrefUtils.getString("CBU_ID", ""));
                        map.addProperty("SourceId", sourceId);
                        map.addProperty("SubSourceId", subSourceId);
                        map.addProperty("Sub-SubSourceID", subSubSourceId);
                        map.addProperty("MobileNo", mobileNumber);
                        // Name and Remarks pass through AppUtils.urlEncode, while the other text
                        // fields are sent as typed.
                        map.addProperty("Name", AppUtils.urlEncode(customerName));
                        map.addProperty("TehsilId", tehsilId);
                        map.addProperty("VillageId", villageId);
                        // The delivery date is sent in the form shown in its text view.
                        map.addProperty("ExpectedDeliveryDate", deliveryDateText.getText().toString().trim());
                        map.addProperty("NextFollowUpDate", followUpDate);
                        map.addProperty("HpCategoryId", hpCategoryId);
                        map.addProperty("PrefferedModelId", modelId);
                        map.addProperty("Exchange", exchange);
                        map.addProperty("StatusId", statusId);
                        map.addProperty("Remarks", AppUtils.urlEncode(remarks));
                        map.addProperty("CreatedBy", SessionHelper.getCurrentLoginId());
                        map.addProperty("UserGroup", PrefUtils.getString("USER_CODE", ""));
                        // The coordinates are the static values held in AppConstants when the tap
                        // happens.
                        map.addProperty("Latitude", AppConstants.latitude);
                        map.addProperty("Longitude", AppConstants.longitude);

                        retrofit2.Call<JsonObject> call = apiInterface.addEnquiryVersionOne(PrefUtils.getString("securityToken",""), map);
                        JsonResponseHandler.enqueue(call, submitRequest);
                    }
                }
            }
            return;

            case R.id.deliveryDate_tv: {
                MinDatePickerFragment mDatePickerDialogFragment;
                AppUtils.hideKeyboard(getActivity(), deliveryDateText);
                dateTarget = dateTargetDelivery;
                // With no date chosen yet, the picker gets today's year, month and day, the
                // current instant, and zeros in place of a previous selection.
                if (deliveryDateText.getText().toString().equalsIgnoreCase("")) {
                    final Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);

                    mDatePickerDialogFragment = MinDatePickerFragment.newInstance(year, month, day, c.getTime(), 0, 0, 0, true, null);
                } else {
                    final Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);

                    // The text splits as day/month/year, and the month is reduced by one for the
                    // 0-based picker, so "5/3/…" gives day 5 and month index 2.
                    String str1 = deliveryDateText.getText().toString();
                    String[] olddate = str1.split("/");
                    int selectedYear = Integer.parseInt(olddate[2]);
                    int selectedMonth = Integer.parseInt(olddate[1]) - 1;
                    int selectedDay = Integer.parseInt(olddate[0]);

                    mDatePickerDialogFragment = MinDatePickerFragment.newInstance(year, month, day, c.getTime(), selectedYear, selectedMonth, selectedDay, true, null);
                }
                mDatePickerDialogFragment.show(getFragmentManager(), "datePickerDelivery");
            }
            return;
            case R.id.followUpDate_tv: {
                MinDatePickerFragment mDatePickerDialogFragment;
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                deliveryDate = deliveryDateText.getText().toString().trim();
                // A follow-up date needs a delivery date, since both picker branches below are
                // built from it.
                if (deliveryDate.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivityOld, "Delivery Date is mandatory", Toast.LENGTH_SHORT).show();
                    return;
                }
                dateTarget = dateTargetFollowUp;
                Date deliveryDay = null;
                Date enquiryDay = null;
                try {
                    deliveryDay = parseDisplayDate(deliveryDate);
                    // enquiryDate is the field, which holds the argument value until a submit tap
                    // re-reads the text view.
                    enquiryDay = parseDisplayDate(enquiryDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar tempActualDeliveryDate = Calendar.getInstance();
                tempActualDeliveryDate.setTime(deliveryDay);
                tempActualDeliveryDate.add(Calendar.DATE, -1);
                // With no follow-up date yet, the picker starts at the enquiry date, with the
                // delivery date minus one day and the enquiry date both passed as Dates. add(DATE,
                // -1) rolls across months, so a delivery on the 1st gives the last day of the
                // month before.
                if (followUpDateText.getText().toString().equalsIgnoreCase("")) {

                    Calendar tempActualEnquiryDate = Calendar.getInstance();
                    tempActualEnquiryDate.setTime(enquiryDay);
                    Calendar cNow = Calendar.getInstance();
                    cNow.setTime(deliveryDay);
                    cNow.add(Calendar.DATE, -1);
                    int year = tempActualEnquiryDate.get(Calendar.YEAR);
                    int month = tempActualEnquiryDate.get(Calendar.MONTH);
                    int day = tempActualEnquiryDate.get(Calendar.DAY_OF_MONTH);

                    mDatePickerDialogFragment = MinDatePickerFragment.newInstance(year, month, day, cNow.getTime(), 0, 0, 0, false, tempActualEnquiryDate.getTime());
                } else {
                    Calendar cBefore = Calendar.getInstance();
                    cBefore.setTime(enquiryDay);

                    Calendar cNow = Calendar.getInstance();
                    cNow.setTime(deliveryDay);
                    cNow.add(Calendar.DATE, -1);
                    String str1 = followUpDateText.getText().toString();
                    String[] olddate = str1.split("/");
                    int selectedYear = Integer.parseInt(olddate[2]);
                    int selectedMonth = Integer.parseInt(olddate[1]) - 1;
                    int selectedDay = Integer.parseInt(olddate[0]);

                    // With a follow-up date already shown, the picker instead starts at delivery
                    // minus one day, and the shown follow-up date is passed as the previous
                    // selection.
                    int year = cNow.get(Calendar.YEAR);
                    int month = cNow.get(Calendar.MONTH);
                    int day = cNow.get(Calendar.DAY_OF_MONTH);

                    mDatePickerDialogFragment = MinDatePickerFragment.newInstance(year, month, day, cNow.getTime(), selectedYear, selectedMonth, selectedDay, false, cBefore.getTime());
                }
                mDatePickerDialogFragment.show(getFragmentManager(), "datePickerDelivery");
            }
            return;

            default:
                return;
        }

    }

    /**
     * A null value means no salesman was preset or picked. It is set from the arguments and, when
     * nothing was preset, by the salesman spinner.
     */
    SourceModal salesmanChoice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every list stays empty, and bindViews then throws on tehsils.get(0).
        if (getArguments() != null) {
            salesmanChoice = (SourceModal) getArguments().getSerializable("salesman");
            initialSource = (SourceModal) getArguments().getSerializable("source");
            // The "source" argument is required, because a missing key gives null and reading its
            // id throws.
            sourceId = "" + initialSource.getPk_Enquiry_Id();
            initialSubSource = (SourceModal) getArguments().getSerializable("subSource");
            initialSubSubSource = (SourceModal) getArguments().getSerializable("subSubSource");
            tehsilChoice = (SourceModal) getArguments().getSerializable("tehsil");
            villageChoice = (SourceModal) getArguments().getSerializable("village");
            sources.add(initialSource);
            selectedSource = initialSource;
            selectedSubSource = initialSubSource;
            selectedSubSubSource = initialSubSubSource;
            selectedTehsil = tehsilChoice;
            selectedVillage = villageChoice;
            // Each level is seeded with either its preset and id text, or a placeholder with id -1
            // and an empty id. bindViews and refreshForm test index 0's name against "--Tehsil--"
            // and "--Village--" in any case to decide which spinners are editable.
            if (initialSubSource != null) {
                subSources.add(initialSubSource);
                subSourceId = "" + initialSubSource.getPk_Enquiry_Id();
            } else {
                subSources.add(new SourceModal(-1, "--SubSource*--"));
                subSourceId = "";
            }

            if (initialSubSubSource != null) {
                subSubSources.add(initialSubSubSource);
                subSubSourceId = "" + initialSubSubSource.getPk_Enquiry_Id();
            } else {
                subSubSources.add(new SourceModal(-1, "--SubSubSource*--"));
                subSubSourceId = "";
            }

            if (tehsilChoice != null) {
                tehsils.add(tehsilChoice);
                tehsilId = "" + tehsilChoice.getPk_Enquiry_Id();
            } else {
                tehsils.add(new SourceModal(-1, "--Tehsil--"));
                tehsilId = "";
            }

            if (villageChoice != null) {
                villages.add(villageChoice);
                villageId = "" + villageChoice.getPk_Enquiry_Id();
            } else {
                villages.add(new SourceModal(-1, "--Village--"));
                villageId = "";
            }

            // getString gives null for any of these keys that are absent.
            initialDeliveryDate = getArguments().getString("deliverydate");
            enquiryDate = getArguments().getString("date");
            mobileNumber = getArguments().getString("mobile");
            customerName = getArguments().getString("name");
            remarks = getArguments().getString("remarks");
            saveType = getArguments().getBoolean("saveType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_detail_form_cbu, container, false);

        // This runs before bindViews because refreshForm, called from bindViews, may already call
        // showProgress.
        initStatusAndDialog();

        bindViews();

        setClickListeners();

        // This replaces whichever listener bindViews installed with one that handles the same
        // village and salesman codes.
        listenForVillagesAndSalesmen();

        // These two requests use ReportRequest callbacks, so they do not depend on the
        // JsonResponseHandler listener set just above.
        loadHpCategories();

        loadModels();

        return rootView;
    }
}
