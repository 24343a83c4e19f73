/*
 * Stand-in for at.huber.youtubeExtractor.YouTubeExtractor (YouTube extractor). It cannot reach
 * YouTube, so every extraction fails: onExtractionComplete is called on the main looper with no
 * files and no meta (null, null), as the library does when extraction fails.
 */
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class YouTubeExtractor {

    public YouTubeExtractor(Context context) {
    }

    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        new Handler(Looper.getMainLooper()).post(() -> onExtractionComplete(null, null));
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
