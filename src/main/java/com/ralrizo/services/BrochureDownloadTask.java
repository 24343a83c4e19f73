/*
 * Downloads a brochure by passing the last path segment of its URL to YouTubeExtractor as the
 * identifier, then enqueuing one extracted stream with DownloadManager. doInBackground only starts
 * the extraction and returns at once; the stream is chosen later in the extractor's
 * onExtractionComplete callback. fetchAndDownload sets fileBaseName before that callback reads it,
 * and currentIndex is the scan cursor that downloadFromList shares. When a download is enqueued,
 * its id and file name are recorded in PrefUtils and a completion receiver is registered.
 */
package com.ralrizo.services;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.ralrizo.pojo.BrouchersModel;
import com.ralrizo.receiver.DownloadCompleteReceiver;
import com.ralrizo.util.PrefUtils;

public class BrochureDownloadTask extends AsyncTask<Void, Void, Void> {

    String remoteFileName, fileBaseName;
    BrouchersModel brochure;
    Context context;
    int currentIndex = 0;

    public BrochureDownloadTask(Context context, BrouchersModel brochure) {
        this.context = context;
        this.brochure = brochure;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return fetchAndDownload(voids);
    }

    // Get image name from remote link and make file name for downloaded image
    protected Void fetchAndDownload(Void... voids) {
        String path = brochure.getURL();
        remoteFileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        // remoteFileName has no slash left, so lastIndexOf returns -1 and fileBaseName ends up
        // equal to remoteFileName.
        fileBaseName = remoteFileName.substring(remoteFileName.lastIndexOf("/") + 1, remoteFileName.length());
        YouTubeExtractor task = new YouTubeExtractor(context) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> htmlInfos, VideoMeta videoInfo) {
                if (htmlInfos != null) {
                    // Resets the cursor so every extraction result is scanned from its first
                    // entry.
                    currentIndex = 0;
                    downloadFromList(htmlInfos, videoInfo);
                }
            }
        };
        task.extract(remoteFileName, true, true);
        return null;
    }

    protected void finishDownload(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finishDownload(aVoid);
    }

    // Common method to enqueue files into download manager
    private void enqueueDownload(String url, String title, String brochureName) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(title);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(".NHWay", brochureName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Three preference entries follow. For id 42, base "abc" and extension "mp4" they are
        // "_refabc"=42, "42"="abc.mp4" and "abc.mp4"=1, the last marking the file as downloading.
        long downloadId = manager.enqueue(request);

        // Save download id of current download
        // And mark this brochure as downloading
        PrefUtils.putInt("_ref" + fileBaseName, (int) downloadId);
        PrefUtils.putString(downloadId + "", brochureName);
        PrefUtils.putInt(brochureName + "", 1);

        // Register download complete receiver
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver gets both the manager and this download's id.
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(manager, downloadId);
        context.registerReceiver(receiver, filter);
    }

    // Skip entries whose format value is not positive
    // and download the first usable one
    public void downloadFromList(SparseArray<YtFile> _list, VideoMeta info) {
        // currentIndex is a position in the SparseArray, not a key, so keyAt maps it to the format
        // key used by get.
        int key = _list.keyAt(currentIndex);
        String url = _list.get(key).getUrl();
        String extension = _list.get(key).getFormat().getExt();
        // Entries with a height of zero or less are skipped by recursing with the next index. For
        // example, with heights 0, 0, 720 the third entry is enqueued. If no entry has a positive
        // height, the recursion stops at the end and nothing is downloaded.
        if (_list.get(key).getFormat().getHeight() <= 0) {
            currentIndex += 1;
            if (currentIndex < _list.size())
                downloadFromList(_list, info);
        } else {
            // The file name is the base name plus the chosen format's extension, e.g.
            // "abc123.mp4".
            String brochureName = fileBaseName + "." + extension;
            enqueueDownload(url, info.getTitle(), brochureName);
        }
    }
}
