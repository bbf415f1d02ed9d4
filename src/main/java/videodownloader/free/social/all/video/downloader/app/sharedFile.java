package videodownloader.free.social.all.video.downloader.app;

/**
 * An address handed to the browser from outside; MainActivity loads it once and clears it.
 */
public class sharedFile {
    public static String url = "";
}
