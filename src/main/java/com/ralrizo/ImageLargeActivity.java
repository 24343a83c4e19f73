/*
 * Full-screen viewer for an image whose "URL" extra is used either as a local file path or as the
 * document id for the brochure download endpoint. loadImage picks the mode. With the "parent"
 * extra set, it shows the local file and a delete button. Otherwise an existing local file is
 * shown with a disabled done icon, and a missing one is loaded from the server through Glide. The
 * button either deletes the local file and finishes with RESULT_OK, or starts a FileDownloadTask.
 * A local broadcast receiver, registered from onResume to onPause, updates the icon when a
 * "download_image" result arrives.
 */
package com.ralrizo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.FileDownloadTask;
import com.ralrizo.util.PrefUtils;
import com.ralrizo.view.TouchImageView;
import com.holland.R;

import java.io.File;

public class ImageLargeActivity extends AppCompatActivity implements View.OnClickListener {

    private TouchImageView touchImage;
    private Bitmap bitmap = null;

    String fileName = "";

    /**
     * Set by checkDownloaded. It chooses whether a button tap deletes the local file or starts a
     * download.
     */
    boolean fileExists = false;
    TextView descriptionView;
    AppCompatImageView downloadButton;
    String url;
    boolean fromParent = false;
    String itemId="";

    private void setupActionBar() {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle("");
    }

    private void initViews() {
        touchImage = (TouchImageView) findViewById(R.id.view_large_image);
        descriptionView = (TextView) findViewById(R.id.description);
        descriptionView.setTypeface(MyHollandApplication.helveticaNeue);
        downloadButton = (AppCompatImageView) findViewById(R.id.download_img);
        if (getIntent().getStringExtra("Description") != null) {
            descriptionView.setText(Html.fromHtml(getIntent().getStringExtra("Description")));
        }
    }

    private void setListeners() {
        downloadButton.setOnClickListener(this);
    }

    private boolean checkDownloaded() {
        File file = new File(getIntent().getStringExtra("URL"));
        // The assignment both stores the flag and returns it.
        return fileExists = file.exists();
    }


    private void loadImage() {

        checkDownloaded();
        try{
            fromParent = getIntent().getBooleanExtra("parent", false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        fileName = getIntent().getStringExtra("file_name");
        url = getIntent().getStringExtra("URL");
        itemId=getIntent().getStringExtra("id");

        // In parent mode the image is always read from the local path and the button becomes a
        // delete action, whatever fileExists says.
        if (fromParent) {
            downloadButton.setImageResource(R.drawable.ic_delete);
            downloadButton.setClickable(true);
            downloadButton.setEnabled(true);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();

            // decodeFile returns null when the file is missing or cannot be decoded. The early
            // return then leaves the view without an image.
            Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("URL"), bmOptions);
            if (bitmap == null) {
                return;

            }
            touchImage.setImageBitmap(bitmap);
        } else {

            if (fileExists) {
                downloadButton.setImageResource(R.drawable.ic_cloud_done);
                // Once the file is present locally, the button is disabled so no second download
                // can start.
                downloadButton.setClickable(false);
                downloadButton.setEnabled(false);
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();

                Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("URL"), bmOptions);
                if (bitmap == null) {
                    return;

                }
                touchImage.setImageBitmap(bitmap);
            } else {

                fileName = getIntent().getStringExtra("file_name");
                url = getIntent().getStringExtra("URL");

                // Here the "URL" extra is sent as DocId. Glide's asBitmap with a SimpleTarget
                // delivers the decoded bitmap to onResourceReady instead of binding straight to
                // the view.
                Glide.with(this).load(AppConstants.secondaryBaseUrl + "DownloadBrochure?Key=API_KEY_PLACEHOLDER&DocId=" + getIntent().getStringExtra("URL")).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        touchImage.setImageBitmap(resource);
                    }
                });
            }
        }
    }

    private void finishWithResult() {
        // The result intent carries no extras; only RESULT_OK tells the caller the file was
        // removed.
        Intent data = new Intent();
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_img) {
            if (fileExists) {
                File file = new File(getIntent().getStringExtra("URL"));
                if (file.exists()) {
                    // The delete result is not checked, and the activity finishes either way.
                    file.delete();
                }
                finishWithResult();
            } else {
                Toast.makeText(this, "Downloading...", Toast.LENGTH_LONG).show();

                PrefUtils.remove(fileName);
                // The preference keyed by the file name is set to 1 before the download starts.
                PrefUtils.putInt(fileName,1);

                // The download uses the "id" extra as DocId, while the preview above uses the
                // "URL" extra.
                FileDownloadTask task = new FileDownloadTask(this, AppConstants.secondaryBaseUrl + "DownloadBrochure?Key=API_KEY_PLACEHOLDER&DocId=" + itemId, fileName);
                task.execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_large);
        setupActionBar();
        initViews();
        setListeners();
        loadImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returning true for every item marks all menu selections as handled, not only Home.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is active only while the
        // screen is in the foreground and misses results sent while paused.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
    }

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default is true, so a broadcast without the "downloaded" extra counts as
            // success.
            boolean downloaded = intent.getBooleanExtra("downloaded", true);
            if (downloaded) {
                downloadButton.setImageResource(R.drawable.ic_cloud_done);
            } else {
                Toast.makeText(context, "Some problem in downloading.Try again later", Toast.LENGTH_LONG).show();
                // On failure the download icon is restored. fileExists is still false, so another
                // tap starts a new download.
                downloadButton.setImageResource(R.drawable.ic_cloud_download_black);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter("download_image"));
    }
}
