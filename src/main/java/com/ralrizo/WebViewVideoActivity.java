/*
 * Plays a video URL from the intent in a full-screen VideoView, looping it and showing a spinner
 * dialog until the video is prepared or fails. onCreate leads through bindViews, setClickListeners
 * and configureFromIntent to startVideo, each calling the next. The "videoType" extra fixes the
 * orientation. Only the back view closes the screen, since the back key is ignored.
 */
package com.ralrizo;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.holland.R;

public class WebViewVideoActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout backLayout;
    TextView titleView;
    VideoView videoView;
    String videoUrl = "";
    String description = "";
    String videoType = "";
    /**
     * A non-cancelable spinner, created in configureFromIntent before startVideo shows it.
     */
    private ProgressDialog loadingDialog;

    private void bindViews() {

        backLayout = (LinearLayout) findViewById(R.id.back_ll);
        titleView = (TextView) findViewById(R.id.title);
        videoView = (VideoView)findViewById(R.id.videoview);
        setClickListeners();

    }

    /**
     * Also triggers configureFromIntent, so it must run after the views are bound.
     */
    private void setClickListeners() {

        backLayout.setOnClickListener(this);
        configureFromIntent();
    }

    private void configureFromIntent() {

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);
        videoUrl = getIntent().getStringExtra("videoUrl");
        videoType = getIntent().getStringExtra("videoType");
        description = getIntent().getStringExtra("Description");

        // "DMS" requests the no-sensor orientation; any other type forces landscape.
        if(videoType.equals("DMS")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        startVideo();
    }

    private void startVideo() {

        showLoading();
        final Uri uri=Uri.parse(videoUrl);
        MediaController mc = new MediaController(this);
        videoView.setMediaController(mc);
        videoView.requestFocus();
        videoView.setVideoURI(uri);
        // Once prepared, the video loops, the spinner is dismissed and playback starts.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                hideLoading();
                videoView.start();
            }
        });
        // The spinner is dismissed on error too; returning false leaves further error handling to
        // VideoView's default behaviour.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                hideLoading();
                return false;
            }
        });
    }

    /**
     * Shows the spinner only if it is not already showing; any exception is printed.
     */
    private void showLoading(){

        try {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    private void hideLoading(){

        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the spinner before the activity is torn down.
        hideLoading();
        super.onDestroy();
    }

    /**
     * Left empty, so the back key does nothing and the screen closes only through the back view.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.back_ll:
                finish();
                break;
        }
    }
}
