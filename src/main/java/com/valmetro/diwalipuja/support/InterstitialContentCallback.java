/*
 * Reacts to the end of display of the ad held in AdManager.interstitialAd, reaching the manager
 * and context through the load callback that created it.
 */
package com.valmetro.diwalipuja.support;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialContentCallback extends FullScreenContentCallback {

    final InterstitialLoadCallback loadCallback;

    InterstitialContentCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The field must be cleared before reloading, because loadInterstitialAd only starts a
        // request while it is null.
        loadCallback.adManager.interstitialAd = null;
        Log.d(AdManager.className, "onAdDismissedFullScreenContent");

        loadCallback.adManager.loadInterstitialAd(loadCallback.context);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {

        Log.d(AdManager.className, "onAdFailedToShowFullScreenContent");

        // A failed show drops the ad without reloading; the next showInterstitialAd call starts a
        // new load.
        loadCallback.adManager.interstitialAd = null;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d(AdManager.className, "onAdShowedFullScreenContent");
    }
}
