// Stand-in for the mobile ads SDK (not available here): called members only. Loads succeed on
// the main looper; a shown ad reports itself shown, then dismissed.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
