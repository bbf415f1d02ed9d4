package videodownloader.free.social.all.video.downloader.app.MoreApps;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClientMore {
    public static final String ROOT_URL = "http://apps.example/";
    private static Retrofit getRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl(ROOT_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
    public static apiServiceMore getInstance() {
        return getRetrofitInstance().create(apiServiceMore.class);
    }
}
