package com.valmetro.diwalipuja.support;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.e0.a;
import com.google.android.gms.ads.e0.b_2;
import com.google.android.gms.ads.l;

/**
 * Stores the loaded rewarded ad on the owning AdManager, or clears it on failure. Failures are
 * logged only and never retried here.
 */
class RewardedLoadCallback extends b_2 {
    final AdManager adManager;
    final Context context;

    RewardedLoadCallback(AdManager adManager, Context context) {
        this.adManager = adManager;
        this.context = context;
    }

    @Override
    public void a(l loadAdError) {
        // Handle the error.
        Log.i(AdManager.className, loadAdError.c());

        adManager.rewardedAd = null;
        String error = String.format(
                "domain: %s, code: %d, message: %s",
                loadAdError.b(),
                loadAdError.a(),
                loadAdError.c());
        Log.i(AdManager.className, error);
    }

    @Override
    public void b(a rewardedAd) {
        adManager.rewardedAd = rewardedAd;
        Log.i(AdManager.className, "onAdLoaded");

        // Attached right after storing, so dismissal or a show failure clears the field again.
        adManager.rewardedAd.c(new RewardedContentCallback(this));
    }
}
