/*
 * Holds one listed file: its absolute path, its display name and its last-modified time in
 * milliseconds, which the activity sorts on and the adapter reads.
 */
package videodownloader.free.social.all.video.downloader.app.insta_story.savestoryforintagram;

class recyclerviewItem {
    private String url, title;
    private Long lastModifed;

    recyclerviewItem(String URL, String title, Long lastModifed) {
        this.url = URL;
        this.title = title;
        this.lastModifed = lastModifed;

    }

    public String getFilePath() {
        return url;
    }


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
