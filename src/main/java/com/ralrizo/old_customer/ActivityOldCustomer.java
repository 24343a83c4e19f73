/*
 * Records a follow-up visit to an existing customer, fully offline, and stores the result in
 * preference-backed JSON lists for later upload. The form covers visit date, dealer and salesman,
 * machine make and model, tehsil and village, feedback spinners, purchase intent and up to three
 * camera photos. onCreate first loads the tehsil-to-village map and binds the views. It then sets
 * up the dealer or salesman spinners, and finally applies the launching intent, which can lock
 * tehsil, village, customer and visit date. The chosen dealer, salesman and business-unit codes
 * travel through static fields on MyHollandApplication rather than through this activity's own
 * fields. A valid submit saves the contact record and a history row, plus an offline enquiry when
 * a purchase is planned, and then asks whether to open EnquiryCreationActivity.
 */
package com.ralrizo.old_customer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.ralrizo.BaseDrawerActivity;
import com.ralrizo.EnquiryCreationActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.adapter2.LocationSpinnerAdapter;
import com.ralrizo.adapter2.SourceEnquirySpinnerAdapter;
import com.ralrizo.enquiry.EnquiryConstants;
import com.ralrizo.model.SourceDataModel;
import com.ralrizo.offline.TehsilVillageLoader;
import com.ralrizo.pojo.BeatPlanningModal;
import com.ralrizo.pojo.ModelImagesOnline;
import com.ralrizo.pojo.ModelOfflineTehsil;
import com.ralrizo.pojo.OfflineSortSource;
import com.ralrizo.pojo.OldCustomerBeatPlanningModal;
import com.ralrizo.pojo.OldCustomerPojo;
import com.ralrizo.pojo.ShowEnquiryJson;
import com.ralrizo.pojo.ShowOldCustomerJson;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.pojo.TempModal;
import com.ralrizo.salesapproval.MinDatePickerFragment;
import com.ralrizo.salesapproval.PastDatePickerFragment;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.SourceFilter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.holland.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.File;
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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the visit date, delivery date, add-photo and submit views,
 * and as the shared item listener for the recommend and satisfied spinners. It also receives the
 * date-picker callbacks; every other spinner gets its own anonymous listener in
 * setupItemListeners.
 */
public class ActivityOldCustomer extends BaseDrawerActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, PastDatePickerFragment.DatePickedListener, DatePickerFragment.DateSetListener {
    ArrayList<SourceModal> preferredModels = new ArrayList<>();
    ArrayList<SourceModal> statuses = new ArrayList<>();
    Spinner preferredModelSpinner;
    /**
     * Tapping a date field sets this to dateModeVisit or dateModeDelivery.
     */
    int dateTarget;
    private ProgressDialog progressDialog = null;
    String dealerLocation = "";
    String visitDate = "";
    String tractorSerialNo = "";
    String model = "";
    String make = "";
    String customerName = "";
    String mobileNo = "";
    String remarks = "";
    int modeVisit = 1;
    int modeDelivery = 2;
    int modeOther = 3;
    ArrayList<SourceModal> dealerList = new ArrayList<>();
    ArrayList<SourceModal> tehsilList = new ArrayList<>();
    ArrayList<SourceModal> villageList = new ArrayList<>();
    ArrayList<SourceModal> salesmanList = new ArrayList<>();
    /**
     * A null value means no tehsil is chosen, and submit refuses to save in that case. The initial
     * empty SourceModal counts as chosen, so any path that unlocks the tehsil spinner sets this to
     * null first.
     */
    private SourceModal selectedTehsil = new SourceModal();
    SourceModal selectedVillage = new SourceModal();
    private String servicePoint = "";
    private String sparePartPurchase = "";
    private String recommendedNhfi = "";
    private String satisfiedWithNhfi = "";
    /**
     * Tracks the number of captured photos for the three-photo cap in onClick. It goes up in
     * onActivityResult and down when a row is deleted in refreshImageList, so it should match
     * imageList.size().
     */
    int imageCount = 0;
    ArrayList<ModelImagesOnline> imageList = new ArrayList<>();
    /**
     * Written by openCamera before the camera starts, and read back in onActivityResult to name
     * the new image entry, so it must outlive the trip to the camera app.
     */
    private String imagePath = "";
    int lastSelection = -1;
    boolean hasPendingSave = false;
    String visitDateValue = "";
    private String tractorApplication = "";
    String pendingText = "";
    /**
     * Keyed by tehsil id as a string. Each value is the list of village rows for that tehsil, and
     * its first row also supplies the tehsil name and the owning dealer code.
     */
    HashMap<String, ArrayList<ModelOfflineTehsil>> tehsilVillageMap = new HashMap<>();
    boolean isBeatPlan = false;
    boolean isNewCustomer = false;
    String dealerCode = "", salesmanId = "", tehsilId = "", villageId = "", tehsilName = "", villageName = "", visitDateDisplay = "";
    String recordNo = "";
    /**
     * Empty for a new customer; for an existing customer it repeats recordNo from the intent data.
     */
    String customerId = "";
    int dateModeVisit = 1;
    int dateModeDelivery = 2;
    /**
     * Set only by the purchase spinner, where position 1 means yes. submit turns it into
     * wantToPurchaseNewTractor and the extra validation for delivery date and model.
     */
    boolean isPurchasePlanned = false;
    String wantToPurchaseNewTractor = "";
    String newTractorDeliveryDate = "";
    String alternateContactNo = "";
    String beatPlanId = "";
    String newModelName = "";
    String loggedInUser = "";
    String loggedInUserGroup = "";
    /**
     * Becomes null when the placeholder row of the preferred-model spinner is chosen, so every
     * reader checks for null.
     */
    SourceModal preferredModel = new SourceModal();
    /**
     * Used by parseSlashDate to drop the time of day from a parsed date.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * The first valid submit sets this, and nothing in the activity clears it. The dialog that
     * follows finishes the activity on either button, so one screen saves at most one record.
     */
    boolean submitInProgress = false;
    /**
     * Defaults to "Y" when the intent has no "isOwner" extra. With user code 3114 and value "n",
     * the make, model, service and spare rows are hidden, their validation is skipped and their
     * values are not saved.
     */
    String isOwner = "Y";

    private AppCompatTextView visitDateTv;
    RelativeLayout dealerShortFormRl;
    Spinner dealerSpinner;
    TextView dealerTv;
    RelativeLayout salesmanRl;
    Spinner salesmanSpinner;
    TextView salesmanTv;
    private AppCompatEditText tractorSerialNoEt;
    private RelativeLayout makeRl;
    private Spinner makeSpinner;
    private RelativeLayout modelRl;
    private RelativeLayout tractorSerialRl;
    private RelativeLayout customerNameRl;
    private RelativeLayout mobileRl;
    private Spinner modelSpinner;
    private AppCompatEditText customerNameEt;
    private AppCompatEditText mobileNoEt;
    private AppCompatEditText alternateMobileEt;
    private Spinner purchaseSpinner;
    RelativeLayout deliveryDateRl;
    RelativeLayout newModelRl;
    AppCompatTextView deliveryDateTv;
    private RelativeLayout tehsilRl;
    private SearchableSpinner tehsilSpinner;
    private RelativeLayout villageRl;
    private SearchableSpinner villageSpinner;
    private RelativeLayout servicePointRl;
    private Spinner servicePointSpinner;
    private RelativeLayout sparePartRl;
    private Spinner sparePartSpinner;
    private RelativeLayout recommendRl;
    private Spinner recommendSpinner;
    private RelativeLayout satisfiedRl;
    AppCompatCheckBox satisfiedCheckBox;
    private Spinner satisfiedSpinner;
    TextView makeTv;
    TextView modelTv;
    TextView tehsilTv;
    TextView villageTv;
    AppCompatEditText tractorApplicationEt;
    private AppCompatEditText remarksEt;
    AppCompatTextView addPhotoTv;
    LinearLayout imagesLl;
    private AppCompatTextView submitTv;

    LinearLayout oldCustomerLl;
    LinearLayout cbuLl;
    private File imageDir;
    private Uri imageUri;

    /**
     * Reads the preferred-model list cached as a JSON array under PREFERRED_MODAL_OFFLINE. Each
     * object contributes its Pk_NHModel_Id and NHModel_Name.
     */
    private void loadPreferredModels() throws JSONException {
        String jsonString = PrefUtils.getString("PREFERRED_MODAL_OFFLINE", "");
        // When the cache is empty or holds an empty array, no adapter is set and the
        // preferred-model spinner stays empty. Malformed JSON throws JSONException to
        // setupItemListeners, which only prints it.
        if (!jsonString.equalsIgnoreCase("")) {
            JSONArray array = new JSONArray(jsonString);
            if (array.length() > 0) {
                // The placeholder with id -1 sits at index 0, so a spinner position equals a list
                // index; the preferred-model listener treats position 0 as no choice.
                preferredModels.add(new SourceModal(-1, "--Preferred Model--"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    SourceModal source = new SourceModal();
                    source.setPk_Enquiry_Id(object.getInt("Pk_NHModel_Id"));
                    source.setEnquiry_Name(object.getString("NHModel_Name"));
                    preferredModels.add(source);
                }
                SourceEnquirySpinnerAdapter adapter = new SourceEnquirySpinnerAdapter(getApplicationContext(), preferredModels);
                preferredModelSpinner.setAdapter(adapter);
            }
        }
    }

    /**
     * Only the satisfied and recommend spinners are routed to this activity's onItemSelected; the
     * others are wired in setupItemListeners.
     */
    private void setClickListeners() {
        visitDateTv.setOnClickListener(this);
        deliveryDateTv.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        addPhotoTv.setOnClickListener(this);
        satisfiedSpinner.setOnItemSelectedListener(this);
        recommendSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Switches the form into one of two prefilled modes from the intent extras. A new customer
     * brings plain ids and names; an existing one brings a JSON record in "oCCData". It runs last
     * in onCreate, so the tehsil and village locked here replace whatever the dealer and salesman
     * setup just did, including the null selections made by setupAllDealerSpinner.
     */
    private void populateFromIntent() {
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // A missing extras bundle makes getExtras return null. The exception lands in the
            // catch at the end, which leaves the form only partly set.
            isNewCustomer = extras.getBoolean("isNewCustomer");
            isOwner = extras.getString("isOwner", "Y");
            if (isNewCustomer) {
                recordNo = extras.getString("RecordNo");
                beatPlanId = extras.getString("BeatPlanId");
                isBeatPlan = extras.getBoolean("isBeatPlan");
                dealerCode = extras.getString("DealerCode");
                salesmanId = extras.getString("SalesmanId");
                tehsilId = extras.getString("TeshilId");
                villageId = extras.getString("VillageId");
                tehsilName = extras.getString("TeshilName");
                villageName = extras.getString("VillageName");
                // These static fields are what submitOfflineRecord and the enquiry prompt read as
                // salesman and dealer. Setting them here replaces any value left from an earlier
                // screen.
                MyHollandApplication.cachedRegion = salesmanId;
                MyHollandApplication.cachedDealerCode = dealerCode;
                // Html.fromHtml turns the <br/> into a line break, so the text reads "Tehsil:" on
                // one line and the name on the next. The tehsil name is then shown as fixed text
                // instead of in the spinner.
                tehsilTv.setText(Html.fromHtml("<font><small>Tehsil:</small></font><br/>" + tehsilName));

                tehsilTv.setVisibility(View.VISIBLE);
                tehsilSpinner.setVisibility(View.GONE);

                tehsilTv.setEnabled(false);
                // The dark grey border is the visual cue used across this form for a field the
                // user cannot change.
                tehsilRl.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                selectedTehsil = new SourceModal();
                selectedTehsil.setEnquiry_Name(tehsilName);
                // Integer.parseInt throws NumberFormatException on a null or non-numeric id, which
                // falls through to the outer catch.
                selectedTehsil.setPk_Enquiry_Id(Integer.parseInt(tehsilId));

                villageTv.setText(Html.fromHtml("<font><small>Village:</small></font><br/>" + villageName));

                villageTv.setVisibility(View.VISIBLE);
                villageSpinner.setVisibility(View.GONE);

                villageTv.setEnabled(false);
                villageRl.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                selectedVillage = new SourceModal();
                selectedVillage.setEnquiry_Name(villageName);
                selectedVillage.setPk_Enquiry_Id(Integer.parseInt(villageId));
                customerId = "";
                if (isBeatPlan) {
                    // The beat-plan date arrives with a month name and is reformatted to
                    // dd/MM/yyyy. The "Visit Date:" label plus line break is later stripped by
                    // submit and by the enquiry prompt, leaving only the dd/MM/yyyy part.
                    visitDateDisplay = AppUtils.formatFromMonthName(extras.getString("Date"), "dd/MM/yyyy");
                    visitDateTv.setText(Html.fromHtml("<font><small>Visit Date:</small></font><br/>" + visitDateDisplay));
                    visitDateTv.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    visitDateTv.setEnabled(false);
                }
            } else {
                isBeatPlan = extras.getBoolean("isBeatPlan");
                // For an existing customer, the whole record comes as one JSON string and is read
                // with the shared Gson instance. A null or unparsable string ends in the outer
                // catch.
                Type type = new TypeToken<OldCustomerBeatPlanningModal>() {
                }.getType();
                OldCustomerBeatPlanningModal modal = MyHollandApplication.gson.fromJson(extras.getString("oCCData"), type);
                recordNo = modal.getRecordNo();
                customerId = recordNo;
                MyHollandApplication.cachedDealerCode = modal.getDealerCode();
                tehsilTv.setText(Html.fromHtml("<font><small>Tehsil:</small></font><br/>" + modal.getTehsilName()));

                tehsilTv.setVisibility(View.VISIBLE);
                tehsilSpinner.setVisibility(View.GONE);

                tehsilTv.setEnabled(false);
                tehsilRl.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                selectedTehsil = new SourceModal();
                selectedTehsil.setEnquiry_Name(modal.getTehsilName());
                selectedTehsil.setPk_Enquiry_Id(Integer.parseInt(modal.getTehsilId()));

                villageTv.setText(Html.fromHtml("<font><small>Village:</small></font><br/>" + modal.getVillageName()));

                villageTv.setVisibility(View.VISIBLE);
                villageSpinner.setVisibility(View.GONE);

                villageTv.setEnabled(false);
                villageRl.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                selectedVillage = new SourceModal();
                selectedVillage.setEnquiry_Name(modal.getVillageName());
                selectedVillage.setPk_Enquiry_Id(Integer.parseInt(modal.getVillageId()));

                // model is stored before selectMake runs. Selecting the make fires the make
                // listener, which loads that make's model list and then selects the entry equal to
                // model.
                make = modal.getMake();
                makeSpinner.setVisibility(View.VISIBLE);
                makeTv.setEnabled(false);
                // Only this make shows the satisfaction question and checkbox. The make listener
                // repeats this choice whenever the make spinner changes.
                if (modal.getMake().equalsIgnoreCase("nh")) {
                    satisfiedRl.setVisibility(View.VISIBLE);
                    satisfiedCheckBox.setVisibility(View.VISIBLE);
                } else {
                    satisfiedRl.setVisibility(View.GONE);
                    satisfiedCheckBox.setVisibility(View.GONE);
                }
                model = modal.getModel();
                modelSpinner.setVisibility(View.VISIBLE);
                modelTv.setEnabled(false);
                tractorSerialNoEt.setText(modal.getTractorSrNo());
                selectMake();
                customerNameEt.setMaxLines(2);
                // The label is written into the editable field and disabled. submit strips
                // "Customer Name:\n" from the text to recover the bare name.
                customerNameEt.setText(Html.fromHtml("<font><small>Customer Name:</small></font><br/>" + modal.getCustomerName()));
                customerNameEt.setEnabled(false);
                customerNameRl.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                // An empty stored mobile number leaves the field editable so the user can type one
                // in. Otherwise it is locked in the same way as the name.
                if (!modal.getCustomerMobile().equalsIgnoreCase("")) {
                    mobileNoEt.setMaxLines(2);
                    // The 100-character limit and plain-text input type let the field hold the
                    // label and line break as well as the number; submit strips "Mobile No.:\n"
                    // again.
                    mobileNoEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                    mobileNoEt.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    mobileNoEt.setText(Html.fromHtml("<font><small>Mobile No.:</small></font><br/>" + modal.getCustomerMobile()));

                    mobileNoEt.setEnabled(false);
                    mobileRl.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                }
                // Outside a beat plan, user codes 3113, 40 and 3115 hide the dealer row and reload
                // the salesman spinner for the dealer just cached from the record.
                if (!isBeatPlan) {
                    if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                        dealerShortFormRl.setVisibility(View.GONE);
                        loadSalesmen();
                    }
                } else {
                    // Inside a beat plan, a second JSON extra, "beatData", supplies the beat plan
                    // id and the salesman id. It also supplies the visit date, which is
                    // reformatted from its short-year form and locked.
                    Type type1 = new TypeToken<BeatPlanningModal>() {
                    }.getType();
                    BeatPlanningModal modal1 = MyHollandApplication.gson.fromJson(extras.getString("beatData"), type1);
                    beatPlanId = modal1.getBeatPlanId();
                    MyHollandApplication.cachedRegion = modal1.getSalesmanId();
                    visitDateDisplay = AppUtils.formatFromShortYear(modal1.getBeatActual(), "dd/MM/yyyy");
                    visitDateTv.setText(Html.fromHtml("<font><small>Visit Date:</small></font><br/>" + visitDateDisplay));
                    visitDateTv.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    visitDateTv.setEnabled(false);
                }
            }
            // For user code 3114 with a non-owner contact, the machine and service questions are
            // hidden. onClick skips their validation under the same condition, and
            // submitOfflineRecord leaves them out when isOwner is not "y".
            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114")) {
                if (isOwner.equalsIgnoreCase("n")) {
                    makeRl.setVisibility(View.GONE);
                    modelRl.setVisibility(View.GONE);
                    servicePointRl.setVisibility(View.GONE);
                    sparePartRl.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the validated form in three stores. It writes an OldCustomerPojo into the pending
     * upload list, adds a display row to the per-user contact history, and, for a planned
     * purchase, adds a TempModal enquiry to RECORD_LIST plus an enquiry history row. It ends by
     * showing the punch-enquiry prompt. onClick calls it only after validation, so selectedTehsil
     * and selectedVillage are not null here.
     */
    private void submitOfflineRecord() {
        visitDateValue = visitDate;
        String tehsilId = "" + selectedTehsil.getPk_Enquiry_Id();
        String vilageId = "" + selectedVillage.getPk_Enquiry_Id();
        // LIST_IMAGES holds image entries from every saved record. This record's images are added
        // to whatever is already pending.
        String jsonImages = PrefUtils.getString("LIST_IMAGES", "");

        // Images already pending in LIST_IMAGES are merged with a copy of imageList. The merged
        // list is written back, so the preference keeps growing across records; joinImageNames
        // below reads only this record's imageList.
        ArrayList<ModelImagesOnline> allImages = new ArrayList<>(imageList);
        if (jsonImages != null && !jsonImages.equalsIgnoreCase("")) {
            Type type = new TypeToken<ArrayList<ModelImagesOnline>>() {
            }.getType();
            ArrayList<ModelImagesOnline> list = MyHollandApplication.gson.fromJson(jsonImages, type);
            allImages.addAll(list);
        }


        Random random = new Random();
        // nextInt(10000) returns 0 to 9999, so the id falls between 1 and 10000. The same number
        // is the record's offline id, the enquiry's sub-sub-source id and the subsource id passed
        // to the prompt.
        int offlineId = random.nextInt(10000) + 1;
        PrefUtils.putString("LIST_IMAGES", MyHollandApplication.gson.toJson(allImages));
        // Returns null when nothing has been stored yet, and the list is then started empty.
        ArrayList<OldCustomerPojo> oldCustomerPojos = AppUtils.getOldCustomerList();
        if (oldCustomerPojos == null) {
            oldCustomerPojos = new ArrayList<>();
        }
        OldCustomerPojo oldCustomerPojo = new OldCustomerPojo();
        // Salesman, dealer and CBU come from the static cache on MyHollandApplication that the
        // spinners and intent handling filled in, not from this activity's own fields.
        oldCustomerPojo.setSalesmanID(MyHollandApplication.cachedRegion);
        oldCustomerPojo.setCreatedBy(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        oldCustomerPojo.setDealerCode(MyHollandApplication.cachedDealerCode);
        try {
            // If the dealer code cannot be matched, the exception is printed and the pojo keeps
            // whatever default dealer location it had.
            dealerLocation = SourceFilter.SourceFilterHelper.findLocationByDealerCode(MyHollandApplication.cachedDealerCode);
            oldCustomerPojo.setDealerLocation(dealerLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        oldCustomerPojo.setCBUCode(MyHollandApplication.cachedSalesmanId);
        oldCustomerPojo.setKey(AppConstants.apiKey);
        oldCustomerPojo.setVisitDate(visitDateValue);
        oldCustomerPojo.setTractorSerialNo(tractorSerialNo);
        oldCustomerPojo.setCustomerName(customerName);
        oldCustomerPojo.setTehsilId(tehsilId);
        oldCustomerPojo.setVillage(vilageId);
        // Case-insensitive, so both "Y" and "y" count as owner. For any other value, make, model,
        // service point and spare-part purchase stay unset on the pojo.
        if (isOwner.equalsIgnoreCase("y")) {
            oldCustomerPojo.setMake(make);
            oldCustomerPojo.setModel(model);
            oldCustomerPojo.setServiceAvailingPoint(servicePoint);
            oldCustomerPojo.setSparePartPurchase(sparePartPurchase);
        }
        oldCustomerPojo.setIsOwner(isOwner);
        oldCustomerPojo.setMobileNo(mobileNo);
        oldCustomerPojo.setSatisfiedWithNHFI(satisfiedWithNhfi);
        oldCustomerPojo.setRecommendedNHFI(recommendedNhfi);
        oldCustomerPojo.setTractorApplication(tractorApplication);
        oldCustomerPojo.setRemarks(remarks);
        // The visit image field gets only this record's file names, joined by commas. The file
        // paths travel separately through LIST_IMAGES.
        String imagePaths = joinImageNames();
        oldCustomerPojo.setVisitImage(imagePaths);
        oldCustomerPojo.setOffline_id("" + offlineId);
        oldCustomerPojo.setLatitude(AppConstants.latitude);
        oldCustomerPojo.setLongitude(AppConstants.longitude);
        oldCustomerPojo.setRecordNo(recordNo);
        oldCustomerPojo.setCustomerId(customerId);
        oldCustomerPojo.setBeatPlanId(beatPlanId);
        oldCustomerPojo.setWantToPurchaseNewTractor(wantToPurchaseNewTractor);
        oldCustomerPojo.setNewTractorDeliveryDate(newTractorDeliveryDate);
        // When no preferred model is chosen the model code is left unset. Any exception from the
        // getter falls back to an empty code.
        try {
            if (preferredModel != null)
                oldCustomerPojo.setNewModelCode(preferredModel.getEnquiry_Name());
        } catch (Exception e) {
            oldCustomerPojo.setNewModelCode("");
        }
        oldCustomerPojo.setAlternateContactNo(alternateContactNo);
        oldCustomerPojo.setLoggedInUser(loggedInUser);
        oldCustomerPojo.setLoggedInUserGroup(loggedInUserGroup);
        oldCustomerPojo.setGEOLocation(AppConstants.geoLocation);
        oldCustomerPojo.setTehsilName(selectedTehsil.getEnquiry_Name());
        oldCustomerPojo.setVillageName(selectedVillage.getEnquiry_Name());
        // Today's date as dd/MM/yyyy. The contact record and the optional enquiry share it, so
        // both show the same offline entry day.
        String offlineEntryDate = AppUtils.getCurrentDate("dd/MM/yyyy");
        oldCustomerPojo.setOfflineEntryDate(offlineEntryDate);
        // The checkbox is read even when hidden; a hidden, unchecked box gives "N".
        oldCustomerPojo.setIsCustSatisfied(satisfiedCheckBox.isChecked() ? "Y" : "N");
        oldCustomerPojos.add(oldCustomerPojo);
        AppUtils.saveOldCustomerList(oldCustomerPojos);

        // Add the record to the locally kept contact history
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        ArrayList<ShowOldCustomerJson> offlineOldCustomerHistoryList;
        // An empty string and the literal "No Data" both count as no history yet, and a new list
        // is started.
        if (!PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") && !PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("No Data")) {
            Type type1 = new TypeToken<ArrayList<ShowOldCustomerJson>>() {
            }.getType();
            offlineOldCustomerHistoryList = MyHollandApplication.gson.fromJson(PrefsHelper.getString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, ""), type1);
        } else {
            offlineOldCustomerHistoryList = new ArrayList<>();
        }
        ShowOldCustomerJson showOldCustomerJson = new ShowOldCustomerJson();
        // Only non-empty values are copied into the display row; empty fields stay at
        // ShowOldCustomerJson's defaults. Make and model are checked for null because non-owners
        // never get them set.
        if (!oldCustomerPojo.getCBUCode().equalsIgnoreCase("")) {
            showOldCustomerJson.setCBU(oldCustomerPojo.getCBUCode());
        }
        if (!oldCustomerPojo.getDealerLocation().equalsIgnoreCase("")) {
            showOldCustomerJson.setDealerLocation(oldCustomerPojo.getDealerLocation());
        }
        if (!oldCustomerPojo.getCreatedBy().equalsIgnoreCase("")) {
            showOldCustomerJson.setCreatedBy(oldCustomerPojo.getCreatedBy());
        }
        if (!oldCustomerPojo.getCustomerName().equalsIgnoreCase("")) {
            showOldCustomerJson.setCustomerName(oldCustomerPojo.getCustomerName());
        }
        if (!oldCustomerPojo.getDealerCode().equalsIgnoreCase("")) {
            showOldCustomerJson.setDelaer(oldCustomerPojo.getDealerCode());
        }
        if (oldCustomerPojo.getMake() != null && !oldCustomerPojo.getMake().equalsIgnoreCase("")) {
            showOldCustomerJson.setMake(oldCustomerPojo.getMake());
        }
        if (!oldCustomerPojo.getMobileNo().equalsIgnoreCase("")) {
            showOldCustomerJson.setMobileNo(oldCustomerPojo.getMobileNo());
        }
        if (oldCustomerPojo.getModel() != null && !oldCustomerPojo.getModel().equalsIgnoreCase("")) {
            showOldCustomerJson.setModel(oldCustomerPojo.getModel());
        }
        if (!oldCustomerPojo.getTehsilName().equalsIgnoreCase("")) {
            showOldCustomerJson.setTehsil(oldCustomerPojo.getTehsilName());
        }
        if (!oldCustomerPojo.getTractorSerialNo().equalsIgnoreCase("")) {
            showOldCustomerJson.setTractorSrNo(oldCustomerPojo.getTractorSerialNo());
        }
        if (!oldCustomerPojo.getVillageName().equalsIgnoreCase("")) {
            showOldCustomerJson.setVillage(oldCustomerPojo.getVillageName());
        }
        if (!oldCustomerPojo.getVisitDate().equalsIgnoreCase("")) {
            // The stored visit date is dd/MM/yyyy; the history row holds it in the display format
            // produced by AppUtils.formatDateToDisplay.
            showOldCustomerJson.setVisitDate(AppUtils.formatDateToDisplay(oldCustomerPojo.getVisitDate()));
        }
        showOldCustomerJson.setOffline(true);
        // Inserting at index 0 keeps the history newest-first. The whole list is then written back
        // as JSON under the per-user key.
        offlineOldCustomerHistoryList.add(0, showOldCustomerJson);
        PrefsHelper.saveString("OFFLINE_OLD_CUSTOMER_HISTORY" + MyHollandApplication.userId, MyHollandApplication.gson.toJson(offlineOldCustomerHistoryList));

        Toast.makeText(this, "Contact Follow-up data has been submitted successfully.", Toast.LENGTH_LONG).show();

        // wantToPurchaseNewTractor is "Yes" only when the purchase spinner was on position 1 at
        // submit. In that case submit has already required a delivery date and a preferred model.
        if (wantToPurchaseNewTractor.equalsIgnoreCase("Yes")) {
            // Save an offline enquiry for the planned purchase
            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));

            // The offline source catalogue is stored per user; its parsed list is searched by name
            // to find the source and sub-source ids for "OLD CUSTOMER".
            String offlineSources = PrefsHelper.getString("OFFLINE_SOURCE" + MyHollandApplication.userId, "");

            Type type = new TypeToken<ArrayList<SourceDataModel>>() {
            }.getType();
            Gson gson = new Gson();
            List<SourceDataModel> sourcesData = gson.fromJson(offlineSources, type);
            TempModal modal = new TempModal();
            modal.setEnquiryId("");
            modal.setMemberId(MyHollandApplication.cachedRegion);
            modal.setDealerCode(MyHollandApplication.cachedDealerCode);
            modal.setCbuCode(MyHollandApplication.cachedSalesmanId);
            modal.setCreatedBy(SessionHelper.getCurrentLoginId());
            modal.setEnquiryDate(visitDateValue);
            modal.setDeliveryDate(newTractorDeliveryDate);
            // Integer.parseInt turns the found id back into an int for the SourceModal. The string
            // concatenation before it allows the helper's return value to be of any type.
            String sourceId = "" + SourceFilter.SourceFilterHelper.findSourceId("OLD CUSTOMER", sourcesData);
            SourceModal sourceItem = new SourceModal();
            sourceItem.setEnquiry_Name("OLD CUSTOMER");
            sourceItem.setPk_Enquiry_Id(Integer.parseInt(sourceId));
            modal.setSourceModal(sourceItem);

            SourceModal subSourceModal = new SourceModal();
            subSourceModal.setEnquiry_Name("OLD CUSTOMER");
            subSourceModal.setPk_Enquiry_Id(SourceFilter.SourceFilterHelper.findSubSourceId("OLD CUSTOMER", sourcesData));
            modal.setSubSourceModal(subSourceModal);

            // The sub-sub-source has no name and carries offlineId, which ties this enquiry to the
            // contact record saved above.
            SourceModal subSubSourceModal = new SourceModal();
            subSubSourceModal.setEnquiry_Name("");
            subSubSourceModal.setPk_Enquiry_Id(offlineId);
            modal.setSubSubSourceModal(subSubSourceModal);
            modal.setMobile(mobileNo);
            modal.setName(customerName);
            modal.setTehsil(selectedTehsil);
            modal.setVillage(selectedVillage);
            modal.setRemarks(remarks);
            modal.setRecordNo("");
            modal.setPreferredModel(preferredModel);
            modal.setDuplicateEnquiry(false);
            // Fills statuses from the EnquiryConstants.CustomerStatus enum, and index 2 is taken
            // as the enquiry status. Because entries are appended in enum order, a second call
            // here would not change which status sits at index 2.
            addCustomerStatuses();
            modal.setStatus(statuses.get(2));
            // The follow-up date is counted from today and depends on how far away the delivery
            // date is; see calculateFollowDate.
            modal.setFollowDate(calculateFollowDate(visitDateValue, newTractorDeliveryDate));
            modal.setExchange("No");
            modal.setOfflineEntryDate(offlineEntryDate);
            modal.setConfidenceLevel("");
            modal.setUserGroup(PrefUtils.getString("USER_CODE", ""));
            Type typeRecordData = new TypeToken<ArrayList<TempModal>>() {
            }.getType();
            // Gson returns null for an empty string, so a missing RECORD_LIST yields null and a
            // new list is started.
            ArrayList<TempModal> recordList = MyHollandApplication.gson.fromJson(PrefUtils.getString("RECORD_LIST", ""), typeRecordData);
            if (recordList == null) {
                recordList = new ArrayList<>();
            }
            recordList.add(modal);
            AppUtils.saveRecordList(recordList);
            // For a dealer login, any pending list filter in the session is cleared.
            if (SessionHelper.isDealerLogin()) {
                SessionHelper.clearPendingFilter();
            }

            // Add the enquiry to the locally kept enquiry history
            MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
            ArrayList<ShowEnquiryJson> offlineEnquiryHistoryList;
            // Same empty and "No Data" rule as for the contact history, under a separate per-user
            // enquiry key.
            if (!PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") && !PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("No Data")) {
                Type type1 = new TypeToken<ArrayList<ShowEnquiryJson>>() {
                }.getType();
                offlineEnquiryHistoryList = MyHollandApplication.gson.fromJson(PrefsHelper.getString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, ""), type1);
            } else {
                offlineEnquiryHistoryList = new ArrayList<>();
            }
            ShowEnquiryJson showEnquiryJson = new ShowEnquiryJson();
            showEnquiryJson.setBuyerStatus("");
            if (!modal.getCbuCode().equalsIgnoreCase("")) {
                showEnquiryJson.setCBU(modal.getCbuCode());
            }
            if (!modal.getDealerCode().equalsIgnoreCase("")) {
                showEnquiryJson.setDealer(modal.getDealerCode());
            }
            if (!modal.getEnquiryDate().equalsIgnoreCase("")) {
                showEnquiryJson.setEnquiryDate(modal.getEnquiryDate());
            }
            if (!modal.getDeliveryDate().equalsIgnoreCase("")) {
                // The delivery date is shown in display format. The enquiry date just above is
                // copied as stored, in dd/MM/yyyy.
                showEnquiryJson.setExpectedDeliveryDate(AppUtils.formatDateToDisplay(modal.getDeliveryDate()));
            }
            if (!modal.getMemberId().equalsIgnoreCase("")) {
                // The member id is the cached salesman id and is parsed as an int. A non-numeric
                // value would throw, and nothing in this method catches it.
                showEnquiryJson.setMemberId(Integer.parseInt(modal.getMemberId()));
            }
            if (!modal.getMobile().equalsIgnoreCase("")) {
                showEnquiryJson.setMobileNo(modal.getMobile());
            }
            if (!modal.getName().equalsIgnoreCase("")) {
                showEnquiryJson.setName(modal.getName());
            }
            if (!modal.getRemarks().equalsIgnoreCase("")) {
                showEnquiryJson.setRemarks(modal.getRemarks());
            }
            if (!modal.getLocation().equalsIgnoreCase("")) {
                showEnquiryJson.setLocation(modal.getLocation());
            }
            // The salesman shown is the logged-in user's name from preferences, not the salesman
            // chosen on the form.
            showEnquiryJson.setSalesman(PrefUtils.getString("Name", ""));
            if (modal.getSourceModal() != null) {
                showEnquiryJson.setSource(modal.getSourceModal().getEnquiry_Name());
                showEnquiryJson.setSourceId(modal.getSourceModal().getPk_Enquiry_Id());
            }
            if (modal.getSubSourceModal() != null) {
                showEnquiryJson.setSubSource(modal.getSubSourceModal().getEnquiry_Name());
                showEnquiryJson.setSubSourceId(modal.getSubSourceModal().getPk_Enquiry_Id());
            }
            if (modal.getSubSubSourceModal() != null) {
                showEnquiryJson.setSubSubSource(modal.getSubSubSourceModal().getEnquiry_Name());
                showEnquiryJson.setSubSubSourceId(modal.getSubSubSourceModal().getPk_Enquiry_Id());
            }
            if (modal.getTehsil() != null) {
                showEnquiryJson.setTehsil(modal.getTehsil().getEnquiry_Name());
                showEnquiryJson.setTehsilId(modal.getTehsil().getPk_Enquiry_Id());
            }
            if (modal.getVillage() != null) {
                showEnquiryJson.setVillage(modal.getVillage().getEnquiry_Name());
                showEnquiryJson.setVillageId(modal.getVillage().getPk_Enquiry_Id());
            }
            showEnquiryJson.setOffline(true);
            offlineEnquiryHistoryList.add(0, showEnquiryJson);
            PrefsHelper.saveString("OFFLINE_ENQUIRY_HISTORY" + MyHollandApplication.userId, MyHollandApplication.gson.toJson(offlineEnquiryHistoryList));
            Toast.makeText(this, "Enquiry data has been submitted successfully.", Toast.LENGTH_LONG).show();


        }
        // Passes the offline id as the subsource id and marks the record as offline for the
        // prompt.
        showPunchEnquiryPrompt("" + offlineId, false);


    }

    /**
     * Rebuilds tehsilList from the village map. For user codes 3113 and 3115 it keeps only tehsils
     * whose first village row belongs to the cached dealer; every other code gets every tehsil.
     */
    private void loadTehsils() {
        tehsilList.clear();
        for (Map.Entry<String, ArrayList<ModelOfflineTehsil>> entry : tehsilVillageMap.entrySet()) {
            // Each map value is taken to hold at least one village row, since the tehsil name and
            // dealer code come from element 0.
            String tehsilName = entry.getValue().get(0).getTehsil_name();

            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                if (entry.getValue().get(0).getDealerCode().equalsIgnoreCase(MyHollandApplication.cachedDealerCode)) {
                    tehsilList.add(new SourceModal(Integer.parseInt(entry.getKey()), tehsilName));
                }
            } else {
                tehsilList.add(new SourceModal(Integer.parseInt(entry.getKey()), tehsilName));
            }
        }
        // HashMap iteration has no fixed order, so the list is sorted by name first. The
        // placeholder goes in afterwards so it stays at position 0 for the tehsil listener.
        tehsilList = new OfflineSortSource(tehsilList).getSortedByName();
        tehsilList.add(0, new SourceModal(-1, "--Tehsil*--"));
        setTehsilAdapter();
    }

    /**
     * The spinner shows plain names, but the tehsil listener maps a spinner position back to
     * tehsilList by the same index. tehsilList must therefore not change between setting the
     * adapter and a selection.
     */
    private void setTehsilAdapter() {
        String[] tehsilArray = new String[tehsilList.size()];
        ArrayList<String> tehsilNames = new ArrayList<>();
        for (int i = 0; i < tehsilList.size(); i++) {
            tehsilNames.add(tehsilList.get(i).getEnquiry_Name());
        }
        tehsilArray = tehsilNames.toArray(tehsilArray);
        ArrayAdapter<String> tehsilAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tehsilArray);
        tehsilAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tehsilSpinner.setAdapter(tehsilAdapter);
    }

    /**
     * Same name-only adapter for villages; the village listener reads villageList at the chosen
     * position.
     */
    private void setVillageAdapter() {
        String[] villageArray = new String[villageList.size()];
        ArrayList<String> villageNames = new ArrayList<>();
        for (int i = 0; i < villageList.size(); i++) {
            villageNames.add(villageList.get(i).getEnquiry_Name());
        }
        villageArray = villageNames.toArray(villageArray);
        ArrayAdapter<String> villageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, villageArray);
        villageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        villageSpinner.setAdapter(villageAdapter);
    }

    /**
     * Camera, read-storage and write-storage must all be granted; one missing permission makes
     * this false.
     */
    private boolean hasCameraPermissions() {
        int result = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int result1 = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 200 is the value onRequestPermissionsResult checks.
     */
    private void requestCameraPermissions() {
        ActivityCompat.requestPermissions(ActivityOldCustomer.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }

    /**
     * Request code 1 comes from openCamera. The camera writes straight to the file named in
     * EXTRA_OUTPUT, so the result intent is ignored and the image is recorded from imagePath.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture adds nothing and leaves the photo count unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                imageCount++;
                File imageFile = new File(imagePath);
                String imageName = imageFile.getName();
                imageList.add(new ModelImagesOnline(imageName, imagePath));
                refreshImageList();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Names each capture with a timestamp, for example OC_NHWay_ followed by the current
     * milliseconds and .jpeg, inside imageDir. The camera receives a FileProvider content URI
     * under the "com.holland.provider" authority, while imagePath keeps the plain file path for
     * later use.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String imageName = "OC_NHWay_" + System.currentTimeMillis() + ".jpeg";
        File image = new File(imageDir, imageName);
        imageUri = Uri.fromFile(image);
        imagePath = imageUri.getPath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.holland.provider", image));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Rebuilds every row from imageList on each change rather than updating one row. That keeps
     * each delete button's captured position equal to its list index.
     */
    private void refreshImageList() {
        imagesLl.removeAllViews();
        for (int i = 0; i < imageList.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.item_imagename, null);
            final int position = i;
            AppCompatTextView imageName = (AppCompatTextView) v
                    .findViewById(R.id.imageName_tv);
            AppCompatImageView deleteIv = (AppCompatImageView) v.findViewById(R.id.del_iv);
            imageName.setText(imageList.get(position).getImgName());
            // Entries flagged as successful get no delete button; every other entry can be
            // removed.
            if (imageList.get(position).isSuccess()) {
                deleteIv.setVisibility(View.GONE);
            } else {
                deleteIv.setVisibility(View.VISIBLE);
            }
            deleteIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removing by position and then redrawing renumbers the rows. The count drops
                    // by one so another capture is allowed under the three-photo cap.
                    imageList.remove(position);
                    imageCount = imageCount - 1;
                    refreshImageList();

                }
            });
            imagesLl.addView(v);
        }
    }

    /**
     * Only a dealer login clears the cached salesman, so that the next screen does not reuse this
     * contact's salesman.
     */
    private void resetSalesmanId() {
        if (SessionHelper.isDealerLogin()) {
            MyHollandApplication.cachedRegion = "";
        }
    }

    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(ActivityOldCustomer.this)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create().show();
    }

    /**
     * User codes 3114, 3117 and 37 have no salesman choice, so the row is hidden. Other codes get
     * a salesman spinner filled for the cached dealer; user code 40 first uses its own user id as
     * that dealer code.
     */
    private void loadSalesmen() {
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("37")) {
            salesmanRl.setVisibility(View.GONE);
        } else {
            salesmanList.clear();
            salesmanTv.setVisibility(View.GONE);
            salesmanSpinner.setVisibility(View.VISIBLE);
            salesmanRl.setVisibility(View.VISIBLE);
            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                MyHollandApplication.cachedDealerCode = MyHollandApplication.userId;
            }
            salesmanList = SessionHelper.getSourcesForDealer(MyHollandApplication.cachedDealerCode);
            // When the dealer has no salesmen, the code falls back to the full dealer picker with
            // tehsil and village unlocked.
            if (salesmanList.size() > 0) {
                SourceEnquirySpinnerAdapter adapter = new SourceEnquirySpinnerAdapter(this, salesmanList);
                salesmanSpinner.setAdapter(adapter);
                salesmanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the placeholder and clears the cached salesman. Other
                        // positions store that entry's id as a string, which the saved record and
                        // the enquiry then use.
                        MyHollandApplication.cachedRegion = position == 0 ? "" : ("" + salesmanList.get(position).getPk_Enquiry_Id());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                setupAllDealerSpinner();
            }
        }
    }

    /**
     * A JSONException only prints, leaving the map empty, so the tehsil and village spinners show
     * just their placeholders.
     */
    private void loadVillageMap() {
        try {
            tehsilVillageMap = TehsilVillageLoader.loadOldCustomerVillageMap();
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    /**
     * The contact section is shown and the CBU section hidden. Photos go to an "NHWay" folder
     * under external storage, created if missing; a failure to create it is only printed.
     */
    private void initBasics() {
        getSupportActionBar().setTitle("Contact Follow-up");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        oldCustomerLl = (LinearLayout) findViewById(R.id.old_customer_ll);
        cbuLl = (LinearLayout) findViewById(R.id.old_customer_CBU_ll);
        cbuLl.setVisibility(View.GONE);
        oldCustomerLl.setVisibility(View.VISIBLE);
        imageDir = new File(Environment.getExternalStorageDirectory(), "NHWay");
        try {
            if (!imageDir.exists()) {
                imageDir.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Order matters here. The village map has to exist before bindViews loads tehsils, listeners
     * are attached before the first adapters, and populateFromIntent runs last so its locked
     * values win.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_customer_drawer);
        // Set while this screen is open; the back button and the prompt's "No" button clear it
        // again.
        MyHollandApplication.isBeatPlanOpen = true;
        loadVillageMap();
        initBasics();
        bindViews();
        // User codes 3113 and 3115 pick a dealer first; the rest go straight to the salesman
        // setup.
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
            setupDealerSpinner();
        } else {
            loadSalesmen();
        }
        setClickListeners();
        populateFromIntent();
    }

    /**
     * Looks up every view, fills the make spinner and attaches the item listeners. It then
     * prepares the tehsil spinner.
     */
    private void bindViews() {
        visitDateTv = (AppCompatTextView) findViewById(R.id.visit_date_tv);
        dealerShortFormRl = (RelativeLayout) findViewById(R.id.dealer_short_form_rl);
        dealerSpinner = (Spinner) findViewById(R.id.dealer_spinner);
        dealerTv = (TextView) findViewById(R.id.dealer_tv);
        salesmanRl = (RelativeLayout) findViewById(R.id.salesman_oc_dealer_rl);
        salesmanSpinner = (Spinner) findViewById(R.id.salesman_oc_dealer_spinner);
        salesmanTv = (TextView) findViewById(R.id.salesman_tv);
        tractorSerialNoEt = (AppCompatEditText) findViewById(R.id.tractor_serail_no_et);
        makeRl = (RelativeLayout) findViewById(R.id.make_old_customer_rl);
        makeSpinner = (Spinner) findViewById(R.id.make_old_customer_spinner);
        // Business unit "AG" uses one make array and any other value uses the second. The make
        // listener switches model lists on the same "AG" check, so the two must stay in step.
        int makeSpinnerArrayId = PrefUtils.getString("buCode", "").equals("AG") ? R.array.make_array_ag : R.array.make_array_ce;
        ArrayAdapter<CharSequence> oc_makeAdapter = ArrayAdapter.createFromResource(this,
                makeSpinnerArrayId, android.R.layout.simple_spinner_item);

        oc_makeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        makeSpinner.setAdapter(oc_makeAdapter);
        modelRl = (RelativeLayout) findViewById(R.id.model_old_customer_rl);
        tractorSerialRl = (RelativeLayout) findViewById(R.id.rl_tractor_sr_no);
        customerNameRl = (RelativeLayout) findViewById(R.id.rl_customer_name);
        mobileRl = (RelativeLayout) findViewById(R.id.rl_mobilenum);
        modelSpinner = (Spinner) findViewById(R.id.model_old_customer_spinner);
        customerNameEt = (AppCompatEditText) findViewById(R.id.customer_et);
        mobileNoEt = (AppCompatEditText) findViewById(R.id.mobileNum_et);
        alternateMobileEt = (AppCompatEditText) findViewById(R.id.altenateMobileNum_et);
        purchaseSpinner = (Spinner) findViewById(R.id.purchase_spinner);
        deliveryDateRl = (RelativeLayout) findViewById(R.id.rl_expected_deliverydate);
        newModelRl = (RelativeLayout) findViewById(R.id.model_new_old_customer_rl);
        deliveryDateTv = (AppCompatTextView) findViewById(R.id.expected_delivery_date_tv);
        preferredModelSpinner = (Spinner) findViewById(R.id.model_new_old_customer_spinner);
        tehsilRl = (RelativeLayout) findViewById(R.id.tehsil_old_customer_rl);
        tehsilSpinner = (SearchableSpinner) findViewById(R.id.tehsil_old_customer_spinner);
        villageRl = (RelativeLayout) findViewById(R.id.village_old_customer_rl);
        villageSpinner = (SearchableSpinner) findViewById(R.id.village_old_customer_spinner);
        servicePointRl = (RelativeLayout) findViewById(R.id.service_availing_point_rl);
        servicePointSpinner = (Spinner) findViewById(R.id.service_availing_point_spinner);
        sparePartRl = (RelativeLayout) findViewById(R.id.spare_part_purchase_rl);
        sparePartSpinner = (Spinner) findViewById(R.id.spare_part_purchase_spinner);
        recommendRl = (RelativeLayout) findViewById(R.id.recommend_rl);
        recommendSpinner = (Spinner) findViewById(R.id.recommend_spinner);
        satisfiedRl = (RelativeLayout) findViewById(R.id.satisfied_rl);
        // The satisfaction row and checkbox start hidden; the make listener and populateFromIntent
        // show them for the makes that use them.
        satisfiedRl.setVisibility(View.GONE);
        satisfiedCheckBox = (AppCompatCheckBox) findViewById(R.id.cbSatisfiedCus);
        satisfiedCheckBox.setVisibility(View.GONE);
        satisfiedSpinner = (Spinner) findViewById(R.id.satisfied_spinner);
        makeTv = (TextView) findViewById(R.id.make_tv);
        modelTv = (TextView) findViewById(R.id.model_tv);
        tehsilTv = (TextView) findViewById(R.id.tehsil_tv);
        villageTv = (TextView) findViewById(R.id.village_tv);
        tractorApplicationEt = (AppCompatEditText) findViewById(R.id.tractor_application_et);
        remarksEt = (AppCompatEditText) findViewById(R.id.remarks_old_customer_et);
        addPhotoTv = (AppCompatTextView) findViewById(R.id.addPhoto_old_customer_tv);
        imagesLl = (LinearLayout) findViewById(R.id.images_old_customer_ll);
        submitTv = (AppCompatTextView) findViewById(R.id.submit_old_customer_tv);

        SessionHelper.resetSpinnerTitle(tehsilSpinner);
        SessionHelper.resetSpinnerTitle(villageSpinner);
        // Listeners are attached before the tehsil adapter is set, so the tehsil listener sees the
        // first selection.
        setupItemListeners();
        // For user code 3113 the tehsil list holds only the placeholder until a dealer is picked,
        // because the dealer listener calls loadTehsils. Every other code loads tehsils from the
        // map at once.
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
            tehsilList.clear();
            tehsilList.add(0, new SourceModal(-1, "--Tehsil*--"));
            setTehsilAdapter();
        } else {
            loadTehsils();
        }
    }

    /**
     * Shows the dealer picker for user codes 3113 and 3115. Position 0 clears the cached dealer,
     * shows "--Salesman--" and empties the tehsil list. Any other position caches that dealer's
     * code and reloads the dealer-filtered tehsils and the salesman list.
     */
    private void setupDealerSpinner() {
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
            dealerShortFormRl.setVisibility(View.VISIBLE);
            dealerList = SessionHelper.getOfflineDealerList();
            dealerShortFormRl.setClickable(true);
            dealerShortFormRl.setEnabled(true);
            LocationSpinnerAdapter locationAdapter = new LocationSpinnerAdapter(this, dealerList);
            dealerSpinner.setAdapter(locationAdapter);
            dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        MyHollandApplication.cachedDealerCode = "";
                        salesmanTv.setVisibility(View.VISIBLE);
                        salesmanSpinner.setVisibility(View.GONE);
                        salesmanTv.setText("--Salesman--");
                        tehsilList.clear();
                        tehsilList.add(0, new SourceModal(-1, "--Tehsil*--"));
                        setTehsilAdapter();

                    } else {
                        MyHollandApplication.cachedDealerCode = "" + dealerList.get(position).getDealerCode();
                        loadTehsils();
                        loadSalesmen();


                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            dealerShortFormRl.setVisibility(View.GONE);
        }
    }

    /**
     * Like setupDealerSpinner, but used when the dealer has no salesmen. It unlocks tehsil and
     * village and sets both selections to null so submit demands a fresh choice. Its dealer
     * listener calls loadSalesmen, which can call this method again when the new dealer also has
     * no salesmen.
     */
    private void setupAllDealerSpinner() {
        dealerShortFormRl.setVisibility(View.VISIBLE);

        dealerList = SessionHelper.getOfflineDealerList();
        dealerShortFormRl.setClickable(true);
        dealerShortFormRl.setEnabled(true);

        tehsilTv.setVisibility(View.GONE);
        tehsilSpinner.setVisibility(View.VISIBLE);
        tehsilRl.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
        selectedTehsil = null;

        villageTv.setVisibility(View.GONE);
        villageSpinner.setVisibility(View.VISIBLE);
        villageRl.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
        selectedVillage = null;

        LocationSpinnerAdapter locationAdapter = new LocationSpinnerAdapter(this, dealerList);
        dealerSpinner.setAdapter(locationAdapter);
        dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    MyHollandApplication.cachedDealerCode = "";
                    salesmanTv.setVisibility(View.VISIBLE);
                    salesmanSpinner.setVisibility(View.GONE);
                    salesmanTv.setText("--Salesman--");
                    tehsilList.clear();
                    tehsilList.add(0, new SourceModal(-1, "--Tehsil*--"));
                    setTehsilAdapter();

                } else {
                    MyHollandApplication.cachedDealerCode = "" + dealerList.get(position).getDealerCode();
                    loadTehsils();
                    loadSalesmen();


                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Attaches the per-spinner listeners that copy each choice into the fields submit reads; a
     * placeholder at position 0 usually means no choice.
     */
    private void setupItemListeners() {

        try {
            loadPreferredModels();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tehsilSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // A real tehsil rebuilds villageList from the map entry keyed by that tehsil's id,
                // sorted by name, with the placeholder at 0. A tehsil missing from the map leaves
                // only the placeholder.
                if (position != 0) {
                    selectedTehsil = null;
                    selectedVillage = null;

                    selectedTehsil = tehsilList.get(position);
                    villageList.clear();
                    ArrayList<ModelOfflineTehsil> villageData = tehsilVillageMap.get("" + tehsilList.get(position).getPk_Enquiry_Id());
                    if (villageData != null) {
                        if (villageData.size() > 0) {
                            for (int i = 0; i < villageData.size(); i++) {
                                int id = villageData.get(i).getVillage_id();
                                String name = villageData.get(i).getVillage_name();
                                villageList.add(new SourceModal(id, name));
                            }
                        }
                    }
                    // Villages are listed by name in ascending order
                    ArrayList<SourceModal> sortedArray = new OfflineSortSource(villageList).getSortedByName();
                    villageList = sortedArray;
                    villageList.add(0, new SourceModal(-1, "--Village*--"));
                } else {
                    // Picking the tehsil placeholder clears both selections and leaves a
                    // placeholder-only village list. If the tehsil list is empty the village
                    // adapter is left alone.
                    if (tehsilList != null && tehsilList.size() > 0) {
                        selectedTehsil = null;
                        selectedVillage = null;
                        villageList.clear();
                        villageList.add(new SourceModal(-1, "--Village*--"));
                    } else {
                        return;
                    }
                }
                setVillageAdapter();
            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        villageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // The placeholder carries id -1, so choosing it makes selectedVillage null and
                // submit reports the village as missing.
                selectedVillage = villageList.get(position).getPk_Enquiry_Id() != -1 ? villageList.get(position) : null;
            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        servicePointSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Position 0 is the prompt row and means no answer, stored as an empty string.
                if (position == 0) {
                    servicePoint = "";
                } else {
                    servicePoint = arg0.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        sparePartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                if (position == 0) {
                    sparePartPurchase = "";
                } else {
                    sparePartPurchase = arg0.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Maps the chosen make to its model array. There are separate tables for business unit
        // "AG" and for every other unit, compared case-insensitively. The model adapter is then
        // rebuilt for that make.
        makeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position != 0) {
                    String[] modelArray = null;
                    if (PrefUtils.getString("buCode", "").equals("AG")) {
                        make = parent.getItemAtPosition(position).toString();
                        if (make.equalsIgnoreCase("NH")) {
                            modelArray = VehicleModels.modelsMain;
                        } else if (make.equalsIgnoreCase("Ace")) {
                            modelArray = VehicleModels.modelsCompact;
                        } else if (make.equalsIgnoreCase("Captain")) {
                            modelArray = VehicleModels.modelsSmall;
                        } else if (make.equalsIgnoreCase("Eicher")) {
                            modelArray = VehicleModels.modelsSdi;
                        } else if (make.equalsIgnoreCase("Escorts")) {
                            modelArray = VehicleModels.modelsTrackMix;
                        } else if (make.equalsIgnoreCase("Force Motors")) {
                            modelArray = VehicleModels.modelsBalwan;
                        } else if (make.equalsIgnoreCase("HMT")) {
                            modelArray = VehicleModels.modelsEdi;
                        } else if (make.equalsIgnoreCase("Indo Farm")) {
                            modelArray = VehicleModels.modelsDi;
                        } else if (make.equalsIgnoreCase("JD")) {
                            modelArray = VehicleModels.modelsTractorE;
                        } else if (make.equalsIgnoreCase("Kubota")) {
                            modelArray = VehicleModels.modelsSmallSet;
                        } else if (make.equalsIgnoreCase("M&M")) {
                            modelArray = VehicleModels.modelsYuvraj;
                        } else if (make.equalsIgnoreCase("Mahindra Gujarat")) {
                            modelArray = VehicleModels.modelsShakti;
                        } else if (make.equalsIgnoreCase("MF")) {
                            modelArray = VehicleModels.modelsTafe;
                        } else if (make.equalsIgnoreCase("Mitsubishi")) {
                            modelArray = VehicleModels.modelsShortList;
                        } else if (make.equalsIgnoreCase("Preet")) {
                            modelArray = VehicleModels.modelsSixFive;
                        } else if (make.equalsIgnoreCase("PTL")) {
                            modelArray = VehicleModels.modelsFe;
                        } else if (make.equalsIgnoreCase("Same")) {
                            modelArray = VehicleModels.modelsAg;
                        } else if (make.equalsIgnoreCase("Sonalika")) {
                            modelArray = VehicleModels.modelsWorldtrac;
                        } else if (make.equalsIgnoreCase("VST")) {
                            modelArray = VehicleModels.modelsSmallAlt;
                        } else if (make.equalsIgnoreCase("Others")) {
                            modelArray = VehicleModels.modelsOthers;
                        }
                    } else {
                        make = parent.getItemAtPosition(position).toString();
                        if (make.equalsIgnoreCase("CNHI")) {
                            modelArray = ConstructionMakeLists.Unbranded;
                        } else if (make.equalsIgnoreCase("JCB")) {
                            modelArray = ConstructionMakeLists.jcb;
                        } else if (make.equalsIgnoreCase("Volvo")) {
                            modelArray = ConstructionMakeLists.Volvo;
                        } else if (make.equalsIgnoreCase("CAT")) {
                            modelArray = ConstructionMakeLists.CAT;
                        } else if (make.equalsIgnoreCase("LEEBOY")) {
                            modelArray = ConstructionMakeLists.LeeBoy;
                        } else if (make.equalsIgnoreCase("KOMATSU")) {
                            modelArray = ConstructionMakeLists.Komatsu;
                        } else if (make.equalsIgnoreCase("LIUGONG")) {
                            modelArray = ConstructionMakeLists.Liugong;
                        } else if (make.equalsIgnoreCase("BEML")) {
                            modelArray = ConstructionMakeLists.BEML;
                        } else if (make.equalsIgnoreCase("ACE")) {
                            modelArray = ConstructionMakeLists.ACE;
                        }
                        else if (make.equalsIgnoreCase("ESCORTS")) {
                            modelArray = ConstructionMakeLists.Escorts;
                        }
                        else if (make.equalsIgnoreCase("TEREX")) {
                            modelArray = ConstructionMakeLists.Terex;
                        }
                        else if (make.equalsIgnoreCase("MAHINDRA")) {
                            modelArray = ConstructionMakeLists.Mahindra;
                        }
                        else if (make.equalsIgnoreCase("TELCON")) {
                            modelArray = ConstructionMakeLists.Telcon;
                        }
                        else if (make.equalsIgnoreCase("SHANTUI")) {
                            modelArray = ConstructionMakeLists.Shantui;
                        }
                        else if (make.equalsIgnoreCase("HAMM")) {
                            modelArray = ConstructionMakeLists.HAMM;
                        }
                        else if (make.equalsIgnoreCase("DYNAPAC")) {
                            modelArray = ConstructionMakeLists.Dynapac;
                        }
                        else if (make.equalsIgnoreCase("L&T")) {
                            modelArray = ConstructionMakeLists.LT;
                        }
                        else if (make.equalsIgnoreCase("AMMAN")) {
                            modelArray = ConstructionMakeLists.Amman;
                        }
                        else if (make.equalsIgnoreCase("TATA")) {
                            modelArray = ConstructionMakeLists.Tata;
                        }
                        else if (make.equalsIgnoreCase("Others")) {
                            modelArray = ConstructionMakeLists.Others;
                        }
                    }

                    // Only two makes, one per business unit, show the satisfaction question and
                    // checkbox; every other make hides both.
                    if (make.equalsIgnoreCase("NH") || make.equalsIgnoreCase("CNHI")) {
                        satisfiedRl.setVisibility(View.VISIBLE);
                        satisfiedCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        satisfiedRl.setVisibility(View.GONE);
                        satisfiedCheckBox.setVisibility(View.GONE);
                    }
                    ArrayAdapter<CharSequence> modelAdapter = new ArrayAdapter<CharSequence>(ActivityOldCustomer.this, android.R.layout.simple_spinner_item, modelArray);
                    modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    modelSpinner.setAdapter(modelAdapter);
                    // Selects the model whose name matches model, which restores a prefilled model
                    // after selectMake. With duplicate names the last match is selected.
                    for (int i = 0; i < modelArray.length; i++) {
                        if (modelArray[i].equalsIgnoreCase(model)) {
                            modelSpinner.setSelection(i);
                        }
                    }
                } else {
                    // Picking the make placeholder clears both make and model and hides the
                    // satisfaction question.
                    make = "";
                    model = "";
                    String[] emptyModels = VehicleModels.modelsEmpty;
                    satisfiedRl.setVisibility(View.GONE);
                    satisfiedCheckBox.setVisibility(View.GONE);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Position 0 is the model prompt, so model becomes empty and submit then reports
                // the model as missing.
                if (position == 0) {
                    model = "";
                } else {
                    model = arg0.getItemAtPosition(position).toString();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        purchaseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Position 1 means a purchase is planned, which shows the delivery date and
                // preferred model rows and makes both required on submit.
                if (position == 1) {
                    deliveryDateRl.setVisibility(View.VISIBLE);
                    newModelRl.setVisibility(View.VISIBLE);
                    isPurchasePlanned = true;
                } else {
                    deliveryDateRl.setVisibility(View.GONE);
                    newModelRl.setVisibility(View.GONE);
                    isPurchasePlanned = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        preferredModelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Stores the chosen model's id as a string, blanked if it is -1; submit replaces
                // this with the model name. The placeholder sets preferredModel to null.
                if (position != 0) {

                    preferredModel = preferredModels.get(position);
                    newModelName = ("" + preferredModels.get(position).getPk_Enquiry_Id());
                    newModelName = blankIfMinusOne(newModelName);
                } else {

                    newModelName = "";
                    preferredModel = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });


    }

    /**
     * Selects every adapter item that equals make with a case-sensitive equals, so the last match
     * wins. An adapter error is only printed.
     */
    private void selectMake() {
        try {
            for (int i = 0; i < makeSpinner.getAdapter().getCount(); i++) {
                if (makeSpinner.getAdapter().getItem(i).equals(make)) {
                    makeSpinner.setSelection(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The follow-up date depends on how far away the expected delivery date is.
    public String calculateFollowDate(String visitDate, String deliveryDate) {
        // If the delivery date does not parse, the exception is printed and date stays null, which
        // Calendar.setTime then receives.
        Date date = null;
        try {
            date = parseSlashDate(deliveryDate);
            // The visit date is parsed only to check it; the result is not used.
            parseSlashDate(visitDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar expectedDeliveryCal = Calendar.getInstance();
        expectedDeliveryCal.setTime(date);
        Calendar currentDateCal = Calendar.getInstance();
        // The difference in days is truncated toward zero, and today includes the current time of
        // day. A delivery date 7 calendar days ahead, seen at midday, gives 6.5 days, which
        // becomes 6.
        int diff = (int) ((expectedDeliveryCal.getTimeInMillis() - currentDateCal.getTimeInMillis()) / (1000f * 60 * 60 * 24));
        Calendar followDateCalendar = Calendar.getInstance();
        // With 30 days left the follow date is today plus 7; with 60 it is today plus 15; with 120
        // it is today plus 60.
        if (diff >= 7) {
            if (diff < 45 && diff >= 7) {
                followDateCalendar.add(Calendar.DAY_OF_MONTH, 7);
            } else if (diff < 90 && diff >= 45) {
                followDateCalendar.add(Calendar.DAY_OF_MONTH, 15);
            } else if (diff >= 90) {
                followDateCalendar.add(Calendar.DAY_OF_MONTH, 60);
            }
        } else {
            // Under 7 days, including a delivery date already past, the follow date is the
            // delivery date itself.
            followDateCalendar = expectedDeliveryCal;
        }
        Date followDate = followDateCalendar.getTime();
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(followDate);
    }

    /**
     * Parses dd/MM/yyyy, then formats and re-parses through yyyy-MM-dd, so the result is midnight
     * local time of that day. SimpleDateFormat is lenient by default, so an out-of-range day rolls
     * into the next month.
     */
    public Date parseSlashDate(String deliveryDatestring) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date = sdf.parse(deliveryDatestring);
        String dateString = isoDateFormat.format(date);
        return isoDateFormat.parse(dateString);
    }

    /**
     * Marks the daily plan as stale and asks, with a dialog that cannot be dismissed, whether to
     * open enquiry entry for this contact. "Yes" starts EnquiryCreationActivity with the dealer,
     * salesman, customer, tehsil, village and visit date, then finishes this screen.
     */
    public void showPunchEnquiryPrompt(final String subSourceId, final boolean isOnline) {
        MyHollandApplication.isDailyPlanStale = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("Record saved successfully. \nDo you want to punch enquiry generated from this contact?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        // Both branches put the same extras into the intent.
                        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                            Intent oldCustomerPunchEnquiry = new Intent(ActivityOldCustomer.this, EnquiryCreationActivity.class);
                            oldCustomerPunchEnquiry.putExtra("isBeatPlan", false);
                            oldCustomerPunchEnquiry.putExtra("isOldCustomer", true);
                            oldCustomerPunchEnquiry.putExtra("isOnline", isOnline);
                            oldCustomerPunchEnquiry.putExtra("subsource_id", subSourceId);
                            oldCustomerPunchEnquiry.putExtra("ActivityType", "");
                            oldCustomerPunchEnquiry.putExtra("ActivityId", "");
                            oldCustomerPunchEnquiry.putExtra("DealerCode", MyHollandApplication.cachedDealerCode);
                            oldCustomerPunchEnquiry.putExtra("CustomerName", customerName);
                            oldCustomerPunchEnquiry.putExtra("SalesmanId", MyHollandApplication.cachedRegion);
                            oldCustomerPunchEnquiry.putExtra("TeshilId", selectedTehsil.getPk_Enquiry_Id() + "");
                            oldCustomerPunchEnquiry.putExtra("VillageId", selectedVillage.getPk_Enquiry_Id() + "");
                            // Removes the "Visit Date:" label and line break so only the
                            // dd/MM/yyyy date is passed on.
                            oldCustomerPunchEnquiry.putExtra("Date", visitDateTv.getText().toString().trim().replace("Visit Date:\n", ""));
                            startActivity(oldCustomerPunchEnquiry);
                            finish();
                        } else {
                            Intent oldCustomerPunchEnquiry = new Intent(ActivityOldCustomer.this, EnquiryCreationActivity.class);
                            oldCustomerPunchEnquiry.putExtra("isBeatPlan", false);
                            oldCustomerPunchEnquiry.putExtra("isOldCustomer", true);
                            oldCustomerPunchEnquiry.putExtra("isOnline", isOnline);
                            oldCustomerPunchEnquiry.putExtra("subsource_id", subSourceId);
                            oldCustomerPunchEnquiry.putExtra("ActivityType", "");
                            oldCustomerPunchEnquiry.putExtra("ActivityId", "");
                            oldCustomerPunchEnquiry.putExtra("DealerCode", MyHollandApplication.cachedDealerCode);
                            oldCustomerPunchEnquiry.putExtra("CustomerName", customerName);
                            oldCustomerPunchEnquiry.putExtra("SalesmanId", MyHollandApplication.cachedRegion);
                            oldCustomerPunchEnquiry.putExtra("TeshilId", selectedTehsil.getPk_Enquiry_Id() + "");
                            oldCustomerPunchEnquiry.putExtra("VillageId", selectedVillage.getPk_Enquiry_Id() + "");
                            oldCustomerPunchEnquiry.putExtra("Date", visitDateTv.getText().toString().trim().replace("Visit Date:\n", ""));
                            startActivity(oldCustomerPunchEnquiry);
                            finish();
                        }


                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Declining clears the open flag, resets the cached salesman for a dealer login
                // and closes the screen without starting enquiry entry.
                MyHollandApplication.isBeatPlanOpen = false;
                resetSalesmanId();
                finish();
            }
        });
        builder.create();
        builder.show();
    }


    @Override
    public void onDateChosen(int year, int month, int day) throws ParseException {
        // Picker months start at zero, so one is added. Day 5 with month index 2 gives a string
        // starting "5-3-", which AppUtils.convertIsoToSlash then rewrites for display.
        String selectedDate = "" + day + "-" + (month + 1) + "-" + year;
        visitDateTv.setText(AppUtils.convertIsoToSlash(selectedDate));

    }


    @Override
    public void onDatePicked(int year, int month, int day) throws ParseException {
        // Same building as the visit date, written into the delivery date field.
        String selectedDate = "" + day + "-" + (month + 1) + "-" + year;
        deliveryDateTv.setText(AppUtils.convertIsoToSlash(selectedDate));
    }

    /**
     * Callers pass trimmed text, so a value of spaces only is already empty here. A null argument
     * throws.
     */
    boolean isBlank(String str) {
        return str.length() == 0 || str.equalsIgnoreCase("");
    }

    public void addCustomerStatuses() {
        // Fills statuses with one entry per enum constant, in declaration order. Underscores in a
        // constant name become spaces, and each constant's code is the entry id.
        List<EnquiryConstants.CustomerStatus> generalTI = Arrays.asList(EnquiryConstants.CustomerStatus.values());
        for (int i = 0; i < generalTI.size(); i++) {
            String enquiryNameT = generalTI.get(i).name();
            String finalEnquiryName = enquiryNameT.contains("_") ? enquiryNameT.replace("_", " ").replace("_$_", "+") : enquiryNameT;
            statuses.add(new SourceModal(generalTI.get(i).code, finalEnquiryName));
        }

    }

    /**
     * Joins image names with commas, for example two images "a.jpeg" and "b.jpeg" become
     * "a.jpeg,b.jpeg". An empty list gives "".
     */
    String joinImageNames() {
        String p = "";
        for (int i = 0; i < imageList.size(); i++) {
            if (p.equalsIgnoreCase("")) {
                p = imageList.get(i).getImgName();
            } else {
                p = p + "," + imageList.get(i).getImgName();
            }
        }
        return p;
    }

    @Override
    public void onBackPressed() {

        // super finishes the activity before the open flag is cleared.
        super.onBackPressed();
        MyHollandApplication.isBeatPlanOpen = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visit_date_tv:
                dateTarget = dateModeVisit;
                // The visit date is read back from the field without its label. An empty field
                // opens the picker with zeros; otherwise the dd/MM/yyyy parts are passed as year,
                // month and day in that order.
                visitDate = visitDateTv.getText().toString().trim().replace("Visit Date:\n", "");
                DatePickerFragment pastFragment = visitDate.equalsIgnoreCase("") ? DatePickerFragment.newInstance(0, 0, 0) : DatePickerFragment.newInstance(Integer.parseInt(visitDate.split("/")[2]), Integer.parseInt(visitDate.split("/")[1]), Integer.parseInt(visitDate.split("/")[0]));
                pastFragment.show(getFragmentManager(), "Date Picker");
                break;

            case R.id.expected_delivery_date_tv:
                AppUtils.hideKeyboard(this, deliveryDateTv);
                dateTarget = dateModeDelivery;
                // The delivery picker's earliest date is tomorrow. If a date is already set, it is
                // preselected with its month converted to the picker's zero-based form.
                if (deliveryDateTv.getText().toString().equalsIgnoreCase("")) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    MinDatePickerFragment futureFragment = MinDatePickerFragment.newInstance(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.getTime(), 0, 0, 0, true, null);
                    futureFragment.show(getSupportFragmentManager(), "datePickerDelivery");
                } else {
                    Calendar calendar = Calendar.getInstance();
                    String[] toDate = deliveryDateTv.getText().toString().split("/");
                    int year = Integer.parseInt(toDate[2]);
                    int month = Integer.parseInt(toDate[1]) - 1;
                    int date = Integer.parseInt(toDate[0]);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    MinDatePickerFragment futureFragment = MinDatePickerFragment.newInstance(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.getTime(), year, month, date, true, null);
                    futureFragment.show(getSupportFragmentManager(), "datePickerDelivery");
                }

                break;

            case R.id.addPhoto_old_customer_tv:
                // From Android M onward the three permissions are checked first. A missing one
                // triggers a request and no capture; below M the camera opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (!hasCameraPermissions()) {
                        requestCameraPermissions();
                        return;
                    } else {
                        // At most three photos are allowed; a fourth tap only shows the limit
                        // message.
                        if (imageCount < 3) {
                            openCamera();
                            return;
                        }
                        Toast.makeText(this, "You can capture maximum 3 images", Toast.LENGTH_LONG).show();

                    }
                } else {
                    if (imageCount < 3) {
                        openCamera();
                        return;
                    }
                    Toast.makeText(this, "You can capture maximum 3 images", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.submit_old_customer_tv:
                // The logged-in user comes from USER_ID or, for user codes 40, 3113 and 3115, from
                // DEALER_ID. The group is the user code for the listed codes and "0" for every
                // other code.
                if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")) {
                    loggedInUser = PrefUtils.getString("USER_ID", "");
                    loggedInUserGroup = PrefUtils.getString("USER_CODE", "");
                } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                    loggedInUser = PrefUtils.getString("DEALER_ID", "");
                    loggedInUserGroup = PrefUtils.getString("USER_CODE", "");
                } else {
                    loggedInUser = PrefUtils.getString("USER_ID", "");
                    loggedInUserGroup = "0";
                }
                // Locked fields contain their label and a line break, so each known label is
                // stripped to leave the bare value. An editable field without the label passes
                // through unchanged.
                visitDate = visitDateTv.getText().toString().trim().replace("Visit Date:\n", "");
                tractorSerialNo = tractorSerialNoEt.getText().toString().trim().replace("Machine serial no.:\n", "");
                tractorApplication = tractorApplicationEt.getText().toString().trim();
                customerName = customerNameEt.getText().toString().trim().replace("Customer Name:\n", "");
                mobileNo = mobileNoEt.getText().toString().trim().replace("Mobile No.:\n", "");
                remarks = remarksEt.getText().toString().trim();

                alternateContactNo = alternateMobileEt.getText().toString().trim();
                if (isPurchasePlanned) {
                    wantToPurchaseNewTractor = "Yes";
                    newTractorDeliveryDate = deliveryDateTv.getText().toString().trim();
                    // When a purchase is planned, newModelName is reset to the chosen model's
                    // name, or empty if none, so the model check below uses the name.
                    newModelName = preferredModel != null ? preferredModel.getEnquiry_Name() : "";
                } else {
                    wantToPurchaseNewTractor = "No";
                    newTractorDeliveryDate = "";
                    newModelName = "";
                }
                // Checks run in order and only the first failure is shown. For example, a mobile
                // number of "12345" passes the blank check but fails the ten-character check.
                String validationError = "";
                if (isBlank(visitDate)) {
                    validationError = getResources().getString(R.string.err_visit_date);
                } else if (isBlank(make) && !(PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") && isOwner.equalsIgnoreCase("n"))) {
                    validationError = getResources().getString(R.string.err_make);
                } else if (isBlank(model) && !(PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") && isOwner.equalsIgnoreCase("n"))) {
                    validationError = getResources().getString(R.string.err_model);
                } else if (isBlank(tractorSerialNo)) {
                    validationError = getResources().getString(R.string.err_tractor_serial_no);
                } else if (isBlank(customerName)) {
                    validationError = getResources().getString(R.string.err_customer_name);
                } else if (isBlank(mobileNo)) {
                    validationError = getResources().getString(R.string.err_mobile_num);
                } else if (mobileNo.length() < 10) {
                    validationError = getResources().getString(R.string.err_mobile_num_valid);
                } else if (selectedTehsil == null) {
                    validationError = getResources().getString(R.string.err_tehsil);
                } else if (selectedVillage == null) {
                    validationError = getResources().getString(R.string.err_village);
                } else if (isPurchasePlanned && newTractorDeliveryDate.equalsIgnoreCase("")) {
                    validationError = "Please select Delivery date";
                } else if (isPurchasePlanned && newModelName.equalsIgnoreCase("")) {
                    validationError = "Please Select Model";
                } else if (imageList.size() == 0) {
                    validationError = getResources().getString(R.string.err_capture_photo);
                }
                if (!validationError.equals("")) {
                    AppUtils.showToast(this, validationError);
                    return;
                }
                // Guards against saving the same record twice
                if (!submitInProgress) {
                    submitInProgress = true;
                    submitOfflineRecord();
                }
                break;
        }
    }

    /**
     * Serves both the recommend and satisfied spinners. Position 0 stores an empty answer and any
     * other position stores the item text. Exceptions are silently swallowed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try {
            boolean isValueEntered = !(position == 0);
            switch (parent.getId()) {
                case R.id.recommend_spinner:
                    recommendedNhfi = !isValueEntered ? "" : parent.getItemAtPosition(position).toString();
                    break;
                case R.id.satisfied_spinner:
                    satisfiedWithNhfi = !isValueEntered ? "" : parent.getItemAtPosition(position).toString();
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Turns the placeholder id "-1" into an empty string and returns any other value unchanged.
     */
    String blankIfMinusOne(String newModel) {
        return newModel.equalsIgnoreCase("-1") ? "" : newModel;
    }

    @Override
    public void onNothingSelected(AdapterView<?> listView) {
    }

    /**
     * grantResults follows the order of the request: camera, read storage, write storage. When all
     * three are granted the camera opens at once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0) {
                    boolean accessCamera = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStorage = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (accessCamera && readStorage && writeStorage) {
                        Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access storage and camera.", Toast.LENGTH_LONG).show();
                        openCamera();
                    } else {
                        // After a denial, if Android says a rationale should be shown for the
                        // camera, a dialog offers to request all three permissions again with the
                        // same code 200.
                        Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access storage and camera.", Toast.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                showConfirmDialog("You need to allow access to all the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                                                }
                                            }
                                        }
                                );
                            }
                        }

                    }
                }
                break;
        }
    }
}
