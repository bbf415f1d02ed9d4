package videodownloader.free.social.all.video.downloader.app.Admob;

public class Constants {
    /** Settings key of the remove-ads purchase flag. */
    public static final String ispuduct_puchase = "ispuduct_puchase";
    /** Billing licence key. None is made here; this placeholder is not a key, so every purchase is checked and refused until the owner's key replaces it. */
    public static final String licencekey = "the app's Google Play licence key (Base64 RSA public key) goes here";
    public static final String product_ID = "remove_ads";

    /** The promoted app shown above My files; empty means the row stays hidden. */
    public static String app_tital = "";
    public static String app_mb = "";
    public static String app_discription = "";
    public static String app_url = "";
}
