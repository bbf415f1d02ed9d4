/*
 * Holds one listed file: its path (stored as url, returned by getFilePath), the display title, and
 * a last-modified value that the adapter accepts in seconds or milliseconds.
 */
package videodownloader.free.social.all.video.downloader.app;

public class recyclerviewItem {
    private String title, url;
    private Long lastModifed;

    public recyclerviewItem(final String url, final String title, Long date) {
        this.url = url;
        this.title = title;
        this.lastModifed = date;
    }

    public String getFilePath() { return url; }

    public String getTitle() {
        return title;
    }

    public Long getLastModifed() {
        return lastModifed;
    }

    public void setLastModifed(Long lastModifed) {
        this.lastModifed = lastModifed;
    }
}
