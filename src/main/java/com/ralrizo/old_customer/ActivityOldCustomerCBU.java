/*
 * Collects a follow-up record for an existing tractor customer, then either submits it to the DMS
 * service when online or queues it in local storage. onCreate builds the progress dialog and the
 * image folder, binds the form, wires the spinner listeners and requests the dealer list. Picking
 * a dealer stores its code in preferences and requests salesmen and tehsils, and picking a tehsil
 * requests its villages. On submit the form is validated, then uploadNextImage and uploadImage
 * upload pending photos one at a time through callbacks before submitVisitOnline posts the visit,
 * while connection failures divert to saveVisitOffline. The fields capturedImages, uploadIndex,
 * isSubmitting and currentRequest carry state between these asynchronous steps.
 */
package com.ralrizo.old_customer;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.ralrizo.BaseDrawerActivity;
import com.ralrizo.EnquiryCreationActivityOld;
import com.ralrizo.MainActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.adapter2.DealerSpinnerAdapter;
import com.ralrizo.adapter2.SourceEnquirySpinnerAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.network.StatusReportRequest;
import com.ralrizo.pojo.ModalDealer;
import com.ralrizo.pojo.ModelImagesOnline;
import com.ralrizo.pojo.OldCustomerPojo;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.FileUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.holland.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.File;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click handler for the date, photo and submit views. It is also the item-selected
 * listener for the satisfied and recommend spinners, and it receives the date picker's chosen
 * date.
 */
public class ActivityOldCustomerCBU extends BaseDrawerActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, DatePickerFragment.DateSetListener {

    LinearLayout oldCustomerLayout;
    LinearLayout cbuLayout;
    private ProgressDialog progressDialog = null;

    private RelativeLayout dealerLayout;
    private Spinner dealerSpinner;
    private RelativeLayout salesmanLayout;
    private Spinner salesmanSpinner;
    private AppCompatTextView visitDateTv;
    private RelativeLayout makeLayout;
    private Spinner makeSpinner;
    private RelativeLayout modelLayout;
    private Spinner modelSpinner;
    private AppCompatEditText tractorSerialEt;
    private AppCompatEditText customerNameEt;
    private AppCompatEditText mobileEt;
    private RelativeLayout tehsilLayout;
    private SearchableSpinner tehsilSpinner;
    private RelativeLayout villageLayout;
    private SearchableSpinner villageSpinner;
    private RelativeLayout serviceLayout;
    private Spinner serviceSpinner;
    private RelativeLayout sparePartLayout;
    private Spinner sparePartSpinner;
    private RelativeLayout recommendLayout;
    private Spinner recommendSpinner;
    private RelativeLayout satisfiedLayout;
    private Spinner satisfiedSpinner;
    private AppCompatEditText remarksEt;
    AppCompatTextView addPhotoTv;
    LinearLayout imagesLayout;
    private AppCompatTextView submitTv;

    /**
     * Visit date as text shown in visitDateTv, read back on submit and when the picker opens; the
     * picker code splits it on "/" as day, month, year.
     */
    String selectedDate = "";
    String tractorSerialNo = "";
    String model = "";
    String make = "";
    String customerName = "";
    String mobileNo = "";

    String remarks = "";

    /**
     * Request codes tag each network call so the shared response listeners can branch. Tehsil and
     * dealer results arrive through StatusReportRequest, village and salesman results through
     * JsonResponseHandler, and submit results through ReportRequest.
     */
    int tehsilRequestCode = 1, villageRequestCode = 2, submitRequestCode = 3, dealerRequestCode = 4;
    private int salesmanRequestCode = 5;

    /**
     * Each list backs one spinner in the same index order, so spinner position i is list element
     * i. Index 0 holds a placeholder with id -1, which the listeners treat as nothing chosen.
     */
    ArrayList<SourceModal> tehsils = new ArrayList<>();
    ArrayList<SourceModal> villages = new ArrayList<>();
    ArrayList<ModalDealer> dealers = new ArrayList<>();
    ArrayList<SourceModal> salesmen = new ArrayList<>();

    /**
     * Null means no tehsil is chosen; the tehsil listener sets it to null on the placeholder row,
     * and submit validation rejects null.
     */
    private SourceModal selectedTehsil = new SourceModal();
    /**
     * Same rule as selectedTehsil: null when the village header row is chosen, and checked on
     * submit.
     */
    SourceModal selectedVillage = new SourceModal();

    private String serviceAvailingPoint = "";
    private String sparePartPurchase = "";
    private String recommendedNhfi = "";
    private String satisfiedWithNhfi = "";
    AppCompatEditText tractorApplicationEt;
    /**
     * Count of captured photos, used for the three-photo limit; it is raised in onActivityResult
     * and lowered when a photo row is deleted.
     */
    int imageCount = 0;
    /**
     * Photos taken for this visit, each with name, path and an upload-success flag; the flag lets
     * a retried submit skip photos that were already uploaded.
     */
    ArrayList<ModelImagesOnline> capturedImages = new ArrayList<>();

    /**
     * Path of the file the camera is told to write to; launchCamera sets it before the camera
     * starts, and onActivityResult reads it to record the new photo.
     */
    private String imagePath = "";
    /**
     * Code of the last request started; submitVisit's listener compares against this field rather
     * than the code delivered with the result.
     */
    int currentRequest;
    private File imageDir;
    private Uri imageUri;
    /**
     * Index of the photo being uploaded. It is -1 before a run starts because uploadNextImage
     * increments it before use, so the first step handles index 0.
     */
    int uploadIndex = -1;
    boolean hasFailedUpload = false;
    /**
     * True while a submit is in progress, so repeated taps on submit are ignored; the failure
     * paths set it back to false so the user can try again.
     */
    boolean isSubmitting;
    String visitDate = "";
    private String tractorApplication = "";
    /**
     * Dealer chosen in the dealer spinner, or a placeholder dealer named "--Dealer*--" when
     * position 0 is chosen. It is null until the dealer spinner first reports a selection, and
     * submit requires it to be non-null and not the placeholder.
     */
    private ModalDealer selectedDealer;
    private SourceModal selectedSalesman = new SourceModal();
    private String unusedText = "";

    /**
     * Rebuilds the tehsil adapter from tehsils in list order so spinner positions line up with
     * list indices; the tehsil listener relies on this when it calls tehsils.get(position).
     */
    private void fillTehsilSpinner() {
        String[] arraySpinner = new String[this.tehsils.size()];

        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < this.tehsils.size(); i++) {

            String val = this.tehsils.get(i).getEnquiry_Name();
            list.add(val);
        }


        // toArray fills the presized array because it is exactly large enough, so the result holds
        // the names in list order.
        String[] arraySpinnerVal = list.toArray(arraySpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraySpinnerVal);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tehsilSpinner.setAdapter(adapter);

    }

    /**
     * Works like fillTehsilSpinner for villages; the village listener reads
     * villages.get(position), so this must run after every change to villages.
     */
    private void fillVillageSpinner() {
        String[] arraySpinner = new String[this.villages.size()];

        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < this.villages.size(); i++) {

            String val = this.villages.get(i).getEnquiry_Name();
            list.add(val);
        }


        String[] arraySpinnerVal = list.toArray(arraySpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraySpinnerVal);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        villageSpinner.setAdapter(adapter);

    }

    /**
     * Binds salesmen through the project's spinner adapter; the salesman listener reads
     * salesmen.get(position), so the adapter is rebuilt whenever the list changes.
     */
    private void fillSalesmanSpinner() {
        SourceEnquirySpinnerAdapter dealerSpinnerAdapter = new SourceEnquirySpinnerAdapter(this, salesmen);
        salesmanSpinner.setAdapter(dealerSpinnerAdapter);
    }


    /**
     * Installs a listener through JsonResponseHandler's static setListener; the village and
     * salesman loaders call this right before they enqueue. onSuccess branches on the delivered
     * request code and ignores any other code.
     */
    private void setupResponseCallback() {
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String response, int requestCode) {
                hideProgress();

                if (requestCode == villageRequestCode) {
                    // A response of "error" or the network-error string counts as failure; the
                    // village list then stays as the tehsil listener cleared it.
                    if (response.equalsIgnoreCase("error") || response.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                        Toast.makeText(ActivityOldCustomerCBU.this, getResources().getString(R.string.some_problem), Toast.LENGTH_LONG).show();
                    } else {
                        // add the "--Village*--" header only once
                        boolean found = false;
                        // The tehsil listener clears villages before requesting, so the header is
                        // normally absent here and lands at index 0. That keeps position 0 as the
                        // row the village listener maps to null.
                        for (int i = 0; i < villages.size(); i++) {
                            if (villages.get(i).getPk_Enquiry_Id() == -1) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            villages.add(new SourceModal(-1, "--Village*--"));
                        }
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                SourceModal pojo = new SourceModal();
                                // Each array element must carry VillageID as an int and
                                // VillageName. A missing key throws JSONException, which skips the
                                // remaining elements and leaves the adapter unbuilt.
                                pojo.setPk_Enquiry_Id(object.getInt("VillageID"));

                                pojo.setEnquiry_Name(object.getString("VillageName"));
                                villages.add(pojo);


                            }
                            fillVillageSpinner();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else if (requestCode == salesmanRequestCode) {
                    // On failure the salesman list and spinner keep whatever they held before.
                    if (response.equalsIgnoreCase("error") || response.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                        return;
                    } else {
                        try {
                            // The list is rebuilt from scratch, and the placeholder is inserted at
                            // index 0 after parsing; a response with salesmen A and B gives
                            // placeholder, A, B.
                            salesmen.clear();
                            JSONArray jsonArrayPlan = new JSONArray(response);
                            for (int i = 0; i < jsonArrayPlan.length(); i++) {
                                JSONObject obj = jsonArrayPlan.getJSONObject(i);
                                SourceModal modelSubSource = new SourceModal();
                                modelSubSource.setEnquiry_Name(obj.getString("Salesman"));
                                modelSubSource.setPk_Enquiry_Id(obj.getInt("SalesmanId"));
                                salesmen.add(modelSubSource);
                            }
                            salesmen.add(0, new SourceModal(-1, "--Salesman--"));
                            fillSalesmanSpinner();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // A transport error for either request hides the dialog and shows the handler's
            // message; the lists are left unchanged.
            @Override
            public void onError(String message, int requestCode) {
                hideProgress();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Photos need camera access plus both storage permissions; the result is true only when all
     * three are granted.
     */
    private boolean hasCameraPermissions() {
        int CAMERA = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int STORAGEREAD = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int STORAGEWRITE = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return CAMERA == PackageManager.PERMISSION_GRANTED && STORAGEREAD == PackageManager.PERMISSION_GRANTED && STORAGEWRITE == PackageManager.PERMISSION_GRANTED;

    }


    /**
     * Code 200 is matched in onRequestPermissionsResult, which expects the results in this same
     * order: camera, read, write.
     */
    private void requestCameraPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                200);

    }

    /**
     * Creates a timestamped file in imageDir and hands the camera a FileProvider content URI for
     * it, while imagePath keeps the plain file path for later reading. The authority string must
     * match a FileProvider declared for the app for getUriForFile to succeed. onActivityResult
     * checks for request code 1.
     */
    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = "OC_NHWay_" + System.currentTimeMillis() + ".jpeg";
        File file = new File(imageDir, fileName);
        imageUri = Uri.fromFile(file);
        imagePath = imageUri.getPath();
        Uri fileProvider = FileProvider.getUriForFile(ActivityOldCustomerCBU.this, "com.holland.provider", file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);
        cameraIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cameraIntent.putExtra("return-data", true);
        startActivityForResult(cameraIntent, 1);
    }


    /**
     * Redraws one row per captured photo from scratch. The delete icon shows only for photos not
     * yet uploaded, so uploaded photos cannot be removed from a visit whose submit is being
     * retried.
     */
    private void showCapturedImages() {
        imagesLayout.removeAllViews();
        for (int i = 0; i < capturedImages.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_imagename, null);

            AppCompatTextView imageName_tv =
                    (AppCompatTextView) view.findViewById(R.id.imageName_tv);
            AppCompatImageView viewById = (AppCompatImageView) view.findViewById(R.id.del_iv);

            imageName_tv.setText(capturedImages.get(i).getImgName());
            if (capturedImages.get(i).isSuccess()) {
                viewById.setVisibility(View.GONE);
            } else {
                viewById.setVisibility(View.VISIBLE);
            }
            // Captures the row index for the click handler. Removing a photo shifts later photos
            // down, which is why the whole list is redrawn right after, giving every row a fresh
            // index.
            final int position = i;
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Also lowers imageCount so the three-photo limit frees a slot.
                    capturedImages.remove(position);
                    imageCount--;
                    showCapturedImages();
                }
            });

            imagesLayout.addView(view);

        }
    }

    /**
     * Advances the upload chain by one step. It is called once from submit and again from each
     * upload callback, so uploads run one after another. With three photos where the second is
     * already uploaded: index 0 uploads and its callback calls back in, index 1 is skipped by the
     * recursive call, index 2 uploads, and index 3 ends the run with the success check.
     */
    private void uploadNextImage() {
        showProgress();
        try {
            // With no photos the visit is posted directly; submit validation normally requires at
            // least one photo before this runs.
            if(capturedImages.size() == 0){
                submitVisitOnline();
                return;
            }
            uploadIndex++;
            if (uploadIndex < capturedImages.size()) {
                if (capturedImages.get(uploadIndex).isSuccess()) {
                    uploadNextImage();
                } else {
                    uploadImage();
                }
            } else {
                hideProgress();
                // Stops at the first photo still lacking success, so the flag ends true if any
                // upload failed and false only when all photos succeeded.
                for (int j = 0; j < capturedImages.size(); j++) {
                    if (capturedImages.get(j).isSuccess()) {
                        hasFailedUpload = false;
                    } else {
                        hasFailedUpload = true;
                        break;
                    }
                }
                // After a failed upload, submit is released and the list is redrawn with delete
                // icons on the failed photos. A retry resets uploadIndex and skips the photos
                // already marked as uploaded.
                if (hasFailedUpload) {
                    isSubmitting = false;
                    showCapturedImages();
                } else {
                    submitVisitOnline();
                }
            }
        } catch (ParseException e) {
            // ParseException comes from submitVisitOnline's signature and is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Posts the visit with the form values read on submit, plus the dealer and CBU codes from
     * preferences; fixed empty strings fill fields this screen does not collect. The call is
     * wrapped in a ReportRequest tagged submitRequestCode, and submitVisit attaches the result
     * handling before execute starts it.
     */
    private void submitVisitOnline() throws ParseException {
        visitDate = selectedDate;
        // Ids become strings by concatenation, so id 17 gives "17"; submit validation has already
        // ensured both selections are non-null.
        String tehsilId =  selectedTehsil.getPk_Enquiry_Id() +"";
        String villageId =  selectedVillage.getPk_Enquiry_Id() +"";

        showProgress();
        DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject params = new JsonObject();
        params.addProperty("Token", PrefUtils.getString("securityToken", ""));
        params.addProperty("UseName", PrefUtils.getString("CustomerId", ""));
        params.addProperty("RecordNo", "");
        params.addProperty("BeatPlanId", "");
        // visitDate is the text read from visitDateTv on submit; it is passed through as it is,
        // with no reformatting.
        params.addProperty("VisitDate", visitDate);
        params.addProperty("CBUCode", PrefUtils.getString("CBU_ID", ""));
        params.addProperty("DealerCode", PrefUtils.getString("DEALER_ID", ""));
        params.addProperty("SalesmanId", getSalesmanId());
        params.addProperty("TehsilId", tehsilId);
        params.addProperty("VillageId", villageId);
        params.addProperty("TractorSerialNo", tractorSerialNo);
        params.addProperty("CustomerName",customerName);
        params.addProperty("ContactNo", mobileNo);
        params.addProperty("Make", make);
        params.addProperty("Model", model);
        params.addProperty("SparePartPurchase", sparePartPurchase);
        params.addProperty("SatisfiedWithNHFI", satisfiedWithNhfi);
        params.addProperty("RecommendedNHFI", recommendedNhfi);
        params.addProperty("ServiceAvailingPoint", serviceAvailingPoint);
        params.addProperty("TractorApplication",tractorApplication);
        params.addProperty("WantToPurchaseNewTractor", "");
        params.addProperty("NewTractorDeliveryDate", "");
        params.addProperty("NewModelCode", "");
        params.addProperty("AlternateContactNo", "");
        params.addProperty("Remarks", remarks);
        // All captured photo names joined by commas, for example "a.jpeg,b.jpeg".
        params.addProperty("VisitImage", joinImageNames());
        params.addProperty("LoggedInUserGroup","");
        // Location values are read from static fields of AppConstants at the moment of submit.
        params.addProperty("GEOLocation", AppConstants.geoLocation);
        params.addProperty("Longitude", AppConstants.longitude);
        params.addProperty("Latitude", AppConstants.latitude);

        Call<JsonObject> call = dmsApiService.addOldCustomerDetails(PrefUtils.getString("securityToken", "")
                , params);
        ReportRequest request = new ReportRequest(call, submitRequestCode);
        submitVisit(request);
        request.execute();
    }


    /**
     * Compresses the photo at uploadIndex and uploads it as a multipart part named "file". Every
     * outcome of onResponse feeds back into uploadNextImage so the chain continues. Only a
     * response code of EC200 marks the photo as uploaded; any other reply leaves it pending for
     * the final check.
     */
    private void uploadImage() {

        DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);
        File file = new File(capturedImages.get(uploadIndex).getImgPath());

        File compressed = AppUtils.compressImage(file);
        Uri data = FileUtils.getUriForFile(this, compressed);

         MultipartBody.Part part = createImagePart("file", data);
        Call<JsonObject> call = dmsApiService.uploadProfileImage(PrefUtils.getString("securityToken", ""), part);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    // A null body or a reply without responseCode throws here; the catch treats
                    // that like a failed upload and still moves on.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    JSONObject jsonInnerData = jsonObject.getJSONObject("responseCode");
                    String status = jsonInnerData.getString("code");
                    if (status.equalsIgnoreCase("EC200")) {
                        capturedImages.get(uploadIndex).setSuccess(true);
                        Toast.makeText(getApplicationContext(), capturedImages.get(uploadIndex).getImgName() + " is uploaded successfully", Toast.LENGTH_SHORT).show();
                        uploadNextImage();
                    } else {
                        Toast.makeText(getApplicationContext(), capturedImages.get(uploadIndex).getImgName() + " is not uploaded.", Toast.LENGTH_SHORT).show();
                        uploadNextImage();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    uploadNextImage();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                String message = t.getMessage() != null ? t.getMessage() : "";
                // connection problems fall back to saving the visit offline
                if (message.contains("Unable to resolve host") || message.contains("Failed to connect") || t instanceof SocketTimeoutException || message.contains("timeout") || message.contains("timed out")) {
                    // The whole visit, including photos not yet uploaded, is queued offline and
                    // the screen closes, so the remaining uploads are not attempted.
                    saveVisitOffline();
                } else {
                    // Any other failure ends the chain without marking the photo and frees submit.
                    // The toast falls back to the generic message when the throwable has no text.
                    isSubmitting = false;
                    Toast.makeText(ActivityOldCustomerCBU.this, message.isEmpty() ? getResources().getString(R.string.some_problem) : message, Toast.LENGTH_LONG).show();
                }
                hideProgress();
            }
        });
    }

    /**
     * Queues the visit in local storage and closes the screen. Photo entries are appended to the
     * LIST_IMAGES preference as a Gson array, and the visit is appended to the old-customer list
     * kept through AppUtils, tagged with a random offline id.
     */
    private void saveVisitOffline() {
        visitDate = selectedDate;
        String tehsilId =  selectedTehsil.getPk_Enquiry_Id() +"";
        String villageId =  selectedVillage.getPk_Enquiry_Id() +"";

        ArrayList<ModelImagesOnline> capturedImages = new ArrayList<>();
        // Image entries stored under LIST_IMAGES and this visit's images are combined, and the
        // combined list is written back.
        String listImages = PrefUtils.getString("LIST_IMAGES", "");
        if (listImages != null && !listImages.equalsIgnoreCase("")) {
            Type type = new TypeToken<ArrayList<ModelImagesOnline>>() {
            }.getType();
            ArrayList<ModelImagesOnline> list = MyHollandApplication.gson.fromJson(listImages, type);
            capturedImages.addAll(list);
        }
        // this. is needed because the local list shadows the field; without it the local list
        // would be added to itself.
        capturedImages.addAll(this.capturedImages);

        // nextInt(10000) yields 0 to 9999, so adding 1 gives an id from 1 to 10000: 0 becomes 1,
        // and 9999 becomes 10000.
        int max = 10000;
        int min = 1;
        Random r = new Random();
        int offline_id = r.nextInt(max) + min;

        String imagesJsonArray = MyHollandApplication.gson.toJson(capturedImages);
        PrefUtils.putString("LIST_IMAGES", imagesJsonArray);

        // A null return means nothing is queued yet, so a new list is started.
        ArrayList<OldCustomerPojo> offlineOldCustomer = AppUtils.getOldCustomerList();

        if(offlineOldCustomer == null)
            offlineOldCustomer = new ArrayList<OldCustomerPojo>();

        OldCustomerPojo oldCustomerPojo = new OldCustomerPojo();
        oldCustomerPojo.setSalesmanID(getSalesmanId());
        // The record copies the login id from CURRENT_LOGIN_ID and the dealer and CBU codes from
        // preferences at this moment, so a later dealer change does not alter a queued record.
        oldCustomerPojo.setCreatedBy(PrefUtils.getString("CURRENT_LOGIN_ID",""));
        oldCustomerPojo.setDealerCode(PrefUtils.getString("DEALER_ID", ""));
        oldCustomerPojo.setCBUCode(PrefUtils.getString("CBU_ID",""));
        oldCustomerPojo.setKey(AppConstants.apiKey);
        oldCustomerPojo.setVisitDate(visitDate);
        oldCustomerPojo.setTractorSerialNo(tractorSerialNo);
        oldCustomerPojo.setCustomerName(customerName);
        oldCustomerPojo.setTehsilId(tehsilId);
        oldCustomerPojo.setVillage(villageId);
        oldCustomerPojo.setMake(make);
        oldCustomerPojo.setModel(model);
        oldCustomerPojo.setMobileNo(mobileNo);
        oldCustomerPojo.setSatisfiedWithNHFI(satisfiedWithNhfi);
        oldCustomerPojo.setRecommendedNHFI(recommendedNhfi);
        oldCustomerPojo.setServiceAvailingPoint(serviceAvailingPoint);
        oldCustomerPojo.setSparePartPurchase(sparePartPurchase);
        oldCustomerPojo.setTractorApplication(tractorApplication);
        oldCustomerPojo.setRemarks(remarks);
        oldCustomerPojo.setVisitImage(joinImageNames());
        oldCustomerPojo.setOffline_id(offline_id + "");
        oldCustomerPojo.setLatitude(AppConstants.latitude);
        oldCustomerPojo.setLongitude(AppConstants.longitude);
        offlineOldCustomer.add(oldCustomerPojo);
        AppUtils.saveOldCustomerList(offlineOldCustomer);
        AppUtils.showToast(ActivityOldCustomerCBU.this,getResources().getString(R.string.str_record_saved));
        // The screen closes without the saved dialog, so no enquiry follows an offline save.
        finish();
    }

    /**
     * Returns an empty string when no salesman is chosen, otherwise the id as text, so 42 becomes
     * "42".
     */
    private String getSalesmanId() {
        return selectedSalesman == null?"":selectedSalesman.getPk_Enquiry_Id() + "";
    }

    /**
     * Builds a form-data part from a content URI. The file is resolved from the URI, its MIME type
     * comes from the content resolver, and the file's own name becomes the part's file name.
     */
    private MultipartBody.Part createImagePart(String partKey, Uri data) {
        File file = FileUtils.getFileFromUri(this, data);
        String mime = getContentResolver().getType(data);
        RequestBody requestFile = RequestBody.create(MediaType.parse(mime), file);
        return MultipartBody.Part.createFormData(partKey, file.getName(), requestFile);
    }

    /**
     * Attaches submit handling to the request, with the result string deciding the branch. "error"
     * shows a message and frees submit, and the network-error string or "Timeout" queues the visit
     * offline. Anything else is parsed as the server's reply.
     */
    private void submitVisit(ReportRequest request) {
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String result, int requestCode) {
                try {
                    // Gated on currentRequest, the field set when submit began, rather than on the
                    // delivered code.
                    if (currentRequest == submitRequestCode) {
                        try {
                            hideProgress();

                            if (result.equalsIgnoreCase("error")) {
                                Toast.makeText(ActivityOldCustomerCBU.this, getResources().getString(R.string.some_problem), Toast.LENGTH_LONG).show();
                                isSubmitting = false;
                            } else if (result.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                                saveVisitOffline();
                            } else if (result.equalsIgnoreCase("Timeout")) {
                                saveVisitOffline();
                            } else {
                                isSubmitting = false;
                                // The reply is expected as an array whose first object holds
                                // VisitId, so [{"VisitId":"123"}] yields "123". That id is handed
                                // to the saved dialog for a follow-up enquiry.
                                JSONArray jsonArray = new JSONArray(result);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String subsource_id = jsonObject.getString("VisitId");

                                showSavedDialog(subsource_id,true);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                } catch (Exception ex) {

                }
            }

            // Transport errors free submit and show the error text; nothing is queued offline on
            // this path.
            @Override
            public void onError(String error, int requestCode) {
                hideProgress();
                isSubmitting = false;
                AppUtils.showToast(getApplicationContext(), error);
            }
        });
    }


    /**
     * Attaches a result listener for the tehsil and dealer loads. Each branch rebuilds its list
     * and adapter from the JSON array in the reply, and "Error" leaves the list as it was after a
     * short toast.
     */
    private void loadDropdown(final StatusReportRequest request) {
        request.setListener(new StatusReportRequest.Listener() {
            @Override
            public void onResult(String result, int requestCode) {
                hideProgress();

                if (requestCode == tehsilRequestCode) {
                    if (result.equalsIgnoreCase("Error")) {
                        Toast.makeText(ActivityOldCustomerCBU.this, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    } else {
                        // Tehsils are cleared and the placeholder is re-added first, so position 0
                        // stays the placeholder however many times a dealer is chosen.
                        tehsils.clear();
                        tehsils.add(new SourceModal(-1, "--Tehsil*--"));
                        try {
                            JSONArray arrayJson = new JSONArray(result);
                            for (int i = 0; i < arrayJson.length(); i++) {
                                JSONObject jsonActivityNameModel = arrayJson.getJSONObject(i);
                                SourceModal pojo = new SourceModal();
                                pojo.setPk_Enquiry_Id(jsonActivityNameModel.getInt("TEHSILID"));

                                pojo.setEnquiry_Name(jsonActivityNameModel.getString("TEHSILNAME"));
                                tehsils.add(pojo);

                            }
                            fillTehsilSpinner();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (requestCode == dealerRequestCode) {


                    if (result.equalsIgnoreCase("Error")) {
                        Toast.makeText(ActivityOldCustomerCBU.this, getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
                    } else {

                        // Dealers are not cleared, so the placeholder lands at index 0 only
                        // because this list is loaded once, from setupForm.
                        dealers.add(new ModalDealer("--Dealer*--", -1, ""));
                        ModalDealer pojo;
                        try {
                            JSONArray arrayJson = new JSONArray(result);
                            for (int i = 0; i < arrayJson.length(); i++) {
                                JSONObject jsonActivityNameModel = arrayJson.getJSONObject(i);
                                pojo = new ModalDealer();
                                // DealerCode arrives as a string and is parsed to an int, so
                                // "1234" gives 1234.
                                pojo.setId(Integer.parseInt(jsonActivityNameModel.getString("DealerCode")));
                                pojo.setName(jsonActivityNameModel.getString("DlrName"));
                                pojo.setLocation(jsonActivityNameModel.getString("DlrLoc"));
                                dealers.add(pojo);

                            }
                            DealerSpinnerAdapter dealerSpinnerAdapter = new DealerSpinnerAdapter(ActivityOldCustomerCBU.this, dealers);
                            dealerSpinner.setAdapter(dealerSpinnerAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * OK runs the given listener; Cancel has no listener and only closes the dialog.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Prepares the non-cancelable progress dialog and shows the CBU section of the shared layout
     * while hiding the other section. It also makes sure the image folder exists before any photo
     * is taken.
     */
    private void setupScreen() {
        getSupportActionBar().setTitle("Contact Follow-up");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        oldCustomerLayout = (LinearLayout) findViewById(R.id.old_customer_ll);
        cbuLayout = (LinearLayout) findViewById(R.id.old_customer_CBU_ll);


        oldCustomerLayout.setVisibility(View.GONE);
        cbuLayout.setVisibility(View.VISIBLE);
        // Photos go to an NHWay folder at the root of external storage. mkdir creates only this
        // one level, and any exception is only logged.
        imageDir = new File(Environment.getExternalStorageDirectory(), "NHWay");

        try {
            if (!imageDir.exists()) {
                imageDir.mkdir();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Binds every form view, then resets the searchable spinner titles, attaches the spinner
     * listeners and finally requests dealers, so the dealer adapter is set only after
     * dealerSpinner is bound.
     */
    private void setupForm() {

        dealerLayout = (RelativeLayout) findViewById(R.id.dealer_old_customer_rl);
        dealerSpinner = (Spinner) findViewById(R.id.dealer_old_customer_spinner);

        salesmanLayout = (RelativeLayout) findViewById(R.id.dealer_old_customer_salesman_cbu_rl);
        salesmanSpinner = (Spinner) findViewById(R.id.dealer_old_customer_salesman_cbu_spinner);

        visitDateTv = (AppCompatTextView) findViewById(R.id.visit_date_old_customer_cbu_tv);

        makeLayout = (RelativeLayout) findViewById(R.id.make_old_customer_cbu_rl);
        makeSpinner = (Spinner) findViewById(R.id.make_old_customer_cbu_spinner);

        modelLayout = (RelativeLayout) findViewById(R.id.model_old_customer_cbu_rl);
        modelSpinner = (Spinner) findViewById(R.id.model_old_customer_cbu_spinner);

        tractorSerialEt = (AppCompatEditText) findViewById(R.id.tractor_serail_no_cbu_et);
        customerNameEt = (AppCompatEditText) findViewById(R.id.customer_cbu_et);
        mobileEt = (AppCompatEditText) findViewById(R.id.mobileNum_cbu_et);

        tehsilLayout = (RelativeLayout) findViewById(R.id.tehsil_old_customer_cbu_rl);
        tehsilSpinner = (SearchableSpinner) findViewById(R.id.tehsil_old_customer_cbu_spinner);
        villageLayout = (RelativeLayout) findViewById(R.id.village_old_customer_cbu_rl);
        villageSpinner = (SearchableSpinner) findViewById(R.id.village_old_customer_cbu_spinner);

        serviceLayout = (RelativeLayout) findViewById(R.id.service_availing_point_cbu_rl);
        serviceSpinner = (Spinner) findViewById(R.id.service_availing_point_cbu_spinner);

        sparePartLayout = (RelativeLayout) findViewById(R.id.spare_part_purchase_cbu_rl);
        sparePartSpinner = (Spinner) findViewById(R.id.spare_part_purchase_cbu_spinner);

        tractorApplicationEt = (AppCompatEditText) findViewById(R.id.tractor_application_cbu_et);

        recommendLayout = (RelativeLayout) findViewById(R.id.recommend_cbu_rl);
        recommendSpinner = (Spinner) findViewById(R.id.recommend_cbu_spinner);

        satisfiedLayout = (RelativeLayout) findViewById(R.id.satisfied_cbu_rl);
        satisfiedSpinner = (Spinner) findViewById(R.id.satisfied_cbu_spinner);

        remarksEt = (AppCompatEditText) findViewById(R.id.remarks_old_customer_cbu_et);

        addPhotoTv = (AppCompatTextView) findViewById(R.id.addPhoto_old_customer_cbu_tv);

        imagesLayout = (LinearLayout) findViewById(R.id.images_old_customer_cbu_ll);

        submitTv = (AppCompatTextView) findViewById(R.id.submit_old_customer_cbu_tv);

        SessionHelper.resetSpinnerTitle(tehsilSpinner);
        SessionHelper.resetSpinnerTitle(villageSpinner);

        setupSpinnerListeners();

        loadDealers();

    }

    /**
     * Wires the chain of dependent selections: dealer drives salesmen and tehsils, tehsil drives
     * villages, and make drives the model list. The remaining spinners copy the chosen text into
     * form fields, and position 0 is read as no choice.
     */
    private void setupSpinnerListeners() {
        tehsilSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Position 0 is the "--Tehsil*--" placeholder.
                if (position != 0) {
                    selectedTehsil = null;
                    selectedVillage = null;
                    selectedTehsil = tehsils.get(position);
                    // Offline, the tehsil is still recorded but the village list keeps its old
                    // content.
                    if (AppUtils.isNetworkAvailable(ActivityOldCustomerCBU.this)) {
                        showProgress();
                        villages.clear();
                        currentRequest = villageRequestCode;
                        // The listener is installed before the enqueue so the reply reaches the
                        // village branch.
                        setupResponseCallback();
                        DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);
                        JsonObject params = new JsonObject();
                        params.addProperty("TehsilId", tehsils.get(position).getPk_Enquiry_Id() + "");
                        Call<JsonObject> call = dmsApiService.getVillagesOnTehsil(PrefUtils.getString("securityToken", ""), params);
                        JsonResponseHandler.enqueue(call, villageRequestCode);

                    }
                } else {
                    // Choosing the placeholder clears both selections and leaves the village
                    // spinner with only its header; the size check skips this before tehsils is
                    // loaded.
                    if (tehsils != null && tehsils.size() > 0) {
                        selectedTehsil = null;
                        selectedVillage = null;
                        villages.clear();
                        villages.add(new SourceModal(-1, "--Village*--"));
                        fillVillageSpinner();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        villageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // The header row has id -1, so choosing it yields null and submit asks for a
                // village.
                selectedVillage = villages.get(position).getPk_Enquiry_Id() != -1 ? villages.get(position) : null;


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt row and is stored as an empty string; other rows store
                // their text.
                if (position == 0) {
                    serviceAvailingPoint = "";
                } else {
                    serviceAvailingPoint = parent.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sparePartSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same position rule as the service spinner.
                if (position == 0) {
                    sparePartPurchase = "";
                } else {
                    sparePartPurchase = parent.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        makeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the prompt row clears both make and model, so submit reports the
                // missing make first.
                if (position == 0) {
                    make = "";
                    model = "";
                    String[] modelsEmpty = VehicleModels.modelsEmpty;
                } else {
                    make = parent.getItemAtPosition(position).toString();


                    // Each make text, compared ignoring case, selects one array from VehicleModels
                    // for the model spinner.
                    String[] arraySpinnerModels = null;
                    if (make.equalsIgnoreCase("NH")) {
                        arraySpinnerModels = VehicleModels.modelsMain;
                    } else if (make.equalsIgnoreCase("Ace")) {
                        arraySpinnerModels = VehicleModels.modelsCompact;
                    } else if (make.equalsIgnoreCase("Captain")) {
                        arraySpinnerModels = VehicleModels.modelsSmall;
                    } else if (make.equalsIgnoreCase("Eicher")) {
                        arraySpinnerModels = VehicleModels.modelsSdi;
                    } else if (make.equalsIgnoreCase("Escorts")) {
                        arraySpinnerModels = VehicleModels.modelsTrackMix;
                    } else if (make.equalsIgnoreCase("Force Motors")) {
                        arraySpinnerModels = VehicleModels.modelsBalwan;
                    } else if (make.equalsIgnoreCase("HMT")) {
                        arraySpinnerModels = VehicleModels.modelsEdi;
                    } else if (make.equalsIgnoreCase("Indo Farm")) {
                        arraySpinnerModels = VehicleModels.modelsDi;
                    } else if (make.equalsIgnoreCase("JD")) {
                        arraySpinnerModels = VehicleModels.modelsTractorE;
                    } else if (make.equalsIgnoreCase("Kubota")) {
                        arraySpinnerModels = VehicleModels.modelsSmallSet;
                    } else if (make.equalsIgnoreCase("M&M")) {
                        arraySpinnerModels = VehicleModels.modelsYuvraj;
                    } else if (make.equalsIgnoreCase("Mahindra Gujarat")) {
                        arraySpinnerModels = VehicleModels.modelsShakti;
                    } else if (make.equalsIgnoreCase("MF")) {
                        arraySpinnerModels = VehicleModels.modelsTafe;
                    } else if (make.equalsIgnoreCase("Mitsubishi")) {
                        arraySpinnerModels = VehicleModels.modelsShortList;
                    } else if (make.equalsIgnoreCase("Preet")) {
                        arraySpinnerModels = VehicleModels.modelsSixFive;
                    } else if (make.equalsIgnoreCase("PTL")) {
                        arraySpinnerModels = VehicleModels.modelsFe;
                    } else if (make.equalsIgnoreCase("Same")) {
                        arraySpinnerModels = VehicleModels.modelsAg;
                    } else if (make.equalsIgnoreCase("Sonalika")) {
                        arraySpinnerModels = VehicleModels.modelsWorldtrac;
                    } else if (make.equalsIgnoreCase("VST")) {
                        arraySpinnerModels = VehicleModels.modelsSmallAlt;
                    } else if (make.equalsIgnoreCase("Others")) {
                        arraySpinnerModels = VehicleModels.modelsOthers;
                    }

                    // A new adapter replaces the model list; model is then set again by the model
                    // spinner's own listener.
                    ArrayAdapter<String> dataAdapterModel = new ArrayAdapter<String>(ActivityOldCustomerCBU.this, android.R.layout.simple_spinner_item, arraySpinnerModels);
                    dataAdapterModel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    modelSpinner.setAdapter(dataAdapterModel);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same prompt-row rule: position 0 stores an empty model, which submit reports as
                // missing.
                if (position == 0) {
                    model = "";
                } else {
                    model = parent.getItemAtPosition(position).toString();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores the dealer code and name in preferences, where submit and offline saving
                // read DEALER_ID, then loads salesmen and tehsils for the new choice.
                if (position != 0) {
                    PrefUtils.putString("DEALER_ID", dealers.get(position).getId() + "");
                    PrefUtils.putString("DEALER_NAME", dealers.get(position).getName());
                    selectedDealer = dealers.get(position);
                    // Any earlier salesman choice is dropped until a salesman is picked from the
                    // new list.
                    selectedSalesman = null;
                    loadSalesmenByCustomer();
                    loadTehsilsBySalesman();
                }
                else{
                    // The placeholder dealer keeps the name "--Dealer*--", which onClick compares
                    // against to block submit. Both dependent spinners are reset to their
                    // placeholders.
                    PrefUtils.putString("DEALER_ID", "");
                    PrefUtils.putString("DEALER_NAME", "");
                    selectedDealer = new ModalDealer("--Dealer*--", -1, "");
                    selectedSalesman = null;
                    tehsils.clear();
                    tehsils.add(new SourceModal(-1, "--Tehsil*--"));
                    salesmen.clear();
                    salesmen.add(new SourceModal(-1, "--Salesman--"));
                    fillTehsilSpinner();
                    fillSalesmanSpinner();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        salesmanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores a fresh SourceModal with the same id and name. Position 0 means no
                // salesman, which getSalesmanId turns into an empty string.
                selectedSalesman = (position == 0) ? null : new SourceModal(salesmen.get(position).getPk_Enquiry_Id(), salesmen.get(position).getEnquiry_Name());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }

    /**
     * The activity's own onClick and onItemSelected handle these views, so this must run after
     * setupForm has bound them.
     */
    private void setupClickListeners() {
        visitDateTv.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        addPhotoTv.setOnClickListener(this);
        satisfiedSpinner.setOnItemSelectedListener(this);
        recommendSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Requests the salesman list for the CustomerId stored in preferences; unlike the tehsil and
     * dealer loads, it has no network check or progress dialog.
     */
    private void loadSalesmenByCustomer() {
        currentRequest = salesmanRequestCode;
        setupResponseCallback();
        DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);
        JsonObject params = new JsonObject();
        params.addProperty("username", PrefUtils.getString("CustomerId", ""));
        Call<JsonObject> call = dmsApiService.getSalesmanListOnUser(PrefUtils.getString("securityToken", ""), params);
        JsonResponseHandler.enqueue(call, salesmanRequestCode);
    }

    /**
     * Requests tehsils for the USER_ID stored in preferences; the selected dealer is not sent.
     * Nothing happens when offline.
     */
    private void loadTehsilsBySalesman() {
        if (AppUtils.isNetworkAvailable(this)) {
            showProgress();

            DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject params = new JsonObject();
            params.addProperty("salesmanId", PrefUtils.getString("USER_ID", ""));


            Call<JsonObject> call = dmsApiService.getDealerTehsils(PrefUtils.getString("securityToken", ""), params);
            StatusReportRequest request = new StatusReportRequest(call, tehsilRequestCode);
            request.execute();
            loadDropdown(request);
        }

    }

    /**
     * Requests dealers for the CBU_ID in preferences, with DealerCode fixed to "-1". Offline, a
     * no-network dialog is shown instead and the dealer spinner stays empty, so submit stays
     * blocked.
     */
    private void loadDealers() {
        if (AppUtils.isNetworkAvailable(this)) {
            showProgress();
            final DmsApiService dmsApiService = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject params = new JsonObject();
            params.addProperty("CBUCode", PrefUtils.getString("CBU_ID",""));
            params.addProperty("DealerCode", "-1");
            Call<JsonObject> call = dmsApiService.fetchDealerListBasedOnCbu(PrefUtils.getString("securityToken",""), params);
            StatusReportRequest request = new StatusReportRequest(call, dealerRequestCode);
            request.execute();
            loadDropdown(request);
        } else {
            AppUtils.showNoNetworkDialog(this);
        }
    }


    /**
     * The null check covers calls made before setupScreen. Exceptions from showing or
     * dismissing are logged and dropped.
     */
    private void showProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors showProgress; the response handlers call it so the dialog closes whatever the
     * outcome.
     */
    private void hideProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offers to create an enquiry from the saved visit. The dialog is not cancelable, and both
     * answers finish this screen. Yes passes the visit id, the online flag and the chosen dealer
     * and salesman as Gson JSON strings; a null salesman is serialized as the JSON text null.
     */
    public void showSavedDialog(String subsource_id, boolean isOnline) {

        AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
        dialog1.setCancelable(false);
        dialog1.setMessage("Record saved successfully. " + "\nDo you want to punch enquiry generated from this contact?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent(ActivityOldCustomerCBU.this, EnquiryCreationActivityOld.class);
                intent.putExtra("isOnline", isOnline);
                intent.putExtra("subsource_id", subsource_id);
                String dealer = MyHollandApplication.gson.toJson(selectedDealer);
                String salesman = MyHollandApplication.gson.toJson(selectedSalesman);

                intent.putExtra("dealer_model",dealer);
                intent.putExtra("salesman_model",salesman);

                startActivity(intent);
                finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        dialog1.create();

        dialog1.show();
    }


    /**
     * Expects a non-null string; the submit code trims values before calling it, so spaces alone
     * count as blank.
     */
    boolean isBlank(String str) {
        return str.length() == 0 || str.equalsIgnoreCase("") ? true : false;
    }


    /**
     * Builds day-month-year text with a one-based month and no padding, then lets AppUtils convert
     * it for display; selectedDate is read back from that text on submit. Day 5 with month index 2
     * gives "5-3-" followed by the year.
     */
    @Override
    public void onDateChosen(int year, int month, int dayOfMonth) throws ParseException {
        String chosenDate;

        {
            chosenDate = dayOfMonth + "-" + (month + 1) + "-" + year;
            visitDateTv.setText(AppUtils.convertIsoToSlash(chosenDate));
        }
    }

    /**
     * Joins photo names with commas and no spaces: a.jpeg and b.jpeg give "a.jpeg,b.jpeg", and an
     * empty list gives "".
     */
    String joinImageNames() {
        String imagesNameVal = "";
        for (int i = 0; i < capturedImages.size(); i++) {
            if (imagesNameVal.equalsIgnoreCase("")) {
                imagesNameVal = capturedImages.get(i).getImgName();
            } else {
                imagesNameVal = imagesNameVal + "," + capturedImages.get(i).getImgName();
            }
        }
        return imagesNameVal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the camera request from launchCamera; a cancelled capture returns another
        // result code and adds nothing. The new photo is read from imagePath, which launchCamera
        // set, and the returned data is not used.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                imageCount++;
                File f = new File(imagePath);
                String fileName = f.getName();
                capturedImages.add(new ModelImagesOnline(fileName, imagePath));
                showCapturedImages();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visit_date_old_customer_cbu_tv:

                selectedDate = visitDateTv.getText().toString().trim();
                // A non-empty date is split on "/" as day, month, year and passed to the picker as
                // year, month, day; an empty date passes zeros.
                DatePickerFragment mDatePickerDialogFragment = selectedDate.equalsIgnoreCase("")?DatePickerFragment.newInstance(0,0,0):DatePickerFragment.newInstance(Integer.parseInt(selectedDate.split("/")[2]),Integer.parseInt(selectedDate.split("/")[1]),Integer.parseInt(selectedDate.split("/")[0]));
                mDatePickerDialogFragment.show(getFragmentManager(), "Date Picker");

                break;

            case R.id.addPhoto_old_customer_cbu_tv:


                // Runtime permissions apply from API 23, and on older versions the camera opens
                // directly. Both paths allow at most three photos.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (hasCameraPermissions()) {


                        if (imageCount < 3) {

                            launchCamera();
                        } else {
                            Toast.makeText(this, "You can capture maximum 3 images", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        requestCameraPermissions();

                    }
                } else {

                    if (imageCount < 3) {

                        launchCamera();
                    } else {
                        Toast.makeText(this, "You can capture maximum 3 images", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case R.id.submit_old_customer_cbu_tv:

                // Text fields are read and trimmed only at submit time; spinner values were
                // already stored by their listeners.
                selectedDate = visitDateTv.getText().toString().trim();
                tractorSerialNo = tractorSerialEt.getText().toString().trim();
                tractorApplication = tractorApplicationEt.getText().toString().trim();
                customerName = customerNameEt.getText().toString().trim();
                mobileNo = mobileEt.getText().toString().trim();

                remarks = remarksEt.getText().toString().trim();
                // Checks run in a fixed order and stop at the first failure with its message:
                // dealer, date, make, model, serial, name, mobile, mobile length, tehsil, village,
                // then at least one photo.
                if (selectedDealer != null && !selectedDealer.getName().equalsIgnoreCase("--Dealer*--")) {
                    if (isBlank(selectedDate)) {

                        String str = getResources().getString(R.string.err_visit_date);
                        AppUtils.showToast(this, str);

                    } else if (isBlank(make)) {
                        String str = getResources().getString(R.string.err_make);
                        AppUtils.showToast(this, str);
                    } else if (isBlank(model)) {
                        String str = getResources().getString(R.string.err_model);
                        AppUtils.showToast(this, str);
                    } else if (isBlank(tractorSerialNo)) {
                        String str = getResources().getString(R.string.err_tractor_serial_no);
                        AppUtils.showToast(this, str);
                    } else if (isBlank(customerName)) {
                        String str = getResources().getString(R.string.err_customer_name);
                        AppUtils.showToast(this, str);
                    } else if (isBlank(mobileNo)) {
                        String str = getResources().getString(R.string.err_mobile_num);
                        AppUtils.showToast(this, str);
                    } else if (mobileNo.length() < 10) {
                        String str = getResources().getString(R.string.err_mobile_num_valid);
                        AppUtils.showToast(this, str);
                    } else if (selectedTehsil == null) {
                        String str = getResources().getString(R.string.err_tehsil);
                        AppUtils.showToast(this, str);
                    } else if (selectedVillage == null) {
                        String str = getResources().getString(R.string.err_village);
                        AppUtils.showToast(this, str);
                    } else if (capturedImages.size() == 0) {
                        String str = getResources().getString(R.string.err_capture_photo);
                        AppUtils.showToast(this, str);
                    } else {

                        // isSubmitting stays true across the upload chain, so further taps do
                        // nothing until a failure path clears it.
                        if (!isSubmitting) {
                            isSubmitting = true;
                            currentRequest = submitRequestCode;
                            if (AppUtils.isNetworkAvailable(this)) {

                                // Reset so that a retry starts from index 0 and the upload chain
                                // skips photos already marked as uploaded.
                                uploadIndex = -1;
                                uploadNextImage();

                            } else {
                                // When offline from the start, the visit is queued the same way
                                // saveVisitOffline does it, and no upload is tried.
                                visitDate = selectedDate;
                                String tehsilId =  selectedTehsil.getPk_Enquiry_Id() +"";
                                String villageId =  selectedVillage.getPk_Enquiry_Id() +"";

                                ArrayList<ModelImagesOnline> capturedImages = new ArrayList<>();
                                // As in saveVisitOffline, stored image entries and this visit's
                                // images are combined and written back under LIST_IMAGES.
                                String listImages = PrefUtils.getString("LIST_IMAGES", "");
                                if (listImages != null && !listImages.equalsIgnoreCase("")) {
                                    Type type = new TypeToken<ArrayList<ModelImagesOnline>>() {
                                    }.getType();
                                    ArrayList<ModelImagesOnline> list = MyHollandApplication.gson.fromJson(listImages, type);
                                    capturedImages.addAll(list);
                                }
                                // this. picks the field over the local list of the same name.
                                capturedImages.addAll(this.capturedImages);

                                int max = 10000;
                                int min = 1;
                                Random r = new Random();
                                int offline_id = r.nextInt(max) + min;

                                String imagesJsonArray = MyHollandApplication.gson.toJson(capturedImages);
                                PrefUtils.putString("LIST_IMAGES", imagesJsonArray);

                                ArrayList<OldCustomerPojo> offlineOldCustomer = AppUtils.getOldCustomerList();

                                if(offlineOldCustomer == null)
                                    offlineOldCustomer = new ArrayList<OldCustomerPojo>();

                                OldCustomerPojo oldCustomerPojo = new OldCustomerPojo();
                                // This offline record takes SalesmanID from the selected
                                // salesman.
                                oldCustomerPojo.setSalesmanID(getSalesmanId());
                                oldCustomerPojo.setCreatedBy(PrefUtils.getString("CURRENT_LOGIN_ID",""));
                                oldCustomerPojo.setDealerCode(PrefUtils.getString("DEALER_ID", ""));
                                oldCustomerPojo.setCBUCode(PrefUtils.getString("CBU_ID",""));
                                oldCustomerPojo.setKey(AppConstants.apiKey);
                                oldCustomerPojo.setVisitDate(visitDate);
                                oldCustomerPojo.setTractorSerialNo(tractorSerialNo);
                                oldCustomerPojo.setCustomerName(customerName);
                                oldCustomerPojo.setTehsilId(tehsilId);
                                oldCustomerPojo.setVillage(villageId);
                                oldCustomerPojo.setMake(make);
                                oldCustomerPojo.setModel(model);
                                oldCustomerPojo.setMobileNo(mobileNo);
                                oldCustomerPojo.setSatisfiedWithNHFI(satisfiedWithNhfi);
                                oldCustomerPojo.setRecommendedNHFI(recommendedNhfi);
                                oldCustomerPojo.setServiceAvailingPoint(serviceAvailingPoint);
                                oldCustomerPojo.setSparePartPurchase(sparePartPurchase);
                                oldCustomerPojo.setTractorApplication(tractorApplication);
                                oldCustomerPojo.setRemarks(remarks);
                                oldCustomerPojo.setVisitImage(joinImageNames());
                                oldCustomerPojo.setOffline_id(offline_id + "");
                                oldCustomerPojo.setLatitude(AppConstants.latitude);
                                oldCustomerPojo.setLongitude(AppConstants.longitude);
                                offlineOldCustomer.add(oldCustomerPojo);
                                AppUtils.saveOldCustomerList(offlineOldCustomer);
                                AppUtils.showToast(ActivityOldCustomerCBU.this,getResources().getString(R.string.str_record_saved));

                                // Unlike saveVisitOffline, this path opens MainActivity before
                                // finishing.
                                Intent intent = new Intent(ActivityOldCustomerCBU.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }

                } else {
                    Toast.makeText(this, getResources().getString(R.string.err_dealer_mandatory), Toast.LENGTH_SHORT).show();

                }


                break;


            default:
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds both the old-customer and CBU sections, and setupScreen picks the CBU
        // one.
        setContentView(R.layout.activity_old_customer_drawer);

        // Order matters: setupScreen creates progressDialog, which loadDealers inside
        // setupForm shows. Views must be bound before setupClickListeners runs.
        setupScreen();

        setupForm();

        setupClickListeners();
    }

    /**
     * Handles the satisfied and recommend spinners, which setupClickListeners pointed at this
     * activity. Position 0 is stored as an empty string and other rows as their text.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try {
            if (parent.getId() == R.id.satisfied_cbu_spinner) {
                satisfiedWithNhfi = (position == 0) ? "" : parent.getItemAtPosition(position).toString();
            } else if (parent.getId() == R.id.recommend_cbu_spinner) {
                recommendedNhfi = (position == 0) ? "" : parent.getItemAtPosition(position).toString();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reads the three results by index, in the order requestCameraPermissions asked for them. With
     * all three granted it opens the camera at once. Otherwise, if the system says a rationale
     * should be shown for the camera, a dialog offers to ask again with the same code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:

                if (grantResults.length > 0) {
                    boolean CAMERA = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean STORAGEREAD = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean STORAGEWRITE = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (CAMERA && STORAGEREAD && STORAGEWRITE) {
                        Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access storage and camera.", Toast.LENGTH_LONG).show();
                        launchCamera();
                    } else {
                        Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access storage and camera.", Toast.LENGTH_LONG).show();

                        if (Build.VERSION.SDK_INT >= 23) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                showConfirmDialog("You need to allow access to all the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            requestPermissions(new String[]{Manifest.permission.CAMERA,
                                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    200);
                                        }
                                    }
                                });


                            }
                        }
                    }
                }


                break;


        }
    }
}
