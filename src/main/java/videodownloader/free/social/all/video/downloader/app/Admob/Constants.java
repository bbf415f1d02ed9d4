package videodownloader.free.social.all.video.downloader.app.Admob;

public class Constants {
    /** Settings key of the remove-ads purchase flag. */
    public static final String ispuduct_puchase = "ispuduct_puchase";
    /** Billing licence key: none is made here, so no purchase is verified. */
    public static final String licencekey = "";
    public static final String product_ID = "remove_ads";

    /** The promoted app shown above My files; empty means the row stays hidden. */
    public static String app_tital = "";
    public static String app_mb = "";
    public static String app_discription = "";
    public static String app_url = "";
}
