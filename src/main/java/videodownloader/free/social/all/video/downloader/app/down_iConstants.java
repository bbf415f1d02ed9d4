/*
 * Declares a single string constant, PREF_APPNAME, shared by implementers.
 */
package videodownloader.free.social.all.video.downloader.app;

public interface  down_iConstants {
    public static final String PREF_APPNAME = "videdownloader";
}
