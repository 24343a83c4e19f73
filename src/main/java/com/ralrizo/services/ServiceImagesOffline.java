/*
 * Uploads images queued as a JSON list under the "LIST_IMAGES" preference, strictly one at a time.
 * onCreate loads the list into pendingImages and calls uploadNext. uploadNext advances
 * currentIndex and calls uploadCurrent, whose Retrofit onResponse calls uploadNext again, so each
 * upload starts only after the previous reply. When the index passes the end, the stored list is
 * cleared. Without a network connection, the entries not yet sent are written back to the
 * preference instead. onHandleIntent is empty, so all work is driven from onCreate and the
 * callbacks.
 */
package com.ralrizo.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.ralrizo.MyHollandApplication;
import com.ralrizo.api.DmsApiService;
import com.ralrizo.pojo.ModelImagesOnline;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.FileUtils;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.util.RetrofitClient;
import androidx.core.app.NotificationCompat;

import com.google.gson.JsonObject;
import com.holland.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;

public class ServiceImagesOffline extends IntentService {

    ArrayList<ModelImagesOnline> savedImages = new ArrayList<>();
    ArrayList<ModelImagesOnline> pendingImages = new ArrayList<>();
    /**
     * Starts at -1 so that the first uploadNext call moves it to index 0.
     */
    int currentIndex = -1;
    NotificationManager notificationManager;

    public ServiceImagesOffline() {
        super("ServiceImagesOffline");
    }

    private MultipartBody.Part createImagePart(String formImageName, Uri fileUri) {
        File file = FileUtils.getFileFromUri(ServiceImagesOffline.this, fileUri);
        // The MIME type of the multipart body comes from the content resolver for the file's Uri.
        RequestBody requestFile = RequestBody.create(MediaType.parse(getContentResolver().getType(fileUri)), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData(formImageName, file.getName(), requestFile);
        return body;
    }

    private void uploadNext() {
        try {
            currentIndex += 1;
            // Reaching the list size means every entry has been processed, so the stored queue is
            // emptied.
            if (currentIndex < pendingImages.size())
                uploadCurrent();
            else
                PrefUtils.putString("LIST_IMAGES", "");
        } catch (Exception e) {
            // After an exception the entry is logged and skipped. The recursive uploadNext
            // increments first, so it moves on to the next image.
            android.util.Log.e("ServiceImagesOffline", "Image upload failed at index " + currentIndex, e);
            if (currentIndex < pendingImages.size())
                uploadNext();
        }
    }

    private void uploadCurrent() {
        if (AppUtils.isNetworkAvailable(ServiceImagesOffline.this)) {
            DmsApiService apiService = RetrofitClient.createDmsService(DmsApiService.class);
            MultipartBody.Part profilePart = createImagePart("file",
                    FileUtils.getUriForFile(ServiceImagesOffline.this, AppUtils.compressImage(new File(pendingImages.get(currentIndex).getImgPath()))));
            Call<JsonObject> call = apiService.uploadProfileImage(
                    PrefUtils.getString("securityToken", ""),
                    profilePart);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // The reply body is reparsed with org.json. Only responseCode.code equal
                        // to "EC200" (ignoring case) counts as success.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.getJSONObject("responseCode").getString("code").equalsIgnoreCase("EC200")) {
                            // setCalled(true) excludes the entry from the list saved on the
                            // offline path.
                            pendingImages.get(currentIndex).setSuccess(true);
                            pendingImages.get(currentIndex).setCalled(true);
                            NotificationCompat.Builder mBuilder =
                                    new NotificationCompat.Builder(ServiceImagesOffline.this)
                                            .setContentTitle((CharSequence) "NHWay")
                                            .setContentText("Image uploaded")
                                            .setSmallIcon(R.drawable.ic_launcher);

                            // Sets an ID for the notification
                            int mNotificationId = 0;
                            // Gets an instance of the NotificationManager service
                            notificationManager = (NotificationManager)
                                    getSystemService(NOTIFICATION_SERVICE);
                            // Builds the notification and issues it.
                            notificationManager.notify(mNotificationId, mBuilder.build());

                            // The notification posted with id 0 is removed two seconds later.
                            cancelNotificationLater();


                            uploadNext();
                        } else {
                            // A rejected image is still marked as called, so it is not queued
                            // again, and the chain continues.
                            pendingImages.get(currentIndex).setSuccess(false);
                            pendingImages.get(currentIndex).setCalled(true);
                            uploadNext();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        } else {
            // Only save images that are not uploaded
            try {
                // Keeps only entries never sent. With five entries of which the first two were
                // called, three are saved.
                ArrayList<ModelImagesOnline> alPendingImages = new ArrayList<>();
                for (int i = 0; i < pendingImages.size(); i++) {
                    if (!pendingImages.get(i).isCalled()) {
                        alPendingImages.add(pendingImages.get(i));
                    }
                }
                if (alPendingImages.size() > 0) {
                    PrefUtils.putString("LIST_IMAGES", MyHollandApplication.gson.toJson(alPendingImages));
                } else {
                    PrefUtils.putString("LIST_IMAGES", "");
                }
            } catch (Exception e){

            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    private void cancelNotificationLater() {
        // The no-argument Handler posts to the Looper of the calling thread, here the thread
        // running onResponse.
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Id 0 matches mNotificationId used when the notification was posted.
                notificationManager.cancel(0);
            }
        }, 2000);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            PrefUtils.initialize(ServiceImagesOffline.this);
            String listImages = PrefUtils.getString("LIST_IMAGES", "");
            // A null value leaves the queue empty. An empty string does nothing, so no upload
            // starts.
            if (listImages == null) {
                savedImages = new ArrayList<>();
            } else if (!listImages.equalsIgnoreCase("")) {
                Type listType = new TypeToken<ArrayList<ModelImagesOnline>>() {
                }.getType();
                savedImages = MyHollandApplication.gson.fromJson(listImages, listType);
                // Both fields refer to the same list, so flags set during uploads are visible
                // through either one.
                pendingImages = savedImages;
                uploadNext();
            }
        } catch (Exception e) {

        }
    }
}
