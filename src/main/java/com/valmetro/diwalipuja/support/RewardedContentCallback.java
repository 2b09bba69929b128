package com.valmetro.diwalipuja.support;

import android.util.Log;

import com.google.android.gms.ads.a;
import com.google.android.gms.ads.k;

/**
 * Keeps AdManager.rewardedAd null once an ad is used up, so the next load is not skipped.
 */
class RewardedContentCallback extends k {

    final RewardedLoadCallback loadCallback;

    RewardedContentCallback(RewardedLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void b() {
        // Must be cleared before reloading, because loadRewardedAd does nothing while the field is
        // non-null.
        loadCallback.adManager.rewardedAd = null;
        Log.d("TAG", "The ad was dismissed.");

        loadCallback.adManager.loadRewardedAd(loadCallback.context);
    }

    @Override
    public void c(a adError) {
        // No reload here. The next showRewardedAd starts one.
        loadCallback.adManager.rewardedAd = null;
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void e() {
        Log.d("TAG", "The ad was shown.");
    }
}
