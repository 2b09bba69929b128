/*
 * Receives the result of the rewarded-ad request started by AdManager.loadInterstitialAd and
 * records it in the manager's interstitialAd field and its two loading flags.
 */
package com.valmetro.diwalipuja.support;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;

class InterstitialLoadCallback extends com.google.android.gms.ads.rewarded.RewardedAdLoadCallback {

    final Context context;
    final AdManager adManager;

    InterstitialLoadCallback(Context context, AdManager adManager) {
        this.context = context;
        this.adManager = adManager;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {

        // Handle the error
        Log.d(AdManager.className, loadAdError.getMessage());

        adManager.interstitialAd = null;
        // Clearing the loading flag on failure too means showInterstitialAd is not blocked; with
        // the ad still null, that call requests a new load.
        adManager.loadingInterstitial = false;
        adManager.interstitialReady = false;
    }

    @Override
    public void onAdLoaded(com.google.android.gms.ads.rewarded.RewardedAd interstitialAd) {

        adManager.interstitialAd = interstitialAd;
        Log.d(AdManager.className, "onAdLoaded");

        adManager.loadingInterstitial = false;
        adManager.interstitialReady = true;

        // The content callback keeps this object so it can reach the same manager and context when
        // the ad closes.
        adManager.interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));

    }
}
