/*
 * Builds a new sales enquiry from a form of cascading spinners, date fields and text inputs, then
 * posts it to the DMS API. Choices flow down a chain: a CBU loads dealers, a dealer loads salesmen
 * and then sources, a salesman loads tehsils, a tehsil loads villages, and a source loads
 * sub-sources and then sub-sub-sources. Each pick resets what lies below it. Replies come back
 * through two listeners keyed by request code: ReportRequest for CBUs, dealers, tehsils, models
 * and submit, and JsonResponseHandler for the rest. The chosen dealer id is kept in PrefUtils,
 * which later requests and filters read.
 */
package com.ralrizo.enquiry;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.adapter.SpinnerDataAdapter;
import com.ralrizo.adapter2.DealerSpinnerAdapter;
import com.ralrizo.adapter2.SourceEnquirySpinnerAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.model.SpinnerData;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.pojo.ModalDealer;
import com.ralrizo.pojo.ModelOfflineSource;
import com.ralrizo.pojo.OfflineSortSource;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.salesapproval.MinDatePickerFragment;
import com.ralrizo.salesapproval.PastDatePickerFragment;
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
import java.util.HashMap;
import java.util.List;

/**
 * Every click is routed to this fragment's own onClick. enquiryActivityOld, used for toasts and
 * dialogs, is not declared here and so comes from the superclass. Setup runs as one chain started
 * from onCreateView: setupStatusAndDialog, bindViews, setClickListeners, enableDealerFields,
 * setItemListeners, and then the first data loads.
 */
public class EnquiryCreationFragment extends com.ralrizo.salesapproval.EnquiryCreationFragment implements View.OnClickListener {
    /**
     * View references are all filled in bindViews from rootView, so they are null until
     * onCreateView has run. The RelativeLayout rows are shown or hidden so that a spinner appears
     * only once it has something to offer.
     */
    AppCompatImageView callUserImage;
    Spinner modelSpinner;
    Spinner statusSpinner;
    AppCompatTextView followUpDateText;
    Spinner salesmanSpinner,cbuSpinner;
    Spinner dealerSpinner,sourceSpinner,subSubSourceSpinner,subSourceSpinner;
    SearchableSpinner tehsilSpinner,villageSpinner;
    View rootView;
    LinearLayout mainLayout;
    AppCompatTextView enquiryDateText,deliveryDateText;
    RelativeLayout salesmanLayout,sourceLayout,subSourceLayout,subSubSourceLayout,dealerLayout,cbuLayout,tehsilLayout,villageLayout;
    AppCompatEditText mobileNumberEdit,nameEdit,remarksEdit;
    AppCompatTextView submitText;
    private RadioGroup exchangeRadioGroup;
    private RadioButton yesRadio, noRadio;

    /**
     * Set only by the dealer listener from a non-zero position. It goes back to null whenever the
     * CBU or dealer choice resets. Submit refuses to go on while it is null and sends its id as
     * DealerCode.
     */
    ModalDealer selectedDealer;

    /**
     * datePickerMode tells onDatePicked which text field the picked date belongs to, using the
     * mode constants below. currentRequest records the last request started through
     * JsonResponseHandler. Replies are matched by the request code handed back to the listener.
     */
    int datePickerMode,currentRequest;
    /**
     * Each list backs one spinner by index, so spinner position n maps to list entry n. cbuList
     * comes from ResponseParser. The other lists are rebuilt with an entry at index 0 whose id is
     * -1 and whose name is a prompt such as --Dealer*--, and the listeners treat position 0 as no
     * choice.
     */
    ArrayList<SpinnerData> cbuList= new ArrayList<>();
    ArrayList<ModalDealer> dealerList = new ArrayList<>();

    ArrayList<SourceModal> sourceList = new ArrayList<>();
    ArrayList<SourceModal> subSourceList = new ArrayList<>();
    ArrayList<SourceModal> subSubSourceList = new ArrayList<>();
    ArrayList<SourceModal> tehsilList = new ArrayList<>();
    ArrayList<SourceModal> villageList = new ArrayList<>();
    ArrayList<SourceModal> salesmanList = new ArrayList<>();
    ArrayList<SourceModal> statusList = new ArrayList<>();
    ArrayList<SourceModal> modelList = new ArrayList<>();

    /**
     * Form values copied from the views when submit is tapped. followUpDate also acts as a flag
     * for computeFollowUpDate, which fills it only while it is empty. preferredModelId and
     * statusId are set by their spinner listeners, and an empty value blocks submit.
     */
    String customerName = "",enquiryDate="",mobileNumber="",remarks="",deliveryDate="",extraValue="",preferredModelId="",statusId="",followUpDate="",exchange="";
    /**
     * Used by parseEnquiryDate to normalise dates to year-month-day. Locale.US keeps the digits
     * and field order independent of the device locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    String extraText = "",sourceName="";
    // request codes that tell the API responses apart
    int requestCbus = 0, requestSources =1, requestSubSources = 2, requestTehsils= 3, requestVillages=4, requestReserved=5, requestDealers=6, requestSalesmen=7, requestModels=9;
    /**
     * Date picker modes for datePickerMode, plus the request codes for the call intent, the
     * sub-sub-source list and the enquiry submission. Each request code must stay distinct from
     * the ones above so that both response listeners can tell replies apart.
     */
    int modeEnquiryDate = 1,modeDeliveryDate=2,modeFollowUpDate=3, callRequestCode=1234,requestSubSubSources=10,requestSubmit=11;
    /**
     * Current choice at each level of the cascade. Each starts as an empty object and is set to
     * null when a parent choice changes or position 0 is picked. Submit tests them for null, so
     * null means not chosen.
     */
    SourceModal selectedSource = new SourceModal();
    SourceModal selectedSubSource = new SourceModal();
    SourceModal selectedTehsil = new SourceModal();
    SourceModal selectedVillage = new SourceModal();
    SourceModal selectedSalesman = new SourceModal();
    SourceModal selectedSubSubSource = new SourceModal();
    SourceModal extraSource = new SourceModal();
    SourceModal selectedModel = new SourceModal();
    SourceModal selectedStatus = new SourceModal();

    /**
     * Id strings rebuilt by updateSelectedIds before each submit. An id of -1 becomes an empty
     * string.
     */
    boolean detailsFilled = false;String sourceIdValue="",subSourceIdValue="",tehsilIdValue="",villageIdValue="",extraIdValue="";
    /**
     * Sub-source rows for offline use, keyed by the source id written as a decimal string. The
     * source and sub-source listeners read it only when no network is available, and the form
     * reset in setItemListeners clears it.
     */
    HashMap<String,ArrayList<ModelOfflineSource>> offlineSources = new HashMap<>();
    /**
     * Today as year-month-day without zero padding, set by setCurrentDate.
     */
    private String currentDate="";
    private String extraSelection="";
    /**
     * Starts true and becomes false when the dialer activity, started with callRequestCode,
     * returns to onActivityResult.
     */
    boolean callPending = true;

    /**
     * Id taken from the subsource_id argument, and empty when no argument is given. For an old
     * customer source, updateSelectedIds uses it as the sub-source id, and the sub-sub-source
     * reply uses it when the server lists no sub-sub-sources.
     */
    private String presetSubSourceId = "";
    // the dealer and salesman of the contact visit this enquiry is punched from, chosen once their lists arrive
    private ModalDealer visitDealer;
    private SourceModal visitSalesman;
    /**
     * One dialog is shared by every request. It is created in setupStatusAndDialog, so
     * showProgress and hideProgress do nothing before then. Several requests can run at once, so
     * the first reply to arrive dismisses it while others may still be pending.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Date strings as sent in the submit request, plus the CBU code picked in the CBU spinner.
     * cbuCode is empty while position 0 is selected.
     */
    String enquiryDateValue = "";String deliveryDateValue = "";String cbuCode = "";
    /**
     * Attaches the reply handler for requests sent through ReportRequest: CBUs, tehsils, preferred
     * models, dealers and the final submit. Each branch first checks for the literal result Error
     * and shows a generic toast in that case. A JSON parse failure is printed and leaves the list
     * as built up to that row. Replies carrying any other request code do nothing here.
     */
    private void setResponseListener(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String result, int requestCode) {
                // Every reply closes the shared dialog first, even when it belongs to a request
                // other than the one started last.
                hideProgress();
                if (requestCode == requestCbus) {
                    if (!result.equalsIgnoreCase("Error")) {
                        cbuList = new ResponseParser().parseCbuSpinnerAlt(result);
                        SpinnerDataAdapter adapter = new SpinnerDataAdapter(getActivity().getApplicationContext(), cbuList);
                        cbuSpinner.setAdapter(adapter);
                        // cbuList is replaced wholesale by the parser's result. Picking position 1
                        // fires the CBU listener as if the user had chosen it, which stores
                        // cbuCode and starts the dealer load without a tap. Position 0 would only
                        // reset the form below.
                        if (cbuList.size()>0) {
                            cbuSpinner.setSelection(1);
                        }
                    } else {
                        Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (requestCode == requestTehsils){
                    if (!result.equalsIgnoreCase("Error")) {
                        tehsilList.clear();
                        // The tehsil list is rebuilt with its prompt at index 0. The tehsil
                        // listener can then ignore position 0 and map any other position straight
                        // to tehsilList.
                        tehsilList.add(new SourceModal(-1,"--Tehsil*--"));
                        try {
                            // Rows carry TEHSILID and TEHSILNAME. A missing key throws
                            // JSONException, which stops the loop before populateTehsilSpinner
                            // runs, so the spinner keeps its previous adapter.
                            org.json.JSONArray ja = new org.json.JSONArray(result);
                            for (int i = 0; i < ja.length(); i++) {
                                org.json.JSONObject jo = ja.getJSONObject(i);
                                SourceModal tehsilSource = new SourceModal();
                                tehsilSource.setPk_Enquiry_Id(jo.getInt("TEHSILID"));
                                tehsilSource.setEnquiry_Name(jo.getString("TEHSILNAME"));
                                tehsilList.add(tehsilSource);
                            }
                            populateTehsilSpinner();
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (requestCode == requestModels){
                    if (!result.equalsIgnoreCase("Error")) {
                        try {
                            org.json.JSONArray ja = new org.json.JSONArray(result);
                            // An empty array leaves the previous model list and adapter in place,
                            // instead of showing a list with only the prompt.
                            if (ja.length()>0) {
                                modelList.clear();
                                modelList.add(new SourceModal(-1,"--Preferred Model--"));
                                for (int i = 0; i < ja.length(); i++) {
                                    org.json.JSONObject jo = ja.getJSONObject(i);
                                    SourceModal preferredStatus = new SourceModal();
                                    preferredStatus.setPk_Enquiry_Id(jo.getInt("Pk_NHModel_Id"));
                                    preferredStatus.setEnquiry_Name(jo.getString("NHModel_Name"));
                                    modelList.add(preferredStatus);
                                }
                                SourceEnquirySpinnerAdapter spinnerAdapter = new SourceEnquirySpinnerAdapter(getActivity().getApplicationContext(), modelList);
                                modelSpinner.setAdapter(spinnerAdapter);
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }
                }else if (requestCode == requestDealers) {
                    if (!result.equalsIgnoreCase("Error")) {
                        dealerList.clear();
                        // Dealer rows start with a prompt whose id is -1. DealerCode arrives as a
                        // string and is parsed into the integer id that submit later sends.
                        dealerList.add(new ModalDealer("--Dealer*--",-1,""));
                        try {
                            org.json.JSONArray ja = new org.json.JSONArray(result);
                            for (int i = 0; i < ja.length(); i++) {
                                org.json.JSONObject jo = ja.getJSONObject(i);
                                ModalDealer dealer = new ModalDealer();
                                dealer.setId(Integer.parseInt(jo.getString("DealerCode")));
                                dealer.setName(jo.getString("DlrName"));
                                dealer.setLocation(jo.getString("DlrLoc"));
                                dealerList.add(dealer);
                            }
                            if(dealerList.size()>0) {
                                populateDealerSpinner();
                            }
                            // Preselects the dealer of the contact visit, skipping the prompt at
                            // index 0. setSelection makes the dealer listener run, which loads
                            // salesmen, and that reply in turn preselects visitSalesman. If
                            // several rows share the id, the last match is chosen. When
                            // visitDealer is null the loop stops at once.
                            for (int i = 1; visitDealer != null && i < dealerList.size(); i++)
                                if (dealerList.get(i).getId() == visitDealer.getId()) dealerSpinner.setSelection(i);
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (requestCode == requestSubmit){
                    try {
                        // A successful reply is read as an array whose first object holds a Msg
                        // text. The text is shown and the screen is closed through onBackPressed.
                        // Any exception, including an empty array, is printed and leaves the form
                        // open.
                        if (result.equalsIgnoreCase("Error")) {
                            Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                        } else {
                            org.json.JSONArray ja = new org.json.JSONArray(result);
                            org.json.JSONObject jo = ja.getJSONObject(0);
                            AppUtils.showToast(getActivity(),jo.getString("Msg"));
                            enquiryActivityOld.onBackPressed();
                        }
                    } catch (Exception e){e.printStackTrace();}
                }
            }

            @Override
            public void onError(String result, int requestCode) {
                // A failure closes the dialog and shows the reply text as it comes back.
                hideProgress();
                AppUtils.showToast(getActivity(),result);
            }
        });
    }

    /**
     * Refreshes the id strings from the current choices before submit. The sub-source comes from
     * the argument, not the field. A null argument or an id of -1 leaves it empty, unless the
     * source name contains old customer (ignoring case) and a preset id exists. In that case the
     * preset becomes the sub-source id and selectedSubSource is replaced. Example: with preset 42,
     * an Old Customer source and no sub-source, subSourceIdValue becomes 42.
     */
    private void updateSelectedIds(SourceModal subsource) {
        sourceIdValue = "";subSourceIdValue="";tehsilIdValue="";villageIdValue="";
        if (selectedSource != null) {//Source
            sourceIdValue = "" + selectedSource.getPk_Enquiry_Id();
        }
        if(subsource !=null && subsource.getPk_Enquiry_Id() != -1 ) {
            subSourceIdValue = "" + subsource.getPk_Enquiry_Id();
        }
        else {
            subSourceIdValue = "";
            if(selectedSource.getEnquiry_Name().toLowerCase().contains("old customer")) {
                if(!presetSubSourceId.equalsIgnoreCase("")) {
                    subSourceIdValue = presetSubSourceId;
                    selectedSubSource = new SourceModal(Integer.parseInt(subSourceIdValue),"");
                }
            }
        }

        // Prompt rows carry id -1, so a prompt yields an empty id, just as no choice does.
        if(selectedTehsil != null && selectedTehsil.getPk_Enquiry_Id() != -1) {
            tehsilIdValue = "" + selectedTehsil.getPk_Enquiry_Id();
        }
        if(selectedVillage != null && selectedVillage.getPk_Enquiry_Id() != -1) {
            villageIdValue = "" + selectedVillage.getPk_Enquiry_Id();
        }
    }

    /**
     * Places a phone call to the number in the mobile field. Without the permission it asks for
     * it, and the call is placed later from onRequestPermissionsResult. With the permission
     * already granted, it starts ACTION_CALL for a result so that onActivityResult can clear
     * callPending.
     */
    private void requestCallPermission(String permission,Integer requestCode){
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),permission)) {
                ActivityCompat.requestPermissions(getActivity(),new String[]{permission},requestCode);
            } else {
                ActivityCompat.requestPermissions(getActivity(),new String[]{permission},requestCode);
            }
        } else {
            Intent i = new Intent(Intent.ACTION_CALL);
            i.setData(Uri.parse("tel:"+mobileNumberEdit.getText().toString()));
            startActivityForResult(i, callRequestCode);
        }
    }

    /**
     * Maps the prompt id -1, written as a string, to an empty string so that an unselected spinner
     * reads as missing. Any other value, including 0, passes through unchanged.
     */
    private String emptyIfMinusOne(String value){
        if (value.equalsIgnoreCase("-1")){
            value = "";
        }
        return value;
    }

    /**
     * First setup step, called from onCreateView after the arguments are read. It fills statusList
     * from the CustomerStatus constants, builds the shared progress dialog, and then hands over to
     * bindViews, which wires the listeners and starts the first requests. The dialog must exist
     * before that, so the first showProgress has something to show.
     */
    private void setupStatusAndDialog(){
        List<EnquiryConstants.CustomerStatus> entityStatusList = Arrays.asList(
                EnquiryConstants.CustomerStatus.values());
        for (int i = 0; i < entityStatusList.size(); i++){
            SourceModal modal = new SourceModal();
            // Status names are the enum constant names with underscores turned into spaces, so a
            // constant named A_B is listed as A B. The status listener compares these names with
            // First Time Buyer, ignoring case.
            String status_name = entityStatusList.get(i).name();
            if (status_name.contains("_")){
                status_name = status_name.replace("_"," ");
            }
            statusList.add(new SourceModal(entityStatusList.get(i).code,status_name));
        }

        progressDialog = new ProgressDialog(enquiryActivityOld);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled by back or outside taps. It stays until a reply arrives
        // and hideProgress runs.
        progressDialog.setCancelable(false);

        // Starts with no model. submitEnquiry reads this field's id, and submit only gets there
        // once the model listener has set it together with preferredModelId.
        selectedModel = null;
        bindViews();
    }

    /**
     * Looks up every view in rootView, so rootView must already be inflated, and then calls
     * setClickListeners to continue the setup chain.
     */
    private void bindViews(){
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainP_ll);
        enquiryDateText = (AppCompatTextView) rootView.findViewById(R.id.enquiryDate_tv);
        deliveryDateText = (AppCompatTextView) rootView.findViewById(R.id.deliveryDate_tv);
        salesmanLayout = (RelativeLayout) rootView.findViewById(R.id.salesman_short_form_cbu_rl);
        salesmanSpinner = (Spinner) rootView.findViewById(R.id.salesman_short_form_cbu_spinner);
        sourceLayout = (RelativeLayout) rootView.findViewById(R.id.source_rl);
        sourceSpinner = (Spinner) rootView.findViewById(R.id.source_spinner);
        subSourceLayout = (RelativeLayout) rootView.findViewById(R.id.subsource_rl);
        subSourceSpinner = (Spinner) rootView.findViewById(R.id.source_sub_spinner);
        subSubSourceLayout = (RelativeLayout) rootView.findViewById(R.id.subsubsource_rl);
        subSubSourceSpinner = (Spinner) rootView.findViewById(R.id.source_subsub_spinner);
        dealerLayout = (RelativeLayout) rootView.findViewById(R.id.dealer_rl);
        dealerSpinner = (Spinner) rootView.findViewById(R.id.dealer_spinner);
        cbuLayout = (RelativeLayout) rootView.findViewById(R.id.cbu_rl);
        cbuSpinner = (Spinner) rootView.findViewById(R.id.cbu_spinner);
        mobileNumberEdit = (AppCompatEditText) rootView.findViewById(R.id.mobileNum_et);
        callUserImage = (AppCompatImageView) rootView.findViewById(R.id.call_user);
        nameEdit = (AppCompatEditText) rootView.findViewById(R.id.name_et);
        tehsilLayout = (RelativeLayout) rootView.findViewById(R.id.tehsil_rl);
        tehsilSpinner = (SearchableSpinner) rootView.findViewById(R.id.tehsil_spinner_sales_cbu);
        villageLayout = (RelativeLayout) rootView.findViewById(R.id.village_rl);
        villageSpinner = (SearchableSpinner) rootView.findViewById(R.id.village_spinner_sales_cbu);
        remarksEdit = (AppCompatEditText) rootView.findViewById(R.id.remarks_et);
        submitText = (AppCompatTextView) rootView.findViewById(R.id.submit_tv);
        subSourceSpinner.setSelected(false);
        subSourceSpinner.setSelection(0, true);
        followUpDateText = (AppCompatTextView) rootView.findViewById(R.id.followUpDate_tv);
        modelSpinner = (Spinner) rootView.findViewById(R.id.modal_spinner);
        exchangeRadioGroup = (RadioGroup) rootView.findViewById(R.id.exchange_radioGroup);
        yesRadio = (RadioButton) rootView.findViewById(R.id.yes_rb);
        noRadio = (RadioButton) rootView.findViewById(R.id.no_rb);
        statusSpinner = (Spinner) rootView.findViewById(R.id.status_spinner);
        // The searchable tehsil and village spinners have their title reset through SessionHelper
        // before any data is set.
        SessionHelper.resetSpinnerTitle(tehsilSpinner);
        SessionHelper.resetSpinnerTitle(villageSpinner);
        setClickListeners();

    }

    /**
     * The date texts, the row layouts and the call icon all route their taps to onClick. Touch
     * listeners on three spinners hide the soft keyboard and return false, so the touch is not
     * consumed and the spinner still opens its list.
     */
    private void setClickListeners() {
        mainLayout.setOnClickListener(this);
        enquiryDateText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        sourceLayout.setOnClickListener(this);
        subSourceLayout.setOnClickListener(this);
        tehsilLayout.setOnClickListener(this);
        villageLayout.setOnClickListener(this);
        deliveryDateText.setOnClickListener(this);
        followUpDateText.setOnClickListener(this);
        callUserImage.setOnClickListener(this);

        dealerSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity(), sourceSpinner);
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

        subSourceSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(getActivity(), subSourceSpinner);
                return false;
            }
        });

        enableDealerFields();
    }

    /**
     * Makes the source and dealer rows and their spinners usable, then installs the item
     * listeners. The source row stays hidden until a dealer is picked.
     */
    private void enableDealerFields() {
        sourceLayout.setEnabled(true);
        sourceLayout.setClickable(true);
        sourceSpinner.setEnabled(true);
        sourceSpinner.setClickable(true);
        dealerLayout.setEnabled(true);
        dealerLayout.setClickable(true);
        dealerSpinner.setEnabled(true);
        dealerSpinner.setClickable(true);
        setItemListeners();
    }

    /**
     * Installs every selection and text listener, then resets the form and starts loading CBUs and
     * models. Listeners go in before any adapter is set, because an Android Spinner reports its
     * selection once it has a new adapter. Each handler treats position 0 as clearing the levels
     * below it.
     */
    private void setItemListeners(){
        cbuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new CBU invalidates everything below it. The stored dealer prefs, the dealer
                // list, the salesman list, and the source, sub-source, tehsil and village choices
                // are all cleared before any new dealer load starts.
                selectedDealer = null;
                PrefUtils.putString("DEALER_ID","");
                PrefUtils.putString("DEALER_NAME","");
                PrefUtils.putString("DEALER_LOC_FOR_CBU","");
                dealerList.clear();
                dealerList.add(new ModalDealer("--Dealer*--",-1,""));
                populateDealerSpinner();

                selectedSalesman = null;
                salesmanList.clear();
                populateSalesmanSpinner();
                salesmanList.add(new SourceModal(-1,"--Salesman*--"));
                selectedSource = null;
                sourceLayout.setVisibility(View.GONE);
                selectedSubSource = null;
                subSourceLayout.setVisibility(View.GONE);
                selectedTehsil = null;
                tehsilList.clear();
                tehsilList.add(new SourceModal(-1, "--Tehsil*--"));
                populateTehsilSpinner();
                selectedVillage = null;
                // Position 0 is the no-CBU row. Any other position takes the CBU code from the
                // entry's title and loads that CBU's dealers.
                if(position != 0) {
                    cbuCode = cbuList.get(position).getTitle();
                    loadDealersForCbu();
                }
                else {
                    cbuCode = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

            // Clears the salesman, source, sub-source, tehsil and village choices, so that no
            // choice outlives the dealer it was made under.
            dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    selectedSalesman = null;
                    salesmanList.clear();
                    salesmanList.add(new SourceModal(-1, "--Salesman*--"));
                    populateSalesmanSpinner();
                    selectedSource = null;
                    sourceLayout.setVisibility(View.GONE);
                    selectedSubSource = null;
                    subSourceLayout.setVisibility(View.GONE);
                    selectedTehsil = null;
                    tehsilList.clear();
                    tehsilList.add(new SourceModal(-1, "--Tehsil*--"));
                    populateTehsilSpinner();
                    selectedVillage = null;

                    // A real dealer is written to PrefUtils as DEALER_ID, DEALER_NAME and
                    // DEALER_LOC_FOR_CBU. The salesman reply filters on DEALER_ID and the
                    // sub-source requests send it as DealerCode, so it must be stored before
                    // loadSalesmen. The source row shows whatever sourceList holds now; the
                    // salesman reply then calls loadSources, which refills it.
                    if(position!=0) {
                        PrefUtils.putString("DEALER_ID", "" + dealerList.get(position).getId());
                        PrefUtils.putString("DEALER_NAME", dealerList.get(position).getName());
                        PrefUtils.putString("DEALER_LOC_FOR_CBU", dealerList.get(position).getLocation());
                        selectedDealer = dealerList.get(position);
                        sourceLayout.setVisibility(View.VISIBLE);
                        SourceEnquirySpinnerAdapter adapter = new SourceEnquirySpinnerAdapter(enquiryActivityOld, sourceList);
                        sourceSpinner.setAdapter(adapter);
                        loadSalesmen();

                    }
                    else{
                        selectedDealer = null;
                        PrefUtils.putString("DEALER_ID","");
                        PrefUtils.putString("DEALER_NAME","");
                        PrefUtils.putString("DEALER_LOC_FOR_CBU","");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Any salesman change clears the tehsil and village choices, because tehsils are
            // fetched per salesman.
            salesmanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedTehsil = null;
                    tehsilList.clear();
                    tehsilList.add(new SourceModal(-1, "--Tehsil*--"));
                    populateTehsilSpinner();
                    selectedVillage = null;

                    if(position!=0) {
                        // A copy of the picked entry is kept, so later rebuilds of salesmanList do
                        // not affect it. loadTehsils reads its id straight away.
                        selectedSalesman = new SourceModal(salesmanList.get(position).getPk_Enquiry_Id(),salesmanList.get(position).getEnquiry_Name());
                        loadTehsils();
                    } else {
                        selectedSalesman = null;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The size check covers the listener firing while the source adapter holds an
                    // empty list.
                    if (sourceList.size() > 0) {
                        selectedSource = sourceList.get(position);
                        String selectedEnquiryName = sourceList.get(position).getEnquiry_Name();
                        int enquiryId = sourceList.get(position).getPk_Enquiry_Id();
                        // The sub-source and sub-sub-source choices are cleared on every source
                        // selection, including a repeat of the same source.
                        selectedSubSubSource = null;
                        subSubSourceList.clear();
                        subSubSourceLayout.setVisibility(View.GONE);
                        selectedSubSource = null;
                        subSourceList.clear();
                        subSourceList.add(new SourceModal(-1, "--SubSource*--"));
                        // The prompt row leaves sourceName empty, which is the value submit tests
                        // for Source is mandatory.
                        if (selectedEnquiryName.equalsIgnoreCase("--Source*--")) {
                            sourceName = "";
                            subSourceLayout.setVisibility(View.GONE);
                        } else {
                            sourceName = sourceList.get(position).getEnquiry_Name();
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                showProgress();
                                // The list is emptied again after the prompt was added, so the
                                // reply handler adds the prompt exactly once. The row stays hidden
                                // until the reply shows it.
                                subSourceList.clear();
                                subSourceLayout.setVisibility(View.GONE);
                                currentRequest = requestSubSources;
                                setApiCallback();
                                DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
                                JsonObject jsonParams = new JsonObject();
                                jsonParams.addProperty("SourceId", "" + sourceList.get(position).getPk_Enquiry_Id());
                                // DealerCode is the dealer id stored by the dealer listener, or
                                // empty if none is stored.
                                jsonParams.addProperty("DealerCode", PrefUtils.getString("DEALER_ID", ""));
                                retrofit2.Call<JsonObject> call = api.getSubSources(PrefUtils.getString("securityToken", ""), jsonParams);
                                JsonResponseHandler.enqueue(call, requestSubSources);
                            } else {
                                // Offline, sub-sources come from offlineSources for this source
                                // id, and the row appears only when more than one entry is stored.
                                // Each name is title-cased. When an event date is present and is
                                // not the text null, a dash and that date in slash form are
                                // appended. Example: two stored rows give a list of three, with
                                // the prompt first. A date parse failure leaves that entry's name
                                // null.
                                if (offlineSources.containsKey("" + sourceList.get(position).getPk_Enquiry_Id())) {
                                    subSourceList.clear();
                                    ArrayList<ModelOfflineSource> offlineSubSourceList = offlineSources.get("" + sourceList.get(position).getPk_Enquiry_Id());
                                    if (offlineSubSourceList.size() > 1) {
                                        subSourceList.add(new SourceModal(-1, "--SubSource*--"));
                                        for (int k = 0; k < offlineSubSourceList.size(); k++) {
                                            int subSourceId = offlineSubSourceList.get(k).getSubSourceId();
                                            String subSourceName = null;
                                            try {
                                                String eventDate = offlineSubSourceList.get(k).getEventDate();
                                                if (eventDate != null && !eventDate.equalsIgnoreCase("null") && !eventDate.equalsIgnoreCase("")) {
                                                    subSourceName = AppUtils.toTitleCase(offlineSubSourceList.get(k).getSubSourceName())
                                                            + "- " + AppUtils.convertUsDateTimeToSlash(offlineSubSourceList.get(k).getEventDate());
                                                } else {
                                                    subSourceName = AppUtils.toTitleCase(offlineSubSourceList.get(k).getSubSourceName());
                                                }
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            subSourceList.add(new SourceModal(subSourceId, subSourceName));
                                        }
                                        subSourceLayout.setVisibility(View.VISIBLE);
                                        SourceEnquirySpinnerAdapter adapterSubSource = new SourceEnquirySpinnerAdapter(enquiryActivityOld, subSourceList);
                                        subSourceSpinner.setAdapter(adapterSubSource);
                                    } else {
                                        subSourceLayout.setVisibility(View.GONE);
                                        subSubSourceLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty source list hides both lower rows.
                        subSourceLayout.setVisibility(View.GONE);
                        subSubSourceLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            subSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Every sub-source change resets the sub-sub-source. Position 0 is the prompt
                    // and leaves selectedSubSource null.
                    if (subSourceList.size() > 0) {
                        selectedSubSource = subSourceList.get(position);
                        selectedSubSubSource = null;
                        subSubSourceList.clear();
                        subSubSourceList.add(new SourceModal(-1, "--SubSubSource*--"));
                        if (position == 0) {
                            selectedSubSource = null;
                        } else {
                            selectedSubSource = subSourceList.get(position);
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                showProgress();
                                // As with sub-sources, the list is emptied so the reply adds its
                                // own prompt once, and the row stays hidden until the reply
                                // arrives. The request carries the selected source id, this
                                // sub-source id and the stored dealer id.
                                subSubSourceList.clear();
                                subSubSourceLayout.setVisibility(View.GONE);
                                setApiCallback();
                                DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
                                JsonObject jsonParams = new JsonObject();
                                jsonParams.addProperty("SourceId", "" + selectedSource.getPk_Enquiry_Id());
                                jsonParams.addProperty("SubSourceId", "" + subSourceList.get(position).getPk_Enquiry_Id());
                                jsonParams.addProperty("DealerCode", PrefUtils.getString("DEALER_ID", ""));
                                retrofit2.Call<JsonObject> call = api.getSubSubSources(PrefUtils.getString("securityToken", ""), jsonParams);
                                JsonResponseHandler.enqueue(call, requestSubSubSources);
                            } else {
                                // Offline, the stored rows of the selected source are filtered to
                                // this sub-source id. Rows with a null or empty sub-sub-source
                                // name are skipped, and subSubSourceIdList drops repeated ids so
                                // each sub-sub-source is listed once. Example: rows with ids 5, 5
                                // and 8 under this sub-source give two entries.
                                if (offlineSources.containsKey("" + selectedSource.getPk_Enquiry_Id())) {
                                    subSubSourceList.clear();
                                    ArrayList<Integer> subSubSourceIdList = new ArrayList<Integer>();
                                    ArrayList<ModelOfflineSource> offlineSubSubSourceList = offlineSources.get("" + selectedSource.getPk_Enquiry_Id());
                                    ArrayList<ModelOfflineSource> offlineFilteredSubSubSourceList = new ArrayList<>();
                                    for (int y = 0; y < offlineSubSubSourceList.size(); y++) {
                                        if (String.valueOf(offlineSubSubSourceList.get(y).getSubSourceId()).equalsIgnoreCase("" + selectedSubSource.getPk_Enquiry_Id())) {
                                            offlineFilteredSubSubSourceList.add(offlineSubSubSourceList.get(y));
                                        }
                                    }
                                    if (offlineFilteredSubSubSourceList.size() > 0) {
                                        for (int k = 0; k < offlineFilteredSubSubSourceList.size(); k++) {
                                            int subSubSourceId = offlineFilteredSubSubSourceList.get(k).getSubSubSourceId();
                                            String subSubSourceName = null;
                                            try {
                                                String eventDate = offlineFilteredSubSubSourceList.get(k).getEventDate();
                                                if (offlineFilteredSubSubSourceList.get(k).getSubSubSourceName() != null
                                                        && !offlineFilteredSubSubSourceList.get(k).getSubSubSourceName().equalsIgnoreCase("")) {

                                                    if (eventDate != null && !eventDate.equalsIgnoreCase("null") && !eventDate.equalsIgnoreCase("")) {
                                                        subSubSourceName = AppUtils.toTitleCase(offlineFilteredSubSubSourceList.get(k).getSubSubSourceName());
                                                        if (!subSubSourceIdList.contains(subSubSourceId)) {
                                                            subSubSourceIdList.add(subSubSourceId);
                                                            subSubSourceList.add(new SourceModal(subSubSourceId, subSubSourceName));
                                                        }
                                                    } else {
                                                        subSubSourceName = AppUtils.toTitleCase(offlineFilteredSubSubSourceList.get(k).getSubSubSourceName());
                                                        if (!subSubSourceIdList.contains(subSubSourceId)) {
                                                            subSubSourceIdList.add(subSubSourceId);
                                                            subSubSourceList.add(new SourceModal(subSubSourceId, subSubSourceName));
                                                        }
                                                    }

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        subSubSourceLayout.setVisibility(View.VISIBLE);
                                        // The list is sorted by name through OfflineSortSource.
                                        // The prompt is inserted at index 0 only after sorting, so
                                        // it stays first.
                                        ArrayList<SourceModal> offlineSubSubSourceListSorted = new OfflineSortSource(subSubSourceList).getSortedByName();
                                        subSubSourceList = offlineSubSubSourceListSorted;
                                        if (subSubSourceList.size() > 0) {
                                            subSubSourceLayout.setVisibility(View.VISIBLE);
                                            subSubSourceList.add(0, new SourceModal(-1, "--SubSubSource*--"));
                                            SourceEnquirySpinnerAdapter adapterSubSource = new SourceEnquirySpinnerAdapter(getActivity(), subSubSourceList);
                                            subSubSourceSpinner.setAdapter(adapterSubSource);
                                        } else {
                                            subSubSourceLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        subSubSourceLayout.setVisibility(View.GONE);
                                    }

                                }
                            }
                        }
                    } else {
                        selectedSubSource = null;
                        subSubSourceLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        // Position 0 is the prompt. Submit treats a null sub-sub-source as missing for the sources
        // that need one.
        subSubSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(position != 0) {
                    selectedSubSubSource = subSubSourceList.get(position);
                } else {
                    selectedSubSubSource = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A real tehsil clears any village and, only when online, requests that tehsil's villages;
        // offline, the village list keeps its old contents. Position 0 resets the village list to
        // just its prompt.
        tehsilSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if(position!=0) {
                    selectedTehsil = null;
                    selectedVillage = null;
                    selectedTehsil = tehsilList.get(position);
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        showProgress();
                        // Emptied before the request so that the village reply adds its prompt
                        // only once.
                        villageList.clear();
                        currentRequest = requestVillages;
                        setApiCallback();
                        DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
                        JsonObject jsonParams = new JsonObject();
                        jsonParams.addProperty("TehsilId", "" + tehsilList.get(position).getPk_Enquiry_Id());
                        retrofit2.Call<JsonObject> call = api.getVillagesOnTehsil(PrefUtils.getString("securityToken", ""), jsonParams);
                        JsonResponseHandler.enqueue(call, requestVillages);
                    }
                }
                else {
                    if(tehsilList!=null && tehsilList.size()>0) {
                        selectedTehsil = null;
                        selectedVillage = null;
                        villageList.clear();
                        villageList.add(new SourceModal(-1, "--Village*--"));
                        populateVillageSpinner();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        villageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The prompt's id -1 maps to null, which submit reports as Village is
                    // mandatory. Any exception, such as a position outside the list, is ignored
                    // and leaves the previous value in place.
                    selectedVillage = villageList.get(position).getPk_Enquiry_Id() != -1 ? villageList.get(position) : null;
                } catch (Exception e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mobileNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The call icon appears once at least ten characters are entered, the same length
                // that submit requires.
                if (editable.toString().length() >= 10) {
                    callUserImage.setVisibility(View.VISIBLE);
                }
                else {
                    callUserImage.setVisibility(View.GONE);
                }
            }
        });

        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 clears the model. Otherwise its id becomes preferredModelId, which
                // submit requires, and submitEnquiry sends the id through selectedModel.
                if(position!=0) {
                    selectedModel = modelList.get(position);
                    preferredModelId = "" + modelList.get(position).getPk_Enquiry_Id();
                    preferredModelId = emptyIfMinusOne(preferredModelId);
                }
                else {
                    preferredModelId = "";
                    selectedModel = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 means no status. Code 0 also gives an empty statusId, with
                // selectedStatus set to a Category prompt entry, and code -1 becomes empty through
                // emptyIfMinusOne. An empty statusId blocks submit, while submit sends
                // selectedStatus by name. Choosing First Time Buyer ticks No for exchange.
                if(pos != 0) {
                    statusId = "" + statusList.get(pos).getPk_Enquiry_Id();
                    if (!statusId.equalsIgnoreCase("0")) {
                        statusId = emptyIfMinusOne(statusId);
                        selectedStatus = statusList.get(pos);
                        if (statusList.get(pos).getEnquiry_Name().equalsIgnoreCase("First Time Buyer")) {
                            noRadio.setChecked(true);
                        }
                    } else {
                        statusId = "";
                        selectedStatus = new SourceModal(-1, "--Category*--");
                    }
                }
                else {
                    statusId = "";
                    selectedStatus = null;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        yesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // Checking Yes while First Time Buyer is shown moves the status back to position
                // 0, clearing statusId. Together with the status listener, this keeps that status
                // and a Yes exchange apart.
                if (checked) {
                    if(statusSpinner.getSelectedItem().toString().equalsIgnoreCase("First Time Buyer")) {
                        statusSpinner.setSelection(0);
                    }
                }
            }
        });

        // Form reset. Clears names, dates, selections and every list, hides the source row, then
        // starts loading CBUs and preferred models. Both loads use the shared dialog, so the first
        // reply to arrive hides it.
        sourceName = "";extraSelection="";selectedSubSource = null;selectedTehsil = null;selectedVillage = null;
        sourceList.clear();tehsilList.clear();
        enquiryDateText.setText("");nameEdit.setText("");mobileNumberEdit.setText("");remarksEdit.setText("");
        detailsFilled = false;
        sourceList.clear();
        subSourceList.clear();
        offlineSources.clear();
        cbuList.clear();
        sourceLayout.setVisibility(View.GONE);
        dealerList.clear();
        loadCbus();
        setCurrentDate();
        loadPreferredModels();
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1. No zero padding is added, so the ninth day of
     * the third month ends in -3-9.
     */
    private void setCurrentDate(){
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH)+1;
        currentDate = c.get(Calendar.YEAR)+"-"+month+"-"+c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Registers the JsonResponseHandler listener before enqueuing, so the reply reaches this
     * fragment's handler. The request body is empty, and the token comes from the securityToken
     * preference. This runs after every salesman reply.
     */
    private void loadSources() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            currentRequest = requestSources;
            showProgress();
            setApiCallback();
            DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonParams = new JsonObject();
            retrofit2.Call<JsonObject> call = api.getSources(PrefUtils.getString("securityToken", ""), jsonParams);
            JsonResponseHandler.enqueue(call, requestSources);
        } else {
            AppUtils.showNoNetworkDialog(enquiryActivityOld);
        }
    }

    /**
     * Requests the CBUs of the user stored as CustomerId. The reply is handled in the requestCbus
     * branch of setResponseListener. Without a network, a dialog is shown and nothing loads.
     */
    private void loadCbus() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("username", PrefUtils.getString("CustomerId", ""));
            retrofit2.Call<JsonObject> call = api.getCbusBasedOnUser(PrefUtils.getString("securityToken", ""), jsonParams);
            ReportRequest request = new ReportRequest(call, requestCbus);
            request.execute();
            setResponseListener(request);
        }
        else {
            AppUtils.showNoNetworkDialog(enquiryActivityOld);
        }
    }

    /**
     * Requests the dealers of the chosen cbuCode, sending -1 as DealerCode. The reply lands in the
     * requestDealers branch.
     */
    private void loadDealersForCbu() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("CBUCode", cbuCode);
            jsonParams.addProperty("DealerCode", "-1");
            retrofit2.Call<JsonObject> call = api.fetchDealerListBasedOnCbu(PrefUtils.getString("securityToken", ""), jsonParams);
            ReportRequest request = new ReportRequest(call, requestDealers);
            request.execute();
            setResponseListener(request);
        }
        else {
            AppUtils.showNoNetworkDialog(enquiryActivityOld);
        }
    }

    /**
     * Requests every salesman for the user. The reply keeps only those whose DealerCode equals the
     * stored DEALER_ID, so a dealer must be stored first.
     */
    private void loadSalesmen(){
        if (AppUtils.isNetworkAvailable(getActivity())) {
            currentRequest = requestSalesmen;
            showProgress();
            setApiCallback();
            DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("username", PrefUtils.getString("CustomerId", ""));
            retrofit2.Call<JsonObject> call = api.getSalesmanListOnUser(PrefUtils.getString("securityToken", ""), jsonParams);
            JsonResponseHandler.enqueue(call, requestSalesmen);
        } else {
            AppUtils.showNoNetworkDialog(enquiryActivityOld);
        }
    }

    /**
     * Tehsils are fetched by salesman id, so selectedSalesman must be set. The salesman listener
     * sets it just before calling here.
     */
    private void loadTehsils(){
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("salesmanId", Integer.valueOf(selectedSalesman.getPk_Enquiry_Id()));
            retrofit2.Call<JsonObject> call = api.getDealerTehsils(PrefUtils.getString("securityToken", ""), jsonParams);
            ReportRequest request = new ReportRequest(call, requestTehsils);
            request.execute();
            setResponseListener(request);
        } else {
            AppUtils.showNoNetworkDialog(enquiryActivityOld);
        }
    }

    /**
     * Installs the reply handler for requests sent through JsonResponseHandler: sources,
     * sub-sources, sub-sub-sources, salesmen and villages. Each branch treats the text error, or
     * the app's network-error string, as a failure and shows a generic toast. Callers run this
     * just before enqueue.
     */
    private void setApiCallback() {
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String result, int requestCode) {
                hideProgress();
                if (requestCode == requestSources) {
                    if (!result.equalsIgnoreCase("error") && !result.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                        sourceList.clear();
                        // Sources are rebuilt with the prompt at index 0 and given a fresh
                        // adapter. The source listener then reports position 0, which clears the
                        // sub-source levels.
                        sourceList.add(new SourceModal(-1,"--Source*--"));
                        try {
                            org.json.JSONArray ja = new org.json.JSONArray(result);
                            for (int i = 0; i < ja.length(); i++) {
                                org.json.JSONObject jo = ja.getJSONObject(i);
                                SourceModal modal = new SourceModal();
                                modal.setPk_Enquiry_Id(jo.getInt("SourceId"));
                                modal.setEnquiry_Name(jo.getString("SourceName"));
                                sourceList.add(modal);
                            }
                            SourceEnquirySpinnerAdapter adapter = new SourceEnquirySpinnerAdapter(enquiryActivityOld, sourceList);
                            sourceSpinner.setAdapter(adapter);
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (requestCode == requestSubSources) {
                    if (!result.equalsIgnoreCase("error") && !result.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                        try {
                            org.json.JSONArray ja = new org.json.JSONArray(result);
                            // An empty array leaves the sub-source row hidden and the list empty.
                            // The sub-source check at submit is then skipped.
                            if (ja.length()>0) {
                                // add the placeholder entry only once
                                boolean istherebeforeSubSrc = false;
                                for (int i = 0; i < subSourceList.size(); i++) {
                                    if (subSourceList.get(i).getPk_Enquiry_Id() == -1) {
                                        istherebeforeSubSrc = true;
                                        break;
                                    }
                                }
                                if(!istherebeforeSubSrc)
                                    subSourceList.add(new SourceModal(-1,"--SubSource*--"));
                                for (int i = 0; i < ja.length(); i++) {
                                    org.json.JSONObject jo = ja.getJSONObject(i);
                                    SourceModal modal = new SourceModal();
                                    modal.setPk_Enquiry_Id(jo.getInt("SubSourceId"));
                                    modal.setEnquiry_Name(jo.getString("SubSourceName"));
                                    subSourceList.add(modal);
                                }
                                // With only the prompt in the list, the row stays hidden and an
                                // entry with id 0 and an empty name is selected. Submit then sends
                                // that as SubSourceId 0.
                                if (subSourceList.size() <= 1) {
                                    subSourceLayout.setVisibility(View.GONE);
                                    SourceModal m1 = new SourceModal();
                                    m1.setEnquiry_Name("");
                                    m1.setPk_Enquiry_Id(0);
                                    selectedSubSource = m1;
                                }
                                else{
                                    subSourceLayout.setVisibility(View.VISIBLE);
                                    subSourceSpinner.setVisibility(View.VISIBLE);
                                    SourceEnquirySpinnerAdapter adapterSubSource = new SourceEnquirySpinnerAdapter(enquiryActivityOld, subSourceList);
                                    subSourceSpinner.setAdapter(adapterSubSource);
                                }
                            }

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (requestCode == requestSubSubSources) {
                    if (!result.equalsIgnoreCase("error") && !result.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                        try {
                            org.json.JSONArray ja = new org.json.JSONArray(result);
                            // Same pattern as for sub-sources: the prompt is added once, and an
                            // entry with id 0 is chosen when nothing else is listed.
                            if (ja.length()>0) {
                                boolean istherebefore = false;
                                for (int i = 0; i < subSubSourceList.size(); i++) {
                                    if (subSubSourceList.get(i).getPk_Enquiry_Id() == -1) {
                                        istherebefore = true;
                                        break;
                                    }
                                }
                                if (!istherebefore)
                                    subSubSourceList.add(new SourceModal(-1, "--SubSubSource*--"));
                                for (int i = 0; i < ja.length(); i++) {
                                    org.json.JSONObject jo = ja.getJSONObject(i);
                                    SourceModal modal = new SourceModal();
                                    modal.setPk_Enquiry_Id(jo.getInt("SubSubSourceId"));
                                    modal.setEnquiry_Name(jo.getString("SubSubSourceName"));
                                    subSubSourceList.add(modal);
                                }
                                if (subSubSourceList.size() <= 1) {
                                    subSubSourceLayout.setVisibility(View.GONE);
                                    SourceModal m = new SourceModal();
                                    m.setEnquiry_Name("");
                                    m.setPk_Enquiry_Id(0);
                                    selectedSubSubSource = m;
                                } else {
                                    subSubSourceLayout.setVisibility(View.VISIBLE);
                                    subSubSourceSpinner.setVisibility(View.VISIBLE);
                                    SourceEnquirySpinnerAdapter adapterSubSubSource = new SourceEnquirySpinnerAdapter(enquiryActivityOld, subSubSourceList);
                                    subSubSourceSpinner.setAdapter(adapterSubSubSource);
                                }
                            } else if (!presetSubSourceId.equalsIgnoreCase("") && selectedSource.getEnquiry_Name().equalsIgnoreCase("OLD CUSTOMER")) {
                                // an enquiry punched from a contact visit has that visit as its sub-sub-source
                                selectedSubSubSource = new SourceModal(Integer.parseInt(presetSubSourceId), "");
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }
                }
                else if(requestCode == requestSalesmen){
                    if (!result.equalsIgnoreCase("error") && !result.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                        try {
                            // Salesmen of other dealers are dropped by comparing DealerCode with
                            // the stored DEALER_ID as text, ignoring case. The prompt goes in at
                            // index 0 after filtering.
                            salesmanList.clear();
                            org.json.JSONArray ja = new org.json.JSONArray(result);
                            for (int i = 0; i < ja.length(); i++) {
                                org.json.JSONObject jo = ja.getJSONObject(i);
                                SourceModal modal = new SourceModal();
                                modal.setEnquiry_Name(jo.getString("Salesman"));
                                modal.setPk_Enquiry_Id(jo.getInt("SalesmanId"));
                                if(PrefUtils.getString("DEALER_ID","").equalsIgnoreCase(jo.getString("DealerCode"))) {
                                    salesmanList.add(modal);
                                }
                            }
                            salesmanList.add(0,new SourceModal(-1,"--Salesman*--"));
                            populateSalesmanSpinner();
                            // Preselects the contact visit's salesman, which runs the salesman
                            // listener and loads tehsils. The last matching index wins.
                            for (int i = 1; visitSalesman != null && i < salesmanList.size(); i++)
                                if (salesmanList.get(i).getPk_Enquiry_Id() == visitSalesman.getPk_Enquiry_Id()) salesmanSpinner.setSelection(i);
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }
                    // Sources are loaded after every salesman reply, whether it succeeded or not,
                    // so the source spinner fills only after a dealer has been chosen.
                    loadSources();
                }
                else if(requestCode == requestVillages){
                    if (!result.equalsIgnoreCase("error") && !result.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                        // Adds the village prompt only if the list has none, since the tehsil
                        // listener empties the list before each request.
                        boolean isbefore = false;
                        for (int i = 0; i < villageList.size(); i++) {
                            if (villageList.get(i).getPk_Enquiry_Id() == -1) {
                                isbefore = true;
                                break;
                            }
                        }
                        if (!isbefore)
                            villageList.add(new SourceModal(-1, "--Village*--"));
                        try {
                            org.json.JSONArray ja = new org.json.JSONArray(result);
                            for (int i = 0; i < ja.length(); i++) {
                                org.json.JSONObject jo = ja.getJSONObject(i);
                                SourceModal modal = new SourceModal();
                                modal.setPk_Enquiry_Id(jo.getInt("VILLAGEID"));
                                modal.setEnquiry_Name(jo.getString("VILLAGENAME"));
                                villageList.add(modal);

                            }
                            populateVillageSpinner();

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(enquiryActivityOld, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(String result, int requestCode) {
                hideProgress();
                // A failure closes the dialog and shows the returned text in a long toast.
                Toast.makeText(getActivity(),result, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Requests models for the user with an empty category. Unlike the other loaders, it shows no
     * dialog when offline and simply loads nothing.
     */
    private void loadPreferredModels(){
        if (AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            showProgress();
            DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonParams = new JsonObject();
            jsonParams.addProperty("username", PrefUtils.getString("CustomerId", ""));
            jsonParams.addProperty("category","");
            retrofit2.Call<JsonObject> call = api.getModelsOnCategory(PrefUtils.getString("securityToken", ""), jsonParams);
            ReportRequest request = new ReportRequest(call, requestModels);
            request.execute();
            setResponseListener(request);
        }
    }

    /**
     * Both helpers skip a null dialog. Any exception from show or dismiss is printed and ignored.
     */
    private void showProgress(){
        try {
            if(progressDialog!=null)
                progressDialog.show();
        } catch (Exception e){e.printStackTrace();}
    }

    private void hideProgress(){
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Builds a plain string adapter from the tehsil names in list order, so spinner position n is
     * tehsilList entry n. The tehsil listener relies on that match.
     */
    private void populateTehsilSpinner(){
        String[] array = new String[tehsilList.size()];
        List<String> itemsLIst= new ArrayList<String>();
        for(int i=0; i< tehsilList.size() ; i++) {
            itemsLIst.add(tehsilList.get(i).getEnquiry_Name());
        }
        String[] items = itemsLIst.toArray(array);
        ArrayAdapter<String> adapterProd = new ArrayAdapter<String>(enquiryActivityOld, android.R.layout.simple_spinner_item, items);
        adapterProd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tehsilSpinner.setAdapter(adapterProd);
    }

    /**
     * Same as populateTehsilSpinner, but for villages. The village listener maps positions back to
     * villageList in the same way.
     */
    private void populateVillageSpinner(){
        String[] array = new String[villageList.size()];
        List<String> itemsLIst= new ArrayList<String>();
        for(int i=0; i< villageList.size() ; i++) {
            itemsLIst.add(villageList.get(i).getEnquiry_Name());
        }
        String[] items = itemsLIst.toArray(array);
        ArrayAdapter<String> adapterProd = new ArrayAdapter<String>(enquiryActivityOld, android.R.layout.simple_spinner_item, items);
        adapterProd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        villageSpinner.setAdapter(adapterProd);
    }

    /**
     * DealerSpinnerAdapter renders the ModalDealer rows, including the prompt. Setting it leads
     * the dealer listener to reset everything below the dealer.
     */
    private void populateDealerSpinner(){
        DealerSpinnerAdapter adapter = new DealerSpinnerAdapter(enquiryActivityOld, dealerList);
        dealerSpinner.setAdapter(adapter);
    }

    private void populateSalesmanSpinner(){
        SourceEnquirySpinnerAdapter adapter = new SourceEnquirySpinnerAdapter(getActivity(), salesmanList);
        salesmanSpinner.setAdapter(adapter);
    }

    /**
     * Parses a day/month/year text and returns that day at midnight, by a round trip through the
     * year-month-day format. Text that does not fit throws ParseException. SimpleDateFormat is
     * lenient by default, so an out-of-range day rolls into the next month.
     */
    public Date parseEnquiryDate(String inputDate) throws ParseException {
        Date originalDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(inputDate);
        String formattedDate = dateFormat.format(originalDate);
        return dateFormat.parse(formattedDate);
    }

    /**
     * Fills followUpDate, and only when the user has not picked one.
     * The result depends on how many whole days lie between now and the delivery date. Under 7
     * days, the follow-up is the delivery date itself. From 7 to 44 days it is today plus 7, from
     * 45 to 89 days it is today plus 15, and from 90 days on it is today plus 60. For example, a
     * delivery date 50 days ahead gives a follow-up 15 days from today.
     */
    public void computeFollowUpDate() {

        // onClick copies a follow-up date picked on screen into followUpDate before this runs, so
        // only an empty field gets a computed date.
        if(followUpDate.equalsIgnoreCase("")) {
            enquiryDateValue = enquiryDateText.getText().toString().trim();
            deliveryDateValue = deliveryDateText.getText().toString().trim();

            Date date = null,date2 = null;
            try {
                date = parseEnquiryDate(deliveryDateValue);
                date2 = parseEnquiryDate(enquiryDateValue);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(date);
            Calendar c1 = Calendar.getInstance();

            // The delivery date is taken at midnight and compared with the current time, and the
            // float day count is truncated toward zero. Example: a delivery seven days ahead, seen
            // at noon, is 6.5 days away. That becomes 6, so the follow-up is the delivery date
            // itself.
            float diff = (float) (c.getTimeInMillis() - c1.getTimeInMillis());
            float days = diff / (24 * 60 * 60 * 1000);

            int dayDiff = (int) days;
            Calendar c2 = Calendar.getInstance();
            if (dayDiff >= 7) {
                if (dayDiff < 45 && dayDiff >= 7) {
                    c2.add(Calendar.DATE, 7);
                } else if (dayDiff < 90 && dayDiff >= 45) {
                    c2.add(Calendar.DATE, 15);
                } else if (dayDiff >= 90) {
                    c2.add(Calendar.DATE, 60);
                }
                // Under 7 days, c keeps the delivery date. Otherwise c is replaced by today plus
                // the chosen offset.
                c = c2;
            }
            Date dt1 = c.getTime();
            final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            // Stored as day/month/year text, the same form the other dates take in the request.
            followUpDate = sdf.format(dt1);
        }
    }

    /**
     * Receives a picked date with the month counted from 0 and writes it to the field chosen by
     * datePickerMode. The date is built as d-M-yyyy and converted to slash form, and the rest of
     * the class splits these texts on / in day, month, year order. Picking an enquiry date clears
     * delivery and follow-up; picking a delivery date clears follow-up, whose suggestion is worked
     * out from the delivery date.
     */
    public void onDatePicked(int year, int monthOfYear, int dayOfMonth) throws ParseException {

        String date = "" + dayOfMonth +"-"+(monthOfYear+1)+"-"+year;
        if(datePickerMode == modeEnquiryDate) {
            followUpDateText.setText("");
            followUpDate = "";
            deliveryDateText.setText("");
            deliveryDate = "";
            enquiryDateText.setText(AppUtils.convertIsoToSlash(date));
        }
        else if(datePickerMode==modeDeliveryDate){
            followUpDateText.setText("");
            followUpDate = "";
            deliveryDateText.setText(AppUtils.convertIsoToSlash(date));
        }
        else {
            // Any other mode is the follow-up date, which is rejected when it matches the enquiry
            // text. Only the text is set here; onClick copies it into followUpDate at submit.
            String pickedDate = AppUtils.convertIsoToSlash(date);
            if (enquiryDateText.getText().toString().trim().equalsIgnoreCase(pickedDate)) {
                Toast.makeText(getActivity(), "Next followUp Date can't be same as Enquiry date.", Toast.LENGTH_LONG).show();
                return;
            } else {
                followUpDateText.setText(AppUtils.convertIsoToSlash(date));
            }
        }
    }

    /**
     * This builds and posts the enquiry. The checks in onClick must pass before it is called. Ids
     * are refreshed first, and the follow-up date is derived before an empty delivery date is
     * defaulted. computeFollowUpDate reads the on-screen date texts, not these parameters.
     */
    void submitEnquiry(String enqDate, String DelDate, SourceModal src, SourceModal subsrcc, SourceModal subsubsource, String mobileNo, String customerName , SourceModal tehsil, SourceModal village , String remarks , SourceModal preferredModel){


        updateSelectedIds(subsrcc);
        enquiryDateValue = enqDate;
        deliveryDateValue = DelDate;

        // When followUpDate is empty, computeFollowUpDate also overwrites enquiryDateValue and
        // deliveryDateValue with the trimmed screen texts. These match what onClick passes in.
        computeFollowUpDate();

        // onClick rejects an empty delivery date, so calls from there never reach this three-month
        // default.
        if (DelDate.equalsIgnoreCase("")){
            deliveryDateValue = defaultDeliveryDate();
        }
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject jsonParams = new JsonObject();
            // selectedSalesman and selectedDealer must be non-null here; onClick checks both
            // before calling.
            jsonParams.addProperty("MemberId", Integer.valueOf(selectedSalesman.getPk_Enquiry_Id()));
            jsonParams.addProperty("EnquiryDate", enquiryDateValue);
            jsonParams.addProperty("SourceId", Integer.valueOf(src.getPk_Enquiry_Id()));
            // A missing sub-source is sent as 0, while a missing sub-sub-source leaves the key
            // out. The sub-sub-source comes from the field, not from the subsubsource argument.
            jsonParams.addProperty("SubSourceId", Integer.valueOf(subsrcc != null ? subsrcc.getPk_Enquiry_Id() : 0));
            if (selectedSubSubSource != null) {
                jsonParams.addProperty("Sub-SubSourceID", Integer.valueOf(selectedSubSubSource.getPk_Enquiry_Id()));
            }
            jsonParams.addProperty("DealerCode", Integer.valueOf(selectedDealer.getId()));
            // cbuCode is the title of the chosen CBU entry. A dealer list is only loaded after a
            // CBU other than position 0 was chosen.
            jsonParams.addProperty("CBUCode", cbuCode);
            jsonParams.addProperty("MobileNo", mobileNo);
            jsonParams.addProperty("Name", customerName);
            // Tehsil and village are non-null after onClick's checks. Their listeners turn the
            // prompt into null, so the prompt id -1 is not sent.
            jsonParams.addProperty("TehsilId", Integer.valueOf(tehsil.getPk_Enquiry_Id()));
            jsonParams.addProperty("VillageId", Integer.valueOf(village.getPk_Enquiry_Id()));
            jsonParams.addProperty("ExpectedDeliveryDate", deliveryDateValue);
            jsonParams.addProperty("NextFollowUpDate", followUpDate);
            jsonParams.addProperty("HpCategoryId", "");
            // preferredModel must be non-null. The model listener sets it together with a
            // non-empty preferredModelId.
            jsonParams.addProperty("PrefferedModelId", Integer.valueOf(preferredModel.getPk_Enquiry_Id()));
            jsonParams.addProperty("Exchange",exchange);
            // StatusId carries the status name rather than its code, and Remarks gets a MOB -
            // prefix.
            jsonParams.addProperty("StatusId", selectedStatus.getEnquiry_Name());
            jsonParams.addProperty("Remarks", "MOB - " + remarks);
            jsonParams.addProperty("CreatedBy", PrefUtils.getString("CustomerId", ""));
            jsonParams.addProperty("UserGroup", PrefUtils.getString("USER_CODE", ""));
            // This local currentDate is day/month/year text and hides the field of the same name,
            // which holds year-month-day.
            String currentDate = AppUtils.getCurrentDate("dd/MM/yyyy");
            jsonParams.addProperty("OfflineEntryDate", currentDate);
            jsonParams.addProperty("OfflineEntryDate", currentDate);
            jsonParams.addProperty("OfflineEntryDate", currentDate);
            // Coordinates are read from AppConstants as they stand when the request is built.
            jsonParams.addProperty("Latitude", AppConstants.latitude);
            jsonParams.addProperty("Longitude", AppConstants.longitude);
            retrofit2.Call<JsonObject> call = api.addEnquiryVersionOne(PrefUtils.getString("securityToken", ""), jsonParams);
            ReportRequest request = new ReportRequest(call, requestSubmit);
            request.execute();
            setResponseListener(request);
        }
        else {
            AppUtils.showNoNetworkDialog(enquiryActivityOld);
        }
    }

    /**
     * Returns today plus three calendar months as day/month/year. Calendar clamps the day to the
     * target month's length, so the 31st moved into a 30-day month becomes the 30th.
     */
    public String defaultDeliveryDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 3);
        Date newDate = c.getTime();
        return sdf.format(newDate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the dial request clears callPending; other results are ignored.
        if (requestCode == callRequestCode) {
            callPending = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.call_user:
                requestCallPermission(Manifest.permission.CALL_PHONE,callRequestCode);
                break;

            // An empty enquiry text opens the past-date picker with today and zeros. Otherwise,
            // the day, month and year shown are also passed as the last three arguments, with the
            // month made 0-based.
            case R.id.enquiryDate_tv:
                datePickerMode = modeEnquiryDate;
                PastDatePickerFragment pastDatePickerFragment;
                if(enquiryDateText.getText().toString().equalsIgnoreCase("")) {
                    final Calendar c = Calendar.getInstance();
                    int year_i = c.get(Calendar.YEAR);
                    int month_i = c.get(Calendar.MONTH);
                    int day_i = c.get(Calendar.DAY_OF_MONTH);
                    pastDatePickerFragment = PastDatePickerFragment.newInstance(year_i, month_i, day_i, c.getTime(),0,0,0);
                }
                else {
                    final Calendar c = Calendar.getInstance();
                    String oldStr = enquiryDateText.getText().toString().trim();
                    String[] separated1 = enquiryDateText.getText().toString().split("/");
                    int year_i = Integer.parseInt(separated1[2]);
                    int month_i = Integer.parseInt(separated1[1]) - 1;
                    int day_i = Integer.parseInt(separated1[0]);
                    pastDatePickerFragment = PastDatePickerFragment.newInstance(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH),c.getTime(),year_i,month_i,day_i);
                }
                pastDatePickerFragment.show(getFragmentManager(), "datePicker");
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                break;

            case R.id.deliveryDate_tv:
                AppUtils.hideKeyboard(getActivity(), deliveryDateText);
                String dt_eqry = enquiryDateText.getText().toString().trim();
                // A delivery date needs an enquiry date first. The delivery picker is built from
                // tomorrow. An existing delivery date is split from its day/month/year text and
                // passed along as well.
                if(!dt_eqry.equalsIgnoreCase("")) {
                    datePickerMode = modeDeliveryDate;
                    MinDatePickerFragment minDatePickerFragment;
                    if(deliveryDateText.getText().toString().equalsIgnoreCase("")) {
                        // earliest delivery date is tomorrow
                        final Calendar c1 = Calendar.getInstance();
                        c1.add(Calendar.DATE, 1);
                        int year_i = c1.get(Calendar.YEAR);
                        int month_i = c1.get(Calendar.MONTH);
                        int day_i = c1.get(Calendar.DAY_OF_MONTH);
                        minDatePickerFragment = MinDatePickerFragment.newInstance(year_i,month_i,day_i, c1.getTime(), 0, 0, 0, true,null);

                    }
                    else
                    {
                        final Calendar cc = Calendar.getInstance();
                        String[] separated1 = deliveryDateText.getText().toString().split("/");
                        int year_ = Integer.parseInt(separated1[2]);
                        int month_ = Integer.parseInt(separated1[1]) - 1;
                        int day_ = Integer.parseInt(separated1[0]);
                        cc.add(Calendar.DATE, 1);
                        minDatePickerFragment = MinDatePickerFragment.newInstance(cc.get(Calendar.YEAR), cc.get(Calendar.MONTH), cc.get(Calendar.DAY_OF_MONTH), cc.getTime(), year_, month_, day_, true,null);
                    }
                    minDatePickerFragment.show(getFragmentManager(), "datePickerDelivery");
                }
                else{
                    Toast.makeText(getActivity(),"Enquiry Date is mandatory",Toast.LENGTH_LONG).show();
                    return;
                }
            break;

        // Needs both an enquiry date and a delivery date. An Enquiry Date: prefix is stripped from
        // the text before it is checked.
        case R.id.followUpDate_tv:
            AppUtils.hideKeyboard(getActivity(), enquiryDateText);
            String travdate = deliveryDateText.getText().toString().trim();
            String dt_eqry_Temp = enquiryDateText.getText().toString().trim().replace("Enquiry Date:\n","");
            if(dt_eqry_Temp.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Enquiry Date is mandatory", Toast.LENGTH_LONG).show();
                return;
            }
            else if(travdate.equalsIgnoreCase("")) {
                Toast.makeText(getActivity(), "Delivery Date is mandatory", Toast.LENGTH_LONG).show();
                return;
            }
            else {
                datePickerMode = modeFollowUpDate;
                Date dt_eqry_temp_res= null,d=null;
                try {
                    d = parseEnquiryDate(travdate);
                    dt_eqry_temp_res = parseEnquiryDate(dt_eqry_Temp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                MinDatePickerFragment followupDatePicker;
                // With no follow-up yet, the suggested date c2 follows the same day bands as
                // computeFollowUpDate. Under 7 days it is the delivery date taken from the text;
                // otherwise it is today plus 7, 15 or 60. Example: a delivery 100 days out
                // suggests today plus 60.
                if(followUpDateText.getText().toString().equalsIgnoreCase("")) {
                    Calendar c_date = Calendar.getInstance();
                    c_date.setTime(d);
                    Calendar calendarr = Calendar.getInstance();
                    float diff = (float) (c_date.getTimeInMillis() - calendarr.getTimeInMillis());
                    float days = diff / (24 * 60 * 60 * 1000);
                    int dayDiff = (int) days;
                    Calendar c2 = Calendar.getInstance();

                    // suggested follow-up date depends on how far away the delivery date is
                    if (dayDiff < 7) {
                        String[] separated2 = travdate.split("/");
                        c2.set(Calendar.YEAR, Integer.parseInt(separated2[2]));
                        c2.set(Calendar.MONTH, Integer.parseInt(separated2[1]) - 1);
                        c2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(separated2[0]));
                    } else if (dayDiff < 45 && dayDiff >= 7) {
                        c2.add(Calendar.DATE, 7);
                    } else if (dayDiff < 90 && dayDiff >= 45) {
                        c2.add(Calendar.DATE, 15);
                    } else if (dayDiff >= 90) {
                        c2.add(Calendar.DATE, 60);
                    }

                    // calendarr was taken a moment earlier, so it is normally before now and gets
                    // replaced by the current time. When the stored buCode equals AG, it moves one
                    // day later before being passed to the picker as the last argument.
                    if (calendarr.before(Calendar.getInstance())) {
                        calendarr = Calendar.getInstance();
                    }
                    if (PrefUtils.getString("buCode","").equals("AG")) {
                        calendarr.add(Calendar.DATE, 1);
                    }
                    int year_i_n = calendarr.get(Calendar.YEAR);
                    int month_i_n = calendarr.get(Calendar.MONTH);
                    int day_i_n = calendarr.get(Calendar.DAY_OF_MONTH);
                    followupDatePicker = MinDatePickerFragment.newInstance(year_i_n, month_i_n, day_i_n, c2.getTime(), 0, 0, 0, false,calendarr.getTime());
                }
                else
                {
                    // With a follow-up already shown, the same suggestion is computed, and the
                    // shown day, month and year are passed alongside it.
                    Calendar c_date = Calendar.getInstance();
                    c_date.setTime(d);
                    Calendar calendar1 = Calendar.getInstance();
                    float diff = (float) (c_date.getTimeInMillis() - calendar1.getTimeInMillis());
                    float days = diff / (24 * 60 * 60 * 1000);
                    int dayDiff = (int) days;
                    Calendar calendar2 = Calendar.getInstance();
                    if (dayDiff < 7) {
                        String[] separated2 = travdate.split("/");
                        calendar2.set(Calendar.YEAR, Integer.parseInt(separated2[2]));
                        calendar2.set(Calendar.MONTH, Integer.parseInt(separated2[1]) - 1);
                        calendar2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(separated2[0]));

                    } else if (dayDiff < 45 && dayDiff >= 7) {
                        calendar2.add(Calendar.DATE, 7);
                    } else if (dayDiff < 90 && dayDiff >= 45) {
                        calendar2.add(Calendar.DATE, 15);
                    } else if (dayDiff >= 90) {
                        calendar2.add(Calendar.DATE, 60);
                    }
                    if (calendar1.before(Calendar.getInstance())) {
                        calendar1 = Calendar.getInstance();
                    }
                    String[] separated = followUpDateText.getText().toString().split("/");
                    int year_i = Integer.parseInt(separated[2]);
                    int month_i = Integer.parseInt(separated[1]) - 1;
                    int day_i = Integer.parseInt(separated[0]);
                    if (PrefUtils.getString("buCode","").equals("AG")) {
                        calendar1.add(Calendar.DATE, 1);
                    }
                    followupDatePicker = MinDatePickerFragment.newInstance(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH), calendar2.getTime(), year_i, month_i, day_i, false, calendar1.getTime());
                }
                followupDatePicker.show(getFragmentManager(), "datePickerDelivery");

            }
            break;


            // Tapping a row opens its spinner, so the whole row acts as the spinner's touch area.
            case R.id.source_rl:
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                sourceSpinner.performClick();
                break;

            case R.id.subsource_rl:
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                subSourceSpinner.performClick();
                break;

            case R.id.tehsil_rl:
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                tehsilSpinner.performClick();
                break;

            case R.id.village_rl:
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                villageSpinner.performClick();
                break;

            // Copies every field from the screen, then checks them in order: enquiry date, dealer,
            // salesman, source, sub-source, sub-sub-source, mobile number, name, tehsil, village,
            // delivery date, preferred model and status. The first failure shows its toast, and
            // nothing is sent.
            case R.id.submit_tv:
                AppUtils.hideKeyboard(getActivity(), enquiryDateText);
                customerName = nameEdit.getText().toString().trim();
                mobileNumber = mobileNumberEdit.getText().toString().trim();
                enquiryDate = enquiryDateText.getText().toString().trim();
                deliveryDate = deliveryDateText.getText().toString().trim();
                remarks = remarksEdit.getText().toString().trim();
                followUpDate = followUpDateText.getText().toString().trim();

                // With neither radio checked, exchange keeps its previous value, which is empty on
                // first use.
                if(exchangeRadioGroup.getCheckedRadioButtonId() == R.id.yes_rb){
                    exchange = "Yes";
                }
                else if(exchangeRadioGroup.getCheckedRadioButtonId() == R.id.no_rb){
                    exchange = "No";
                }

                String subSourceName = "";
                if(selectedSubSource == null) subSourceName = "";
                else subSourceName = selectedSubSource.getEnquiry_Name();

                String subSubSourceName = "";
                if(selectedSubSubSource == null) subSubSourceName = "";
                else subSubSourceName = selectedSubSubSource.getEnquiry_Name();

                if (enquiryDate.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivityOld, "Date is mandatory", Toast.LENGTH_SHORT).show();
                } else {
                    if(selectedDealer == null || selectedDealer.getName().equalsIgnoreCase("--Dealer*--")){
                        Toast.makeText(enquiryActivityOld, "Dealer is mandatory", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        if(selectedSalesman == null || selectedSalesman.getEnquiry_Name().equalsIgnoreCase("--Salesman*--")){
                            Toast.makeText(enquiryActivityOld, "Salesman is mandatory", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            if (sourceName.equalsIgnoreCase("")) {
                                Toast.makeText(enquiryActivityOld, "Source is mandatory", Toast.LENGTH_SHORT).show();
                            } else if (subSourceList.size() > 1 && (subSourceName.equalsIgnoreCase("") || subSourceName.equalsIgnoreCase("--SubSource*--"))) {
                                Toast.makeText(enquiryActivityOld, "Sub Source is mandatory", Toast.LENGTH_SHORT).show();
                            } else if (subSubSourceList.size() > 1 && (subSubSourceName.equalsIgnoreCase("") || subSubSourceName.equalsIgnoreCase("--SubSubSource*--"))) {
                                Toast.makeText(enquiryActivityOld, "Sub SubSource is mandatory", Toast.LENGTH_SHORT).show();
                            } else {
                                // These four source names, or a sub-source named Beat, all
                                // compared ignoring case, need a sub-sub-source. For OLD CUSTOMER,
                                // the sub-sub-source reply fills it from the preset id when the
                                // server lists none.
                                if ((selectedSource.getEnquiry_Name().equalsIgnoreCase("ACTIVITY") ||
                                        selectedSource.getEnquiry_Name().equalsIgnoreCase("REFERRALS") ||
                                        selectedSource.getEnquiry_Name().equalsIgnoreCase("INSTALLATION") ||
                                        selectedSource.getEnquiry_Name().equalsIgnoreCase("OLD CUSTOMER") ||
                                        (selectedSubSource != null && selectedSubSource.getEnquiry_Name().equalsIgnoreCase("Beat"))) && selectedSubSubSource == null) {
                                    Toast.makeText(enquiryActivityOld, "Can't upload Enquiry since no Sub-Subsource exists for the selected Source and Sub-Source.", Toast.LENGTH_LONG).show();
                                } else {
                                    if (mobileNumber.equalsIgnoreCase("")) {
                                        Toast.makeText(enquiryActivityOld, "Mobile Number is mandatory", Toast.LENGTH_SHORT).show();
                                    } else if (mobileNumber.length() < 10) {
                                        Toast.makeText(enquiryActivityOld, "Mobile Number is not valid", Toast.LENGTH_SHORT).show();
                                    } else if (customerName.equalsIgnoreCase("")) {
                                        Toast.makeText(enquiryActivityOld, "Name is mandatory", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (selectedTehsil == null) {
                                            Toast.makeText(enquiryActivityOld, "Tehsil is mandatory", Toast.LENGTH_LONG).show();
                                        } else if (selectedVillage == null) {
                                            Toast.makeText(enquiryActivityOld, "Village is mandatory", Toast.LENGTH_LONG).show();
                                        } else if (deliveryDate.equalsIgnoreCase("")) {
                                            Toast.makeText(enquiryActivityOld, "Delivery Date is mandatory", Toast.LENGTH_LONG).show();
                                        } else {
                                            if (preferredModelId.equalsIgnoreCase("")) {
                                                Toast.makeText(enquiryActivityOld, "Preferred Model is mandatory", Toast.LENGTH_SHORT).show();
                                            }
                                            else{
                                                if(statusId.equalsIgnoreCase("")){
                                                    Toast.makeText(enquiryActivityOld, "Status is mandatory", Toast.LENGTH_LONG).show();
                                                }
                                                else {
                                                    // The values passed are the fields just checked.
                                                    // submitEnquiry sends selectedSubSubSource from the
                                                    // field, whatever the argument holds.
                                                    submitEnquiry(enquiryDate, deliveryDate, selectedSource, selectedSubSource, selectedSubSubSource, mobileNumber, customerName, selectedTehsil, selectedVillage, remarks, selectedModel);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be read before setupStatusAndDialog, because that starts the loads
        // whose replies preselect visitDealer and visitSalesman. A missing dealer_model or
        // salesman_model key gives a null string, which Gson turns into null, so the preselect
        // loops do nothing.
        rootView = inflater.inflate(R.layout.fragment_short_form_cbu, container, false);
        if (getArguments() != null) {
            presetSubSourceId = getArguments().getString("subsource_id", "");
            visitDealer = MyHollandApplication.gson.fromJson(getArguments().getString("dealer_model"), ModalDealer.class);
            visitSalesman = MyHollandApplication.gson.fromJson(getArguments().getString("salesman_model"), SourceModal.class);
        }
        setupStatusAndDialog();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions.length == 0) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(Intent.ACTION_CALL);
            i.setData(Uri.parse("tel:"+mobileNumberEdit.getText().toString()));
            startActivityForResult(i, callRequestCode);
        } else {
            Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
