/*
 * Shows a PDF in a PDFView, either loaded from a local path given in the launching intent or
 * fetched by document id. loadIntentData reads the extras and picks one of three modes. In parent
 * mode a local file is shown and the top-right button deletes it. In online mode a placeholder is
 * shown until a download starts. In offline mode a local file is shown and the download button is
 * disabled. onCreate registers a local receiver for "download_image" broadcasts, and the
 * visibility of the downloading icon tells that receiver whether this viewer is waiting for a
 * download.
 */
package com.ralrizo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrizo.util.AppConstants;
import com.ralrizo.util.FileDownloadTask;
import com.ralrizo.util.PrefUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.holland.R;

import java.io.File;

public class PdfViewActivity extends AppCompatActivity implements View.OnClickListener {

    PDFView pdfView;
    /**
     * In parent and offline modes this is a local file path; in online mode it is the document id
     * appended as DocId to the download URL.
     */
    String path = null;
    boolean isOnline;
    int status = 0;
    /**
     * Set only in online mode, from the "file_name" extra; used as the preferences key and passed
     * to FileDownloadTask, so it stays empty in the other modes.
     */
    private String fileName = "";
    /**
     * True only when the "parent" extra is present and true; it turns the download button into a
     * delete button and takes precedence over isOnline.
     */
    boolean parent = false;
    /**
     * True whenever an "incentive" extra is present, whatever its value; it selects the incentive
     * download endpoint and starts the download without a tap.
     */
    boolean incentive = false;
    AppCompatImageView backIv, downloadIv, pdfIv, downloadingIcon;
    Animation downloadAnim;
    TextView titleHead;
    String shortTitle;

    private void setClickListeners() {
        backIv.setOnClickListener(this);
        downloadIv.setOnClickListener(this);
    }

    private void setupToolbar() {
        // The action bar is hidden because the layout supplies its own back button and title view.
        getSupportActionBar().hide();
    }


    private void findViews() {
        pdfView = (PDFView) findViewById(R.id.pdfView);
        backIv = (AppCompatImageView) findViewById(R.id.back_iv);
        downloadIv = (AppCompatImageView) findViewById(R.id.download_iv);
        pdfIv = (AppCompatImageView) findViewById(R.id.pdf_iv);
        downloadingIcon = (AppCompatImageView) findViewById(R.id.downloading_icon);
        titleHead = (TextView) findViewById(R.id.title_head);
    }


    private void finishWithResult() {
        Intent output = new Intent();
        setResult(RESULT_OK, output);
        finish();
    }

    /**
     * Must run after findViews, because every branch touches the views; it also runs after the
     * receiver is registered, so an auto-started incentive download already has a listener.
     */
    private void loadIntentData() {

        try {

            if (getIntent().hasExtra("parent")) {
                parent = getIntent().getBooleanExtra("parent", false);
            }

            if (getIntent().hasExtra("short")) {
                shortTitle = getIntent().getStringExtra("short");
            }

            if (shortTitle != null) {
                titleHead.setText(shortTitle);
            }

            path = getIntent().getStringExtra("path");

            status = getIntent().getIntExtra("status", 0);
            isOnline = getIntent().getBooleanExtra("isOnline", false);

            // Only the presence of the extra is checked, so an "incentive" extra set to false
            // still counts as true.
            if (getIntent().hasExtra("incentive")) {
                incentive = true;
            } else {
                incentive = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading extras clears path, so the parent and offline branches
            // then show "File not found" instead of loading.
            path = null;
        }


        // Branch order matters: parent is checked before isOnline, so an intent carrying both is
        // treated as a local file with delete.
        if (parent) {
            showPdfView();
            downloadIv.setImageResource(R.drawable.ic_delete);
            if (path == null) {
                Toast.makeText(this, "File not found", Toast.LENGTH_LONG).show();
                return;
            }
            File file = new File(path);
            pdfView.fromUri(Uri.fromFile(file)).load();
        } else if (isOnline) {
            // The file name is read only here, because only the download path in onClick needs it.
            fileName = getIntent().getStringExtra("file_name");
            downloadIv.setImageResource(R.drawable.ic_cloud_download_black);
            showPlaceholder();
            if (incentive) {
                // performClick calls onClick synchronously; parent is false on this branch, so the
                // download branch of onClick runs at once.
                downloadIv.performClick();
            }
        } else {
            downloadIv.setImageResource(R.drawable.ic_cloud_done);
            // The file is already on the device, so the cloud-done icon is shown and the button is
            // made inert.
            downloadIv.setClickable(false);
            downloadIv.setEnabled(false);
            showPdfView();
            if (path == null) {
                Toast.makeText(this, "File not found", Toast.LENGTH_LONG).show();
                return;
            }
            File file = new File(path);
            pdfView.fromUri(Uri.fromFile(file)).load();
        }

    }

    private void showPdfView() {
        pdfIv.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
    }

    private void showPlaceholder() {
        pdfView.setVisibility(View.GONE);
        pdfIv.setVisibility(View.VISIBLE);
    }

    public void startDownloadAnimation() {
        // A new animation is loaded on each download; the receiver cancels this instance, and it
        // can only run after this point because it returns early until the downloading icon has
        // been made visible.
        downloadAnim = AnimationUtils.loadAnimation(this, R.anim.downloadanim);
        downloadingIcon.startAnimation(downloadAnim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_iv: {
                if (!parent) {
                    Toast.makeText(this, "Downloading..", Toast.LENGTH_LONG).show();
                    // Any earlier preference value under fileName is removed, and 1 is stored
                    // before the download begins.
                    PrefUtils.remove(fileName);
                    PrefUtils.putInt(fileName, 1);
                    // Swapping the button for the spinning icon is what makes the receiver accept
                    // the next "download_image" broadcast.
                    downloadIv.setVisibility(View.GONE);
                    downloadingIcon.setVisibility(View.VISIBLE);
                    startDownloadAnimation();
                    FileDownloadTask fileDownloadTask;
                    // The URL is secondaryBaseUrl, then the endpoint, then the key and DocId=path;
                    // for example, path "42" ends the URL with "&DocId=42".
                    if (incentive) {
                        fileDownloadTask = new FileDownloadTask(this, AppConstants.secondaryBaseUrl + "DownloadIncentiveFile?Key=YOUR_API_KEY&DocId=" + path, fileName);
                    } else {
                        fileDownloadTask = new FileDownloadTask(this, AppConstants.secondaryBaseUrl + "DownloadBrochure?Key=YOUR_API_KEY&DocId=" + path, fileName);
                    }
                    fileDownloadTask.execute();

                } else {
                    // In parent mode the button deletes the local file and returns RESULT_OK to
                    // the caller; if path is null, new File throws a NullPointerException, which
                    // is caught here, and the activity stays open.
                    try {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        finishWithResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // This break keeps the download case from falling into the back case; the back case is
            // last and needs none.
            break;
            case R.id.back_iv: {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfview_activity);
        setupToolbar();
        findViews();
        setClickListeners();
        // Registered before loadIntentData so the receiver exists when an incentive download is
        // started from inside it.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter("download_image"));
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver never outlives the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
    }

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (downloadingIcon.getVisibility() != View.VISIBLE) return; // not a download this viewer waits for
            // A missing "downloaded" extra defaults to true and is handled as a finished download.
            boolean downloaded = intent.getBooleanExtra("downloaded", true);
            if (downloaded) {
                showPdfView();
                downloadIv.setVisibility(View.VISIBLE);
                // On success the downloaded file named by "file_path" is shown and the button
                // returns with the cloud-done icon.
                File file = new File(intent.getStringExtra("file_path"));
                pdfView.fromUri(Uri.fromFile(file)).load();
                downloadAnim.cancel();
                downloadAnim.reset();
                downloadingIcon.setVisibility(View.GONE);
                downloadIv.setImageResource(R.drawable.ic_cloud_done);
            } else {
                // On failure the placeholder and the download icon come back, so the user can tap
                // to try again.
                downloadAnim.cancel();
                showPlaceholder();
                downloadingIcon.setVisibility(View.GONE);
                downloadIv.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Some problem in downloading.Try again later", Toast.LENGTH_LONG).show();
                downloadIv.setImageResource(R.drawable.ic_cloud_download_black);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

}
