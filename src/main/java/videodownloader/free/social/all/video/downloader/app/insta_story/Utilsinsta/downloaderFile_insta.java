package videodownloader.free.social.all.video.downloader.app.insta_story.Utilsinsta;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Hands story downloads to the system DownloadManager.
 */
public class downloaderFile_insta {

    /**
     * Enqueues url to be saved at path, with a notification when notify is set, and returns the
     * download id.
     */
    public static long notificationDownloader(Context context, String url, String path, boolean notify) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(new File(path)));
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(notify);
        request.setNotificationVisibility(notify ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED : DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setTitle(new File(path).getName());
        return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
