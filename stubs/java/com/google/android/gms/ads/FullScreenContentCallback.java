// Stand-in for Google Mobile Ads' FullScreenContentCallback (the ad service is not served here):
// all events default to doing nothing.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
