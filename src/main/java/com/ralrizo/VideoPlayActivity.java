/*
 * Plays one video either in an embedded YouTube player or, once a downloaded copy exists, from
 * that local file through a MediaPlayer drawn on a SurfaceView, and lets the user download that
 * copy or delete it. onCreate binds the views, then reads the intent extras, which reconciles any
 * download tracked in PrefUtils and calls refreshPlaybackState to pick the mode. A download
 * request goes through fetchStreamsAndDownload, which extracts the stream list, then
 * tryStreamFormats, which picks the first entry with a positive height, then startDownload, which
 * enqueues it. PrefUtils keys link the video name, the DownloadManager id and the saved file name.
 * A player is built in surfaceCreated and released on pause or destroy.
 */
package com.ralrizo;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralrizo.receiver.DownloadCompleteReceiver;
import com.ralrizo.util.AppConstants;
import com.ralrizo.util.AppUtils;
import com.ralrizo.util.NetworkUtil;
import com.ralrizo.util.PrefUtils;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.holland.R;

import java.io.File;
import java.io.IOException;

public class VideoPlayActivity extends YouTubeBaseActivity
implements YouTubePlayer.OnInitializedListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener{

    /**
     * Set true only by the local-playback branch of refreshPlaybackState; onClick uses it to
     * decide whether the download button deletes the local file or starts a download.
     */
    boolean fileReady = false;
    LinearLayout backLayout;
    private String apiKey = "YOUR_YOUTUBE_API_KEY";
    private String videoId = "";
    /**
     * Path of the local copy chosen by refreshPlaybackState; surfaceCreated plays it and the
     * delete action removes it.
     */
    String localPath = "";
    TextView titleView;
    LinearLayout downloadLayout;
    AppCompatImageView downloadButton;
    private YouTubePlayerView youtubeView;
    /**
     * Last path segment of the VideoId extra; it is the prefix used to find the local file and the
     * base of the "_ref" preference key.
     */
    String fileName = "";
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    AppCompatImageView playPauseButton;
    TextView currentTimeView;
    AppCompatImageView downloadingIcon;
    TextView maxTimeView;
    private SeekBar seekBar;
    String description;
    Animation loadingAnimation;
    RelativeLayout seekBarLayout;
    /**
     * Time of the latest tap that showed the play/pause button; each delayed hide checks it so
     * that only the newest tap's timer can hide the button.
     */
    long lastTouchTime = 0;
    /**
     * Read from the intent; decides whether a ready local file shows the delete icon or the
     * disabled done icon.
     */
    boolean isDownloaded = false;
    /**
     * Position in the extracted stream array that tryStreamFormats is testing; reset to 0 for each
     * new extraction.
     */
    int formatIndex = 0;


    /**
     * Looks up one DownloadManager row by id and maps its status to a label. The result is "" when
     * no row matches, and checkDownloadState treats that the same as a failed download.
     */
    private String getDownloadStatus(long downloadId){

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);


        String statusText = "";

        Cursor cursor = ((DownloadManager) this.getSystemService(DOWNLOAD_SERVICE)).query(query);
        if(cursor.moveToFirst()){
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);

            int status = cursor.getInt(columnIndex);
            int reason = cursor.getInt(columnReason);

            String filePath = "";

            try {
                filePath = cursor.getString(cursor.getColumnIndex("local_filename"));
            } catch (Exception e) {
            }

            switch(status){
                case DownloadManager.STATUS_FAILED:
                    statusText = "STATUS_FAILED";
                    break;
                case DownloadManager.STATUS_PAUSED:
                    statusText = "STATUS_PAUSED";
                    break;
                case DownloadManager.STATUS_PENDING:
                    statusText = "STATUS_PENDING";
                    break;
                case DownloadManager.STATUS_RUNNING:
                    statusText = "STATUS_RUNNING";
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    statusText = "STATUS_SUCCESSFUL";



                    break;
            }
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
        return statusText;
    }


    /**
     * Reconciles the download recorded under "_ref"+fileName (0 means none) with DownloadManager.
     * If it succeeded, its bookkeeping keys are dropped. If it failed or is unknown, the partial
     * file and its keys are dropped. If it is still pending or running, the spinner is shown.
     * Every path ends in refreshPlaybackState.
     */
    private void checkDownloadState(String fileName){

        final int downloadId = PrefUtils.getInt("_ref"+fileName,0);
        if(downloadId>0) {

            String downloadStatus = getDownloadStatus(downloadId);
            if(downloadStatus.equals("STATUS_SUCCESSFUL")){

                PrefUtils.remove("_ref"+fileName);
                // Removes the in-progress flag stored under the saved file name, so
                // refreshPlaybackState reads 0 for that file and treats it as ready to play.
                PrefUtils.remove(PrefUtils.getString(downloadId + "","")+"");
                PrefUtils.remove(downloadId+"");

            }else if(downloadStatus.equals("STATUS_FAILED") || downloadStatus.length()==0){

                PrefUtils.remove("_ref"+fileName);



              // The saved name is read before its key is removed further down, so both the
              // deletion thread and the later removals still have it.
              final String savedFileName = PrefUtils.getString(downloadId+"","");
              try{
                  // The partial file is deleted on a background thread so the file system call
                  // stays off the UI thread.
                  Thread thread = new Thread(new Runnable() {
                      @Override
                      public void run() {

                          File fileName = new File(AppConstants.appStorageDir+"/"+savedFileName);
                          if(fileName.exists()){
                              fileName.delete();
                          }

                      }
                  });
                  thread.start();

              }catch (Exception e){
              }



                PrefUtils.remove(savedFileName+"");
                PrefUtils.remove(downloadId+"");


            } else { //either pending or running

                // Shows the spinning icon in place of the button while the earlier download is
                // still running.
                downloadingIcon.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.GONE);
                startDownloadAnimation();

            }
        }

        // Runs whether or not a download was tracked, so the view mode is always decided after the
        // preferences have been cleaned up.
        refreshPlaybackState();

    }


    /**
     * Enqueues the chosen stream with DownloadManager and records three preference entries. For
     * example, if the field fileName is "abc" and the parameter is "abc.mp4", it stores "_refabc"
     * pointing to the id, the id pointing to "abc.mp4", and "abc.mp4" set to 1. While that flag is
     * nonzero, refreshPlaybackState will not play the partly written file.
     */
    private void startDownload(String url,String title,String fileName){

        if(title == null){
            title = description;
        }

        // A missing stream URL restores the download button and reports failure without enqueuing
        // anything.
        if(url==null){

            downloadingIcon.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            Toast.makeText(this,"Downloading failed.", Toast.LENGTH_LONG).show();
            return;
        }


        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(title);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(".NHWay", fileName);
        final DownloadManager downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        final long downloadId = downloadManager.enqueue(request);
        PrefUtils.putInt("_ref"+this.fileName, (int) downloadId);
        PrefUtils.putString(downloadId+"",fileName);
        PrefUtils.putInt(""+fileName, 1);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Each download registers its own receiver for the completion broadcast, tied to this
        // download id.
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(downloadManager,downloadId);
        registerReceiver(receiver, filter);

        downloadingIcon.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);

        cancelDownloadAnimation();

        // Once the download is queued, the button shows the done icon and is disabled, so a second
        // download cannot be started from this screen.
        downloadButton.setImageResource(R.drawable.ic_cloud_done);
        downloadButton.setClickable(false);
        downloadButton.setEnabled(false);


    }

    /**
     * true means no local file and no tracked download, so a download is offered. false means a
     * download is still in progress, so the button is hidden.
     */
    private void showYoutubeView(boolean isYoutube){
        // Both modes hide the local-playback views and show the YouTube player; only the download
        // button differs.
        surfaceView.setVisibility(View.GONE);
        seekBarLayout.setVisibility(View.GONE);
        youtubeView.setVisibility(View.VISIBLE);

        if(isYoutube) {

            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setImageResource(R.drawable.ic_cloud_download_black);
            downloadButton.setClickable(true);
            downloadButton.setEnabled(true);

        }else{
            downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the local copy and, only if the file existed, closes the screen with RESULT_OK. An
     * exception is printed and the screen stays open.
     */
    private void deleteLocalVideo(String filePath){
        try {
            File fileDelete = new File(filePath);
            if (fileDelete.exists()) {
                fileDelete.delete();
                finishWithResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void prepareLayout() {

    }

    /**
     * Looks up every view and initializes the YouTube player, whose outcome arrives in
     * onInitializationSuccess or onInitializationFailure. The Description extra is rendered as
     * HTML in the title.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(Html.fromHtml(getIntent().getStringExtra("Description")));
        youtubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        youtubeView.initialize(apiKey, this);
        downloadLayout = (LinearLayout) findViewById(R.id.download_ll);
        downloadButton = (AppCompatImageView) findViewById(R.id.download);
        surfaceView = (SurfaceView)findViewById(R.id.surface_view);
        currentTimeView = (TextView)findViewById(R.id.tvCurrentTime);
        seekBarLayout = (RelativeLayout)findViewById(R.id.rlSeekBar);
        maxTimeView = (TextView)findViewById(R.id.tvMaxTime);
        seekBar = (SeekBar)findViewById(R.id.seekBar);
        backLayout = (LinearLayout)findViewById(R.id.back_ll);
        playPauseButton = (AppCompatImageView)findViewById(R.id.play_pause);
        downloadingIcon = (AppCompatImageView)findViewById(R.id.downloading_icon);
        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        // The seek only happens for user drags (b is true), so the once-a-second
                        // setProgress from the ticker does not seek the player back. Progress is
                        // in seconds: dragging to 75 calls seekTo(75000) and shows "01:15".
                        if (mediaPlayer != null && b) {
                            mediaPlayer.seekTo(progress * 1000);
                            updateTimeText(progress,false);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                }
        );

    }

    private void setClickListeners() {
        backLayout.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);

    }

    /**
     * Must run after bindViews, because checkDownloadState changes the download views. The
     * fileName is the text after the last "/": "videos/abc123" gives "abc123", and an id with no
     * "/" is used whole, since lastIndexOf returns -1.
     */
    private void readIntentExtras() {

        videoId = getIntent().getStringExtra("VideoId");
        description = getIntent().getStringExtra("Description");

        fileName = videoId.substring(videoId.lastIndexOf("/") + 1, videoId.length());


        try {
            isDownloaded = getIntent().getBooleanExtra("isDownloaded", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.checkDownloadState(fileName);

    }

    /**
     * With a connection, this switches to the spinner and starts the asynchronous extraction. The
     * callback either walks the formats or, when the result is null, restores the button and
     * reports failure. With no connection it only shows a message.
     */
    private void fetchStreamsAndDownload(){

        if (NetworkUtil.getConnectionType(VideoPlayActivity.this) > 0) { //if internet is available
                    String youTubeUrl = videoId;

                    Toast.makeText(VideoPlayActivity.this,"Downloading...", Toast.LENGTH_LONG).show();

                    downloadingIcon.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.GONE);
                    startDownloadAnimation();

                    new YouTubeExtractor(this) {
                        @Override
                        public void onExtractionComplete(SparseArray<YtFile> sparseArray, VideoMeta videoInfo) {
                            if (sparseArray != null) {

                                formatIndex = 0;
                                tryStreamFormats(sparseArray, videoInfo);
                            }else{
                                downloadingIcon.setVisibility(View.GONE);
                                downloadButton.setVisibility(View.VISIBLE);
                                cancelDownloadAnimation();
                                Toast.makeText(VideoPlayActivity.this,"Downloading failed.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }.extract(youTubeUrl, true, true);

        } else { //no connection, show an alert
            Toast.makeText(VideoPlayActivity.this, getResources().getString(R.string.internet_error), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * A recoverable error shows the library's dialog under RECOVERY_REQUEST, and onActivityResult
     * retries initialization when it returns. Any other error is shown as a toast.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorResult) {

        if (errorResult.isUserRecoverableError()) {
            // Recover from error if possible
            errorResult.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            // Show the error
            String errorMsg = String.format(getString(R.string.error_player), errorResult.toString());
            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns the same player view that bindViews initialized, this time as a Provider for
     * re-initialization.
     */
    private YouTubePlayer.Provider getYouTubePlayerView(){
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }



    /**
     * The field is set to null after release; the position ticker and the click handlers check for
     * null, so they stop touching the released player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Chooses the playback mode. With no local file, it shows the YouTube view and offers a
     * download only if no "_ref" entry exists. If a local file exists and its flag is 0, it
     * switches to local playback and registers the surface callback that builds the player. If the
     * flag is nonzero, it shows the YouTube view without the button. fileReady ends true only in
     * the local-playback case.
     */
    private void refreshPlaybackState() {

        String localPath = AppUtils.findFileByNamePrefix(AppConstants.appStorageDir, fileName);

        if(localPath.trim().length()==0){
            showYoutubeView(PrefUtils.getInt("_ref"+fileName,0)==0);
        }else{

            // The flag key is the file's last path segment, which is the same file name with
            // extension that startDownload stored as 1.
            int isReady = PrefUtils.getInt(AppUtils.getLastPathSegment(localPath),0);

            if(isReady == 0){       //Video Is Ready To Play

                youtubeView.setVisibility(View.GONE);
                surfaceView.setVisibility(View.VISIBLE);
                seekBarLayout.setVisibility(View.VISIBLE);
                this.localPath = localPath;
                downloadButton.setVisibility(View.VISIBLE);
                surfaceHolder = surfaceView.getHolder();
                // Registering the callback is what leads to surfaceCreated, where the MediaPlayer
                // for localPath is built.
                surfaceHolder.addCallback(this);

                if(isDownloaded) {

                    downloadButton.setImageResource(R.drawable.ic_delete);
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                }else{
                    downloadButton.setImageResource(R.drawable.ic_cloud_done);
                    downloadButton.setClickable(false);
                    downloadButton.setEnabled(false);
                }

                fileReady = true;
                return;
            }else{
                showYoutubeView(false);
            }

        }

        fileReady = false;

    }

    /**
     * Returns RESULT_OK with an empty intent to the calling activity, then closes this one.
     */
    private void finishWithResult(){

        Intent intent1 = new Intent();
        setResult(RESULT_OK, intent1);
        finish();
    }

    /**
     * The animation is kept in a field so cancelDownloadAnimation can stop it later.
     */
    public void startDownloadAnimation(){
        loadingAnimation = AnimationUtils.loadAnimation(this,R.anim.downloadanim);
        downloadingIcon.startAnimation(loadingAnimation);
    }


    private static final int RECOVERY_REQUEST = 1;

    /** Callback for when a player has successfully been initialized. */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        // Cues only on a fresh initialization; cueVideo loads the video without starting playback.
        if (!wasRestored) {
            player.cueVideo(videoId);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }


    /**
     * Formats seconds as mm:ss with zero padding. For example, 125 gives minutes 2 and seconds 5,
     * so "02:05". Minutes are not wrapped into hours: 3725 gives "62:05". isMax chooses the
     * duration label over the current-time label.
     */
    public void  updateTimeText(int time,boolean isMax){

        int minutes = time/60;
        int seconds = time%60;

        String minutesValue = minutes>=10?minutes+"":"0"+minutes;
        String timeText = seconds>=10?minutesValue+":"+seconds:minutesValue+":0"+seconds;

        if(isMax){
            maxTimeView.setText(timeText);
        }else{
            currentTimeView.setText(timeText);
        }

    }


    /**
     * If no animation was ever started, loadingAnimation is null; the resulting exception is
     * caught and printed.
     */
    public void cancelDownloadAnimation(){

        try {
            loadingAnimation.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retries initialization for any result code of the recovery request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerView().initialize(apiKey, this);
        }
    }

    @Override
    public void onBackPressed() {

        youtubeView.cancelPendingInputEvents();
        super.onBackPressed();
    }


    /**
     * bindViews must run before setClickListeners and readIntentExtras, because both use the views
     * it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(1024,1024);
        setContentView(R.layout.activity_video_play);

        prepareLayout();
        bindViews();
        setClickListeners();
        readIntentExtras();

    }


    /**
     * Handles the back, download, surface and play/pause views. The download view deletes or
     * downloads depending on fileReady.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.back_ll:
                finish();
                break;
            case R.id.download:
                if(fileReady){
                    deleteLocalVideo(localPath);

                }else{
                    fetchStreamsAndDownload();
                }
                break;
            // A tap on the video shows the play/pause button. While playing, a hide is scheduled
            // 3000 ms later, and it hides the button only if more than 2800 ms have passed since
            // the latest tap. For example, with taps at 0 and 1000 ms, the first timer sees 2000
            // ms and skips, while the second sees 3000 ms and hides.
            case R.id.surface_view:

                if(mediaPlayer!=null){

                    if(mediaPlayer.isPlaying()){
                        // While playing, the button shows the pause icon, because a press on it
                        // will pause.
                        playPauseButton.setImageResource(R.drawable.ic_pause_circle);
                        lastTouchTime = System.currentTimeMillis();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if(System.currentTimeMillis()-lastTouchTime>2800){
                                    if(mediaPlayer!=null) {
                                        if (mediaPlayer.isPlaying()) {
                                            playPauseButton.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        },3000);
                    }else{
                        playPauseButton.setImageResource(R.drawable.ic_play_circle);
                    }
                    playPauseButton.setVisibility(View.VISIBLE);
                }

                break;

            // Toggles playback. Resuming also starts the same delayed auto-hide as a surface tap.
            case R.id.play_pause:
                if(mediaPlayer!=null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playPauseButton.setImageResource(R.drawable.ic_play_circle);
                    } else {
                        mediaPlayer.start();
                        playPauseButton.setImageResource(R.drawable.ic_pause_circle);
                        lastTouchTime = System.currentTimeMillis();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (System.currentTimeMillis() - lastTouchTime > 2800) {
                                    if (mediaPlayer != null) {
                                        if (mediaPlayer.isPlaying()) {
                                            playPauseButton.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }, 3000);
                    }
                }

                break;
        }

    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
        releasePlayer();

    }

    /**
     * The player is released whenever the activity pauses; a new one is built only when
     * surfaceCreated runs again.
     */
    @Override
    protected void onPause(){
        super.onPause();
        releasePlayer();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        mediaPlayer.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Builds a player for localPath on this surface, prepares it synchronously, and sizes the seek
     * bar in whole seconds. For example, a duration of 95500 ms gives a maximum of 95 and the
     * label "01:35". On IOException it releases the player and shows a message.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(surfaceHolder);

        try {
            mediaPlayer.setDataSource(localPath);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            int maxTime = mediaPlayer.getDuration()/1000;

            seekBar.setMax(maxTime);
            currentTimeView.setText("00:00");
            updateTimeText(maxTime,true);

            final Handler handler = new Handler();
            // Captures this particular player so the ticker can tell when the field has been
            // released or replaced.
            final MediaPlayer player = mediaPlayer;
            // The first tick runs at once on the UI thread, then reposts itself every 1000 ms. It
            // stops rescheduling once this player is released or replaced.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mediaPlayer != null && mediaPlayer == player){
                        // The position in milliseconds is converted to whole seconds, matching the
                        // seek bar's scale.
                        int mCurrentPosition = mediaPlayer.getCurrentPosition()/1000;
                        updateTimeText(mCurrentPosition,false);
                        seekBar.setProgress(mCurrentPosition);

                        handler.postDelayed(this,1000);
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer();
            Toast.makeText(this,"Playback failed.", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Walks the entries in key order starting at formatIndex. An entry is skipped while
     * sparseArray.get(itag).getFormat().getHeight() is not positive. If every entry is skipped, the recursion
     * stops without a download and restores the download button.
     */
    public void tryStreamFormats(SparseArray<YtFile> sparseArray, VideoMeta videoInfo){

        //Stream Fetched
        int itag = sparseArray.keyAt(formatIndex);
        String youtubeStreamUrl = sparseArray.get(itag).getUrl();
        String videoFormat = sparseArray.get(itag).getFormat().getExt();

        if(sparseArray.get(itag).getFormat().getHeight()<=0){

            // The recursion advances one entry per call, so its depth is bounded by the size of
            // the array.
            formatIndex++;
            if(formatIndex<sparseArray.size()) {
                tryStreamFormats(sparseArray,videoInfo);
            } else {
                downloadingIcon.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                cancelDownloadAnimation();
                Toast.makeText(VideoPlayActivity.this,"Downloading failed.", Toast.LENGTH_LONG).show();
            }

        }else {
            // The saved name is fileName plus the format's extension, for example "abc123.mp4";
            // the extension also becomes part of the flag key that refreshPlaybackState reads.
            startDownload(youtubeStreamUrl,videoInfo.getTitle(), fileName+"."+videoFormat);
        }

    }


}
