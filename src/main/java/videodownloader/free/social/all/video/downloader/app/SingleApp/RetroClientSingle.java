/*
 * Builds a Retrofit client with a Gson converter against a fixed base URL and hands out an
 * apiService proxy created from it.
 */
package videodownloader.free.social.all.video.downloader.app.SingleApp;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClientSingle {


   public  static  final  String ROOT_URL ="https://ads-config.example/";


    private static Retrofit getRetrofitInstance()
    {

        return new Retrofit.Builder()
                .baseUrl(ROOT_URL).addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Each call builds a new Retrofit instance and a new proxy; nothing is cached between calls.
     */
    public  static  apiService getInstance()
    {

        return getRetrofitInstance().create(apiService.class);

    }

}
