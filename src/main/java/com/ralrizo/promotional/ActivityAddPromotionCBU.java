/*
 * Records a promotional activity for a CBU on one screen. On start it hides the other sections of
 * the shared layout and requests the activity types, dealers, demonstrators and demo tractors.
 * Picking a dealer loads tehsils and salesmen, and picking a tehsil loads villages. Each dropdown
 * is backed by a list whose index 0 is a placeholder, and the picked ids are kept in string
 * fields. On submit the form is checked, each captured photo is uploaded one at a time, and the
 * activity is then sent as a query URL; the returned EventId opens TempClass.
 */
package com.ralrizo.promotional;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.ralrizo.BaseDrawerActivity;
import com.ralrizo.MyHollandApplication;
import com.ralrizo.adapter2.DealerSpinnerAdapter;
import com.ralrizo.adapter2.SourceEnquirySpinnerAdapter;
import com.ralrizo.adapter2.TractorSpinnerAdapter;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.enquiry.TempClass;
import com.ralrizo.network.JsonResponseHandler;
import com.ralrizo.network.ReportRequest;
import com.ralrizo.network.ApiRequest;
import com.ralrizo.pojo.DemoTractorModal;
import com.ralrizo.pojo.ModalDealer;
import com.ralrizo.pojo.ModelImagesOnline;
import com.ralrizo.pojo.PromotionalSearchModal;
import com.ralrizo.pojo.SourceModal;
import com.ralrizo.salesapproval.PastDatePickerFragment;
import com.ralrizo.session.SessionHelper;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.FileUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import com.google.gson.JsonObject;
import com.holland.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the date, add-photo and submit views through onClick, and gets the picked date
 * back from PastDatePickerFragment through onDatePicked.
 */
public class ActivityAddPromotionCBU extends BaseDrawerActivity implements View.OnClickListener, PastDatePickerFragment.DatePickedListener {
    LinearLayout promotionalLayout, addPromotionLayout, customerSearchLayout, customerDetailLayout, addPromotionCbuLayout;
    /**
     * Used only when it is non-null. A non-zero tehsil id pins that tehsil at index 1 of the
     * tehsil list, and when villageReselect is set its village is pinned at index 1 of the village
     * list.
     */
    PromotionalSearchModal promotionalModal;
    //Spinner
    RelativeLayout dealerLayout, salesmanLayout, activityLayout, demonstratorLayout, tehsilLayout, villageLayout, demoTractorLayout;
    Spinner dealerSpinner, salesmanSpinner, activitySpinner, demonstratorSpinner, demoTractorSpinner;
    SearchableSpinner tehsilSpinner, villageSpinner;

    //Label
    TextView demonstratorLabel, demoTractorLabel, activityLabel, tehsilLabel, villageLabel;

    AppCompatTextView dateText, addPhotoText, submitText;
    AppCompatEditText buyersEdit, locationEdit;

    /**
     * Set to the request code of the latest village, salesman or submit request that was started.
     */
    private int currentRequestType;


    //Image
    private File imageDirectory;
    /**
     * The file path the camera is asked to write to. launchCamera sets it before the camera opens,
     * and onActivityResult reads it to add the new photo to imageList.
     */
    private String imagePath = "";
    private Uri imageUri;
    LinearLayout imagesLayout;

    private ProgressDialog progressDialog = null;

    AppUtils progressHelper;

    /**
     * Each list backs one spinner with a placeholder at index 0 whose id is -1. Spinner position i
     * therefore maps straight to list index i in the selection listeners.
     */
    private ArrayList<SourceModal> tehsilList = new ArrayList<>();
    private ArrayList<SourceModal> villageList = new ArrayList<>();
    private ArrayList<SourceModal> activityList = new ArrayList<>();
    private ArrayList<SourceModal> demonstratorList = new ArrayList<>();

    private ArrayList<DemoTractorModal> demoTractorList = new ArrayList<>();


    private ArrayList<ModalDealer> dealerList = new ArrayList<>();
    private ArrayList<SourceModal> salesmanList = new ArrayList<>();


    /**
     * Format the server expects for EventDate; toEventDate turns the displayed day/month/year text
     * into it.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * An empty string means nothing is chosen. Submit checks activityId, tehsilId and villageId
     * for emptiness, in that order among the other required fields.
     */
    String activityId = "", tehsilId = "", villageId = "", demonstratorId = "", demoTractorSrNo = "";
    String eventDate = "", eventLocation = "", buyersAttended = "";
    /**
     * submitActivity and the submit click go ahead only while this is empty.
     */
    String recordNo = "";

    /**
     * The values are all distinct, so the shared listeners in loadVillagesCallback and
     * loadDropdownData can tell which request a reply belongs to. The names do not always match
     * the data a code carries; for example, activityRequestCode carries the demonstrator list.
     */
    private int villageRequestCode = 5, submitRequestCode = 6, dealerRequestCode = 7, salesmanListRequestCode = 8;
    int salesmanRequestCode = 9, customerRequestCode = 1, tehsilRequestCode = 2, activityRequestCode = 3, demonstratorRequestCode = 4;
    /**
     * When true, the next village reply pins promotionalModal's village at index 1, leaves it out
     * of the server rows so it is not listed twice, and selects it. The flag is then cleared.
     */
    boolean villageReselect = false;


    //Captured image
    int imageCount = 0;
    String lastImageName = "";
    /**
     * Captured photos in capture order. Each one holds a success flag that the upload chain sets,
     * and the rows in imagesLayout are rebuilt from this list.
     */
    ArrayList<ModelImagesOnline> imageList = new ArrayList<>();


    /**
     * Starts at -1 because uploadNextImage increments before it reads, so the first pass looks at
     * index 0.
     */
    int uploadIndex = -1;
    /**
     * allImagesUploaded blocks repeat submits while a chain runs. uploadFailed is worked out again
     * at the end of each upload pass.
     */
    boolean allImagesUploaded, uploadFailed = false;

    /**
     * Null means no salesman is picked. The dealer listener and the salesman placeholder both set
     * it back to null.
     */
    private SourceModal selectedSalesman = new SourceModal();
    private String geoLocation = "";


    /**
     * Registers one listener with JsonResponseHandler that serves both village and salesman
     * replies, split by request code. It is registered again right before each village or salesman
     * request, so the reply lands here.
     */
    private void loadVillagesCallback() {
        JsonResponseHandler.setListener(new JsonResponseHandler.Listener() {
            @Override
            public void onSuccess(String response, int requestCode) {
                hideProgress();
                if (requestCode == villageRequestCode) {
                    // The handler reports failure as the text "Error" or as the network-error
                    // string. Anything else is parsed as a JSON array.
                    if (!response.equalsIgnoreCase("Error") && !response.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {

                        // The placeholder always goes first. In reselect mode the known village is
                        // then pinned at index 1; the server rows follow either way.
                        if (villageReselect) {
                            villageList.add(new SourceModal(-1, "--Village*--"));
                            villageList.add(1, new SourceModal(promotionalModal.getVillageId(), promotionalModal.getVillage()));
                        } else {
                            villageList.add(new SourceModal(-1, "--Village*--"));
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SourceModal crop = new SourceModal();
                                crop.setPk_Enquiry_Id(jsonObject.getInt("VillageID"));
                                crop.setEnquiry_Name(jsonObject.getString("VillageName"));
                                if (villageReselect) {
                                    // Leaves out the server row that matches the pinned village.
                                    // For example, with pinned id 11 and a reply of ids 10 and 11,
                                    // the list becomes placeholder, 11, 10.
                                    if (promotionalModal.getVillageId() != jsonObject.getInt("VillageID")) {
                                        villageList.add(crop);
                                    }
                                } else {
                                    villageList.add(crop);
                                }
                            }
                            populateVillageSpinner();
                            // Index 1 is the pinned village, so setting the selection fires the
                            // village listener, which stores its id as villageId.
                            if (villageReselect) {
                                villageSpinner.setSelection(1);
                                villageReselect = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(ActivityAddPromotionCBU.this, getResources().getString(R.string.some_problem), Toast.LENGTH_LONG).show();
                    }
                } else if (requestCode == salesmanListRequestCode) {

                    // Salesman reply: the list is cleared and rebuilt each time, so changing
                    // dealers leaves no earlier names behind.
                    if (!response.equalsIgnoreCase("error") && !response.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response))) {
                        try {


                            salesmanList.clear();
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SourceModal modalTehsil = new SourceModal();

                                modalTehsil.setEnquiry_Name(jsonObject.getString("TraineeName"));
                                modalTehsil.setPk_Enquiry_Id(jsonObject.getInt("Memberid"));

                                salesmanList.add(modalTehsil);
                            }

                            // The placeholder is inserted at 0 after parsing, so the server rows
                            // sit at positions 1 and up, in step with the spinner.
                            salesmanList.add(0, new SourceModal(-1, "--Salesman--"));

                            populateSalesmanSpinner();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(ActivityAddPromotionCBU.this, getResources().getString(R.string.some_problem), Toast.LENGTH_LONG).show();

                    }
                }
            }

            @Override
            public void onError(String errorMessage, int requestCode) {
                hideProgress();
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Does nothing until setupScreen has created the dialog; hideProgress behaves the same
     * way.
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
     * True only when camera, read-storage and write-storage access are all granted; if any one is
     * missing, the photo button asks for all three again.
     */
    private boolean hasCameraPermissions() {
        int result1 = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int result2 = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED && result3 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 200 is matched in onRequestPermissionsResult, which expects the results in this
     * same order.
     */
    private void requestCameraPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }

    /**
     * Names the photo after the current time in milliseconds inside imageDirectory, which
     * setupScreen must have created. The plain file path is saved for onActivityResult, while the
     * camera app is given a FileProvider content URI to write to.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String name = System.currentTimeMillis() + ".jpeg";
        File profileImage = new File(imageDirectory, name);
        imageUri = Uri.fromFile(profileImage);
        imagePath = imageUri.getPath();
        Uri photoURI = FileProvider.getUriForFile(this,
                "com.holland.provider",
                profileImage);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", true);
        // Request code 1 is the value onActivityResult checks before it adds imagePath as a new
        // photo.
        startActivityForResult(intent, 1);
    }

    /**
     * Rebuilds every row from imageList, removing the old ones first so the rows never drift from
     * the list.
     */
    private void refreshImageList() {
        imagesLayout.removeAllViews();

        for (int i = 0; i < imageList.size(); i++) {

            LayoutInflater linflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = linflater.inflate(R.layout.item_imagename, null);

            AppCompatTextView imageName_tv = (AppCompatTextView) convertView.findViewById(R.id.imageName_tv);
            AppCompatImageView del_iv = (AppCompatImageView) convertView.findViewById(R.id.del_iv);

            imageName_tv.setText(imageList.get(i).getImgName());
            // A photo that has already uploaded cannot be deleted, so a later retry resends only
            // the photos that have not gone through.
            if (imageList.get(i).isSuccess()) {
                del_iv.setVisibility(View.GONE);
            } else {
                del_iv.setVisibility(View.VISIBLE);
            }

            // The index is captured per row. Deleting removes that entry, lowers imageCount so
            // another capture is allowed, and rebuilds all rows so every remaining row gets its
            // new index.
            final int position = i;
            del_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageList.remove(position);
                    imageCount--;
                    refreshImageList();
                }
            });
            imagesLayout.addView(convertView);

        }
    }

    /**
     * Shows only the names, in list order, so the position of a selection can be used to look up
     * the id in tehsilList.
     */
    private void populateTehsilSpinner() {
        String[] enquirysources = new String[tehsilList.size()];
        ArrayList<String> sourse = new ArrayList<String>();

        for (int i = 0; i < tehsilList.size(); i++) {
            sourse.add(tehsilList.get(i).getEnquiry_Name());
        }

        enquirysources = sourse.toArray(enquirysources);
        ArrayAdapter<String> sourceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, enquirysources);
        sourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        tehsilSpinner.setAdapter(sourceAdapter);

    }

    /**
     * Same scheme as the tehsil spinner: names in list order, with the ids looked up by position
     * in villageList.
     */
    private void populateVillageSpinner() {
        String[] villageOptions = new String[villageList.size()];
        ArrayList<String> village = new ArrayList<String>();

        for (int i = 0; i < villageList.size(); i++) {
            village.add(villageList.get(i).getEnquiry_Name());
        }

        villageOptions = village.toArray(villageOptions);

        ArrayAdapter<String> villageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, villageOptions);
        villageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        villageSpinner.setAdapter(villageAdapter);
    }

    /**
     * SourceEnquirySpinnerAdapter draws straight from salesmanList, so this runs after each
     * rebuild of the list.
     */
    private void populateSalesmanSpinner() {
        SourceEnquirySpinnerAdapter sourceAdapter = new SourceEnquirySpinnerAdapter(ActivityAddPromotionCBU.this, salesmanList);
        salesmanSpinner.setAdapter(sourceAdapter);

    }

    /**
     * Walks imageList one entry per call. Each upload callback calls back in, and already uploaded
     * entries are skipped by recursing. For example, with photos A (uploaded), B and C, the index
     * goes 0 (skip), 1 (upload B), 2 (upload C), 3, then the final check runs. The activity is
     * submitted only when every photo is marked as uploaded.
     */
    private void uploadNextImage() {

        showProgress();

        if (imageList.size() != 0) {

            uploadIndex++;
            if (uploadIndex < imageList.size()) {
                if (imageList.get(uploadIndex).isSuccess()) {
                    uploadNextImage();
                } else {
                    uploadImage();
                }
            } else {
                hideProgress();
                // Any photo still not uploaded sets uploadFailed. The list is then redrawn with
                // delete icons on those photos and the submit lock is released, so the user can
                // retry or remove them.
                for (int i = 0; i < imageList.size(); i++) {
                    if (!imageList.get(i).isSuccess()) {
                        uploadFailed = true;
                        break;
                    } else
                        uploadFailed = false;
                }

                if (uploadFailed) {
                    allImagesUploaded = false;
                    refreshImageList();
                } else
                    submitActivity();
            }
        } else {
            submitActivity();
        }
    }

    /**
     * Compresses the photo at uploadIndex, sends it as multipart part "file" with the stored
     * security token, and continues the chain from the callback.
     */
    private void uploadImage() {
        DmsApiService api = RetrofitClient.createDmsService(DmsApiService.class);//Create Retrofit

        File file1 = AppUtils.compressImage(new File(imageList.get(uploadIndex).getImgPath()));
        Uri fileUri = FileUtils.getUriForFile(ActivityAddPromotionCBU.this, file1);
        MultipartBody.Part body = buildImagePart("file", fileUri);
        String securityToken = PrefUtils.getString("securityToken", "");

        Call<JsonObject> call = api.uploadProfileImage(securityToken, body);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    JSONObject object = jsonObject.getJSONObject("responseCode");
                    String code = object.getString("code");

                    // Only response code EC200 marks the photo as uploaded. Any other code, or a
                    // reply that cannot be parsed, still moves on to the next photo, and the final
                    // pass in uploadNextImage catches the failure.
                    if (code.equalsIgnoreCase("EC200")) {
                        imageList.get(uploadIndex).setSuccess(true);
                        Toast.makeText(getApplicationContext(), imageList.get(uploadIndex).getImgName() + " is uploaded successfully", Toast.LENGTH_SHORT).show();
                        uploadNextImage();
                    } else {
                        Toast.makeText(getApplicationContext(), imageList.get(uploadIndex).getImgName() + " is not uploaded.", Toast.LENGTH_SHORT).show();
                        uploadNextImage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadNextImage();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                try {
                    if (t.getMessage().contains("Unable to resolve host") || t.getMessage().contains("Failed to connect")) {
                        handleNetworkError();
                    } else if (t.getMessage().contains("timed out") || t.getMessage().contains("timeout")) {
                        handleNetworkError();
                    } else if (t instanceof SocketTimeoutException) {
                        handleNetworkError();
                    } else {
                        Toast.makeText(ActivityAddPromotionCBU.this, t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Releases the submit lock so a new tap restarts the chain from index -1; photos
                // already uploaded are skipped.
                allImagesUploaded = false;
                hideProgress();
            }
        });
    }

    /**
     * saveActivity is called first so the ApiRequest listener is in place before the request goes
     * out and its reply comes back.
     */
    private void submitActivity() {
        showProgress();

        saveActivity();

        // Only EventLocation passes through AppUtils.urlEncode; every other value is
        // appended as it is. MemberId is empty when no salesman is chosen, and EventImages is the
        // comma list of captured file names, such as "a.jpeg,b.jpeg".
        String url = "AddPromotionalActivities" + "?MemberId=" + getSalesmanId() + "&EventDate=" + eventDate + "&ActivityId=" + activityId + "&DealerCode=" + PrefUtils.getString("DEALER_ID", "") + "&CBUCode=" + PrefUtils.getString("CBU_ID", "") +
                "&TehsilId=" + tehsilId + "&VillageId=" + villageId + "&EventLocation=" + AppUtils.urlEncode(eventLocation) + "&DemostratorId=" + demonstratorId + "&DemoTractorSrNo=" + demoTractorSrNo + "&BuyersAttended=" + buyersAttended +
                "&EventImages=" + getImageNames() + "&RECNO=" + recordNo + "&CreatedBy=" + SessionHelper.getCurrentLoginId() + "&GEOLocation=" + geoLocation + "&latitude=" + AppConstants.latitude + "&longitude=" + AppConstants.longitude;

        // The request is sent under submitRequestCode, which the listener in saveActivity waits
        // for.
        if (recordNo.equalsIgnoreCase("")) {
            ApiRequest.request(url, submitRequestCode);
        }

    }

    /**
     * Handles the reply to the submit. An "Error" reply, a network-error reply or a "Timeout"
     * reply each release the submit lock. A success reply is read as an array whose first object
     * holds EventId; that id is passed to TempClass as "data", with isFromEnquiry set to false,
     * and this screen then finishes.
     */
    private void saveActivity() {
        ApiRequest.setListener(new ApiRequest.Listener() {
            @Override
            public void onResult(String result, int requestCode) {
                if (requestCode == submitRequestCode) {
                    hideProgress();

                    if (result.equalsIgnoreCase("Error")) {
                        allImagesUploaded = false;
                        Toast.makeText(ActivityAddPromotionCBU.this, getResources().getString(R.string.some_problem), Toast.LENGTH_LONG).show();

                    } else if (result.equalsIgnoreCase(getResources().getString(R.string.err_network_api_response)) || result.equalsIgnoreCase("Timeout")) {
                        allImagesUploaded = false;
                        handleNetworkError();
                    } else {
                        Toast.makeText(ActivityAddPromotionCBU.this, "Promotional activity data has been saved.", Toast.LENGTH_LONG).show();
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // For example, a reply of [{"EventId":42}] becomes the string "42".
                            result = jsonObject.getInt("EventId") + "";
                            Intent intent = new Intent(ActivityAddPromotionCBU.this, TempClass.class);
                            intent.putExtra("isFromEnquiry", false);
                            intent.putExtra("data", result);

                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    /**
     * Returns the chosen salesman's id as text, or an empty string when selectedSalesman is null.
     */
    private String getSalesmanId() {
        if (selectedSalesman != null)
            return selectedSalesman.getPk_Enquiry_Id() + "";
        return "";
    }

    private void handleNetworkError() {
        // Network failures are reported with the no-network dialog.
        AppUtils.showNoNetworkDialog(ActivityAddPromotionCBU.this);
    }

    /**
     * The content resolver gives the MIME type for the URI, and the file's own name is used as the
     * upload filename.
     */
    private MultipartBody.Part buildImagePart(String paramName, Uri fileUri) {
        File file = FileUtils.getFileFromUri(this, fileUri);

        RequestBody requestBody = RequestBody.create(MediaType.parse(getContentResolver().getType(fileUri)), file);
        return MultipartBody.Part.createFormData(paramName, file.getName(), requestBody);
    }


    // Load dropdown Data of the form.
    private void loadDropdownData(ReportRequest request) {
        // One listener serves every ReportRequest reply and routes it by request code: tehsils,
        // activity types, demonstrators, demo tractors or dealers. Each branch hides the progress
        // dialog first.
        request.setListener(new ReportRequest.Listener() {
            @Override
            public void onSuccess(String response, int requestCode) {
                hideProgress();

                if (requestCode == tehsilRequestCode) {
                    if (response.equalsIgnoreCase("Error")) {
                        Toast.makeText(ActivityAddPromotionCBU.this, getResources().getString(R.string.some_problem), Toast.LENGTH_LONG).show();
                    } else {
                        // When promotionalModal holds a tehsil, that tehsil goes to index 1,
                        // tehsilId is preset, and the matching server row is left out. Selecting
                        // index 1 afterwards starts its village load through the tehsil listener.
                        boolean reselectTehsil = false;

                        if (promotionalModal != null) {
                            if (promotionalModal.getTehsilId() != 0) {
                                reselectTehsil = true;
                                tehsilList.add(new SourceModal(-1, "--Tehsil*--"));
                                tehsilList.add(1, new SourceModal(promotionalModal.getTehsilId(), promotionalModal.getTehsil()));
                                tehsilId = promotionalModal.getTehsilId() + "";
                            } else
                                tehsilList.add(new SourceModal(-1, "--Tehsil*--"));
                        } else
                            tehsilList.add(new SourceModal(-1, "--Tehsil*--"));


                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                SourceModal crop1 = new SourceModal();
                                crop1.setPk_Enquiry_Id(jsonObject.getInt("TEHSILID"));
                                crop1.setEnquiry_Name(jsonObject.getString("TEHSILNAME"));
                                if (reselectTehsil) {
                                    if (jsonObject.getInt("TEHSILID") != promotionalModal.getTehsilId()) {
                                        tehsilList.add(crop1);
                                    }
                                } else {
                                    tehsilList.add(crop1);
                                }
                            }

                            populateTehsilSpinner();
                            if (reselectTehsil) {
                                tehsilSpinner.setSelection(1);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                } else if (requestCode == customerRequestCode) {
                    if (response.equalsIgnoreCase("Error")) {
                        Toast.makeText(ActivityAddPromotionCBU.this, getResources().getString(R.string.some_problem), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // The activity spinner gets an adapter only when the reply has at
                            // least one row, so an empty reply leaves the spinner as it was.
                            if (jsonArray.length() > 0) {

                                activityList.add(new SourceModal(-1, "--Activity*--"));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    SourceModal crop = new SourceModal();

                                    crop.setPk_Enquiry_Id((jsonObject.getInt("EventID")));
                                    crop.setEnquiry_Name(jsonObject.getString("EventTypeDisplay1"));
                                    activityList.add(crop);
                                }

                                SourceEnquirySpinnerAdapter sourceAdapter = new SourceEnquirySpinnerAdapter(ActivityAddPromotionCBU.this, activityList);

                                activitySpinner.setAdapter(sourceAdapter);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                } else if (requestCode == activityRequestCode) {
                    // Demonstrator data comes back under activityRequestCode, and demo tractors
                    // under demonstratorRequestCode, as loadDemonstrators and loadDemoTractors
                    // send them.
                    populateDemonstrators(response);
                } else if (requestCode == demonstratorRequestCode) {
                    populateDemoTractors(response);
                } else if (requestCode == dealerRequestCode) {
                    if (response.equalsIgnoreCase("Error")) {
                        Toast.makeText(ActivityAddPromotionCBU.this, getResources().getString(R.string.some_problem), Toast.LENGTH_LONG).show();
                    } else {
                        // The dealer placeholder has id -1 and the name that the submit check and
                        // the dealer listener both compare against.
                        dealerList.add(new ModalDealer("--Dealer*--", -1, ""));
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ModalDealer modalDealer = new ModalDealer();
                                // DealerCode comes back as text and is parsed to an int; the
                                // listener later writes it back to DEALER_ID as a string.
                                modalDealer.setId(Integer.parseInt(jsonObject.getString("DealerCode")));
                                modalDealer.setName(jsonObject.getString("DlrName"));
                                modalDealer.setLocation(jsonObject.getString("DlrLoc"));
                                dealerList.add(modalDealer);
                            }

                            if (dealerList.size() > 0) {
                                DealerSpinnerAdapter dealerAdapter = new DealerSpinnerAdapter(ActivityAddPromotionCBU.this, dealerList);
                                dealerSpinner.setAdapter(dealerAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onError(String errorMessage, int requestCode) {
                hideProgress();
                AppUtils.showToast(getApplicationContext(), errorMessage);
            }
        });
    }

    /**
     * A Cancel tap only closes the dialog; the callback runs on OK.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener callback) {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(ActivityAddPromotionCBU.this);
        dialogBuilder
                .setMessage(message)
                .setPositiveButton("OK", callback)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Demo tractors are keyed by serial text rather than by number, so the placeholder's key is
     * the string "-1". The spinner gets an adapter only when the reply holds at least one row.
     */
    private void populateDemoTractors(String response) {
        if (response.equalsIgnoreCase("Error")) {
            Toast.makeText(ActivityAddPromotionCBU.this, getResources().getString(R.string.some_problem), Toast.LENGTH_LONG).show();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    demoTractorList.add(new DemoTractorModal("-1", "--Demo Tractor--", ""));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        DemoTractorModal demoTractorModal = new DemoTractorModal();

                        demoTractorModal.setTRACTORNO_Sr_No(jsonObject.getString("TRACTORNO_Sr_No"));
                        demoTractorModal.setCBU(jsonObject.getString("CBU"));
                        demoTractorModal.setModal(jsonObject.getString("MODEL"));
                        demoTractorList.add(demoTractorModal);
                    }
                    TractorSpinnerAdapter sourceAdapter = new TractorSpinnerAdapter(ActivityAddPromotionCBU.this, demoTractorList);

                    demoTractorSpinner.setAdapter(sourceAdapter);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as the activity list: placeholder id -1, then DemonstratorID and
     * DemonstratorName for each row, with the adapter set only when rows exist.
     */
    private void populateDemonstrators(String response) {
        if (response.equalsIgnoreCase("Error")) {
            Toast.makeText(ActivityAddPromotionCBU.this, getResources().getString(R.string.some_problem), Toast.LENGTH_LONG).show();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {

                    demonstratorList.add(new SourceModal(-1, "--Demonstrator--"));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        SourceModal crop = new SourceModal();
                        crop.setPk_Enquiry_Id((jsonObject.getInt("DemonstratorID")));
                        crop.setEnquiry_Name(jsonObject.getString("DemonstratorName"));
                        demonstratorList.add(crop);
                    }
                    SourceEnquirySpinnerAdapter sourceAdapter = new SourceEnquirySpinnerAdapter(ActivityAddPromotionCBU.this, demonstratorList);
                    demonstratorSpinner.setAdapter(sourceAdapter);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Turns the placeholder id into "nothing chosen". For example, "-1" gives "" and "17" gives
     * "17". The comparison is a string match, so any input must be non-null.
     */
    private String emptyIfDefault(String value) {
        if (value.equalsIgnoreCase("-1")) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * Runs first in onCreate. It shows only the CBU section of common_layout and builds the
     * progress dialog that showProgress and hideProgress depend on.
     */
    private void setupScreen() {
        progressHelper = new AppUtils(this);
        getSupportActionBar().setTitle("Promotional Activity");

        promotionalLayout = (LinearLayout) findViewById(R.id.promotional_ll);
        addPromotionLayout = (LinearLayout) findViewById(R.id.addPromotion_ll);

        customerSearchLayout = (LinearLayout) findViewById(R.id.customerSearch_ll);
        customerDetailLayout = (LinearLayout) findViewById(R.id.customerDetail_ll);
        addPromotionCbuLayout = (LinearLayout) findViewById(R.id.addPromotion_cbu_ll);

        customerDetailLayout.setVisibility(View.GONE);
        promotionalLayout.setVisibility(View.GONE);
        customerSearchLayout.setVisibility(View.GONE);
        addPromotionLayout.setVisibility(View.GONE);

        addPromotionCbuLayout.setVisibility(View.VISIBLE);

        // Not cancelable, so the user cannot dismiss it while a request or an upload chain is
        // still running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        //Image creation from image-capture
        imageDirectory = new File(Environment.getExternalStorageDirectory(), "NHWay");
        // mkdir creates only this last folder; launchCamera writes its photos into it.
        try {
            if (!imageDirectory.exists())
                imageDirectory.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Binds every form view, then attaches the selection listeners that turn spinner positions
     * into the id fields and start the dependent loads.
     */
    @SuppressLint("WrongViewCast")
    private void setupForm() {

        // Spinner
        salesmanLayout = (RelativeLayout) findViewById(R.id.salesman_promotion_cbu_rl);
        salesmanSpinner = (Spinner) findViewById(R.id.salesman_promotion_cbu_spinner);

        dealerLayout = (RelativeLayout) findViewById(R.id.dealer_promotion_rl);
        dealerSpinner = (Spinner) findViewById(R.id.dealer_promotion_spinner);

        dealerLayout = (RelativeLayout) findViewById(R.id.dealer_promotion_rl);
        dealerSpinner = (Spinner) findViewById(R.id.dealer_promotion_spinner);

        demonstratorLabel = (AppCompatTextView) findViewById(R.id.demonstrator_promotion_tv);
        demoTractorLabel = (TextView) findViewById(R.id.demo_tractor_promotion_tv);

        activityLayout = (RelativeLayout) findViewById(R.id.activity_promotion_rl);
        activityLabel = (AppCompatTextView) findViewById(R.id.activity_promotion_tv);
        activitySpinner = (Spinner) findViewById(R.id.activity_promotion_spinner);

        demonstratorLayout = (RelativeLayout) findViewById(R.id.demonstartor_promotion_rl);
        demonstratorSpinner = (Spinner) findViewById(R.id.demonstartor_promotion_spinner);

        tehsilLayout = (RelativeLayout) findViewById(R.id.tehsil_promotion_rl);
        tehsilLabel = (AppCompatTextView) findViewById(R.id.tehsil_promotion_tv);
        tehsilSpinner = (SearchableSpinner) findViewById(R.id.tehsil_promotion_spinner);

        villageLayout = (RelativeLayout) findViewById(R.id.village_promotion_rl);
        villageLabel = (AppCompatTextView) findViewById(R.id.village_promotion_tv);
        villageSpinner = (SearchableSpinner) findViewById(R.id.village_promotion_spinner);

        demoTractorLayout = (RelativeLayout) findViewById(R.id.demo_promotion_rl);
        demoTractorSpinner = (Spinner) findViewById(R.id.demo_promotion_spinner);

        // Others
        dateText = (AppCompatTextView) findViewById(R.id.date_promotion_cbu_tv);
        addPhotoText = (AppCompatTextView) findViewById(R.id.addPhoto_promotion_tv);
        submitText = (AppCompatTextView) findViewById(R.id.submit_promotion_tv);

        locationEdit = (AppCompatEditText) findViewById(R.id.location_promotion_et);
        buyersEdit = (AppCompatEditText) findViewById(R.id.numAttend_promotion_et);

        imagesLayout = (LinearLayout) findViewById(R.id.images_promotion_ll);

        // The tehsil and village spinners are searchable, and both start with their titles reset
        // here.
        SessionHelper.resetSpinnerTitle(tehsilSpinner);
        SessionHelper.resetSpinnerTitle(villageSpinner);

        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown
        // after the keyboard is hidden. The next two spinners use the same pattern.
        activitySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppUtils.hideKeyboard(ActivityAddPromotionCBU.this, activitySpinner);
                return false;
            }
        });

        demonstratorSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppUtils.hideKeyboard(ActivityAddPromotionCBU.this, demonstratorSpinner);
                return false;
            }
        });

        demoTractorSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppUtils.hideKeyboard(ActivityAddPromotionCBU.this, demoTractorSpinner);
                return false;
            }
        });

        // Any real dealer stores its code and name in prefs, clears the tehsil, village and
        // salesman choices, and reloads the tehsils and salesmen. Choosing the placeholder clears
        // the stored dealer, which makes submit fail with "Dealer is mandatory".
        dealerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long position) {
                if (pos != 0) {
                    // DEALER_ID is read later as DealerCode in the submit URL, and DEALER_NAME by
                    // the dealer check in onClick.
                    PrefUtils.putString("DEALER_ID", dealerList.get(pos).getId() + "");
                    PrefUtils.putString("DEALER_NAME", dealerList.get(pos).getName());

                    tehsilLabel.setVisibility(View.GONE);
                    tehsilSpinner.setVisibility(View.VISIBLE);
                    villageLabel.setVisibility(View.GONE);
                    villageSpinner.setVisibility(View.VISIBLE);

                    tehsilId = "";
                    villageId = "";
                    selectedSalesman = null;
                    tehsilList.clear();
                    villageList.clear();
                    salesmanList.clear();
                    villageList.add(new SourceModal(-1, "--Village*--"));
                    populateVillageSpinner();

                    // loadSalesmen requests the tehsils under tehsilRequestCode, and
                    // loadActivities requests the salesman list under salesmanListRequestCode.
                    loadSalesmen();
                    loadActivities();
                } else {
                    PrefUtils.putString("DEALER_ID", "");
                    PrefUtils.putString("DEALER_NAME", "--Dealer*--");

                    // With no dealer, the tehsil and village spinners are hidden behind their
                    // labels, and the salesman spinner keeps only its placeholder.
                    tehsilLabel.setVisibility(View.VISIBLE);
                    tehsilSpinner.setVisibility(View.GONE);
                    villageLabel.setVisibility(View.VISIBLE);
                    villageSpinner.setVisibility(View.GONE);

                    tehsilId = "";
                    villageId = "";
                    salesmanList.clear();
                    salesmanList.add(new SourceModal(-1, "--Salesman--"));
                    populateSalesmanSpinner();

                    selectedSalesman = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Copies the picked salesman, or sets null for the placeholder; getSalesmanId reads this
        // when the submit URL is built.
        salesmanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long position) {
                if (pos == 0) {
                    selectedSalesman = null;
                } else {
                    selectedSalesman = new SourceModal(salesmanList.get(pos).getPk_Enquiry_Id(), salesmanList.get(pos).getEnquiry_Name());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Index 0 clears activityId. Any other index stores that row's id, and emptyIfDefault maps
        // a stray -1 to empty.
        activitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long position) {
                if (pos != 0) {
                    activityId = (activityList.get(pos).getPk_Enquiry_Id()) + "";

                    activityId = emptyIfDefault(activityId);
                } else {
                    activityId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A real tehsil stores its id and requests that tehsil's villages; the reply fills
        // villageList through loadVillagesCallback. Index 0, or a row named like the placeholder,
        // clears both ids and leaves the village spinner with only its placeholder.
        tehsilSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long position) {
                if (pos != 0) {
                    tehsilId = (tehsilList.get(pos).getPk_Enquiry_Id()) + "";
                    tehsilId = emptyIfDefault(tehsilId);

                    if (AppUtils.isNetworkAvailable(ActivityAddPromotionCBU.this)) {
                        showProgress();
                        // Cleared before the request, because the reply handler only appends to
                        // the list.
                        villageList.clear();

                        currentRequestType = villageRequestCode;

                        // Registered again just before the request, so the village reply reaches
                        // this screen's handler.
                        loadVillagesCallback();

                        DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);
                        JsonObject params = new JsonObject();
                        params.addProperty("TehsilId", tehsilList.get(pos).getPk_Enquiry_Id() + "");

                        Call<JsonObject> call = apiInterface.getVillagesOnTehsil(PrefUtils.getString("securityToken", ""), params);


                        JsonResponseHandler.enqueue(call, villageRequestCode);

                        // Loading villages from server.
                    } else {
                        AppUtils.showNoNetworkDialog(ActivityAddPromotionCBU.this);
                    }
                }

                if (pos == 0) {
                    villageList.clear();
                    villageId = "";
                    tehsilId = "";
                    villageList.add(new SourceModal(-1, "--Village*--"));

                    populateVillageSpinner();
                    villageReselect = false;
                } else if (tehsilList != null && tehsilList.size() > 0) {
                    if (tehsilList.get(pos).getEnquiry_Name().equalsIgnoreCase("--Tehsil*--")) {
                        villageList.clear();
                        villageId = "";
                        tehsilId = "";
                        villageList.add(new SourceModal(-1, "--Village*--"));

                        populateVillageSpinner();
                        villageReselect = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A real village stores its id. At index 0 the id is cleared only if that row is the
        // placeholder; in every other case villageId keeps its value.
        villageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (i != 0) {
                    villageId = (villageList.get(i).getPk_Enquiry_Id()) + "";
                    villageId = emptyIfDefault(villageId);
                } else if (villageList != null && villageList.size() > 0) {
                    if (villageList.get(i).getEnquiry_Name().equalsIgnoreCase("--Village*--")) {
                        villageId = "";
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Index 0 clears demonstratorId; otherwise the row's id is stored, and -1 is mapped to
        // empty.
        demonstratorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (i != 0) {

                    demonstratorId = (demonstratorList.get(i).getPk_Enquiry_Id()) + "";

                    demonstratorId = emptyIfDefault(demonstratorId);
                } else
                    demonstratorId = "";

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the tractor serial, or an empty string for the placeholder or a "-1" key.
        demoTractorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (i != 0) {

                    demoTractorSrNo = (demoTractorList.get(i).getTRACTORNO_Sr_No()) + "";

                    demoTractorSrNo = emptyIfDefault(demoTractorSrNo);
                } else
                    demoTractorSrNo = "";

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * All three views go to this activity's onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        dateText.setOnClickListener(this);
        addPhotoText.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    /**
     * Asks for the dealers of the CBU stored in prefs, with DealerCode "-1". The reply is handled
     * under dealerRequestCode.
     */
    private void loadDealers() {
        if (AppUtils.isNetworkAvailable(this)) {
            showProgress();
            DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject params = new JsonObject();
            params.addProperty("CBUCode", PrefUtils.getString("CBU_ID", ""));
            params.addProperty("DealerCode", "-1");

            Call<JsonObject> call = apiInterface.fetchDealerListBasedOnCbu(PrefUtils.getString("securityToken", ""), params);
            ReportRequest request = new ReportRequest(call, dealerRequestCode);
            request.execute();
            loadDropdownData(request);
        }
    }

    /**
     * Fetches the activity-type list for the stored CustomerId. The reply is handled under
     * customerRequestCode, which fills the activity spinner.
     */
    private void loadCustomers() {
        if (AppUtils.isNetworkAvailable(this)) {
            showProgress();
            DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject params = new JsonObject();
            params.addProperty("username", PrefUtils.getString("CustomerId", ""));

            Call<JsonObject> call = apiInterface.fetchDropdownActivityList(PrefUtils.getString("securityToken", ""), params);
            ReportRequest request = new ReportRequest(call, customerRequestCode);
            loadDropdownData(request);
            request.execute();
        }
    }

    /**
     * Fetches the tehsils for the stored USER_ID under tehsilRequestCode. Without a network the
     * no-network dialog is shown instead.
     */
    private void loadSalesmen() {
        if (AppUtils.isNetworkAvailable(this)) {
            DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject params = new JsonObject();
            params.addProperty("salesmanId", PrefUtils.getString("USER_ID", ""));

            Call<JsonObject> call = apiInterface.getDealerTehsils(PrefUtils.getString("securityToken", ""), params);
            ReportRequest request = new ReportRequest(call, tehsilRequestCode);
            request.execute();
            loadDropdownData(request);
        } else {
            AppUtils.showNoNetworkDialog(ActivityAddPromotionCBU.this);
        }
    }

    /**
     * Fetches the demonstrators for the stored CustomerId; the reply is routed under
     * activityRequestCode to populateDemonstrators.
     */
    private void loadDemonstrators() {
        if (AppUtils.isNetworkAvailable(this)) {
            DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject params = new JsonObject();
            params.addProperty("username", PrefUtils.getString("CustomerId", ""));

            Call<JsonObject> call = apiInterface.fetchDemostratorsBasedOnUserCode(PrefUtils.getString("securityToken", ""), params);
            ReportRequest request = new ReportRequest(call, activityRequestCode);
            loadDropdownData(request);
            request.execute();
        }
    }

    /**
     * Sends an empty parameter object. The reply is routed under demonstratorRequestCode to
     * populateDemoTractors.
     */
    private void loadDemoTractors() {
        if (AppUtils.isNetworkAvailable(this)) {
            DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);
            JsonObject params = new JsonObject();

            Call<JsonObject> call = apiInterface.getDemoTractors(PrefUtils.getString("securityToken", ""), params);
            ReportRequest request = new ReportRequest(call, demonstratorRequestCode);
            loadDropdownData(request);
            request.execute();
        } else {
            AppUtils.showNoNetworkDialog(ActivityAddPromotionCBU.this);
        }
    }

    /**
     * Fetches the salesman list for the stored CustomerId through JsonResponseHandler. The
     * listener is registered first so the reply reaches the salesmanListRequestCode branch.
     */
    private void loadActivities() {
        currentRequestType = salesmanListRequestCode;

        loadVillagesCallback();

        DmsApiService apiInterface = RetrofitClient.createDmsService(DmsApiService.class);

        JsonObject params = new JsonObject();
        params.addProperty("username", PrefUtils.getString("CustomerId", ""));

        Call<JsonObject> call = apiInterface.getSalesmanListOnUser(PrefUtils.getString("securityToken", ""), params);
        JsonResponseHandler.enqueue(call, salesmanListRequestCode);

    }

    /**
     * Parses day/month/year text with "/" separators and formats it with dateFormat as
     * year-month-day. Text that does not parse, such as an empty label, throws ParseException.
     */
    public String toEventDate(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date1 = format.parse(date);
        return dateFormat.format(date1);
    }

    @Override
    public void onDatePicked(int year, int monthOfYear, int dayOfMonth) throws ParseException {
        // monthOfYear is zero-based, so 1 is added. Numbers are not zero-padded: day 5 of month
        // index 2 gives "5-3-" plus the year. onClick and toEventDate both read the displayed
        // text as day/month/year separated by "/".
        String visitDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        dateText.setText(AppUtils.convertIsoToSlash(visitDate));

    }

    // Comma-separated names of the captured images.
    String getImageNames() {
        // The first name is taken as it is, and each later one gets a leading comma. An empty
        // imageList gives an empty string.
        String imgPath = "";
        for (int i = 0; i < imageList.size(); i++) {
            if (imgPath.equalsIgnoreCase("")) {
                imgPath = imageList.get(i).getImgName();
            } else {
                imgPath += "," + imageList.get(i).getImgName();
            }
        }

        return imgPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {


        // Only a successful result for request code 1 adds the photo. A cancelled capture adds
        // nothing and leaves imageCount unchanged.
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            try {
                // Counts the photos held, which the three-photo limit in onClick checks; the
                // delete icon lowers it again.
                imageCount++;
                File compressedImage = new File(imagePath);
                String imageName = compressedImage.getName();

                imageList.add(new ModelImagesOnline(imageName, imagePath));
                refreshImageList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        String msg = "";
        switch (view.getId()) {
            // With no date shown, the picker opens with no preset date (zeros). Otherwise the
            // shown text is split on "/" and passed as year, zero-based month and day.
            case R.id.date_promotion_cbu_tv:
                PastDatePickerFragment newFragment;
                if (dateText.getText().toString().toString().equalsIgnoreCase("")) {
                    final Calendar c = Calendar.getInstance();
                    newFragment = PastDatePickerFragment.newInstance(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.getTime(), 0, 0, 0);
                } else {
                    final Calendar c = Calendar.getInstance();
                    String dateSelected = dateText.getText().toString().trim();

                    String[] separatedTime = dateText.getText().toString().split("/");
                    int selectedYear = Integer.parseInt(separatedTime[2]);
                    // The picker takes zero-based months, so the month number shown on screen is
                    // lowered by one.
                    int selectedMonth = Integer.parseInt(separatedTime[1]) - 1;
                    int selectedDay = Integer.parseInt(separatedTime[0]);
                    newFragment = PastDatePickerFragment.newInstance(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.getTime(), selectedYear, selectedMonth, selectedDay);

                }
                newFragment.show(getSupportFragmentManager(), "datePicker");

                AppUtils.hideKeyboard(ActivityAddPromotionCBU.this, dateText);

                break;

            // On Android M and later, a missing permission triggers a request and returns without
            // taking a photo. Otherwise a new capture starts only while fewer than three photos
            // are held.
            case R.id.addPhoto_promotion_tv:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasCameraPermissions()) {
                        requestCameraPermissions();
                        return;
                    } else {
                        if (imageCount < 3) {
                            launchCamera();
                        } else {
                            msg = "You can capture maximum 3 images";
                        }
                    }
                } else {
                    if (imageCount < 3) {
                        launchCamera();
                    } else {

                        msg = "You can capture maximum 3 images";
                    }
                }
                break;

            // Reads the date, location and buyer count, checks the required fields in order, and
            // starts the upload chain only when everything passes.
            case R.id.submit_promotion_tv:
                try {
                    // If the date does not parse, eventDate keeps its earlier value. On a first
                    // submit with no date it stays empty and fails with "Date is mandatory".
                    eventDate = toEventDate(dateText.getText().toString().trim());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                eventLocation = locationEdit.getText().toString().trim();
                buyersAttended = buyersEdit.getText().toString().trim();

                // The first failing check sets msg, and the toast at the end shows it. A buyer
                // count of "0" passes the empty check but is then rejected as zero.
                if (eventDate.equalsIgnoreCase(""))
                    msg = "Date is mandatory";
                else if ((PrefUtils.getString("DEALER_NAME", "") == null) || (PrefUtils.getString("DEALER_NAME", "").equalsIgnoreCase("--Dealer*--")))
                    msg = "Dealer is mandatory";
                else if (activityId.equalsIgnoreCase(""))
                    msg = "Activity is mandatory";
                else if (tehsilId.equalsIgnoreCase(""))
                    msg = "Tehsil is mandatory";
                else if (villageId.equalsIgnoreCase(""))
                    msg = "Village is mandatory";
                else if (buyersAttended.equalsIgnoreCase(""))
                    msg = getResources().getString(R.string.str_buyers);
                else if (Integer.parseInt(buyersAttended) == 0)
                    msg = "Number of buyers attend cannot be zero";
                else if (imageList.size() == 0)
                    msg = getResources().getString(R.string.err_capture_photo);

                else {
                    // allImagesUploaded is set before the upload chain starts, so further taps
                    // while uploads run do nothing. It goes back to false when a finished pass
                    // still holds a failed image, or when an upload or the save cannot go through.
                    if (!allImagesUploaded) {
                        allImagesUploaded = true;
                        currentRequestType = submitRequestCode;
                        if (recordNo.equalsIgnoreCase("")) {
                            if (AppUtils.isNetworkAvailable(this)) {
                                uploadIndex = -1;
                                uploadNextImage();

                            } else {
                                allImagesUploaded = false;
                                handleNetworkError();
                            }
                        }
                    }
                }
                break;
        }
        // Every branch that leaves a message ends up here, so at most one toast is shown per tap.
        if (!msg.equalsIgnoreCase(""))
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupScreen must run before any request, since it creates the progress dialog and
        // the image folder. Views are bound in setupForm before click listeners are set and
        // before the loads whose replies fill the spinners.
        super.onCreate(savedInstanceState);
        // The CBU form lives inside common_layout; setupScreen then shows only its CBU section.
        setContentView(R.layout.common_layout);
        setupScreen();
        setupForm();
        setClickListeners();
        // Registers the village and salesman listener up front, so replies that arrive before any
        // tehsil is picked still have a handler.
        loadVillagesCallback();

        loadCustomers();
        loadDealers();
        loadDemonstrators();
        loadDemoTractors();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The app's inactivity timer is stopped here and in onStop, and started again in onResume.
        MyHollandApplication.getInstance().stopInactivityTask();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 200 matches requestCameraPermissions. The results are read in the same order as
            // the request: camera, read storage, write storage.
            case 200:
                if ((grantResults.length > 0)) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean storageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writetorageAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (cameraAccepted && storageAccepted && writetorageAccepted) {
                        Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access storage and camera.", Toast.LENGTH_LONG).show();
                        // When all three are granted, the camera opens straight away without
                        // another tap.
                        launchCamera();
                    } else {
                        Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access storage and camera.", Toast.LENGTH_LONG).show();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // When the system would show a rationale, an OK dialog asks for all
                            // three permissions again under the same code 200.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                showConfirmDialog("You need to allow access to all the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                                        }
                                    }
                                });
                                return;
                            }
                        }
                    }

                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the inactivity timer each time the screen comes back to the foreground.
        MyHollandApplication.getInstance().startInactivityTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyHollandApplication.getInstance().stopInactivityTask();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key press restarts the inactivity timer, so only an idle screen lets it
        // run out.
        MyHollandApplication.getInstance().startInactivityTimer();
    }
}
