// Stand-in for the ads SDK (not served here): loading only logs the request under the tag
// "Ads"; no ad ever loads, so none is shown and no reward is given.
package com.google.android.gms.ads.reward;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void loadAd(String adUnitId, AdRequest request) {
        Log.i("Ads", "rewarded video requested: " + adUnitId);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.i("Ads", "rewarded video shown");
    }
}
