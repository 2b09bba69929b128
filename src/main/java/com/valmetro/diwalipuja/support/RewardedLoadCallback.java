/*
 * Receives the result of the interstitial-ad request from AdManager.loadRewardedAd, storing the ad
 * in the manager's rewardedAd field or logging the error.
 */
package com.valmetro.diwalipuja.support;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.LoadAdError;

class RewardedLoadCallback extends InterstitialAdLoadCallback {
    final AdManager adManager;
    final Context context;

    RewardedLoadCallback(AdManager adManager, Context context) {
        this.adManager = adManager;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle the error.
        Log.i(AdManager.className, loadAdError.getMessage());

        // No loading flag is kept for this ad; leaving the field null makes the next
        // showRewardedAd call start a new request.
        adManager.rewardedAd = null;
        // Adds the error domain and numeric code to the message already logged above.
        String error = String.format(
                "domain: %s, code: %d, message: %s",
                loadAdError.getDomain(),
                loadAdError.getCode(),
                loadAdError.getMessage());
        Log.i(AdManager.className, error);
    }

    @Override
    public void onAdLoaded(InterstitialAd rewardedAd) {
        adManager.rewardedAd = rewardedAd;
        Log.i(AdManager.className, "onAdLoaded");

        // Attached on load, so dismissal clears and reloads the ad and a failed show clears it.
        adManager.rewardedAd.setFullScreenContentCallback(new RewardedContentCallback(this));
    }
}
