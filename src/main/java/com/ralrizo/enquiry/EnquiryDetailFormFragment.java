/*
 * Shows a mostly pre-filled enquiry form for one customer and saves the finished enquiry offline
 * in shared preferences. onCreate copies several values out of the fragment arguments into
 * one-entry lists and fields: the source chain, tehsil, village, preferred model and the customer
 * strings. onCreateView then loads the tehsil-to-village map, builds the status list, binds views,
 * fills labels and spinners, and wires listeners, in that order, because bindViews reads the lists
 * that onCreate filled. Spinner listeners keep id strings such as tehsilId and statusId in step
 * with the selection, with an empty string meaning nothing chosen. onClick opens date pickers,
 * places a call, or validates the form and hands off to saveOfflineEnquiry, which appends to two
 * stored JSON lists and restarts MainActivity.
 */
package com.ralrizo.enquiry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralrizo.MainActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.adapter2.SourceEnquirySpinnerAdapter;
import com.ralrizo.offline.TehsilVillageLoader;
import com.ralrizo.pojo.ModelOfflineTehsil;
import com.ralrizo.pojo.OfflineSortSource;
import com.ralrizo.pojo.ShowEnquiryJson;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.pojo.TempModal;
import com.ralrizo.salesapproval.EnquiryCreationFragment;
import com.ralrizo.salesapproval.MinDatePickerFragment;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.SourceFilter;
import com.google.gson.reflect.TypeToken;
import com.holland.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.lang.reflect.Type;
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

/**
 * Takes enquiryActivity from EnquiryCreationFragment and uses it as the host activity for
 * adapters, toasts and the final restart; the fragment handles its own view clicks through
 * onClick.
 */
public class EnquiryDetailFormFragment extends EnquiryCreationFragment implements View.OnClickListener {
    View rootView;
    /**
     * Values passed in through the arguments bundle; selectedCategory and preferredModalArg are
     * also overwritten by the category and model spinner listeners.
     */
    SourceModal sourceArg , subSourceArg , subSubSourceArg , tehsilArg , villageArg , selectedCategory , preferredModalArg;
    /**
     * Selections that saveOfflineEnquiry copies into the stored record. Listeners set some of
     * these to null when a spinner's row 0 is chosen, and the history entry skips null ones.
     * Whenever arguments are present, onCreate replaces the source chain, tehsil and village
     * defaults with the argument values, which may be null.
     */
    SourceModal sourceSelected=new SourceModal(),subSourceSelected=new SourceModal(),subSubSourceSelected=new SourceModal() ,  tehsilSelected=new SourceModal() , villageSelected=new SourceModal() , hpCategorySelected = new SourceModal() , preferredModelSelected = new SourceModal() , statusSelected=new SourceModal();
    AppCompatTextView enquiryDateText ;
    RelativeLayout salesmanLayout;
    Spinner salesmanSpinner;
    RelativeLayout sourceLayout;
    TextView sourceLabel;
    Spinner sourceSpinner;
    RelativeLayout subSourceLayout;
    TextView subSourceLabel;
    Spinner subSourceSpinner;
    RelativeLayout subSubSourceLayout;
    TextView subSubSourceLabel;
    Spinner subSubSourceSpinner;
    AppCompatEditText mobileEdit , nameEdit;
    RelativeLayout tehsilLayout;
    TextView tehsilLabel, villageLabel;
    SearchableSpinner tehsilSpinner,villageSpinner;
    RelativeLayout villageLayout;
    AppCompatTextView deliveryDateText;
    AppCompatTextView followUpDateText;
    RelativeLayout categoryLayout;
    Spinner categorySpinner;
    RelativeLayout modelLayout;
    Spinner modelSpinner;
    TextView preferredModelLabel;
    private RadioGroup exchangeGroup;
    private RadioButton yesRadio, noRadio;
    RelativeLayout statusLayout;
    Spinner statusSpinner;
    AppCompatTextView submitButton;
    private ProgressDialog progressDialog = null;
    boolean saveMode ;
    /**
     * Backing lists for the spinners. The listeners treat index 0 as nothing chosen, and the
     * tehsil, village, category and model lists put a placeholder with id -1 there. The three
     * source lists each hold a single entry from the arguments.
     */
    ArrayList<SourceModal> sourceList = new ArrayList<>(),subSourceList=new ArrayList<>(), subSubSourceList=new ArrayList<>(), tehsilList = new ArrayList<>() , villageList = new ArrayList<>() , hpCategoryList = new ArrayList<>() , modelList = new ArrayList<>() , statusList = new ArrayList<>();
    /**
     * Read back from the date views on submit or on a follow-up click; empty means no date entered
     * yet.
     */
    String deliveryDate = "" , followUpDate = "";
    AppUtils helper;
    /**
     * Used by parseFormDate to normalise dates; Locale.US keeps the pattern's digits ASCII
     * whatever the device locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Maps a tehsil id, as a decimal string, to the offline rows for that tehsil. Each row gives a
     * village id and name plus the tehsil name. Filled in onCreateView and read by loadTehsils and
     * loadVillages.
     */
    HashMap<String,ArrayList<ModelOfflineTehsil>> tehsilVillageMap = new HashMap<>();
    /**
     * Selected ids as strings, with empty meaning none. Submit rejects an empty sourceId, modelId
     * or statusId, and blankIfMinusOne turns a placeholder id of -1 into empty.
     */
    String sourceId = "" , subSourceId = "" , subSubSourceId = "" , tehsilId = "" , villageId = "", categoryId = "", modelId = "", statusId = "";
    /**
     * Enquiry id from the arguments, copied unchanged into the stored record.
     */
    String enquiryId="";
    AppCompatImageView callUserIcon;
    /**
     * Customer values from the arguments. enquiryDate, mobileNo and customerName are re-read from
     * their views on submit, and exchange is set from the radio group.
     */
    private String enquiryDate = "", deliveryDateArg = "", mobileNo = "", customerName = "", remarks = "", exchange = "", memberId = "", dealerCode = "", cbuCode = "", recordNo = "";
    /**
     * Request code passed with the call intent in onClick.
     */
    final int callRequestCode = 1234;
    boolean isFirstTime = true;
    private ArrayList<SourceModal> salesmanList = new ArrayList<>();

    /**
     * Android recreates fragments through a public no-argument constructor, so all input arrives
     * through the arguments bundle read in onCreate.
     */
    public EnquiryDetailFormFragment() {

    }


    /**
     * dateFieldMode records which date view opened the picker so that onDateSet knows which view
     * to fill; the three constants are the possible modes.
     */
    int dateFieldMode,dateModeEnquiry=1,dateModeDelivery=2,dateModeFollowUp=3;

    boolean profilePicMode;

    /**
     * Filled in saveOfflineEnquiry from the dealer code before it is stored with the record.
     */
    String location = "" ;

    /**
     * Builds hpCategoryList from the JSON array stored under HP_CATEGORY_OFFLINE, where each
     * object gives HPCategoryId and HPCategoryName, and puts a -1 placeholder first. If the stored
     * string is empty or the array has no elements, the list is left unchanged and the spinner
     * gets no adapter here. A JSONException part-way through keeps the rows added so far but skips
     * the adapter, because the adapter is built only after the loop.
     */
    private void loadHpCategories() {
        try {
            String categoryOffline = PrefUtils.getString("HP_CATEGORY_OFFLINE","");
            if(!categoryOffline.equalsIgnoreCase("")){

                org.json.JSONArray categoryArray = new org.json.JSONArray(categoryOffline);
                if (categoryArray.length() > 0) {
                    hpCategoryList.add(new SourceModal(-1,"--HP Category--"));
                    for (int i=0; i<categoryArray.length(); i++) {
                        org.json.JSONObject hpCategoryObj = categoryArray.getJSONObject(i);
                        SourceModal sourceModal =new SourceModal();
                        sourceModal.setPk_Enquiry_Id(hpCategoryObj.getInt("HPCategoryId"));
                        sourceModal.setEnquiry_Name(hpCategoryObj.getString("HPCategoryName"));
                        hpCategoryList.add(sourceModal);
                    }
                    SourceEnquirySpinnerAdapter hpCategoryAdapter = new SourceEnquirySpinnerAdapter(getActivity().getApplicationContext(), hpCategoryList);
                    categorySpinner.setAdapter(hpCategoryAdapter);
                }
            }
        }catch (org.json.JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds villageList with the villages of the tehsil whose id is parId, then rebinds the
     * village spinner. The map is keyed by the id as a string, so parId 12 looks up "12". An id
     * with no entry, such as the -1 placeholder, leaves only the placeholder row.
     */
    private void loadVillages(int parId) {
        villageList.clear();
        ArrayList<ModelOfflineTehsil> tehsilOffline = tehsilVillageMap.get(""+parId);
        if(tehsilOffline!=null && tehsilOffline.size()>0){
            for(int i=0;i<tehsilOffline.size();i++){
                int VillageId =tehsilOffline.get(i).getVillage_id();
                customerName =tehsilOffline.get(i).getVillage_name();
                villageList.add(new SourceModal(VillageId,customerName));
            }
        }
        // The placeholder is inserted after the list returned by OfflineSortSource replaces the
        // old one, so it stays at index 0, where the listeners expect it.
        villageList = new OfflineSortSource(villageList).getSortedByName();
        villageList.add(0,new SourceModal(-1,"--Village--"));
        populateVillageSpinner();

    }

    /**
     * Maps the id string of a placeholder row to empty so that it counts as not chosen: "-1" gives
     * "" and "7" gives "7". The text must be non-null.
     */
    private String blankIfMinusOne(String text){
        if(text.equalsIgnoreCase("-1"))
            return "";
        return text;
    }

    /**
     * Follows the same pattern as loadHpCategories, but over PREFERRED_MODAL_OFFLINE, reading
     * Pk_NHModel_Id and NHModel_Name. The spinner it fills has already been hidden by
     * refreshFieldLabels, which takes the model from the arguments.
     */
    private void loadPreferredModels() {
        try {

            String prefModelOffline = PrefUtils.getString("PREFERRED_MODAL_OFFLINE","");
            if(!prefModelOffline.equalsIgnoreCase("")){

                org.json.JSONArray categoryArray = new org.json.JSONArray(prefModelOffline);
                if (categoryArray.length() > 0) {
                    modelList.add(new SourceModal(-1,"--Preferred Model--"));
                    for (int i=0; i<categoryArray.length(); i++) {
                        org.json.JSONObject hpCategoryObj = categoryArray.getJSONObject(i);
                        SourceModal sourceModal =new SourceModal();
                        sourceModal.setPk_Enquiry_Id(hpCategoryObj.getInt("Pk_NHModel_Id"));
                        sourceModal.setEnquiry_Name(hpCategoryObj.getString("NHModel_Name"));
                        modelList.add(sourceModal);
                    }
                    SourceEnquirySpinnerAdapter categoryAdapter = new SourceEnquirySpinnerAdapter(getActivity().getApplicationContext(), modelList);
                    modelSpinner.setAdapter(categoryAdapter);
                }
            }
        }catch (org.json.JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills statusList with one entry per CustomerStatus constant in declaration order. Each entry
     * uses the constant's code as its id and its name, with every underscore turned into a space,
     * as its label; a constant named A_B is listed as "A B". No placeholder row is added here. It
     * also creates the helper and configures a non-cancelable indeterminate progress dialog.
     */
    private void initStatusAndDialog() {

        List<EnquiryConstants.CustomerStatus> statusEnumList =  Arrays.asList(EnquiryConstants.CustomerStatus.values());
        for(int i=0;i<statusEnumList.size();i++){
            SourceModal mainModel = new SourceModal();
            String customerStatus = statusEnumList.get(i).name();
            if(customerStatus.contains("_")){
                customerStatus = customerStatus.replace("_"," ");
            }
            statusList.add(new SourceModal(statusEnumList.get(i).code,customerStatus));
        }

        helper=new AppUtils(getActivity());
        // Initialize dialog
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

    }

    /**
     * Looks up every form view and locks the source chain, tehsil and village views until
     * refreshFieldLabels decides which become editable. It then attaches the spinner and radio
     * listeners. It reads tehsilList and villageList at index 0, so onCreate must already have put
     * an entry in each, which happens only when arguments were supplied.
     */
    private void bindViews() {
        enquiryDateText = (AppCompatTextView) rootView.findViewById(R.id.enquiryDate_tv);

        salesmanLayout = (RelativeLayout) rootView.findViewById(R.id.salesman_detail_form_rl);
        salesmanSpinner = (Spinner) rootView.findViewById(R.id.salesman_detail_spinner);

        sourceLayout = (RelativeLayout) rootView.findViewById(R.id.source_rl);
        sourceLabel = (TextView) rootView.findViewById(R.id.source_tv);
        sourceSpinner = (Spinner) rootView.findViewById(R.id.source_spinner);

        subSourceLayout = (RelativeLayout) rootView.findViewById(R.id.subsource_rl);
        subSourceLabel= (TextView) rootView.findViewById(R.id.subsource_tv);
        subSourceSpinner = (Spinner) rootView.findViewById(R.id.source_sub_spinner);

        subSubSourceLayout = (RelativeLayout) rootView.findViewById(R.id.subsubsource_rl);
        subSubSourceLabel=(TextView) rootView.findViewById(R.id.subsubsource_tv);
        subSubSourceSpinner = (Spinner) rootView.findViewById(R.id.source_subsub_spinner);

        mobileEdit = (AppCompatEditText) rootView.findViewById(R.id.mobileNum_et);
        nameEdit = (AppCompatEditText) rootView.findViewById(R.id.name_et);

        tehsilLayout = (RelativeLayout) rootView.findViewById(R.id.tehsil_rl);
        tehsilLabel = (TextView) rootView.findViewById(R.id.tehsil_tv);
        tehsilSpinner = (SearchableSpinner) rootView.findViewById(R.id.tehsil_spinner_sales_detail);

        villageLayout = (RelativeLayout) rootView.findViewById(R.id.village_rl);
        villageLabel = (TextView) rootView.findViewById(R.id.village_tv);
        villageSpinner = (SearchableSpinner) rootView.findViewById(R.id.village_spinner_sales_detail);

        deliveryDateText = (AppCompatTextView) rootView.findViewById(R.id.deliveryDate_tv);
        followUpDateText = (AppCompatTextView) rootView.findViewById(R.id.followUpDate_tv);

        categoryLayout = (RelativeLayout) rootView.findViewById(R.id.category_rl);
        categorySpinner = (Spinner) rootView.findViewById(R.id.category_spinner);

        modelLayout = (RelativeLayout) rootView.findViewById(R.id.modal_rl);
        modelSpinner = (Spinner) rootView.findViewById(R.id.modal_spinner);
        preferredModelLabel = (TextView) rootView.findViewById(R.id.prefferedModal_tv);
        exchangeGroup = (RadioGroup) rootView.findViewById(R.id.exchange_radioGroup);
        yesRadio = (RadioButton) rootView.findViewById(R.id.yes_rb);
        noRadio  = (RadioButton) rootView.findViewById(R.id.no_rb);

        statusLayout = (RelativeLayout) rootView.findViewById(R.id.status_rl);
        statusSpinner = (Spinner) rootView.findViewById(R.id.status_spinner);
        submitButton = (AppCompatTextView) rootView.findViewById(R.id.submit_tv);
        callUserIcon = (AppCompatImageView) rootView.findViewById(R.id.call_user);

        // Starts locked; refreshFieldLabels re-enables the tehsil and village spinners only when
        // no value for them came in the arguments.
        sourceLayout.setEnabled(false);
        subSourceLayout.setEnabled(false);
        subSubSourceLayout.setEnabled(false);
        tehsilLayout.setEnabled(false);
        villageLayout.setEnabled(false);

        sourceSpinner.setEnabled(false);
        subSourceSpinner.setEnabled(false);
        subSubSourceSpinner.setEnabled(false);
        tehsilSpinner.setEnabled(false);
        villageSpinner.setEnabled(false);

        SessionHelper.resetSpinnerTitle(tehsilSpinner);
        SessionHelper.resetSpinnerTitle(villageSpinner);

        sourceSpinner.setBackgroundColor(getResources().getColor(R.color.black_color));
        // Each touch listener hides the soft keyboard and returns false, so the spinner still
        // receives the touch and opens.
        statusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                AppUtils.hideKeyboard(getActivity(),statusSpinner);
                return false;
            }
        });

        modelSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                AppUtils.hideKeyboard(getActivity(),modelSpinner);
                return false;
            }
        });

        categorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                AppUtils.hideKeyboard(getActivity(),categorySpinner);
                return false;
            }
        });

        // Row 0 is the placeholder, so choosing it clears the id and the selection; any other row
        // stores its id as a string and keeps the chosen entry.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0) {
                    selectedCategory =hpCategoryList.get(position);
                    categoryId = ""+hpCategoryList.get(position).getPk_Enquiry_Id();
                    categoryId = blankIfMinusOne(categoryId);
                    hpCategorySelected = hpCategoryList.get(position);

                } else{
                    categoryId = "";
                    hpCategorySelected = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Follows the same row-0 rule as the category listener and also overwrites
        // preferredModalArg with the chosen entry.
        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0) {
                    preferredModalArg = modelList.get(position);
                    modelId = ""+modelList.get(position).getPk_Enquiry_Id();
                    modelId = blankIfMinusOne(modelId);
                    preferredModelSelected = modelList.get(position);

                } else{
                    modelId = "";
                    preferredModelSelected = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Row 0 and any status whose code is 0 both leave statusId empty, so submit
                // rejects them; the code-0 case stores a -1 placeholder in statusSelected rather
                // than null. Choosing the status labelled First Time Buyer checks No for exchange,
                // which pairs with the Yes listener below.
                if (position != 0) {
                    statusId = ""+statusList.get(position).getPk_Enquiry_Id();
                    if(!statusId.equalsIgnoreCase("0")) {
                        statusId = blankIfMinusOne(statusId);
                        statusSelected = statusList.get(position);
                        if(statusList.get(position).getEnquiry_Name().equalsIgnoreCase("First Time Buyer"))
                            noRadio.setChecked(true);
                    } else{
                        statusId = "";
                        statusSelected = new SourceModal(-1,"--Status--");
                    }

                }else{
                    statusId = "";
                    statusSelected = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The tehsil listener is attached only when no tehsil came in the arguments; otherwise the
        // tehsil is fixed and its spinner hidden. The listener reads tehsilList at the moment it
        // fires, so it sees the list that loadTehsils builds later.
        if(tehsilList.get(0).getEnquiry_Name().equalsIgnoreCase("--Tehsil--")){
            tehsilSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position!=0) {
                        tehsilArg = tehsilList.get(position);
                        tehsilId = ""+tehsilList.get(position).getPk_Enquiry_Id();
                        tehsilId = blankIfMinusOne(tehsilId);
                        tehsilSelected = tehsilList.get(position);
                        // Reloading the villages for the chosen tehsil replaces the village
                        // spinner's adapter with that tehsil's list.
                        loadVillages(tehsilList.get(position).getPk_Enquiry_Id());
                    }
                    else{
                        tehsilId = "";
                        tehsilSelected = null;
                        villageId = "";
                        villageSelected= null;
                        villageList.clear();
                        villageList.add(new SourceModal(-1,"--Village--"));
                        populateVillageSpinner();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // Attached only when no village came in the arguments, either because the whole location
        // is open or because only the tehsil was supplied.
        if(villageList.get(0).getEnquiry_Name().equalsIgnoreCase("--Village--")){
            villageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position!=0) {
                        villageArg = villageList.get(position);
                        villageId = ""+villageList.get(position).getPk_Enquiry_Id();
                        villageId = blankIfMinusOne(villageId);
                        villageSelected = villageList.get(position);
                    }
                    else {
                        if (!villageList.get(position).getEnquiry_Name().equalsIgnoreCase("--Village--")) {
                            villageId = "";
                        } else{
                            villageId = "";
                            villageSelected = null;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Checking Yes while the selected status item's text is First Time Buyer moves the status
        // back to row 0, which empties statusId. Together with the status listener, this stops an
        // exchange and a first-time buyer from both being chosen.
        yesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if(statusSpinner.getSelectedItem().toString().equalsIgnoreCase("First Time Buyer"))
                        statusSpinner.setSelection(0);
                }
            }
        });

        // Runs last because it fills the views bound above and may replace tehsilList and
        // villageList.
        refreshFieldLabels();
    }

    /**
     * Shows the salesman selector only for dealer logins. If MyHollandApplication.cachedRegion
     * already holds a salesman id, the spinner is locked to that one salesman; the id is parsed as
     * an int, so it must be numeric, and if no listed salesman matches, the list is empty.
     * Otherwise the full list is offered and each pick writes its id back to cachedRegion, with
     * row 0 writing empty; picking a salesman with id 57 stores "57".
     */
    private  void setupSalesman(){

        if(!SessionHelper.isDealerLogin()){
            salesmanLayout.setVisibility(View.GONE);
        } else {
            salesmanLayout.setVisibility(View.VISIBLE);
            if(!MyHollandApplication.cachedRegion.equalsIgnoreCase("")) {
                ArrayList<SourceModal> salesman = new ArrayList<>();
                salesmanList = SessionHelper.getSalesmanList();
                for (int i = 0; i < salesmanList.size(); i++) {
                    if(Integer.parseInt(MyHollandApplication.cachedRegion) == salesmanList.get(i).getPk_Enquiry_Id()){
                        salesman.add(new SourceModal(salesmanList.get(i).getPk_Enquiry_Id(), salesmanList.get(i).getEnquiry_Name()));
                        // break keeps only the first salesman whose id matches.
                        break;
                    }

                }
                salesmanLayout.setClickable(false);
                salesmanLayout.setEnabled(false);
                SourceEnquirySpinnerAdapter codes = new SourceEnquirySpinnerAdapter(enquiryActivity, salesman);
                salesmanSpinner.setAdapter(codes);

            } else {
                salesmanLayout.setClickable(true);
                salesmanLayout.setEnabled(true);
                salesmanList = SessionHelper.getSalesmanList();
                SourceEnquirySpinnerAdapter codes = new SourceEnquirySpinnerAdapter(enquiryActivity, salesmanList);
                salesmanSpinner.setAdapter(codes);

                salesmanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        MyHollandApplication.cachedRegion = position==0?"": ""+salesmanList.get(position).getPk_Enquiry_Id();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }
        }
    }

    /**
     * Routes taps to onClick; its switch acts on the delivery date, follow-up date, call icon and
     * submit ids.
     */
    private void setClickListeners(){
        enquiryDateText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        sourceLayout.setOnClickListener(this);
        subSourceLayout.setOnClickListener(this);
        subSubSourceLayout.setOnClickListener(this);
        tehsilLayout.setOnClickListener(this);
        villageLayout.setOnClickListener(this);
        deliveryDateText.setOnClickListener(this);
        followUpDateText.setOnClickListener(this);

        callUserIcon.setOnClickListener(this);

    }

    private void initCategories() {
        loadHpCategories();
    }

    private void initPreferredModels() {
        loadPreferredModels();
    }

    /**
     * Writes each read-only value as a small label, a line break and the value. Html.fromHtml
     * turns the <br/> into a newline, so the mobile view reads "Mobile No.:\n" followed by the
     * number. That is why onClick strips prefixes such as "Mobile No.:\n" before using a value.
     */
    private void refreshFieldLabels() {
        enquiryDateText.setText(Html.fromHtml("<font><small>Enquiry Date:</small></font><br/>"+enquiryDate));
        deliveryDateText.setText(Html.fromHtml("<font><small>Delivery Date:</small></font><br/>"+deliveryDateArg));
        mobileEdit.setText(Html.fromHtml("<font><small>Mobile No.:</small></font><br/>"+mobileNo));
        nameEdit.setText(Html.fromHtml("<font><small>Name:</small></font><br/>"+customerName));


        // A sub-source row is shown only when one came in the arguments with a non-empty name; its
        // label shows the single entry onCreate put in the list.
        if(subSourceArg!=null && !subSourceId.equalsIgnoreCase("")) {
            if(!subSourceArg.getEnquiry_Name().equalsIgnoreCase("")) {
                subSourceLayout.setVisibility(View.VISIBLE);
            } else{
                subSourceLayout.setVisibility(View.GONE);
            }
            SourceEnquirySpinnerAdapter subSourceAdapter = new SourceEnquirySpinnerAdapter(getActivity().getApplicationContext(), subSourceList);
            subSourceSpinner.setAdapter(subSourceAdapter);
            subSourceLabel.setText(Html.fromHtml("<font><small>SubSource:</small></font><br/>"+subSourceList.get(0).getEnquiry_Name()));

        }  else{
            subSourceLayout.setVisibility(View.GONE);
        }
        // Applies the same visibility rule to the third source level.
        if(subSubSourceArg!=null  && !subSubSourceId.equalsIgnoreCase("")) {
            if(!subSubSourceArg.getEnquiry_Name().equalsIgnoreCase("")) {
                subSubSourceLayout.setVisibility(View.VISIBLE);
            } else{
                subSubSourceLayout.setVisibility(View.GONE);
            }
            SourceEnquirySpinnerAdapter subSubSourceAdapter = new SourceEnquirySpinnerAdapter(getActivity().getApplicationContext(), subSubSourceList);
            subSubSourceSpinner.setAdapter(subSubSourceAdapter);
            subSubSourceLabel.setText(Html.fromHtml("<font><small>SubSubSource:</small></font><br/>"+subSubSourceList.get(0).getEnquiry_Name()));

        } else{
            subSubSourceLayout.setVisibility(View.GONE);
        }
        SourceEnquirySpinnerAdapter sourceAdapter = new SourceEnquirySpinnerAdapter(getActivity().getApplicationContext(), sourceList);
        sourceSpinner.setAdapter(sourceAdapter);



        // sourceList holds only the source from the arguments, so index 0 is that source.
        sourceLabel.setText(Html.fromHtml("<font><small>Source:</small></font><br/>"+sourceList.get(0).getEnquiry_Name()));

        populateTehsilSpinner();

        // tehsilList still holds the single entry from onCreate at this point, because loadTehsils
        // runs further down.
        tehsilLabel.setText(Html.fromHtml("<font><small>Tehsil:</small></font><br/>"+tehsilList.get(0).getEnquiry_Name()));

        populateVillageSpinner();

        villageLabel.setText(Html.fromHtml("<font><small>Village:</small></font><br/>"+villageList.get(0).getEnquiry_Name()));

        // A placeholder at index 0 means no tehsil was supplied. Both location spinners become
        // editable with the lighter border, and loadTehsils fills the tehsil list from the offline
        // map.
        if(tehsilList.get(0).getEnquiry_Name().equalsIgnoreCase("--Tehsil--")){
            tehsilLabel.setVisibility(View.GONE);
            villageLabel.setVisibility(View.GONE);
            villageSpinner.setVisibility(View.VISIBLE);
            tehsilSpinner.setVisibility(View.VISIBLE);

            tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
            villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
            tehsilSpinner.setEnabled(true);
            tehsilSpinner.setClickable(true);
            villageSpinner.setEnabled(true);
            villageSpinner.setClickable(true);
            loadTehsils();
        }else{
            villageSpinner.setVisibility(View.GONE);
            tehsilSpinner.setVisibility(View.GONE);
            tehsilLabel.setVisibility(View.VISIBLE);
            if(villageList.get(0).getEnquiry_Name().equalsIgnoreCase("--Village--")){
                villageLabel.setVisibility(View.GONE);
                villageSpinner.setVisibility(View.VISIBLE);

                villageSpinner.setEnabled(true);
                villageSpinner.setClickable(true);

                villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));

                // Passes the supplied tehsil's id, so the village choices are limited to that
                // tehsil.
                loadVillages(tehsilList.get(0).getPk_Enquiry_Id());
            }else{
                tehsilLabel.setVisibility(View.VISIBLE);

                villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
            }
            tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
        }

        // The preferred model always comes from the arguments, so preferredModal must be non-null.
        // Its id, with -1 turned into empty, is the modelId that submit checks.
        preferredModelLabel.setText(Html.fromHtml("<font><small>Preferred Model:</small></font><br/>"+preferredModalArg.getEnquiry_Name()));
        modelLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
        modelId = ""+preferredModalArg.getPk_Enquiry_Id();
        modelId = blankIfMinusOne(modelId);
        preferredModelSelected = preferredModalArg;
        // The source chain and model spinners are hidden because those values are fixed; only
        // their labels show.
        sourceSpinner.setVisibility(View.GONE);
        subSourceSpinner.setVisibility(View.GONE);
        subSubSourceSpinner.setVisibility(View.GONE);
        modelSpinner.setVisibility(View.GONE);
    }

    /**
     * Rebuilds tehsilList with one row per key of tehsilVillageMap, taking the tehsil name from
     * the first village row and parsing the key as the id. It then puts the -1 placeholder first
     * and rebinds the spinner. Every map value must hold at least one row, and every key must be
     * numeric. An empty map leaves only the placeholder.
     */
    private void loadTehsils() {


        tehsilList.clear();
        for (Map.Entry<String, ArrayList<ModelOfflineTehsil>> entry : tehsilVillageMap.entrySet()) {
             String m = entry.getValue().get(0).getTehsil_name();
             int n= Integer.parseInt(entry.getKey());
            tehsilList.add(new SourceModal(n,m));
        }

        tehsilList = new OfflineSortSource(tehsilList).getSortedByName();
        tehsilList.add(0,new SourceModal(-1,"--Tehsil--"));
        populateTehsilSpinner();

    }

    /**
     * Stores the validated form in two places. The TempModal is appended to the Gson list under
     * RECORD_LIST, and a ShowEnquiryJson summary marked offline goes to the front of the per-user
     * OFFLINE_ENQUIRY_HISTORY list. The method then clears the dealer's pending filter, restarts
     * MainActivity as a fresh task and finishes the host activity.
     */
    private void saveOfflineEnquiry() {



        TempModal tempModal = new TempModal();
        tempModal.setEnquiryId(enquiryId);
        tempModal.setMemberId(memberId);
        tempModal.setDealerCode(dealerCode);
        // A failed lookup is only logged; setLocation is then skipped, and the location field
        // keeps its previous value, empty by default.
        try {
            location = SourceFilter.SourceFilterHelper.findLocationByDealerCode(dealerCode);
            tempModal.setLocation(location);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tempModal.setCbuCode(cbuCode);
        tempModal.setCreatedBy(SessionHelper.getCurrentLoginId());
        tempModal.setEnquiryDate(enquiryDate);
        tempModal.setSourceModal(sourceSelected);
        tempModal.setSubSourceModal(subSourceSelected);
        tempModal.setSubSubSourceModal(subSubSourceSelected);
        tempModal.setMobile(mobileNo);
        tempModal.setName(customerName);
        tempModal.setVillage(villageSelected);
        tempModal.setTehsil(tehsilSelected);
        tempModal.setDeliveryDate(deliveryDate);
        tempModal.setFollowDate(followUpDate);
        tempModal.setHpCategory(hpCategorySelected);
        tempModal.setPreferredModel(preferredModelSelected);
        tempModal.setStatus(statusSelected);
        tempModal.setExchange(exchange);
        tempModal.setRecordNo(recordNo);
        tempModal.setRemarks(remarks);
        tempModal.setDuplicateEnquiry(false);
        // The offline entry date is today's date in dd/MM/yyyy.
        tempModal.setOfflineEntryDate(AppUtils.getCurrentDate("dd/MM/yyyy"));
        tempModal.setUserGroup(PrefUtils.getString("USER_CODE",""));

        Type type = new TypeToken<ArrayList<TempModal>>() {}.getType();
        ArrayList<TempModal> recordList;
        //our initial condition is that if the list is null, we make sure we create a list otherwise use the other one
        recordList = MyHollandApplication.gson.fromJson(PrefUtils.getString("RECORD_LIST", ""), type);
        // Gson returns null for an empty string, which is what PrefUtils returns when nothing has
        // been saved under RECORD_LIST yet.
        if(recordList==null)
            recordList=new ArrayList<>();

        recordList.add(tempModal);

        AppUtils.saveRecordList(recordList);
        AppUtils.getRecordList();
        // The history key is suffixed with the current login id, so each user keeps a separate
        // history.
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID",""));
        ArrayList<ShowEnquiryJson> enquiryHistoryData;
        // Both an empty value and the literal "No Data" mean no history yet, so a new list is
        // started instead of parsing.
        if(PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY"+MyHollandApplication.userId,"").equalsIgnoreCase("") || PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("No Data")){
            enquiryHistoryData = new ArrayList<>();
        }else {
            Type enquiryHistoryType = new TypeToken<ArrayList<ShowEnquiryJson>>() {
            }.getType();
            enquiryHistoryData = MyHollandApplication.gson.fromJson(PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, ""), enquiryHistoryType);
        }
        ShowEnquiryJson showEnquiryJson = new ShowEnquiryJson();

        // Only non-empty strings and non-null selections are copied into the summary. When
        // memberId is non-empty, it must parse as an int.
        if(!tempModal.getCbuCode().equalsIgnoreCase("")) {
            showEnquiryJson.setCBU(tempModal.getCbuCode());
        }
        if(!tempModal.getDealerCode().equalsIgnoreCase("")) {
            showEnquiryJson.setDealer(tempModal.getDealerCode());
        }
        if(!tempModal.getEnquiryDate().equalsIgnoreCase("")) {
            showEnquiryJson.setEnquiryDate(tempModal.getEnquiryDate());
        }
        if(!tempModal.getDeliveryDate().equalsIgnoreCase("")) {
            // The delivery date is reformatted by AppUtils for display, while the follow-up date
            // is stored as read from its view.
            showEnquiryJson.setExpectedDeliveryDate(AppUtils.formatDateToDisplay(tempModal.getDeliveryDate()));
        }
        if(!tempModal.getMemberId().equalsIgnoreCase("")) {
            showEnquiryJson.setMemberId(Integer.parseInt(tempModal.getMemberId()));
        }
        if(!tempModal.getMobile().equalsIgnoreCase("")) {
            showEnquiryJson.setMobileNo(tempModal.getMobile());
        }
        if(!tempModal.getName().equalsIgnoreCase("")) {
            showEnquiryJson.setName(tempModal.getName());
        }
        if(!tempModal.getRemarks().equalsIgnoreCase("")) {
            showEnquiryJson.setRemarks(tempModal.getRemarks());
        }
        showEnquiryJson.setSalesman(PrefUtils.getString("Name",""));
        if(tempModal.getSourceModal()!=null) {
            showEnquiryJson.setSource(tempModal.getSourceModal().getEnquiry_Name());
            showEnquiryJson.setSourceId(tempModal.getSourceModal().getPk_Enquiry_Id());
        }
        if(tempModal.getSubSourceModal()!=null) {
            showEnquiryJson.setSubSource(tempModal.getSubSourceModal().getEnquiry_Name());
            showEnquiryJson.setSubSourceId(tempModal.getSubSourceModal().getPk_Enquiry_Id());
        }
        if(tempModal.getSubSubSourceModal()!=null) {
            showEnquiryJson.setSubSubSource(tempModal.getSubSubSourceModal().getEnquiry_Name());
            showEnquiryJson.setSubSubSourceId(tempModal.getSubSubSourceModal().getPk_Enquiry_Id());

        }
        if(tempModal.getTehsil()!=null) {
            showEnquiryJson.setTehsil(tempModal.getTehsil().getEnquiry_Name());
            showEnquiryJson.setTehsilId(tempModal.getTehsil().getPk_Enquiry_Id());
        }
        if(tempModal.getVillage()!=null) {
            showEnquiryJson.setVillage(tempModal.getVillage().getEnquiry_Name());
            showEnquiryJson.setVillageId(tempModal.getVillage().getPk_Enquiry_Id());

        }

        showEnquiryJson.setOffline(true);
        if(!tempModal.getExchange().equalsIgnoreCase("")) {
            showEnquiryJson.setExchange(tempModal.getExchange());
        }
        // HP holds the category id as a string rather than its name; the preferred model is stored
        // as both name and id.
        if(tempModal.getHpCategory()!=null) {
            showEnquiryJson.setHP(String.valueOf(tempModal.getHpCategory().getPk_Enquiry_Id()));
        }
        if(tempModal.getPreferredModel()!=null) {
            showEnquiryJson.setModel(tempModal.getPreferredModel().getEnquiry_Name());
        }

        if(!tempModal.getFollowDate().equalsIgnoreCase("")) {
            showEnquiryJson.setNextFollowUpDate(tempModal.getFollowDate());
        }
        if(tempModal.getPreferredModel()!=null) {
            showEnquiryJson.setPrefferedModelId(tempModal.getPreferredModel().getPk_Enquiry_Id());
        }
        if(tempModal.getStatus()!=null){
            showEnquiryJson.setStatusId(tempModal.getStatus().getPk_Enquiry_Id());
        }
        if(!tempModal.getLocation().equalsIgnoreCase("")) {
            showEnquiryJson.setLocation(tempModal.getLocation());
        }
        // Inserting at index 0 keeps the newest enquiry first in the history.
        enquiryHistoryData.add(0,showEnquiryJson);
        PrefsHelper.saveString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, MyHollandApplication.gson.toJson(enquiryHistoryData));
        clearSalesmanSession();


        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to the
        // submitted form.
        Intent mainIntent = new Intent(enquiryActivity, MainActivity.class);
        //clearing backstack
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        enquiryActivity.finish();
        Toast.makeText(enquiryActivity,"Enquiry form submitted successfully.",Toast.LENGTH_LONG).show();

        MyHollandApplication.isBeatPlanOpen = false;

    }


    /**
     * Only dealer logins carry a pending filter to clear.
     */
    private void clearSalesmanSession() {
        if(SessionHelper.isDealerLogin()){
            SessionHelper.clearPendingFilter();
        }
    }



    /**
     * Binds tehsilList's names, in list order, to a plain ArrayAdapter, so spinner positions match
     * tehsilList indexes; the tehsil listener relies on this to map a position back to its entry.
     */
    private void populateTehsilSpinner(){
        String[] strArray = new String[tehsilList.size()];
        List<String> withHint1 = new ArrayList<>();
        for (int i = 0; i < tehsilList.size(); i++) {
            withHint1.add(tehsilList.get(i).getEnquiry_Name());
        }
        strArray = withHint1.toArray(strArray);
        ArrayAdapter<String> tehsilAdapter = new ArrayAdapter<>(enquiryActivity,  android.R.layout.simple_spinner_item, strArray);
        tehsilAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tehsilSpinner.setAdapter(tehsilAdapter);
    }


    /**
     * Keeps the same position-to-index match for villageList that the village listener relies on.
     */
    private void populateVillageSpinner(){
        String[] strArray = new String[villageList.size()];
        List<String> withHint1 = new ArrayList<>();
        for (int i = 0; i < villageList.size(); i++) {
            withHint1.add(villageList.get(i).getEnquiry_Name());
        }
        strArray = withHint1.toArray(strArray);
        ArrayAdapter<String> villageAdapter = new ArrayAdapter<>(enquiryActivity,  android.R.layout.simple_spinner_item, strArray);
        villageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        villageSpinner.setAdapter(villageAdapter);

    }

    /**
     * Parses a dd/MM/yyyy string and returns midnight local time of that day, passing it through
     * the yyyy-MM-dd dateFormat on the way. It throws ParseException when the text does not match,
     * which the follow-up click turns into a toast.
     */
    public Date parseFormDate(String RequiredDate) throws ParseException {


        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date mDate = sdf.parse(RequiredDate);
        String formattedDate = dateFormat.format(mDate);
        Date dateOfFollowUp = dateFormat.parse(formattedDate);
        return dateOfFollowUp;
    }



    /**
     * The picker gives a zero-based month, so month 0 becomes 1: day 5 with month 0 builds "5-1-"
     * plus the year, and AppUtils.convertIsoToSlash then formats it for the view chosen by
     * dateFieldMode. Any mode other than enquiry or delivery fills the follow-up date.
     */
    public void onDateSet(int year, int month, int day) throws ParseException {
        String enteredDate;
        int correctedMonth = month+1;
        if(dateFieldMode==dateModeEnquiry){

            enteredDate = day + "-" + correctedMonth + "-" + year;
            enquiryDateText.setText(AppUtils.convertIsoToSlash(enteredDate));

        }
        else if(dateFieldMode==dateModeDelivery){
            // A new delivery date clears the follow-up date, because the follow-up window depends
            // on the gap between the enquiry and delivery dates.
            followUpDateText.setText("");
            enteredDate = day + "-" + correctedMonth + "-" + year;
            deliveryDateText.setText(AppUtils.convertIsoToSlash(enteredDate));

        }
        else {
            enteredDate = day + "-" + correctedMonth + "-" + year;
            followUpDateText.setText(AppUtils.convertIsoToSlash(enteredDate));

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.deliveryDate_tv: {
                MinDatePickerFragment fromDate;
                AppUtils.hideKeyboard(getActivity(),deliveryDateText);
                dateFieldMode=dateModeDelivery;
                // The delivery view may still carry its "Delivery Date:\n" label from
                // refreshFieldLabels, so the label is stripped before checking for a value.
                if (deliveryDateText.getText().toString().replace("Delivery Date:\n","").trim().equalsIgnoreCase("")) {
                    // Use the current date as the default date in the picker
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);

                    // With no date yet, the picker gets today's date and time and zeros for the
                    // preset day, month and year.
                    fromDate = MinDatePickerFragment.newInstance(year, month, day, c.getTime(), 0, 0, 0,true,null);
                } else {
                    // Existing text is split on "/" as day, month and year and must have three
                    // numeric parts. The month is made zero-based for the picker, so 05 becomes 4.
                    Calendar c = Calendar.getInstance();
                    String date = deliveryDateText.getText().toString().replace("Delivery Date:\n","");
                    String[] Date = date.split("/");
                    int yearCurr = Integer.parseInt(Date[2]);
                    int monthOfYearCurr = Integer.parseInt(Date[1]) - 1;
                    int dayOfMonthCurr = Integer.parseInt(Date[0]);
                    fromDate = MinDatePickerFragment.newInstance(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.getTime(), yearCurr, monthOfYearCurr, dayOfMonthCurr,true,null);
                }
                fromDate.show(getFragmentManager(), "datePickerDelivery");
            }
            break;

            // A follow-up date needs a delivery date and a parseable enquiry date, both in
            // dd/MM/yyyy. If parsing fails, a toast is shown and break leaves the switch without
            // opening a picker.
            case R.id.followUpDate_tv: {
                MinDatePickerFragment fromDate;
                AppUtils.hideKeyboard(getActivity(),enquiryDateText);
                deliveryDate = deliveryDateText.getText().toString().replace("Delivery Date:\n","").trim();
                if (deliveryDate.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Delivery Date is mandatory", Toast.LENGTH_LONG).show();
                }

                else {
                    dateFieldMode=dateModeFollowUp;
                    Date deliveryServer = null,enquiryServer=null;
                    try {
                        deliveryServer = parseFormDate(deliveryDate);
                        enquiryServer = parseFormDate(enquiryDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Toast.makeText(enquiryActivity, "Date is not valid", Toast.LENGTH_LONG).show();
                        break;
                    }
                    Calendar deliveryMaxFollow = Calendar.getInstance();
                    deliveryMaxFollow.setTime(deliveryServer);
                    deliveryMaxFollow.add(Calendar.DATE, -1);

                    if(followUpDateText.getText().toString().equalsIgnoreCase("")) {


                        Calendar deliveryDateCalendar = Calendar.getInstance();
                        deliveryDateCalendar.setTime(deliveryServer);

                        Calendar enquiryDateCalendar = Calendar.getInstance();
                        enquiryDateCalendar.setTime(enquiryServer);
                        long milliSecsDelivery = deliveryDateCalendar.getTimeInMillis() - enquiryDateCalendar.getTimeInMillis();
                        // Whole days between enquiry and delivery, truncated toward zero. A
                        // delivery 45 days after the enquiry gives 45 and selects the 15-day
                        // window.
                        int differenceDays = (int) (milliSecsDelivery / (24 * 60 * 60 * 1000F));

                        Calendar followUpCalendar = Calendar.getInstance();


                        // Fewer than 30 days moves the window end 7 days from today, otherwise 15;
                        // both are counted from today, not from the enquiry date.
                        if (differenceDays < 30) {
                            followUpCalendar.add(Calendar.DATE, 7);

                        } else if (differenceDays >= 30) {
                            followUpCalendar.add(Calendar.DATE, 15);
                        }

                        // An enquiry date already in the past is replaced by now, so the last
                        // argument passed to the picker is not earlier than the current time.
                        if (enquiryDateCalendar.before(Calendar.getInstance())) {
                            enquiryDateCalendar = Calendar.getInstance();
                        }

                        // One day is taken off, so the value passed to the picker is today plus 6
                        // or today plus 14 days.
                        followUpCalendar.add(Calendar.DATE, -1);
                        fromDate = MinDatePickerFragment.newInstance(enquiryDateCalendar.get(Calendar.YEAR), enquiryDateCalendar.get(Calendar.MONTH), enquiryDateCalendar.get(Calendar.DATE), followUpCalendar.getTime(), 0, 0, 0, false,enquiryDateCalendar.getTime());
                    } else {
                        Calendar deliveryDateCalendar = Calendar.getInstance();
                        deliveryDateCalendar.setTime(deliveryServer);

                        Calendar enquiryDateCalendar = Calendar.getInstance();
                        enquiryDateCalendar.setTime(enquiryServer);
                        long milliSecsDelivery = deliveryDateCalendar.getTimeInMillis() - enquiryDateCalendar.getTimeInMillis();
                        int differenceDays = (int) (milliSecsDelivery / (24 * 60 * 60 * 1000F));

                        Calendar followUpCalendar = Calendar.getInstance();


                        if (differenceDays < 30) {
                            followUpCalendar.add(Calendar.DATE, 7);
                        } else if (differenceDays >= 30) {
                            followUpCalendar.add(Calendar.DATE, 15);
                        }

                        if(enquiryDateCalendar.before(Calendar.getInstance())) {
                            enquiryDateCalendar= Calendar.getInstance();
                        }


                        String date = followUpDateText.getText().toString();
                        String[] Date = date.split("/");
                        int yearCurr = Integer.parseInt(Date[2]);
                        int monthOfYearCurr = Integer.parseInt(Date[1]) - 1;
                        int dayOfMonthCurr = Integer.parseInt(Date[0]);
                        followUpCalendar.add(Calendar.DATE, -1);
                        fromDate = MinDatePickerFragment.newInstance(followUpCalendar.get(Calendar.YEAR), followUpCalendar.get(Calendar.MONTH), followUpCalendar.get(Calendar.DATE), followUpCalendar.getTime(), yearCurr, monthOfYearCurr, dayOfMonthCurr, false,enquiryDateCalendar.getTime());
                    }
                    fromDate.show(getFragmentManager(), "datePickerDelivery");
                }
            }

            break;



            // ACTION_CALL dials directly, which Android allows only with the CALL_PHONE
            // permission; the number is the mobile text without its label.
            case R.id.call_user:{

                Intent intentt = new Intent(Intent.ACTION_CALL);
                intentt.setData(Uri.parse("tel:" + mobileEdit.getText().toString().trim().replace("Mobile No.:\n","")));
                startActivityForResult(intentt, callRequestCode);

            }

            break;

            // Reads each value back from its view, stripping labels, then checks in order: name;
            // mobile present and at least 10 characters; source; enquiry date; preferred model;
            // follow-up date; status. The first failing check shows a toast and nothing is saved.
            // Tehsil, village and category may be left unchosen.
            case R.id.submit_tv:


                // Submit Enquiry Form

                AppUtils.hideKeyboard(getActivity(),enquiryDateText);
                customerName = nameEdit.getText().toString().replace("Name:\n","").trim();

                mobileNo = mobileEdit.getText().toString().replace("Mobile No.:\n","").trim();
                enquiryDate = enquiryDateText.getText().toString().trim().replace("Enquiry Date:\n","");
                deliveryDate = deliveryDateText.getText().toString().trim().replace("Delivery Date:\n","");
                followUpDate = followUpDateText.getText().toString().trim();
                // If neither radio button is checked, exchange keeps its earlier value, which is
                // empty unless it was set before.
                if(exchangeGroup.getCheckedRadioButtonId() == R.id.yes_rb) {
                    exchange = "Yes";
                } else if(exchangeGroup.getCheckedRadioButtonId() == R.id.no_rb){
                    exchange = "No";
                }

                if (customerName.equalsIgnoreCase("")) {

                    Toast.makeText(enquiryActivity, "Name is mandatory" , Toast.LENGTH_LONG).show();
                } else if (mobileNo.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Mobile Number is mandatory" , Toast.LENGTH_LONG).show();

                }else if (mobileNo.length() < 10) {
                    Toast.makeText(enquiryActivity, "Mobile Number is not valid" , Toast.LENGTH_LONG).show();

                } else if (sourceId.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Source is mandatory" , Toast.LENGTH_LONG).show();

                }
                else if (enquiryDate.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Date is mandatory" , Toast.LENGTH_LONG).show();

                }
                else if (modelId.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Preferred Model is mandatory" , Toast.LENGTH_LONG).show();

                }
                else if (followUpDate.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Follow Up Date is mandatory" , Toast.LENGTH_LONG).show();

                }
                else if (statusId.equalsIgnoreCase("")) {
                    Toast.makeText(enquiryActivity, "Status is mandatory" , Toast.LENGTH_LONG).show();
                }  else {
                    // Submit Enquiry

                    saveOfflineEnquiry();


                }

                break;
        }
    }

    /**
     * Copies the arguments into fields and seeds each spinner list with one entry: the supplied
     * value, or a -1 placeholder when it is absent. A source and a preferred model must be
     * present, because their getters are called unguarded here and in refreshFieldLabels. Without
     * arguments every list stays empty, and the index-0 reads in bindViews throw
     * IndexOutOfBoundsException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            sourceArg = (SourceModal) getArguments().getSerializable("source");
            sourceId = ""+sourceArg.getPk_Enquiry_Id();
            subSourceArg = (SourceModal) getArguments().getSerializable("subSource");
            subSubSourceArg = (SourceModal) getArguments().getSerializable("subSubSource");
            preferredModalArg = (SourceModal) getArguments().getSerializable("preferredModal");
            tehsilArg = (SourceModal) getArguments().getSerializable("tehsil");
            villageArg = (SourceModal) getArguments().getSerializable("village");
            sourceList.add(sourceArg);
            sourceSelected = sourceArg;
            subSourceSelected = subSourceArg;
            subSubSourceSelected = subSubSourceArg;
            tehsilSelected = tehsilArg;
            villageSelected = villageArg;
            if(subSourceArg!= null) {
                subSourceList.add(subSourceArg);
                subSourceId = ""+subSourceArg.getPk_Enquiry_Id();

            } else{
                // Both missing sub-levels use the same placeholder text; refreshFieldLabels hides
                // their rows because the id is empty.
                subSourceList.add(new SourceModal(-1,"--SubSource*--"));
                subSourceId = "";
            }
            if(subSubSourceArg!= null) {
                subSubSourceList.add(subSubSourceArg);
                subSubSourceId = ""+subSubSourceArg.getPk_Enquiry_Id();

            } else{
                subSubSourceList.add(new SourceModal(-1,"--SubSource*--"));
                subSubSourceId = "";
            }
            if(tehsilArg!= null) {
                tehsilList.add(tehsilArg);
                tehsilId = ""+tehsilArg.getPk_Enquiry_Id();

            } else{
                tehsilList.add(new SourceModal(-1,"--Tehsil--"));
                tehsilId = "";
            }
            if(villageArg!= null) {
                villageList.add(villageArg);
                villageId = ""+villageArg.getPk_Enquiry_Id();

            } else{
                villageList.add(new SourceModal(-1,"--Village--"));
                villageId = "";
            }
            // Bundle.getString returns null for a missing key, and saveOfflineEnquiry calls
            // methods on several of these strings, so each key must be supplied.
            enquiryId = getArguments().getString("enquiry");
            enquiryDate = getArguments().getString("date");
            deliveryDateArg = getArguments().getString("deliverydate");
            mobileNo = getArguments().getString("mobile");
            customerName = getArguments().getString("name");
            remarks = getArguments().getString("remarks");
            saveMode =  getArguments().getBoolean("saveType");
            memberId = getArguments().getString("MemberId");
            dealerCode = getArguments().getString("DealerCode");
            cbuCode = getArguments().getString("CbuCode");
            recordNo = getArguments().getString("recordNoForBeat");

        }

    }

    /**
     * Order matters here: the map is loaded before bindViews, whose call to refreshFieldLabels may
     * use loadTehsils or loadVillages, and statusList is filled before its listener can fire. A
     * JSONException leaves the map empty, so the tehsil and village spinners then offer only
     * placeholders.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_detail_form, container, false);
        try {
            tehsilVillageMap = TehsilVillageLoader.loadEnquiryVillageMap();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        initStatusAndDialog();
        bindViews();

        setupSalesman();

        setClickListeners();
        initCategories();
        initPreferredModels();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

    }



}
