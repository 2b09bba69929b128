/*
 * Loads and shows two full-screen Google Mobile Ads formats for one activity. The constructor
 * reads both ad unit ids from resources, starts SDK initialization and can begin loading each ad.
 * Load results arrive in RewardedLoadCallback and InterstitialLoadCallback, which write the loaded
 * ad back into this object's package-private fields; the content callbacks clear those fields, and
 * on dismissal reload them. The field rewardedAd holds an interstitial ad loaded with the
 * interstitial id, shown by showRewardedAd once addProgress reaches five. The field interstitialAd
 * holds a rewarded ad loaded with the rewarded id, whose reward is toasted and added as credits.
 */
package com.valmetro.diwalipuja.support;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.valmetro.diwalipuja.ManageCredits;
import com.valmetro.diwalipuja.R;

public class AdManager {

    // Defining Variables
    private static String interstitialAdId ="";
    private static String rewardedAdId = "";
    /**
     * Static, so it holds the class name of the context most recently passed to any AdManager; the
     * load and content callbacks use it as their log tag.
     */
    static String className = "";
    private Context context;
    private Activity activity;
    private String tag = "";

    // Declare Ad Variables
    com.google.android.gms.ads.rewarded.RewardedAd interstitialAd;
    InterstitialAd rewardedAd;

    /**
     * Static, so progress accumulates across every AdManager instance; addProgress resets it to
     * zero when it reaches five or more.
     */
    public static int pendingCount = 0;
    /**
     * True from the start of a load in loadInterstitialAd until InterstitialLoadCallback reports
     * either result; showInterstitialAd will not show while it is set.
     */
    boolean loadingInterstitial = false;
    public boolean interstitialReady = false;
    public String label = "";

    // Defining Constructor
    public AdManager(Context context, Activity activity, String tag,
                     boolean initRewarded, boolean initInterstitial) {

        this.context = context;
        this.activity = activity;
        this.tag = tag;
        initAds(context, initRewarded, initInterstitial);
    }

    // Initializing the GAds
    private void initAds(Context context, boolean initRewarded, boolean initInterstitial) {

        interstitialAdId = context.getString(R.string.interstitialAd_id);
        rewardedAdId = context.getString(R.string.rewardedAd_id);

        className = context.getClass().getName();

        // The completion listener is empty, and the loads below start right away rather than
        // waiting for it.
        MobileAds.initialize(context, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {

            }
        });

        if(initRewarded)
            loadRewardedAd(context);

        if(initInterstitial)
            loadInterstitialAd(context);
    }


    private void onRewardEarned(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {

        Log.d("TAG", "The user earned the reward.");
        int rewardAmount = rewardItem.getAmount();
        String rewardType = rewardItem.getType();
        com.shashank.sony.fancytoastlib.FancyToast.makeText(context, "You earned " + rewardAmount + " " + rewardType,
                Toast.LENGTH_SHORT, com.shashank.sony.fancytoastlib.FancyToast.SUCCESS,
                false).show();

        ManageCredits.addCredits(rewardAmount);
    }

    public final void loadRewardedAd(Context context) {

        if(rewardedAd == null) {

            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            // Loads an InterstitialAd with the interstitial unit id; RewardedLoadCallback stores
            // it in rewardedAd, and the null check skips the request while an ad is already held.
            InterstitialAd.load(context, interstitialAdId, adRequest, new RewardedLoadCallback(this, context));
        }
    }

    final void loadInterstitialAd(Context context) {

        if(interstitialAd == null) {
            loadingInterstitial = true;
            interstitialReady = false;
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            com.google.android.gms.ads.rewarded.RewardedAd.load(
                    context, rewardedAdId, adRequest, new InterstitialLoadCallback(context, this));
        }
    }

    public void onCreditsReached() {

        showRewardedAd();
    }

    public void showRewardedAd() {

        if (rewardedAd != null) {

            rewardedAd.show(this.activity);

        } else {

            // With nothing loaded, this call shows nothing and only requests a load that a later
            // call can show.
            loadRewardedAd(context);
            Log.i(className, "Ad did not load");
        }
    }

    public void addProgress(int count) {

        pendingCount = pendingCount+count;

        // Integer division makes this true once the total reaches five: 3 then 2 gives 5/5 = 1 and
        // shows the ad, while 4 then 3 gives 7, which is reset to 0, so the extra 2 are dropped.
        if(pendingCount/5 > 0) {
            pendingCount = 0;
            onCreditsReached();
        }
    }

    public void showInterstitialAd() {

        if (interstitialAd != null && !loadingInterstitial) {

            // The listener runs only when the user earns the ad's reward; it toasts the amount and
            // passes it to ManageCredits.
            interstitialAd.show(activity, rewardItem -> {
                onRewardEarned(rewardItem);
            });
        } else {
            loadInterstitialAd(context);
            Log.i(className, "Ad did not load");
        }
    }
}
