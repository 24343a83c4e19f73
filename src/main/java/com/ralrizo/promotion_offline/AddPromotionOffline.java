/*
 * Records a promotional activity or beat on the device, without a network call. The record goes
 * into shared preferences for later upload. onCreate loads the tehsil-to-village map, then wires
 * the views, then reads the optional "data" intent extra. That extra picks one of three modes: a
 * fresh entry, a planned record missing its tehsil, or a fully prefilled record. Selections
 * cascade from dealer to salesman to tehsil to village, and each spinner listener writes its id
 * into a shared String field. On submit, onClick checks those fields in order and
 * saveOfflinePromotion turns them into a stored promotion, a history row and, for planned records,
 * an offline mark on the source record. Up to three camera images can be attached.
 */
package com.ralrizo.promotion_offline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.ralrizo.BaseDrawerActivity;
import com.ralrizo.EnquiryCreationActivity;
import com.ralrizo.MainActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.adapter2.LocationSpinnerAdapter;
import com.ralrizo.adapter2.SourceEnquirySpinnerAdapter;
import com.ralrizo.adapter2.TractorSpinnerAdapter;
import com.ralrizo.offline.TehsilVillageLoader;
import com.ralrizo.pojo.DemoTractorModal;
import com.ralrizo.pojo.ModelImagesOnline;
import com.ralrizo.pojo.ModelOfflineTehsil;
import com.ralrizo.pojo.OfflineAddPromotionModal;
import com.ralrizo.pojo.OfflineSortSource;
import com.ralrizo.pojo.PromotionalSearchModal;
import com.ralrizo.pojo.ShowPromotionJson;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.salesapproval.MonthEndDatePickerFragment;
import com.ralrizo.salesapproval.PastDatePickerFragment;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.PrefsHelper;
import com.ralrizo.util.SourceFilter;
import com.google.gson.reflect.TypeToken;
import com.holland.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the add-promotion screen; it handles its own clicks for date, photo and submit,
 * and receives picked dates from PastDatePickerFragment through onDatePicked.
 */
public class AddPromotionOffline extends BaseDrawerActivity implements View.OnClickListener, PastDatePickerFragment.DatePickedListener {

    LinearLayout promotionalLayout, addPromotionLayout, customerSearchLayout, customerDetailLayout, cbuLayout, imagesLayout;
    ActionBar actionBar;
    AppUtils appUtils;
    /**
     * File URI of the photo being captured; set in launchCamera before the camera starts, so
     * onActivityResult can name the new image.
     */
    private Uri captureUri;
    private File storageDir;
    TextView dealerText, activityText, tehsilText, villageText, salesmanLabel;
    RelativeLayout dealerShortFormLayout, salesmanLayout, activityLayout, tehsilLayout, villageLayout;
    Spinner dealerSpinner, salesmanSpinner, activitySpinner;
    SearchableSpinner tehsilSpinner, villageSpinner;
    AppCompatTextView addPhotoText, submitText, dateText;
    AppCompatEditText locationEt, numAttendEt;
    private ProgressDialog progressDialog = null;
    /**
     * Filesystem path of the pending capture; onActivityResult turns it into an image name and
     * path entry.
     */
    private String capturePath = "";
    /**
     * Tehsil choices behind tehsilSpinner, with a "--Tehsil*--" placeholder at index 0 so spinner
     * positions match list indexes.
     */
    private ArrayList<SourceModal> tehsilList = new ArrayList<>();
    /**
     * Village choices for the chosen tehsil, with a "--Village*--" placeholder at index 0.
     */
    private ArrayList<SourceModal> villageList = new ArrayList<>();
    /**
     * Activities offered to the current user code, with a "--Activity*--" placeholder at index 0;
     * saveOfflinePromotion also resolves the event type name from this list.
     */
    private ArrayList<SourceModal> activityList = new ArrayList<>();
    /**
     * Salesmen for the chosen dealer, as returned by SessionHelper.getSourcesForDealer.
     */
    private ArrayList<SourceModal> salesmanList = new ArrayList<>();
    /**
     * Dealers from SessionHelper.getOfflineDealerList; only filled for user codes 3113 and 3115.
     */
    ArrayList<SourceModal> dealerList = new ArrayList<>();

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Ids chosen in the spinners. An empty string means nothing has been chosen, and onClick's
     * submit checks reject an empty value.
     */
    String activityId = "", tehsilId = "", villageId = "";
    /**
     * Starts as "-1", which parseDemonstrators compares against each DemonstratorID, so no real
     * demonstrator is preselected until a record or listener sets it.
     */
    String demonstratorId = "-1";
    RelativeLayout demonstratorLayout;
    Spinner demonstratorSpinner;
    TextView demonstratorLabel;
    private ArrayList<SourceModal> demonstratorList = new ArrayList<>();

    RelativeLayout demoLayout;
    Spinner demoSpinner;
    /**
     * Serial number of the chosen demo tractor; empty when the placeholder is selected.
     */
    String demoTractorSrNo = "";
    private ArrayList<DemoTractorModal> demoTractorList = new ArrayList<>();
    /**
     * eventDate, eventLocation and buyersAttended are read from the form only when submit is
     * pressed. recNo comes from a prefilled record and becomes "0" at save time when empty.
     */
    String eventDate = "", eventLocation = "", buyersAttended = "", recNo = "";
    /**
     * Last real demonstrator id chosen or fixed for the user. The activity listener restores
     * demonstratorId from it for code 3113 after a beat selection has blanked it.
     */
    String demonstratorDefault = "-1";
    private int selectionMode = 2;
    int selectedIndex = -1;
    boolean isDataChanged = false;
    private String selectedImagePath = "";

    /**
     * Sets the app-wide user id from CURRENT_LOGIN_ID before building the per-user key, so the
     * cached demo tractor list of the current login is read.
     */
    private void loadDemoTractorsFromPrefs() {
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        String result = PrefsHelper.getString("OFFLINE_DEMO_TRACTOR" + MyHollandApplication.userId, "");
        parseDemoTractors(result);
    }

    /**
     * Builds one OfflineAddPromotionModal from the form fields and appends it to the stored
     * offline promotion list. It also adds a row to the per-user activity history and, for planned
     * records, marks the source record as done offline. Finally it either opens the result dialog
     * or returns to MainActivity. Callers must have passed onClick's validation first, because the
     * id lookups below call Integer.parseInt on activityId, tehsilId and villageId.
     */
    private void saveOfflinePromotion() {
        ArrayList<ModelImagesOnline> imagePathList = new ArrayList<>();
        // Starts from a copy of the current entry's images so the stored LIST_IMAGES list can be
        // appended without changing imageList.
        ArrayList<ModelImagesOnline> allImages = new ArrayList<>(imageList);
        String listImgJson = PrefUtils.getString("LIST_IMAGES", "");
        if (listImgJson != null && !listImgJson.equalsIgnoreCase("")) {
            Type type = new TypeToken<ArrayList<ModelImagesOnline>>() {
            }.getType();
            imagePathList = MyHollandApplication.gson.fromJson(listImgJson, type);
            // The stored LIST_IMAGES list is appended to a copy of imageList and written back, so
            // the stored list accumulates image paths across saves. joinImageNames below reads
            // only this entry's imageList.
            allImages.addAll(imagePathList);
        }
        PrefUtils.putString("LIST_IMAGES", MyHollandApplication.gson.toJson(allImages));
        // A null stored list is treated as empty, so the first saved promotion creates the list.
        ArrayList<OfflineAddPromotionModal> promotionList = AppUtils.getOfflinePromotionList();
        if (promotionList == null) {
            promotionList = new ArrayList<>();
        }
        OfflineAddPromotionModal offlineAddPromotionModal = new OfflineAddPromotionModal();
        // An empty recNo marks a fresh entry; it is stored as "0".
        if (recNo.equalsIgnoreCase("")) {
            recNo = "0";
        }
        // User codes 3114 and 3117 take dealer, CBU and salesman values from the app-level cache
        // rather than the form. The dealerCode and salesmanId fields are also overwritten so that
        // the enquiry hand-off in showSubmitResult sends the same values.
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117")) {
            offlineAddPromotionModal.setLoggedInUser(PrefUtils.getString("USER_ID", ""));
            offlineAddPromotionModal.setLoggedInUserType(PrefUtils.getString("USER_CODE", ""));
            offlineAddPromotionModal.setCbuCode(MyHollandApplication.cachedSalesmanId);
            offlineAddPromotionModal.setDealerCode(MyHollandApplication.cachedDealerCode);
            try {
                // The dealer location lookup is wrapped so that a failure leaves the location
                // unset and the save still proceeds.
                dealerLocation = SourceFilter.SourceFilterHelper.findLocationByDealerCode(MyHollandApplication.cachedDealerCode);
                offlineAddPromotionModal.setDealerLocation(dealerLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            offlineAddPromotionModal.setSalesmanId(MyHollandApplication.cachedRegion);
            dealerCode = MyHollandApplication.cachedDealerCode;
            salesmanId = MyHollandApplication.cachedRegion;
        } else if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
            offlineAddPromotionModal.setLoggedInUser(PrefUtils.getString("DEALER_ID", ""));
            offlineAddPromotionModal.setLoggedInUserType(PrefUtils.getString("USER_CODE", ""));
            offlineAddPromotionModal.setCbuCode(MyHollandApplication.cachedSalesmanId);
            offlineAddPromotionModal.setDealerCode(MyHollandApplication.cachedDealerCode);
            try {
                dealerLocation = SourceFilter.SourceFilterHelper.findLocationByDealerCode(MyHollandApplication.cachedDealerCode);
                offlineAddPromotionModal.setDealerLocation(dealerLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            offlineAddPromotionModal.setSalesmanId(salesmanId);
            dealerCode = MyHollandApplication.cachedDealerCode;
        } else {
            offlineAddPromotionModal.setLoggedInUser(PrefUtils.getString("USER_ID", ""));
            offlineAddPromotionModal.setLoggedInUserType(PrefUtils.getString("USER_CODE", ""));
            offlineAddPromotionModal.setCbuCode("");
            offlineAddPromotionModal.setDealerCode(dealerCode);
            try {
                dealerLocation = SourceFilter.SourceFilterHelper.findLocationByDealerCode(dealerCode);
                offlineAddPromotionModal.setDealerLocation(dealerLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            offlineAddPromotionModal.setSalesmanId(salesmanId);
        }

        // Draws an offline id from 1 to 10000 and keeps drawing while isOfflineIdUsed finds it
        // already stored. For example, if a stored promotion has id "17" and 17 is drawn, another
        // number is tried. The id ties together the stored promotion, the marked search record and
        // the enquiry hand-off.
        Random r = new Random();
        int randomNo = r.nextInt(10000) + 1;
        while (isOfflineIdUsed(promotionList, randomNo + "")) {
            randomNo = r.nextInt(10000) + 1;
        }

        // Stores the entered date after reformatting it with the "dd/MM/yyyy" pattern.
        offlineAddPromotionModal.setEventDate(AppUtils.formatDateWithPattern(eventDate, "dd/MM/yyyy"));
        offlineAddPromotionModal.setActivityID(activityId);
        offlineAddPromotionModal.setTehsilID(tehsilId);
        offlineAddPromotionModal.setVillageID(villageId);
        offlineAddPromotionModal.setEventLocation(eventLocation);
        // Beat activities carry no demonstrator, demo tractor or buyer count, so those fields are
        // stored blank even if values were entered before switching to beat.
        if (activityName.equalsIgnoreCase("beat")) {
            offlineAddPromotionModal.setDemostratorId("");
            offlineAddPromotionModal.setDemoTractorSrNo("");
            offlineAddPromotionModal.setBuyersAttended("");
        } else {
            offlineAddPromotionModal.setDemostratorId(demonstratorId);
            offlineAddPromotionModal.setDemoTractorSrNo(demoTractorSrNo);
            offlineAddPromotionModal.setBuyersAttended(buyersAttended);
        }
        offlineAddPromotionModal.setOffline_id(randomNo + "");
        // The image names of this entry only, joined with commas, become the event images.
        String offlineImageNames = joinImageNames();
        offlineAddPromotionModal.setEventImages(offlineImageNames);
        offlineAddPromotionModal.setPlannedActivity(isPlannedActivity);
        offlineAddPromotionModal.setGEOLocation(AppConstants.geoLocation);
        offlineAddPromotionModal.setLatitude(AppConstants.latitude);
        offlineAddPromotionModal.setLongitude(AppConstants.longitude);
        offlineAddPromotionModal.setRecNo(recNo);
        // When no dealer code was stored, the dealerCode field is looked up from the salesman.
        // Only the field changes here; it feeds the DealerCode extra passed on to
        // EnquiryCreationActivity.
        if (offlineAddPromotionModal.getDealerCode().equalsIgnoreCase("")) {
            try {
                dealerCode = SourceFilter.SourceFilterHelper.findDealerCodeByEnquiryId(salesmanId, SessionHelper.getSalesmanList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        offlineAddPromotionModal.setOfflineEntryDate(AppUtils.getCurrentDate("dd/MM/yyyy"));

        // Resolves the activity's display name by matching its numeric id in activityList. If the
        // list is empty, as for a prefilled record, it falls back to the label text: that text was
        // built as "Activity:" plus a line break plus the name, so stripping "Activity:\n" leaves
        // the name.
        if (activityList.size() > 0) {
            for (int i = 0; i < activityList.size(); i++) {
                SourceModal sourceModal = activityList.get(i);
                if (sourceModal.getPk_Enquiry_Id() == Integer.parseInt(offlineAddPromotionModal.getActivityID())) {
                    offlineAddPromotionModal.setEventType(sourceModal.getEnquiry_Name());
                }
            }
        } else {
            String activity = activityText.getText().toString().trim();
            activity = activity.replace("Activity:\n", "");
            offlineAddPromotionModal.setEventType(activity);
        }
        // Same lookup for the tehsil name; the fallback strips the "Tehsil:" label prefix from the
        // prefilled text.
        if (tehsilList.size() > 0) {
            for (int i = 0; i < tehsilList.size(); i++) {
                SourceModal sourceModal = tehsilList.get(i);
                if (sourceModal.getPk_Enquiry_Id() == Integer.parseInt(offlineAddPromotionModal.getTehsilID())) {
                    offlineAddPromotionModal.setTehsilName(sourceModal.getEnquiry_Name());
                }
            }
        } else {
            String tehsil = tehsilText.getText().toString().trim();
            tehsil = tehsil.replace("Tehsil:\n", "");
            offlineAddPromotionModal.setTehsilName(tehsil);
        }
        // Same lookup for the village name, falling back to the "Village:" label text.
        if (villageList.size() > 0) {
            for (int i = 0; i < villageList.size(); i++) {
                SourceModal sourceModal = villageList.get(i);
                if (sourceModal.getPk_Enquiry_Id() == Integer.parseInt(offlineAddPromotionModal.getVillageID())) {
                    offlineAddPromotionModal.setVillageName(sourceModal.getEnquiry_Name());
                }
            }
        } else {
            String village = villageText.getText().toString().trim();
            village = village.replace("Village:\n", "");
            offlineAddPromotionModal.setVillageName(village);
        }
        // The whole list is saved back through AppUtils, so the new entry is persisted along with
        // the existing ones.
        promotionList.add(offlineAddPromotionModal);
        AppUtils.saveOfflinePromotionList(promotionList);
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        ArrayList<ShowPromotionJson> offlineActivityList;
        // A missing history or the stored text "No Data" starts a new history list; anything else
        // is parsed as a JSON list of ShowPromotionJson.
        if (PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("") || PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, "").equalsIgnoreCase("No Data")) {
            offlineActivityList = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<ShowPromotionJson>>() {
            }.getType();
            offlineActivityList = MyHollandApplication.gson.fromJson(PrefsHelper.getString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, ""), type);
        }
        // The history row copies only non-empty values from the saved promotion and is flagged as
        // offline.
        ShowPromotionJson activityModel = new ShowPromotionJson();
        if (!offlineAddPromotionModal.getCbuCode().equalsIgnoreCase("")) {
            activityModel.setCBU(offlineAddPromotionModal.getCbuCode());
        }
        if (!offlineAddPromotionModal.getDealerLocation().equalsIgnoreCase("")) {
            activityModel.setDealerLocation(offlineAddPromotionModal.getDealerLocation());
        }
        if (!offlineAddPromotionModal.getDealerCode().equalsIgnoreCase("")) {
            activityModel.setDelaer(offlineAddPromotionModal.getDealerCode());
        }
        if (!offlineAddPromotionModal.getEventDate().equalsIgnoreCase("")) {
            activityModel.setEventDate(AppUtils.formatDateToDisplay(offlineAddPromotionModal.getEventDate()));
        }
        if (!offlineAddPromotionModal.getEventLocation().equalsIgnoreCase("")) {
            activityModel.setEventLocation(offlineAddPromotionModal.getEventLocation());
        }
        if (offlineAddPromotionModal.getEventType() != null) {
            activityModel.setEventType(offlineAddPromotionModal.getEventType());
        }
        if (offlineAddPromotionModal.getTehsilName() != null) {
            activityModel.setTehsil(offlineAddPromotionModal.getTehsilName());
        }
        if (offlineAddPromotionModal.getVillageName() != null) {
            activityModel.setVillage(offlineAddPromotionModal.getVillageName());
        }
        activityModel.setOffline(true);
        // Inserted at index 0 so the newest offline entry comes first in the history.
        offlineActivityList.add(0, activityModel);
        PrefsHelper.saveString("OFFLINE_PROMOTION_ACTIVITY_HISTORY" + MyHollandApplication.userId, MyHollandApplication.gson.toJson(offlineActivityList));
        // Only a planned record has a source entry in OFFLINE_PROMOTION_RECORD to mark.
        if (hasSearchData) {
            markRecordOffline(offlineAddPromotionModal.getRecNo(), randomNo + "");
        }
        // The listed user codes get the dialog that can continue to enquiry creation. Every other
        // code gets a toast and is sent back to MainActivity, and this screen is closed.
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3117") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
            showSubmitResult(randomNo + "", offlineAddPromotionModal);
        } else {
            Toast.makeText(this, "Promotion activity data has been saved.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(AddPromotionOffline.this, MainActivity.class));
            finish();
        }
    }

    /**
     * True when the chosen activity name contains one of the event phrases tested in the activity
     * listener, setupFromIntent and onCreate. In that case the salesman row is hidden, the
     * salesman check on submit is skipped, tehsils are filtered by dealer, and "0" is sent as the
     * salesman id.
     */
    boolean isSpecialActivity = false;

    /**
     * Linear, case-insensitive scan of the stored promotions for an equal offline id.
     */
    private boolean isOfflineIdUsed(ArrayList<OfflineAddPromotionModal> promotionList, String offlineId) {
        for (OfflineAddPromotionModal promotion : promotionList) {
            if (offlineId.equalsIgnoreCase(promotion.getOffline_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Camera, storage read and storage write must all be granted; one missing permission makes
     * this false.
     */
    private boolean hasCameraPermissions() {
        int result = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int result1 = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result2 = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for all three permissions with request code 200, which onRequestPermissionsResult
     * checks as CAMERA_PERMISSION_REQUEST.
     */
    private void requestCameraPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, permissions, 200);
    }

    /**
     * Names the photo after the current time in milliseconds inside storageDir and records its
     * path. The camera app receives a content URI from FileProvider with the
     * "com.holland.provider" authority, and the result comes back to onActivityResult as request
     * code 1.
     */
    private void launchCamera() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = System.currentTimeMillis() + ".jpeg";
        File image = new File(storageDir, fileName);
        captureUri = Uri.fromFile(image);
        capturePath = captureUri.getPath();
        capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AddPromotionOffline.this, "com.holland.provider", image));
        capture.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        capture.putExtra("return-data", true);
        startActivityForResult(capture, 1);
    }

    /**
     * Images attached to this entry, in capture order; each row built by refreshImageList maps to
     * one element.
     */
    ArrayList<ModelImagesOnline> imageList = new ArrayList<>();
    /**
     * Rebuilds every image row from imageList. Each delete button captures its row's index, so
     * after a removal the rows are rebuilt and the remaining indexes line up again. Rows whose
     * image reports isSuccess get no delete button.
     */
    private void refreshImageList() {
        imagesLayout.removeAllViews();
        for (int i = 0; i < imageList.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_imagename, null);
            final int position = i;
            AppCompatTextView imageNameTv = view.findViewById(R.id.imageName_tv);
            AppCompatImageView delImg = view.findViewById(R.id.del_iv);
            imageNameTv.setText(imageList.get(i).getImgName());
            if (imageList.get(i).isSuccess()) {
                delImg.setVisibility(View.GONE);
            } else {
                delImg.setVisibility(View.VISIBLE);
            }
            delImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing an image also lowers imageCount, which frees a slot under the
                    // three-image cap in onClick.
                    imageList.remove(position);
                    imageCount--;
                    refreshImageList();
                }
            });
            imagesLayout.addView(view);
        }
    }

    /**
     * Names are added in tehsilList order, so spinner position i is tehsilList.get(i); the tehsil
     * listener relies on this.
     */
    private void populateTehsilSpinner() {
        final String[] tehsilArray = new String[tehsilList.size()];
        List<String> tehsilNames = new ArrayList<>();
        for (int i = 0; i < tehsilList.size(); i++) {
            tehsilNames.add(tehsilList.get(i).getEnquiry_Name());
        }
        final String[] strings = tehsilNames.toArray(tehsilArray);
        ArrayAdapter<String> addressTypeArrayAdapter = new ArrayAdapter<String>(AddPromotionOffline.this, android.R.layout.simple_spinner_item, strings);
        addressTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tehsilSpinner.setAdapter(addressTypeArrayAdapter);
    }

    /**
     * Same position mapping for villages, used by the village listener.
     */
    private void populateVillageSpinner() {
        final String[] villageArray = new String[villageList.size()];
        List<String> villageNames = new ArrayList<>();
        for (int i = 0; i < villageList.size(); i++) {
            villageNames.add(villageList.get(i).getEnquiry_Name());
        }
        final String[] strings = villageNames.toArray(villageArray);
        ArrayAdapter<String> addressTypeArrayAdapter = new ArrayAdapter<String>(AddPromotionOffline.this, android.R.layout.simple_spinner_item, strings);
        addressTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        villageSpinner.setAdapter(addressTypeArrayAdapter);
    }

    /**
     * Parses the cached demo tractor JSON array. A "-1" placeholder row goes first so spinner
     * position 0 means none. An empty array leaves the spinner without an adapter, and the
     * response "Error" shows a toast instead. Rows are appended to demoTractorList without
     * clearing it.
     */
    private void parseDemoTractors(String response) {
        if (response.equalsIgnoreCase("Error")) {
            Toast.makeText(AddPromotionOffline.this, this.getResources().getString(R.string.some_problem), Toast.LENGTH_LONG).show();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    demoTractorList.add(new DemoTractorModal("-1", "--Demo Tractor--", ""));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        DemoTractorModal model = new DemoTractorModal();
                        model.setTRACTORNO_Sr_No(jsonObj.getString("TRACTORNO_Sr_No"));
                        model.setCBU(jsonObj.getString("CBU"));
                        model.setModal(jsonObj.getString("MODEL"));
                        demoTractorList.add(model);
                    }
                    TractorSpinnerAdapter adapter = new TractorSpinnerAdapter(AddPromotionOffline.this, demoTractorList);
                    demoSpinner.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * OK runs the given listener; Cancel just closes the dialog.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(AddPromotionOffline.this).setMessage(message).setPositiveButton("OK", listener).setNegativeButton("Cancel", null).create().show();
    }

    /**
     * Parses the cached demonstrator JSON and fills demonstratorSpinner. When a row's
     * DemonstratorID equals demonstratorId, its position is selected and the spinner is swapped
     * for a read-only label. The finally block runs whether or not parsing failed: for code 3113
     * it always shows the label, fixed to the demonstrator saved under DEMONSTARTOR_ID.
     */
    private void parseDemonstrators(String response) {
        if (response.equalsIgnoreCase("Error")) {
            Toast.makeText(AddPromotionOffline.this, this.getResources().getString(R.string.some_problem), Toast.LENGTH_LONG).show();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    demonstratorList.add(new SourceModal(-1, "--Demonstrator--"));
                    int pos = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        SourceModal model = new SourceModal();
                        model.setCBU(jsonObj.getString("CBUCode"));
                        model.setPk_Enquiry_Id(jsonObj.getInt("DemonstratorID"));
                        model.setEnquiry_Name(jsonObj.getString("DemonstratorName"));
                        demonstratorList.add(model);
                        if (Integer.parseInt(demonstratorId) == jsonObj.getInt("DemonstratorID")) {
                            // Plus one because the placeholder occupies index 0. For example, a
                            // match at array index 2 selects spinner position 3.
                            pos = i + 1;
                            demonstratorLabel.setVisibility(View.VISIBLE);
                            demonstratorSpinner.setVisibility(View.GONE);
                            demonstratorLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                            String demonstratorTextPosition = "<font><small>" + "Demonstrator:" + "</small></font>" +
                                    "<br/>" + model.getEnquiry_Name();
                            demonstratorLabel.setText(Html.fromHtml(demonstratorTextPosition));
                        }
                    }
                    SourceEnquirySpinnerAdapter adapter = new SourceEnquirySpinnerAdapter(AddPromotionOffline.this, demonstratorList);
                    demonstratorSpinner.setAdapter(adapter);
                    demonstratorSpinner.setSelection(pos);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")) {
                    demonstratorLabel.setVisibility(View.VISIBLE);
                    demonstratorSpinner.setVisibility(View.GONE);
                    demonstratorLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    for (int i = 0; i < demonstratorList.size(); i++) {
                        SourceModal sourceModal = demonstratorList.get(i);
                        // A missing DEMONSTARTOR_ID reads as 0, which only matches a demonstrator
                        // whose id is 0.
                        if (sourceModal.getPk_Enquiry_Id() == PrefUtils.getInt("DEMONSTARTOR_ID", 0)) {
                            demonstratorId = sourceModal.getPk_Enquiry_Id() + "";
                            demonstratorId = blankIfDefault(demonstratorId);
                            demonstratorDefault = demonstratorId;
                            String demonstratorTextPosition = "<font><small>" + "Demonstrator:" + "</small></font>" +
                                    "<br/>" + sourceModal.getEnquiry_Name();
                            demonstratorLabel.setText(Html.fromHtml(demonstratorTextPosition));
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the placeholder id "-1" into an empty string so that placeholder picks count as
     * missing in the submit checks.
     */
    private String blankIfDefault(String value) {
        return value.equalsIgnoreCase("-1") ? "" : value;
    }

    /**
     * Display name of the current activity; "beat" (any case) switches off demonstrator, tractor,
     * buyers and photos, and showSubmitResult uses it for its wording.
     */
    String activityName = "";

    /**
     * Fills activityList from the cached OFFLINE_ACTIVITIES JSON. Only rows whose IsFor equals the
     * current user code are kept, and the "beat" activity is left out for code 3113. A response of
     * "error" leaves the list untouched. Otherwise the list is cleared first, so calling this
     * again does not duplicate rows.
     */
    private void parseActivities(String response) {
        try {
            if (!response.equalsIgnoreCase("error")) {
                activityList.clear();
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    activityList.add(new SourceModal(-1, "--Activity*--"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        String isFor = jsonObj.getString("IsFor");
                        if (isFor.equalsIgnoreCase(PrefUtils.getString("USER_CODE", ""))) {
                            SourceModal model = new SourceModal();
                            model.setPk_Enquiry_Id(jsonObj.getInt("EventID"));
                            model.setEnquiry_Name(jsonObj.getString("EventTypeDisplay1"));
                            model.setIsFor(jsonObj.getString("IsFor"));
                            if (model.getEnquiry_Name().equalsIgnoreCase("beat")) {
                                if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")) {
                                    activityList.add(model);
                                }
                            } else {
                                activityList.add(model);
                            }
                        }
                    }
                    SourceEnquirySpinnerAdapter adapter = new SourceEnquirySpinnerAdapter(AddPromotionOffline.this, activityList);
                    activitySpinner.setAdapter(adapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Shows only the add-promotion section of the shared layout and prepares a progress dialog. It
     * also creates the NHWay folder under external storage, where launchCamera writes photos. It
     * must run before setupFromIntent, which uses actionBar.
     */
    private void setupScreen() {
        appUtils = new AppUtils(this);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Promotional Activity");

        promotionalLayout = (LinearLayout) findViewById(R.id.promotional_ll);
        addPromotionLayout = (LinearLayout) findViewById(R.id.addPromotion_ll);
        customerSearchLayout = (LinearLayout) findViewById(R.id.customerSearch_ll);
        customerDetailLayout = (LinearLayout) findViewById(R.id.customerDetail_ll);
        cbuLayout = (LinearLayout) findViewById(R.id.addPromotion_cbu_ll);
        customerDetailLayout.setVisibility(View.GONE);
        promotionalLayout.setVisibility(View.GONE);
        customerSearchLayout.setVisibility(View.GONE);
        cbuLayout.setVisibility(View.GONE);
        addPromotionLayout.setVisibility(View.VISIBLE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        // mkdir creates only the last folder level; a failure is logged and photos then fail at
        // capture time.
        storageDir = new File(Environment.getExternalStorageDirectory(), "NHWay");
        try {
            if (!storageDir.exists()) {
                storageDir.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every form view and installs the spinner listeners that copy selections into the
     * shared id fields.
     */
    @SuppressLint("WrongViewCast")
    private void bindViews() {
        salesmanLayout = findViewById(R.id.salesman_promotional_rl);
        salesmanSpinner = findViewById(R.id.salesman_promotional_spinner);
        dealerShortFormLayout = findViewById(R.id.dealer_short_form_rl);
        dealerSpinner = findViewById(R.id.dealer_spinner);
        salesmanLabel = findViewById(R.id.salesman_tv);
        activityLayout = findViewById(R.id.activity_rl);
        activityText = (AppCompatTextView) findViewById(R.id.activity_tv);
        activitySpinner = findViewById(R.id.activity_spinner);
        demonstratorLayout = findViewById(R.id.demonstartor_rl);
        demonstratorSpinner = findViewById(R.id.demonstartor_spinner);
        demonstratorLabel = findViewById(R.id.demonstartor_tv);
        tehsilLayout = findViewById(R.id.tehsil_rl);
        tehsilText = (AppCompatTextView) findViewById(R.id.tehsil_tv);
        tehsilSpinner = findViewById(R.id.tehsil_spinner_sm);
        villageLayout = findViewById(R.id.village_rl);
        villageText = (AppCompatTextView) findViewById(R.id.village_tv);
        villageSpinner = findViewById(R.id.village_spinner_sm);
        demoLayout = findViewById(R.id.demo_rl);
        demoSpinner = findViewById(R.id.demo_spinner);
        dealerText = (TextView) findViewById(R.id.dealer_tv);
        dateText = (AppCompatTextView) findViewById(R.id.date_promotion_tv);
        addPhotoText = (AppCompatTextView) findViewById(R.id.addPhoto_tv);
        submitText = (AppCompatTextView) findViewById(R.id.submit_tv);
        locationEt = (AppCompatEditText) findViewById(R.id.location_et);
        numAttendEt = (AppCompatEditText) findViewById(R.id.numAttend_et);
        imagesLayout = (LinearLayout) findViewById(R.id.images_ll);

        // Resets the searchable spinners' dialog titles before their adapters are set.
        SessionHelper.resetSpinnerTitle(tehsilSpinner);
        SessionHelper.resetSpinnerTitle(villageSpinner);

        // The touch listeners return false so the spinner still opens; they only hide the soft
        // keyboard first.
        activitySpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(AddPromotionOffline.this, activitySpinner);
                return false;
            }
        });
        demonstratorSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(AddPromotionOffline.this, demonstratorSpinner);
                return false;
            }
        });
        demoSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(AddPromotionOffline.this, demoSpinner);
                return false;
            }
        });
        // Position 0 is the placeholder and clears every activity-dependent field. Any other
        // position stores the activity id and shows or hides the beat-specific fields. For fresh
        // entries it also rebuilds the salesman or tehsil choices for codes 3113 and 40.
        activitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // activityName is set even for the placeholder, so it holds "--Activity*--" after
                // a reset.
                activityName = activityList.get(position).getEnquiry_Name();
                if (position != 0) {
                    activityId = activityList.get(position).getPk_Enquiry_Id() + "";
                    activityId = blankIfDefault(activityId);
                    if (activityList.get(position).getEnquiry_Name().equalsIgnoreCase("beat")) {
                        isBeatActivity = true;
                        demonstratorLayout.setVisibility(View.GONE);
                        demoLayout.setVisibility(View.GONE);
                        numAttendEt.setVisibility(View.GONE);
                        addPhotoText.setVisibility(View.GONE);
                        // Clearing demonstrator, tractor and buyer values keeps a beat from saving
                        // leftovers from an earlier activity.
                        demonstratorId = "";
                        demoTractorSrNo = "";
                        numAttendEt.setText("");
                        demonstratorSpinner.setSelection(0);
                        demoSpinner.setSelection(0);
                    } else {
                        isBeatActivity = false;
                        demonstratorLayout.setVisibility(View.VISIBLE);
                        demoLayout.setVisibility(View.VISIBLE);
                        numAttendEt.setVisibility(View.VISIBLE);
                        addPhotoText.setVisibility(View.VISIBLE);
                        // Code 3113 has a fixed demonstrator, so it is restored after a beat
                        // selection has blanked it.
                        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")) {
                            demonstratorId = demonstratorDefault;
                        }
                        // Codes 3114 and 40 never pick a demonstrator or tractor on fresh entries.
                        if (!hasSearchData && (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40"))) {
                            demonstratorLayout.setVisibility(View.GONE);
                            demoLayout.setVisibility(View.GONE);
                            demonstratorId = "";
                        }
                    }
                    // For fresh entries, changing the activity clears the salesman (codes 3113
                    // and 40 only) so it is picked again under the new activity.
                    if (!hasSearchData) {
                        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                            salesmanId = "";
                        }
                        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                            // Activity names containing any of these phrases (lowercased) count as
                            // special. They need no salesman, so tehsils are loaded straight away
                            // and filtered by dealer. Other activities reload the salesman
                            // spinner, whose selection then loads tehsils.
                            if (activityList.get(position).getEnquiry_Name().toLowerCase().contains("customer meet mega") ||
                                    activityList.get(position).getEnquiry_Name().toLowerCase().contains("customer meet small") ||
                                    activityList.get(position).getEnquiry_Name().toLowerCase().contains("local mela") ||
                                    activityList.get(position).getEnquiry_Name().toLowerCase().contains("fair") ||
                                    activityList.get(position).getEnquiry_Name().toLowerCase().contains("plant visit") ||
                                    activityList.get(position).getEnquiry_Name().toLowerCase().contains("product launch") ||
                                    activityList.get(position).getEnquiry_Name().toLowerCase().contains("van campaign small vehicle") ||
                                    activityList.get(position).getEnquiry_Name().toLowerCase().contains("van campaign large vehicle")) {
                                isSpecialActivity = true;
                                populateTehsils();
                                salesmanLayout.setVisibility(View.GONE);
                            } else {
                                isSpecialActivity = false;
                                populateSalesmanSpinner();
                            }
                        }
                        // Same hiding for codes 3114 and 40; it repeats here because the branch
                        // above may have made the rows visible again.
                        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                            demonstratorLayout.setVisibility(View.GONE);
                            demoLayout.setVisibility(View.GONE);
                            demonstratorId = "";
                        }
                    }
                } else {
                    isBeatActivity = false;
                    activityId = "";
                    demonstratorLayout.setVisibility(View.GONE);
                    demoLayout.setVisibility(View.GONE);
                    numAttendEt.setVisibility(View.GONE);
                    addPhotoText.setVisibility(View.GONE);
                    demonstratorId = "";
                    demoTractorSrNo = "";
                    numAttendEt.setText("");
                    demonstratorSpinner.setSelection(0);
                    demoSpinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A real tehsil selection reads its villages from tehsilVillageMap under the tehsil id as
        // a string key. It wraps them as village rows, sorts them by name and adds the placeholder
        // at index 0. For example, tehsil id 12 loads the list stored under "12". Selecting the
        // placeholder clears both ids and leaves only the village placeholder.
        tehsilSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position != 0) {
                    tehsilId = tehsilList.get(position).getPk_Enquiry_Id() + "";
                    tehsilId = blankIfDefault(tehsilId);
                    villageList.clear();
                    ArrayList<ModelOfflineTehsil> villages = tehsilVillageMap.get(tehsilList.get(position).getPk_Enquiry_Id() + "");
                    if (villages.size() > 0) {
                        for (int i = 0; i < villages.size(); i++) {
                            int village_id = villages.get(i).getVillage_id();
                            String village_name = villages.get(i).getVillage_name();
                            SourceModal model = new SourceModal(village_id, village_name);
                            villageList.add(model);
                        }
                    }
                    OfflineSortSource sort = new OfflineSortSource(villageList);
                    villageList = sort.getSortedByName();
                    villageList.add(0, new SourceModal(-1, "--Village*--"));
                    populateVillageSpinner();
                }
                if (position == 0) {
                    villageList.clear();
                    villageId = "";
                    tehsilId = "";
                    villageList.add(new SourceModal(-1, "--Village*--"));
                    populateVillageSpinner();
                    villageIdSet = false;
                } else if (tehsilList != null && tehsilList.size() > 0 && tehsilList.get(position).getEnquiry_Name().equalsIgnoreCase("--Tehsil*--")) {
                    villageList.clear();
                    villageId = "";
                    tehsilId = "";
                    villageList.add(new SourceModal(-1, "--Village*--"));
                    populateVillageSpinner();
                    villageIdSet = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Copies the chosen village id; the placeholder at index 0 clears it.
        villageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    villageId = villageList.get(i).getPk_Enquiry_Id() + "";
                    villageId = blankIfDefault(villageId);
                } else if (villageList != null && villageList.size() > 0 && villageList.get(i).getEnquiry_Name().equalsIgnoreCase("--Village*--")) {
                    villageId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Code 3113 cannot change the demonstrator, so the spinner is hidden and no selection
        // listener is installed. onCreate fills demonstratorList only after bindViews, which is
        // why parseDemonstrators repeats this lookup in its finally block.
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")) {
            demonstratorLabel.setVisibility(View.VISIBLE);
            demonstratorSpinner.setVisibility(View.GONE);
            for (int i = 0; i < demonstratorList.size(); i++) {
                SourceModal sourceModal = demonstratorList.get(i);
                if (sourceModal.getPk_Enquiry_Id() == PrefUtils.getInt("DEMONSTARTOR_ID", 0)) {
                    demonstratorId = sourceModal.getPk_Enquiry_Id() + "";
                    demonstratorId = blankIfDefault(demonstratorId);
                    demonstratorDefault = demonstratorId;
                    String demonstratorTextPosition = "<font><small>" + "Demonstrator:" + "</small></font>" +
                            "<br/>" + sourceModal.getEnquiry_Name();
                    demonstratorLabel.setText(Html.fromHtml(demonstratorTextPosition));
                }
            }
        } else {
            // Other codes choose freely; a real pick also becomes demonstratorDefault.
            demonstratorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (position != 0) {
                        demonstratorId = demonstratorList.get(position).getPk_Enquiry_Id() + "";
                        demonstratorId = blankIfDefault(demonstratorId);
                        demonstratorDefault = demonstratorId;
                    } else {
                        demonstratorId = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        // Stores the tractor serial number; the placeholder at position 0 clears it.
        demoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position != 0) {
                    demoTractorSrNo = demoTractorList.get(position).getTRACTORNO_Sr_No() + "";
                    demoTractorSrNo = blankIfDefault(demoTractorSrNo);
                } else {
                    demoTractorSrNo = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void bindClickListeners() {
        dateText.setOnClickListener(this);
        addPhotoText.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    /**
     * True only when the intent carries a record whose tehsil is set; the form then shows that
     * record's values read-only instead of cascading spinners.
     */
    boolean hasSearchData = false;
    boolean isBeatActivity = false;
    String dealerLocation = "";
    PromotionalSearchModal promotionalModal;
    /**
     * Read from the isPlannedActivity extra; it selects the month-end date picker and the OK-only
     * result dialog.
     */
    boolean isPlannedActivity = false;
    String salesmanId = "";

    /**
     * Chooses the form mode from the "data" extra. With no extra, all spinners are editable. A
     * record with an empty tehsil keeps its activity but lets the user pick tehsil and village.
     * Any other record locks activity, tehsil and village to the record's values and copies its
     * ids into the shared fields.
     */
    private void setupFromIntent() {
        if (getIntent().getSerializableExtra("data") == null) {
            hasSearchData = false;
            activityText.setVisibility(View.GONE);
            tehsilText.setVisibility(View.GONE);
            villageText.setVisibility(View.GONE);
            activitySpinner.setVisibility(View.VISIBLE);
            tehsilSpinner.setVisibility(View.VISIBLE);
            villageSpinner.setVisibility(View.VISIBLE);
            activityLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
            tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
            villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
            activityLayout.setClickable(true);
            activitySpinner.setClickable(true);
            tehsilSpinner.setClickable(true);
            villageSpinner.setClickable(true);
            isFreshEntry = true;
            populateActivities();
            // Codes 3113 and 3115 see a tehsil placeholder label until a dealer or salesman is
            // picked; populateTehsils swaps the spinner back in.
            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                tehsilText.setText("--Tehsil*--");
                tehsilText.setVisibility(View.VISIBLE);
                tehsilSpinner.setVisibility(View.GONE);
            } else {
                populateTehsils();
            }
        } else {
            hasSearchData = true;
            promotionalModal = (PromotionalSearchModal) getIntent().getSerializableExtra("data");
            isPlannedActivity = getIntent().getBooleanExtra("isPlannedActivity", false);
            // The record is treated as a fresh entry for location choices, so hasSearchData is
            // reset to false here.
            if (promotionalModal.getTehsil().equalsIgnoreCase("")) {
                hasSearchData = false;
                isTehsilMissing = true;
                tehsilText.setVisibility(View.GONE);
                villageText.setVisibility(View.GONE);
                tehsilSpinner.setVisibility(View.VISIBLE);
                villageSpinner.setVisibility(View.VISIBLE);
                tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_border));
                tehsilSpinner.setClickable(true);
                villageSpinner.setClickable(true);
                isFreshEntry = true;
                populateActivities();
                if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                    tehsilText.setText("--Tehsil*--");
                    tehsilText.setVisibility(View.VISIBLE);
                    tehsilSpinner.setVisibility(View.GONE);
                } else {
                    populateTehsils();
                }
                activityLayout.setClickable(false);
                activitySpinner.setClickable(false);
                activitySpinner.setEnabled(false);
                activitySpinner.setVisibility(View.GONE);
                activityText.setVisibility(View.VISIBLE);
                activityLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                String activityTextPosition = "<font><small>" + "Activity:" + "</small></font>" +
                        "<br/>" + promotionalModal.getActivity();
                activityText.setText(Html.fromHtml(activityTextPosition));
                activityName = promotionalModal.getActivity();
                try {
                    // activityList was filled by populateActivities just above, so the record's
                    // activity name can be resolved to its id.
                    activityId = SourceFilter.SourceFilterHelper.findEnquiryIdByName(promotionalModal.getActivity(), activityList) + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (promotionalModal.getActivity().equalsIgnoreCase("beat")) {
                    actionBar.setTitle("Beat");
                    isBeatActivity = true;
                    demonstratorLayout.setVisibility(View.GONE);
                    demoLayout.setVisibility(View.GONE);
                    numAttendEt.setVisibility(View.GONE);
                    addPhotoText.setVisibility(View.GONE);
                } else {
                    demonstratorLayout.setVisibility(View.VISIBLE);
                    demoLayout.setVisibility(View.VISIBLE);
                    numAttendEt.setVisibility(View.VISIBLE);
                    addPhotoText.setVisibility(View.VISIBLE);
                }
            } else {
                activityLayout.setClickable(false);
                activitySpinner.setClickable(false);
                activitySpinner.setEnabled(false);
                tehsilSpinner.setEnabled(false);
                villageSpinner.setEnabled(false);
                activitySpinner.setVisibility(View.GONE);
                tehsilSpinner.setVisibility(View.GONE);
                villageSpinner.setVisibility(View.GONE);
                activityText.setVisibility(View.VISIBLE);
                tehsilText.setVisibility(View.VISIBLE);
                villageText.setVisibility(View.VISIBLE);
                activityLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                villageLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                tehsilLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                // A fully prefilled record keeps its record number, which saveOfflinePromotion
                // stores and markRecordOffline matches.
                recNo = promotionalModal.getRECNO();
                isFreshEntry = false;
                String activityTextPosition = "<font><small>" + "Activity:" + "</small></font>" +
                        "<br/>" + promotionalModal.getActivity();
                activityText.setText(Html.fromHtml(activityTextPosition));
                String tehsilTextPosition = "<font><small>" + "Tehsil:" + "</small></font>" +
                        "<br/>" + promotionalModal.getTehsil();
                tehsilText.setText(Html.fromHtml(tehsilTextPosition));
                String villageTextPosition = "<font><small>" + "Village:" + "</small></font>" +
                        "<br/>" + promotionalModal.getVillage();
                villageText.setText(Html.fromHtml(villageTextPosition));
                activityName = promotionalModal.getActivity();
                if (promotionalModal.getActivity().equalsIgnoreCase("beat")) {
                    isBeatActivity = true;
                    demonstratorLayout.setVisibility(View.GONE);
                    demoLayout.setVisibility(View.GONE);
                    numAttendEt.setVisibility(View.GONE);
                    addPhotoText.setVisibility(View.GONE);
                } else {
                    demonstratorLayout.setVisibility(View.VISIBLE);
                    demoLayout.setVisibility(View.VISIBLE);
                    numAttendEt.setVisibility(View.VISIBLE);
                    addPhotoText.setVisibility(View.VISIBLE);
                }
                // The record's ids become the submitted ids, so the submit checks pass without any
                // spinner being touched.
                tehsilId = promotionalModal.getTehsilId() + "";
                salesmanId = String.valueOf(promotionalModal.getSalesmanId());
                demonstratorId = String.valueOf(promotionalModal.getDemonstratorId());
                demonstratorDefault = demonstratorId;
                dealerCode = promotionalModal.getDealerCode();
                villageId = promotionalModal.getVillageId() + "";
                activityId = promotionalModal.getId() + "";
                // A village id of 0 leaves villageId as "0", which is not empty and so is accepted
                // by the submit check.
                if (promotionalModal.getVillageId() != 0) {
                    villageIdSet = true;
                    villageId = promotionalModal.getVillageId() + "";
                }
                // For codes 3113, 3114 and 40 a special activity hides the salesman row; other
                // codes load the salesman spinner.
                if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                    if (promotionalModal.getActivity().toLowerCase().contains("customer meet mega") ||
                            promotionalModal.getActivity().toLowerCase().contains("customer meet small") ||
                            promotionalModal.getActivity().toLowerCase().contains("local mela") ||
                            promotionalModal.getActivity().toLowerCase().contains("fair") ||
                            promotionalModal.getActivity().toLowerCase().contains("plant visit") ||
                            promotionalModal.getActivity().toLowerCase().contains("product launch") ||
                            promotionalModal.getActivity().toLowerCase().contains("van campaign small vehicle") ||
                            promotionalModal.getActivity().toLowerCase().contains("van campaign large vehicle")) {
                        isSpecialActivity = true;
                        salesmanLayout.setVisibility(View.GONE);
                    } else {
                        isSpecialActivity = false;
                    }
                } else {
                    populateSalesmanSpinner();
                }
            }
        }
    }

    /**
     * Only codes 3113 and 3115 choose a dealer; everyone else has the dealer row hidden.
     */
    private void setupDealerSpinner() {
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
            dealerShortFormLayout.setVisibility(View.VISIBLE);
            dealerList = SessionHelper.getOfflineDealerList();
            dealerShortFormLayout.setClickable(true);
            dealerShortFormLayout.setEnabled(true);
            LocationSpinnerAdapter adapter = new LocationSpinnerAdapter(context, dealerList);
            dealerSpinner.setAdapter(adapter);
            // Position 0 clears the dealer and resets the activity and salesman. A real dealer on
            // a fresh entry resets the activity. Code 3113 then waits for an activity choice to
            // decide between salesman and tehsil. Other codes load tehsils, and then everyone but
            // 3113 loads the salesman spinner.
            dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i == 0) {
                        dealerCode = "";
                        salesmanLabel.setVisibility(View.VISIBLE);
                        salesmanSpinner.setVisibility(View.GONE);
                        salesmanLabel.setText("--Salesman--");
                        activitySpinner.setSelection(0);
                    } else {
                        dealerCode = dealerList.get(i).getDealerCode() + "";
                        if (!hasSearchData) {
                            activitySpinner.setSelection(0);
                            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")) {
                                salesmanLabel.setVisibility(View.VISIBLE);
                                salesmanSpinner.setVisibility(View.GONE);
                                salesmanLabel.setText("--Salesman--");
                                return;
                            } else {
                                populateTehsils();
                            }
                        }
                        populateSalesmanSpinner();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Preselects and locks the record's dealer. With no record, promotionalModal is null
            // and the call throws; the catch absorbs this and no dealer is preselected.
            try {
                for (int i = 0; i < dealerList.size(); i++) {
                    if (dealerList.get(i).getDealerCode() != null) {
                        if (dealerList.get(i).getDealerCode().equalsIgnoreCase(promotionalModal.getDealerCode())) {
                            dealerSpinner.setSelection(i);
                            dealerSpinner.setVisibility(View.GONE);
                            dealerText.setVisibility(View.VISIBLE);
                            String dealerTextPosition = "<font><small>" + "Dealer Code:" + "</small></font>" +
                                    "<br/>" + dealerList.get(i).getLocation() + "-" + dealerList.get(i).getDealerCode();
                            dealerText.setText(Html.fromHtml(dealerTextPosition));
                            dealerShortFormLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dealerShortFormLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dealer logins and codes 3113 and 3115 pick a salesman of the chosen dealer. On a fresh
     * entry, picking one reloads tehsils and picking the placeholder clears tehsil and village.
     * Other logins have no salesman row. All other codes except 40 use their own user id as
     * salesman, and the dealer is looked up from it.
     */
    private void populateSalesmanSpinner() {
        salesmanLabel.setVisibility(View.GONE);
        salesmanSpinner.setVisibility(View.VISIBLE);
        if (SessionHelper.isDealerLogin() || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
            salesmanLayout.setVisibility(View.VISIBLE);
            salesmanList = SessionHelper.getSourcesForDealer(dealerCode);
            salesmanLayout.setClickable(true);
            salesmanLayout.setEnabled(true);
            SourceEnquirySpinnerAdapter adapter = new SourceEnquirySpinnerAdapter(context, salesmanList);
            salesmanSpinner.setAdapter(adapter);
            salesmanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (dealerCode == "") {
                        Toast.makeText(context, "Please dealer from dealerlist.", Toast.LENGTH_LONG).show();
                    } else {
                        if (i == 0) {
                            salesmanId = "";
                            if (!hasSearchData) {
                                tehsilList.clear();
                                tehsilId = "";
                                tehsilList.add(0, new SourceModal(-1, "--Tehsil*--"));
                                populateTehsilSpinner();
                                villageList.clear();
                                villageId = "";
                                villageList.add(new SourceModal(-1, "--Village*--"));
                                populateVillageSpinner();
                            }
                        } else {
                            salesmanId = salesmanList.get(i).getPk_Enquiry_Id() + "";
                            if (!hasSearchData) {
                                populateTehsils();
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Preselects and locks the record's salesman; as in setupDealerSpinner, a missing
            // record makes the lookup throw and nothing is preselected.
            try {
                for (int i = 0; i < salesmanList.size(); i++) {
                    if (salesmanList.get(i).getPk_Enquiry_Id() == promotionalModal.getSalesmanId()) {
                        salesmanSpinner.setSelection(i);
                        salesmanSpinner.setVisibility(View.GONE);
                        salesmanLabel.setVisibility(View.VISIBLE);
                        String dealerTextPosition = "<font><small>" + "Salesman:" + "</small></font>" +
                                "<br/>" + salesmanList.get(i).getEnquiry_Name();
                        salesmanLabel.setText(Html.fromHtml(dealerTextPosition));
                        salesmanLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_dark_grey_border));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            salesmanLayout.setVisibility(View.GONE);
            if (!PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115") && !PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                salesmanId = SessionHelper.getUserId();
                try {
                    dealerCode = SourceFilter.SourceFilterHelper.findDealerCodeByEnquiryId(salesmanId, SessionHelper.getSalesmanList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set before saving a non-beat entry so a second tap on submit does not store the promotion
     * twice.
     */
    boolean isSubmitInProgress = false;

    /**
     * Activities come from the OFFLINE_ACTIVITIES cache, saved under a key shared by all logins.
     */
    private void populateActivities() {
        String result = PrefUtils.getString("OFFLINE_ACTIVITIES", "");
        parseActivities(result);
    }

    /**
     * Builds tehsilList from tehsilVillageMap, one row per map key, named after the first village
     * entry under that key. On fresh entries, codes 3113 and 40 keep a tehsil only if SourceFilter
     * finds matches for the dealer (special activities) or for the salesman. On records, codes
     * 3113 and 3115 filter by dealer. The rows are sorted by name and get the placeholder at index
     * 0.
     */
    private void populateTehsils() {
        tehsilText.setVisibility(View.GONE);
        tehsilSpinner.setVisibility(View.VISIBLE);
        tehsilList.clear();
        for (Map.Entry<String, ArrayList<ModelOfflineTehsil>> entry : tehsilVillageMap.entrySet()) {
            String tehsilName = entry.getValue().get(0).getTehsil_name();
            if (!hasSearchData) {
                if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                    if (isSpecialActivity) {
                        // For example, a key with three villages of which one matches the dealer
                        // yields one row, named from that matching entry.
                        List list = SourceFilter.SourceFilterHelper.filterTehsilsByDealerCode(dealerCode, entry.getValue());
                        if (list.size() > 0) {
                            SourceModal sourceModal = new SourceModal(Integer.parseInt(entry.getKey()), ((ModelOfflineTehsil) list.get(0)).getTehsil_name());
                            tehsilList.add(sourceModal);
                        }
                    } else {
                        List list = SourceFilter.SourceFilterHelper.filterTehsilsBySalesman(salesmanId, entry.getValue());
                        if (list.size() > 0) {
                            SourceModal sourceModal = new SourceModal(Integer.parseInt(entry.getKey()), ((ModelOfflineTehsil) list.get(0)).getTehsil_name());
                            tehsilList.add(sourceModal);
                        }
                    }
                } else {
                    SourceModal sourceModal = new SourceModal(Integer.parseInt(entry.getKey()), tehsilName);
                    tehsilList.add(sourceModal);
                }
            } else {
                if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) {
                    List list = SourceFilter.SourceFilterHelper.filterTehsilsByDealerCode(dealerCode, entry.getValue());
                    if (list.size() > 0) {
                        SourceModal sourceModal = new SourceModal(Integer.parseInt(entry.getKey()), ((ModelOfflineTehsil) list.get(0)).getTehsil_name());
                        tehsilList.add(sourceModal);
                    }
                } else {
                    SourceModal sourceModal = new SourceModal(Integer.parseInt(entry.getKey()), tehsilName);
                    tehsilList.add(sourceModal);
                }
            }
        }
        OfflineSortSource sort = new OfflineSortSource(tehsilList);
        tehsilList = sort.getSortedByName();
        tehsilList.add(0, new SourceModal(-1, "--Tehsil*--"));
        populateTehsilSpinner();
    }

    /**
     * Same per-user key scheme as the demo tractors, here for OFFLINE_DEMONSTRATOR.
     */
    private void loadDemonstratorsFromPrefs() {
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        String result = PrefsHelper.getString("OFFLINE_DEMONSTRATOR" + MyHollandApplication.userId, "");
        parseDemonstrators(result);
    }

    /**
     * Dealer of the promotion; empty until chosen or copied from a record or the cache. Submit
     * requires it for codes 3113 and 3115.
     */
    String dealerCode = "";

    /**
     * The picker's month is zero-based, so one is added; for example month 0 and day 5 build
     * "5-1-" followed by the year before conversion to slash form.
     */
    @Override
    public void onDatePicked(int year, int month, int day) throws ParseException {
        String date = day + "-" + (month + 1) + "-" + year;
        dateText.setText(AppUtils.convertIsoToSlash(date));
    }

    boolean isFreshEntry = false;
    /**
     * Maps a tehsil id string to its village rows, loaded once in onCreate. Each tehsil's name is
     * read from its first village row.
     */
    HashMap<String, ArrayList<ModelOfflineTehsil>> tehsilVillageMap = new HashMap<>();

    /**
     * Non-cancelable dialog after a save. Planned activities only offer OK, which closes the
     * screen. Otherwise Yes opens offline enquiry creation with this promotion's ids and date, and
     * No closes the screen. subsource_id is the random offline id from saveOfflinePromotion.
     */
    public void showSubmitResult(final String subsource_id, final OfflineAddPromotionModal offlineAddPromotionModal) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddPromotionOffline.this);
        builder.setCancelable(false);
        String activity = "Promotional activity";
        if (activityName.equalsIgnoreCase("beat")) {
            activity = "Beat";
        }
        if (isPlannedActivity) {
            builder.setMessage(activity + " data has been submitted successfully.")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the app-wide beat-plan flag that onCreate set, since the
                            // screen is closing.
                            MyHollandApplication.isBeatPlanOpen = false;
                            dialog.dismiss();
                            AddPromotionOffline.this.finish();
                        }
                    });
        } else {
            builder.setMessage(activity + " data has been submitted successfully. Do you want to add Enquiry?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(AddPromotionOffline.this, EnquiryCreationActivity.class);
                            // Beat enquiries also carry the record number so the enquiry can be
                            // tied back to the planned beat.
                            if (activityName.equalsIgnoreCase("beat")) {
                                intent.putExtra("isBeatPlan", true);
                                intent.putExtra("RecordNo", offlineAddPromotionModal.getRecNo());
                            } else {
                                intent.putExtra("isBeatPlan", false);
                            }
                            intent.putExtra("isOnline", false);
                            intent.putExtra("isOldCustomer", false);
                            intent.putExtra("subsource_id", subsource_id);
                            intent.putExtra("ActivityType", offlineAddPromotionModal.getEventType());
                            intent.putExtra("ActivityId", offlineAddPromotionModal.getActivityID());
                            intent.putExtra("CustomerName", "");
                            intent.putExtra("DealerCode", dealerCode);
                            // Special activities have no salesman, so "0" is sent in its place.
                            String saleman = isSpecialActivity ? "0" : salesmanId;
                            intent.putExtra("SalesmanId", saleman);
                            intent.putExtra("TeshilId", tehsilId);
                            intent.putExtra("VillageId", villageId);
                            intent.putExtra("Date", dateText.getText().toString().trim());
                            AddPromotionOffline.this.startActivity(intent);
                            AddPromotionOffline.this.finish();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyHollandApplication.isBeatPlanOpen = false;
                            dialog.dismiss();
                            AddPromotionOffline.this.finish();
                        }
                    });
        }
        builder.create();
        builder.show();
    }

    /**
     * Finds the cached planned record whose RECNO equals recno and flags it as done offline. It
     * stores the offline id and the entered date on that record, then writes the whole list back
     * under the per-user key.
     */
    void markRecordOffline(String recno, String offlineId) {
        MyHollandApplication.setUserId(PrefUtils.getString("CURRENT_LOGIN_ID", ""));
        String result = PrefsHelper.getString("OFFLINE_PROMOTION_RECORD" + MyHollandApplication.userId, "");
        Type type = new TypeToken<ArrayList<PromotionalSearchModal>>() {
        }.getType();
        ArrayList<PromotionalSearchModal> list = MyHollandApplication.gson.fromJson(result, type);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRECNO().equalsIgnoreCase(recno)) {
                list.get(i).setOffline(true);
                list.get(i).setOfflineId(offlineId);
                list.get(i).setActualDoneOn(dateText.getText().toString().trim());
            }
        }
        PrefsHelper.saveString("OFFLINE_PROMOTION_RECORD" + MyHollandApplication.userId, MyHollandApplication.gson.toJson(list));
    }

    /**
     * Joins image names with commas in capture order; for example "a.jpeg" and "b.jpeg" give
     * "a.jpeg,b.jpeg", and no images give an empty string.
     */
    String joinImageNames() {
        String imageNames = "";
        for (int i = 0; i < imageList.size(); i++) {
            if (imageNames.equalsIgnoreCase("")) {
                imageNames = imageList.get(i).getImgName();
            } else {
                imageNames = imageNames + "," + imageList.get(i).getImgName();
            }
        }
        return imageNames;
    }

    /**
     * Number of attached images; raised in onActivityResult, lowered on delete, and checked
     * against the cap of three in onClick.
     */
    int imageCount = 0;

    /**
     * A successful capture (request code 1) adds the file saved at capturePath; a cancelled
     * capture adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    imageCount++;
                    String imageName = new File(capturePath).getName();
                    ModelImagesOnline modelImagesOnline = new ModelImagesOnline(imageName, capturePath);
                    imageList.add(modelImagesOnline);
                    refreshImageList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static final int CAMERA_PERMISSION_REQUEST = 200;

    /**
     * When all three permissions are granted the camera opens at once. Otherwise, if the system
     * says to explain the camera request, a dialog offers to ask again with the same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length > 0) {
            boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readStorageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean writeStorageAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

            if (cameraAccepted && readStorageAccepted && writeStorageAccepted) {
                Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access storage and camera.", Toast.LENGTH_LONG).show();
                launchCamera();
            } else {
                Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access storage and camera.", Toast.LENGTH_LONG).show();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        showConfirmDialog("You need to allow access to all the permissions", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            CAMERA_PERMISSION_REQUEST);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    boolean villageIdSet = false;

    /**
     * Clears the beat-plan flag after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyHollandApplication.isBeatPlanOpen = false;
    }

    boolean isTehsilMissing = false;

    /**
     * Handles the photo, date and submit taps set up in bindClickListeners.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        String message = "";
        // Before capturing, permissions are checked on Android 6.0 and later. Granting them then
        // opens the camera through onRequestPermissionsResult. No more than three images are
        // allowed.
        if (id == R.id.addPhoto_tv) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasCameraPermissions()) {
                    requestCameraPermissions();
                } else if (imageCount < 3) {
                    launchCamera();
                } else {
                    message = "You can capture maximum 3 images";
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } else if (imageCount < 3) {
                launchCamera();
            } else {
                message = "You can capture maximum 3 images";
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.date_promotion_tv) {
            String date = dateText.getText().toString();
            // Planned activities use MonthEndDatePickerFragment, others PastDatePickerFragment.
            // With no date yet, zeros are passed for the initial date. Otherwise the text is split
            // on "/" and its third, second and first fields are passed, with the second lowered by
            // one to fit the zero-based month.
            if (isPlannedActivity) {
                MonthEndDatePickerFragment datepicker = null;
                if (date.toString().equalsIgnoreCase("")) {
                    Calendar cal = Calendar.getInstance();
                    datepicker = MonthEndDatePickerFragment.newInstance(
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH),
                            cal.getTime(),
                            0,
                            0,
                            0);

                } else {
                    Calendar cal = Calendar.getInstance();
                    String dateMain = dateText.getText().toString().trim();
                    String[] dateArray = dateText.getText().toString().split("/");
                    int dateStart = Integer.parseInt(dateArray[2]);
                    int monStart = Integer.parseInt(dateArray[1]) - 1;
                    int yearStart = Integer.parseInt(dateArray[0]);
                    datepicker = MonthEndDatePickerFragment.newInstance(
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH),
                            cal.getTime(),
                            dateStart,
                            monStart,
                            yearStart);
                }
                datepicker.show(getSupportFragmentManager(), "datePicker");
            } else {
                PastDatePickerFragment datepicker = null;
                if (date.toString().equalsIgnoreCase("")) {
                    Calendar cal = Calendar.getInstance();
                    datepicker = PastDatePickerFragment.newInstance(
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH),
                            cal.getTime(),
                            0,
                            0,
                            0);
                } else {
                    Calendar cal = Calendar.getInstance();
                    String dateMain = dateText.getText().toString().trim();
                    String[] dateArray = dateText.getText().toString().split("/");
                    int dateStart = Integer.parseInt(dateArray[2]);
                    int monStart = Integer.parseInt(dateArray[1]) - 1;
                    int yearStart = Integer.parseInt(dateArray[0]);
                    datepicker = PastDatePickerFragment.newInstance(
                            cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH),
                            cal.getTime(),
                            dateStart,
                            monStart,
                            yearStart);
                }
                datepicker.show(getSupportFragmentManager(), "datePicker");
            }
            AppUtils.hideKeyboard(AddPromotionOffline.this, dateText);
        } else if (id == R.id.submit_tv) {
            eventDate = dateText.getText().toString().trim();
            eventLocation = locationEt.getText().toString().trim();
            buyersAttended = numAttendEt.getText().toString().trim();
            if (eventDate.equalsIgnoreCase("")) {
                message = "Date is mandatory";
            } else if ((dealerCode.equalsIgnoreCase("") && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113")) || (dealerCode.equalsIgnoreCase("") && PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115"))) {
                message = "Dealer is mandatory";
            } else if (salesmanId.equalsIgnoreCase("") && !isSpecialActivity) {
                message = "Salesman is mandatory";
            } else if (activityId.equalsIgnoreCase("")) {
                message = "Activity is mandatory";
            } else if (tehsilId.equalsIgnoreCase("")) {
                message = "Tehsil is mandatory";
            } else if (villageId.equalsIgnoreCase("")) {
                message = "Village is mandatory";
            } else {
                // Beat entries are saved without a buyer count or photos.
                if (isBeatActivity) {
                    saveOfflinePromotion();
                } else if (buyersAttended.equalsIgnoreCase("")) {
                    message = getResources().getString(R.string.str_buyers);
                } else if (Integer.parseInt(buyersAttended) == 0) {
                    message = "Number of buyers attend cannot be zero";
                } else {
                    // Non-beat entries need at least one photo.
                    if (imageList.size() != 0) {
                        if (isSubmitInProgress) {
                            return;
                        }
                        isSubmitInProgress = true;
                        saveOfflinePromotion();
                    } else {
                        message = getResources().getString(R.string.err_capture_photo);
                    }
                }
            }
            if (!message.equalsIgnoreCase("")) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Startup order: load the tehsil-village map, build the screen and views, apply the intent
     * mode, then set up the dealer. Next the salesman, and last load demonstrators and demo
     * tractors, so they can preselect the ids copied from a record.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout);
        MyHollandApplication.isBeatPlanOpen = true;
        try {
            // If the map cannot be parsed the error is logged and the map stays empty, leaving
            // only placeholders in the tehsil list.
            tehsilVillageMap = TehsilVillageLoader.loadActivityVillageMap();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setupScreen must come first because it sets actionBar. setupFromIntent retitles the
        // bar to "Beat" for beat records.
        setupScreen();
        bindViews();
        bindClickListeners();
        setupFromIntent();
        setupDealerSpinner();
        // Codes 3113 and 3115 without a salesman yet show a placeholder label until a dealer or
        // activity choice loads the salesman spinner.
        if ((PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3115")) && (salesmanId == "")) {
            salesmanLabel.setVisibility(View.VISIBLE);
            salesmanSpinner.setVisibility(View.GONE);
            salesmanLabel.setText("--Salesman--");
        } else {
            // Code 40 always uses the cached dealer code.
            if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                dealerCode = MyHollandApplication.cachedDealerCode;
            }
            if (hasSearchData) {
                if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3113") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
                    if (activityName.toLowerCase().contains("customer meet mega") ||
                            activityName.toLowerCase().contains("customer meet small") ||
                            activityName.toLowerCase().contains("local mela") ||
                            activityName.toLowerCase().contains("fair") ||
                            activityName.toLowerCase().contains("plant visit") ||
                            activityName.toLowerCase().contains("product launch") ||
                            activityName.toLowerCase().contains("van campaign small vehicle") ||
                            activityName.toLowerCase().contains("van campaign large vehicle")) {
                        isSpecialActivity = true;
                        salesmanLayout.setVisibility(View.GONE);
                    } else {
                        isSpecialActivity = false;
                        populateSalesmanSpinner();
                    }
                }
            } else {
                populateSalesmanSpinner();
            }
        }
        loadDemonstratorsFromPrefs();
        loadDemoTractorsFromPrefs();
        // Codes 3114 and 40 never see the demonstrator and demo tractor rows.
        if (PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("3114") || PrefUtils.getString("USER_CODE", "").equalsIgnoreCase("40")) {
            demonstratorLayout.setVisibility(View.GONE);
            demoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pausing stops the app's inactivity task; onResume and each user interaction restart the
     * timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyHollandApplication.getInstance().stopInactivityTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyHollandApplication.getInstance().startInactivityTimer();
    }

    /**
     * Stopping the screen also stops the inactivity task.
     */
    @Override
    protected void onStop() {
        super.onStop();
        MyHollandApplication.getInstance().stopInactivityTask();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        MyHollandApplication.getInstance().startInactivityTimer();

    }

}
