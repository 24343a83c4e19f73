/*
 * Lets the user photograph up to three images for one promotion event, uploads each image as soon
 * as it is taken, then submits the event details with the names the server returned. The event
 * arrives as the "Data" extra and is read in onCreate before setupScreen, which needs it for the
 * title and the photo file names. Each capture button records its slot in selectedImageSlot and
 * asks the camera app to write a fixed file under picFolderPath. onActivityResult then hands that
 * file path to ImageUploadTask. When an upload succeeds, the task fills image1Url, image2Url or
 * image3Url according to the slot. The send button needs at least one of those to be set, builds
 * an "AddEventDetails" query and runs EventSubmitTask, which closes the screen unless the reply is
 * empty.
 */
package com.ralrizo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ralrizo.model.PromotionItem;
import com.ralrizo.http.ApiClient;
import com.ralrizo.parser.ResponseParser;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.LocationService;
import com.ralrizo.util.PrefUtils;
import com.holland.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class PromotionUploadActivity extends BaseDrawerActivity {

    private PromotionItem event;
    private ResponseParser apiService;

    private static String imageUploadTag = "Image Upload";
    /**
     * Each capture button uses its own request code, so onActivityResult can tell which of the
     * three file names the camera wrote.
     */
    private int requestCodeImage1 = 100, requestCodeImage2 = 200, requestCodeImage3 = 300;
    /**
     * Ends with a slash, so onActivityResult can append a file name directly; it is set in
     * setupScreen before any button can be pressed.
     */
    private String picFolderPath = null;
    /**
     * Set when a capture button is clicked and read when the upload finishes, to decide which
     * image field and button the result belongs to.
     */
    private int selectedImageSlot;

    /**
     * Null means that slot has not been uploaded; after a successful upload the slot is never null
     * again, because a missing parse result is stored as an empty string.
     */
    private String image1Url = null, image2Url = null, image3Url = null;
    private Button captureButton1 = null, captureButton2 = null, captureButton3 = null;

    private ProgressDialog progressDialog = null;
    private LocationService locationTracker;
    private EditText messageField;
    private ImageUploadTask uploadTask;

    private void setLoading(boolean showLoading) {
        try {
            if (showLoading)
                progressDialog.show();
            else
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after event is set, because the title and all three capture file names read from
     * it.
     */
    private void setupScreen() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);

        apiService = new ResponseParser();
        locationTracker = new LocationService(getApplicationContext());

        messageField = (EditText) findViewById(R.id.form_message);
        TextView titleLabel = (TextView) findViewById(R.id.event_title);
        titleLabel.setText(event.getEventType());
        titleLabel.setTypeface(MyHollandApplication.helveticaCondensedBold);

        TextView imageTitleLabel = (TextView) findViewById(R.id.upload_image_title);
        imageTitleLabel.setTypeface(MyHollandApplication.helveticaNeue);

        final TextView sendButton = (TextView) findViewById(R.id.send_btn);
        sendButton.setTypeface(MyHollandApplication.helveticaCondensedBold);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button only proceeds once at least one image has uploaded and the
                // network is available; otherwise it shows a toast and does nothing.
                if (hasAnyImage()) {
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        String imei = "00";
                        // Reading the device id throws SecurityException without the phone-state
                        // permission; the exception is printed and imei keeps its default.
                        try {
                            if (tm != null)
                                imei = tm.getDeviceId();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                        // Only Description is passed through Uri.encode; a slot that was never
                        // uploaded is appended as the text null, because Java string concatenation
                        // turns a null reference into that word.
                        String jsonUrl = "AddEventDetails?EventId=" + event.getEventID()
                                + "&LoginId=" + PrefUtils.getString("CustomerId", "")
                                + "&image1=" + image1Url + "&image2=" + image2Url + "&image3=" + image3Url
                                + "&Description=" + Uri.encode(messageField.getText().toString())
                                + "&GeoLocation=" + locationTracker.getLatitude() + "," + locationTracker.getLongitude()
                                + "&IMEINumber=" + imei;
                        // Every space in the whole query becomes %20, covering the values that
                        // were not encoded; for example, "a b" becomes "a%20b".
                        jsonUrl = AppUtils.replaceAllOccurrences(jsonUrl, " ", "%20");
                        EventSubmitTask submitTask = new EventSubmitTask();
                        submitTask.execute(jsonUrl);
                    } else {
                        AppUtils.showToast(getApplicationContext(), "Network failed. Please try later.");
                    }
                } else {
                    AppUtils.showToast(getApplicationContext(), "Please upload a image.");
                }
            }
        });

        TextView cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setTypeface(MyHollandApplication.helveticaCondensedBold);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // under the external storage root that the FileProvider serves (Pictures is the public directory there)
        picFolderPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/picFolder/";
        // mkdirs creates the folder and any missing parents, and does nothing if the folder
        // already exists; its result is not checked.
        File file = new File(picFolderPath);
        file.mkdirs();

        captureButton1 = (Button) findViewById(R.id.capture_image_1);
        captureButton1.setTypeface(MyHollandApplication.helveticaCondensedBold);
        captureButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageSlot = 1;
                // The name follows the pattern eventId_customerId_image1.jpg; for example, event 7
                // and customer C1 give 7_C1_image1.jpg, and onActivityResult rebuilds exactly this
                // path, so the two must stay in step.
                File file = new File(picFolderPath, event.getEventID() + "_"
                        + PrefUtils.getString("CustomerId", "") + "_image1.jpg");
                // The authority and folder must match the app's FileProvider configuration,
                // otherwise getUriForFile throws IllegalArgumentException.
                Uri outputFileUri = FileProvider.getUriForFile(PromotionUploadActivity.this, "com.holland.provider", file);

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(cameraIntent, requestCodeImage1);
            }
        });

        captureButton2 = (Button) findViewById(R.id.capture_image_2);
        captureButton2.setTypeface(MyHollandApplication.helveticaCondensedBold);
        captureButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first button, using the image2 file name and the second request
                // code.
                selectedImageSlot = 2;
                File file = new File(picFolderPath, event.getEventID() + "_"
                        + PrefUtils.getString("CustomerId", "") + "_image2.jpg");
                Uri outputFileUri = FileProvider.getUriForFile(PromotionUploadActivity.this, "com.holland.provider", file);

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(cameraIntent, requestCodeImage2);
            }
        });

        captureButton3 = (Button) findViewById(R.id.capture_image_3);
        captureButton3.setTypeface(MyHollandApplication.helveticaCondensedBold);
        captureButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first button, using the image3 file name and the third request
                // code.
                selectedImageSlot = 3;
                File file = new File(picFolderPath, event.getEventID() + "_"
                        + PrefUtils.getString("CustomerId", "") + "_image3.jpg");
                Uri outputFileUri = FileProvider.getUriForFile(PromotionUploadActivity.this, "com.holland.provider", file);

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(cameraIntent, requestCodeImage3);
            }
        });

        // Each of the three permissions is added only when it is not granted and the device runs
        // API 23 or later; all missing ones go in a single request with code 500.
        List<String> missingPermissions = new ArrayList<>();
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (Build.VERSION.SDK_INT >= 23) {
                missingPermissions.addAll(Arrays.asList(PERMISSONS));
            }
        }
        int permissionReadPhoneState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        if (permissionReadPhoneState != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSONS = {Manifest.permission.READ_PHONE_STATE};
            if (Build.VERSION.SDK_INT >= 23) {
                missingPermissions.addAll(Arrays.asList(PERMISSONS));
            }
        }
        int permissionCamera = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSONS = {Manifest.permission.CAMERA};
            if (Build.VERSION.SDK_INT >= 23) {
                missingPermissions.addAll(Arrays.asList(PERMISSONS));
            }
        }
        if (!missingPermissions.isEmpty() && Build.VERSION.SDK_INT >= 23) {
            requestPermissions(missingPermissions.toArray(new String[0]), 500);
        }
    }


    private boolean hasAnyImage() {
        // Any uploaded slot is enough, including one whose stored name is an empty string.
        return (image1Url != null || image2Url != null || image3Url != null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_upload);
        getSupportActionBar().setTitle("Promotion Activities");
        // The extra is cast to PromotionItem, and it must be read before setupScreen uses event.
        event = (PromotionItem) getIntent().getSerializableExtra("Data");
        setupScreen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 500:
                int permission = PackageManager.PERMISSION_GRANTED;
                boolean permissionGranted = grantResults.length > 0 && grantResults[0] == permission;
                break;

            default:

        }
    }

    /**
     * Reads the stream line by line and appends a newline after each line, so any non-empty result
     * ends with one. An IOException stops the reading and returns what was read so far, and the
     * stream is closed in either case.
     */
    public String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK starts an upload; a cancelled capture leaves the slot and its button
        // unchanged. The path is rebuilt with the same pattern the capture button used.
        if (requestCode == requestCodeImage1 && resultCode == android.app.Activity.RESULT_OK) {
            uploadTask = new ImageUploadTask();
            uploadTask.execute(picFolderPath + event.getEventID() + "_"
                    + PrefUtils.getString("CustomerId", "") + "_image1.jpg");
        } else if (requestCode == requestCodeImage2 && resultCode == android.app.Activity.RESULT_OK) {
            uploadTask = new ImageUploadTask();
            uploadTask.execute(picFolderPath + event.getEventID() + "_"
                    + PrefUtils.getString("CustomerId", "") + "_image2.jpg");
        } else if (requestCode == requestCodeImage3 && resultCode == android.app.Activity.RESULT_OK) {
            uploadTask = new ImageUploadTask();
            uploadTask.execute(picFolderPath + event.getEventID() + "_"
                    + PrefUtils.getString("CustomerId", "") + "_image3.jpg");
        }
    }

    /**
     * Posts one image file as multipart form data and, on an HTTP 200 reply, turns the XML reply
     * into a small JSON string in uploadResult for onImageUploaded to read.
     */
    private class ImageUploadTask extends AsyncTask<String, Void, Boolean> {

        private String uploadResult = null;

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Uploading image on server...");
            setLoading(true);

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The server base comes from the "dms.server" system property, with a built-in
            // default; the endpoint is webapp/EventImages on that base.
            String uploadUrl = System.getProperty("dms.server", "http://203.0.113.10/") + "webapp/EventImages";
            String lineEnd = "\r\n";
            String twoHyphens = "--";
            // The body is built by hand: a boundary line, a part header, a blank line, the file
            // bytes, a line end, then the closing boundary followed by two hyphens.
            String boundary = "*****";
            int bytesRead, bytesAvailable, bufferSize;
            byte[] buffer;
            int maxBufferSize = 1024 * 1024;
            HttpURLConnection connection = null;
            DataOutputStream outputStream = null;
            FileInputStream fileInputStream = null;
            try {
                URL url = new URL(uploadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                String imagePath = params[0];
                // The filename field carries the full local path of the image, not only its base
                // name.
                outputStream.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + imagePath + "\"" + lineEnd);
                outputStream.writeBytes(lineEnd);
                fileInputStream = new FileInputStream(imagePath);
                // Chunks are sized by available(), capped at 1 MiB. For example, a 2.5 MiB file is
                // sent as 1 MiB, 1 MiB and 0.5 MiB; then available() is 0, the read asks for 0
                // bytes and returns 0, and the loop ends. An empty file never enters the loop.
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];
                // read file and write it into form...
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                outputStream.writeBytes(lineEnd);
                // closing boundary of the multipart body
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                // getResponseCode sends the request and waits for the status line.
                int serverResponseCode = connection.getResponseCode();
                String serverResponseMessage = connection.getResponseMessage();

                if (serverResponseCode == 200) {
                    InputStream in = new BufferedInputStream(
                            connection.getInputStream());
                    String result = readStream(in);
                    // A 200 reply that cannot be parsed as XML returns false, so the slot is
                    // treated as not uploaded.
                    try {
                        // The reply is one element holding text, e.g. <string xmlns="...">name</string>,
                        // which becomes {"string":{"content":"name"}}.
                        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new StringReader(result))).getDocumentElement();
                        uploadResult = new JSONObject().put(root.getTagName(),
                                new JSONObject().put("content", root.getTextContent())).toString();
                    } catch (Exception ex) {
                        ex.getMessage();
                        return false;
                    }
                }

                fileInputStream.close();
                outputStream.flush();
                outputStream.close();

                // A status other than 200 falls through to the final return false.
                if (serverResponseCode == 200)
                    return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The streams are closed again here so they are released even when an exception
                // skipped the normal closing above.
                try {
                    if (fileInputStream != null)
                        fileInputStream.close();
                } catch (IOException e) {
                }
                try {
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException e) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return false;
        }

        protected void onPostExecute(final Boolean success) {
            onImageUploaded(success);
        }

        /**
         * On failure a toast is shown and the slot stays empty and clickable, so the user can
         * capture again. On success the slot's field gets parseNestedContent of uploadResult, or
         * an empty string when that is null, and the button is marked uploaded and made
         * unclickable.
         */
        protected void onImageUploaded(final Boolean success) {
            if (success == null || !success) {
                AppUtils.showToast(getApplicationContext(), "Image upload failed. Please try again.");
                setLoading(false);
                return;
            }
            if (selectedImageSlot == 1) {
                image1Url = apiService.parseNestedContent(uploadResult);
                if (image1Url == null)
                    image1Url = "";
                captureButton1.setText("Image uploaded");
                captureButton1.setClickable(false);
            } else if (selectedImageSlot == 2) {
                image2Url = apiService.parseNestedContent(uploadResult);
                if (image2Url == null)
                    image2Url = "";
                captureButton2.setText("Image uploaded");
                captureButton2.setClickable(false);
            } else if (selectedImageSlot == 3) {
                image3Url = apiService.parseNestedContent(uploadResult);
                if (image3Url == null)
                    image3Url = "";
                captureButton3.setText("Image uploaded");
                captureButton3.setClickable(false);
            }
            setLoading(false);
        }
    }


    /**
     * Sends the finished event query through ApiClient.fetchAndConvert and closes the screen when
     * a reply comes back.
     */
    public class EventSubmitTask extends AsyncTask<String, Void, Boolean> {

        private String result;

        @Override
        protected void onPreExecute() {
            setLoading(true);

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            ApiClient serviceManager = new ApiClient();
            result = serviceManager.fetchAndConvert(params[0]);
            return false;
        }

        @Override
        protected void onCancelled() {
            setLoading(false);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            onSubmitted(success);
        }

        protected void onSubmitted(Boolean success) {
            // Only a reply equal to the empty string counts as a network failure; any other value,
            // including null, shows the success toast and finishes the activity.
            if ("".equals(result)) {
                AppUtils.showToast(getApplicationContext(), "Network failed. Please try later.");
                setLoading(false);
                return;
            }
            AppUtils.showToast(getApplicationContext(), "Data post successfully! Thank you.");
            finish();

            // The dialog is dismissed after finish is called; the window still exists at this
            // point, because finish only schedules the activity to close.
            setLoading(false);
        }
    }
}
