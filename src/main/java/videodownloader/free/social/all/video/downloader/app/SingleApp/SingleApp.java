package videodownloader.free.social.all.video.downloader.app.SingleApp;

import java.util.List;

/** The getsingle.php answer, {"admob": [apps]}, and each promoted app's thumbnail path. */
public class SingleApp {
    private List<SingleApp> admob;
    private String thumb;

    public List<SingleApp> getAdmob() {
        return admob;
    }

    public String getThumb() {
        return thumb;
    }
}
