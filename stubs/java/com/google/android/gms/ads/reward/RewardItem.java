// Stand-in for the ads SDK (not served here): the reward a rewarded video gives.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
