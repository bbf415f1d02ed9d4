/*
 * Declares the GET of getmore.php, parsed into a MoreApps.
 */
package videodownloader.free.social.all.video.downloader.app.MoreApps;

import retrofit2.Call;
import retrofit2.http.GET;

public interface apiServiceMore {

    @GET("getmore.php")
    Call<MoreApps> getadmob();
}
