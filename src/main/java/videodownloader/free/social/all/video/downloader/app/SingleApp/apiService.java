/*
 * Declares one GET endpoint whose JSON response is mapped into a SingleApp object.
 */
package videodownloader.free.social.all.video.downloader.app.SingleApp;

import retrofit2.Call;
import retrofit2.http.GET;

public interface apiService {


    @GET("getsingle.php")
    Call<SingleApp> getadmob();

}
