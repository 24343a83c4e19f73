/*
 * Cleans up a preference entry once one tracked download finishes. On a broadcast whose download
 * ID matches the one given to the constructor, it reads the preference stored under that ID as
 * text. If that entry exists, it removes the preference whose key is the saved value.
 */
package com.ralrizo.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrizo.util.PrefUtils;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    private DownloadManager downloadManager;
    private long downloadId;

    public DownloadCompleteReceiver(DownloadManager downloadManager, long downloadId) {
        this.downloadManager = downloadManager;
        this.downloadId = downloadId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the broadcast has no download ID extra, -1 is used instead.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadId == id) {
            String savedTag = PrefUtils.getString(""+id, null);
            if (savedTag != null) {
                PrefUtils.remove(""+savedTag);
            }
        }
    }
}
