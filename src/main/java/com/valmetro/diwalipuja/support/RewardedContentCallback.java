/*
 * Handles the end of display of the ad held in AdManager.rewardedAd, reached through the
 * RewardedLoadCallback that loaded it.
 */
package com.valmetro.diwalipuja.support;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class RewardedContentCallback extends FullScreenContentCallback {

    final RewardedLoadCallback loadCallback;

    RewardedContentCallback(RewardedLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared first, because loadRewardedAd skips the request while the field holds an ad.
        loadCallback.adManager.rewardedAd = null;
        Log.d("TAG", "The ad was dismissed.");

        loadCallback.adManager.loadRewardedAd(loadCallback.context);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // No reload here; the next showRewardedAd call requests one.
        loadCallback.adManager.rewardedAd = null;
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("TAG", "The ad was shown.");
    }
}
