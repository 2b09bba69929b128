// Stand-in for Google Mobile Ads' RewardItem (the ad service is not served here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
