package com.valmetro.diwalipuja.support;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.l;

/**
 * Ends the in-flight state started by loadInterstitialAd. Both outcomes clear loadingInterstitial.
 */
class InterstitialLoadCallback extends com.google.android.gms.ads.i0.d_2 {

    final Context context;
    final AdManager adManager;

    InterstitialLoadCallback(Context context, AdManager adManager) {
        this.context = context;
        this.adManager = adManager;
    }

    @Override
    public void a(l loadAdError) {

        // Handle the error
        Log.d(AdManager.className, loadAdError.c());

        // With all three reset, the next showInterstitialAd issues a fresh load.
        adManager.interstitialAd = null;
        adManager.loadingInterstitial = false;
        adManager.interstitialReady = false;
    }

    @Override
    public void b(com.google.android.gms.ads.i0.c_2 interstitialAd) {

        adManager.interstitialAd = interstitialAd;
        Log.d(AdManager.className, "onAdLoaded");

        // Clearing this flag is what lets showInterstitialAd display the ad.
        adManager.loadingInterstitial = false;
        adManager.interstitialReady = true;

        adManager.interstitialAd.c(new InterstitialContentCallback(this));

    }
}
