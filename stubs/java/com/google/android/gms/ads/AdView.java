// Stand-in for Google Mobile Ads' AdView (the ad service is not served here):
// an empty banner container; loading an ad does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing; the real AdView requests and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
