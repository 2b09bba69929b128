// Stand-in for Google Mobile Ads' InitializationStatus (the ad service is not served here):
// carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
