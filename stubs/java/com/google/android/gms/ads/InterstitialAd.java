// Stand-in for the ads SDK (not served here): loading only logs the request under the tag
// "Ads"; no ad ever loads, so none is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial requested: " + adUnitId);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.i("Ads", "interstitial shown: " + adUnitId);
    }
}
