package videodownloader.free.social.all.video.downloader.app;

/**
 * One video caught while browsing: its address, the page title and the page it came from.
 */
public class downloadinfo {
    private String url;
    private String title;
    private String original_url;

    public downloadinfo(String url, String title, String original_url) {
        this.url = url;
        this.title = title;
        this.original_url = original_url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getOriginal_url() {
        return original_url;
    }
}
