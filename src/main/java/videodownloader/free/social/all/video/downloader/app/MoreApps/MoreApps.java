package videodownloader.free.social.all.video.downloader.app.MoreApps;

import java.util.List;

/**
 * The getmore.php answer, {"admob": [apps]}, and each app in it: title, size, store link and
 * thumbnail path.
 */
public class MoreApps {
    private List<MoreApps> admob;
    private String title;
    private String mb;
    private String url;
    private String thumb;

    public List<MoreApps> getAdmob() {
        return admob;
    }

    public String getTitle() {
        return title;
    }

    public String getMb() {
        return mb;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }
}
