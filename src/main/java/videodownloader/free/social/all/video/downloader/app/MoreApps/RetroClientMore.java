/*
 * Builds the Retrofit client for the more-apps service, parsing JSON with Gson against the base
 * address from rootUrl().
 */
package videodownloader.free.social.all.video.downloader.app.MoreApps;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClientMore {
    public static final String ROOT_URL = "https://apps.example/";
    /** The list's and thumbnails' address: the system property moreapps.base.url when set, else ROOT_URL. */
    public static String rootUrl() {
        return System.getProperty("moreapps.base.url", ROOT_URL);
    }
    private static Retrofit getRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl(rootUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    /**
     * Each call builds a fresh Retrofit, so a changed base URL property applies to the next
     * request.
     */
    public static apiServiceMore getInstance() {
        return getRetrofitInstance().create(apiServiceMore.class);
    }
}
