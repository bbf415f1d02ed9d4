/*
 * Builds a standard banner AdView and adds it to the given container, unless the purchase flag
 * stored through Global is true, in which case nothing is added. The three methods differ only in
 * which string resource supplies the ad unit ID. Any exception while building or loading the view
 * is swallowed, and the container stays unchanged if that happens before addView.
 */
package videodownloader.free.social.all.video.downloader.app.Video_status;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import videodownloader.free.social.all.video.downloader.app.Admob.Constants;
import videodownloader.free.social.all.video.downloader.app.Global;
import videodownloader.free.social.all.video.downloader.app.R;

public class BannerAds {

    public static void showPersonalizedAds(LinearLayout adContainer, Activity activity) {
        Global global = new Global(activity);
        // The flag defaults to false, so a device with no stored value shows ads.
        if (global.getPrefBoolean(Constants.ispuduct_puchase,false)){

        }else {
            try {
                AdView adView = new AdView(activity);
                adView.setAdSize(AdSize.BANNER);
                AdRequest adBuilder = new AdRequest.Builder().build();
                // The ad unit ID is set before the first loadAd call. The view is then requested
                // once before and once after it is attached to the container.
                adView.setAdUnitId(activity.getResources().getString(R.string.ADS_BANNER_ID_Insta));
                adView.loadAd(new AdRequest.Builder().build());
                adContainer.addView(adView);
                adView.loadAd(adBuilder);
            } catch (Exception e) {
            }
        }

    }

    public static void showVideoBannerAds(LinearLayout adContainer, Activity activity) {
        Global global = new Global(activity);
        if (global.getPrefBoolean(Constants.ispuduct_puchase,false)){

        }else {
            try {
                AdView adView = new AdView(activity);
                adView.setAdSize(AdSize.BANNER);
                AdRequest adBuilder = new AdRequest.Builder().build();
                // Same steps as showPersonalizedAds, with the unit ID taken from the Video string
                // resource.
                adView.setAdUnitId(activity.getResources().getString(R.string.ADS_BANNER_ID_Video));
                adView.loadAd(new AdRequest.Builder().build());
                adContainer.addView(adView);
                adView.loadAd(adBuilder);
            } catch (Exception e) {
            }
        }

    }

    public static void showAppBannerAds(LinearLayout adContainer, Activity activity) {
        Global global = new Global(activity);
        if (global.getPrefBoolean(Constants.ispuduct_puchase,false)){

        }else {
            try {
                AdView adView = new AdView(activity);
                adView.setAdSize(AdSize.BANNER);
                AdRequest adBuilder = new AdRequest.Builder().build();
                // Same steps again, using the App string resource for the unit ID.
                adView.setAdUnitId(activity.getResources().getString(R.string.ADS_BANNER_ID_App));
                adView.loadAd(new AdRequest.Builder().build());
                adContainer.addView(adView);
                adView.loadAd(adBuilder);
            } catch (Exception e) {
            }
        }

    }

}
