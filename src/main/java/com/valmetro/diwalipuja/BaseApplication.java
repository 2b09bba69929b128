/*
 * Builds the app-wide settings object once at start and loads the installed version before any
 * screen exists. It then records each activity as it is created, so a screen can later build the
 * shared ad manager against itself. The static fields are shared by every screen. createAdManager
 * depends on the current activity's creation having been reported first.
 */
package com.valmetro.diwalipuja;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valmetro.diwalipuja.support.AdManager;
import com.valmetro.diwalipuja.support.VersionChecker;

/**
 * Holds what the screens share: the settings (edition, unlock, saved values, version) and the ad
 * manager, which shows its ads over the screen the user is on.
 */
public class BaseApplication extends Application {
    public static VersionChecker settings;
    public static AdManager adManager;
    /**
     * Overwritten on each creation report and never cleared, so it names the most recently created
     * activity.
     */
    private static Activity createdActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new VersionChecker(this);
        settings.loadInstalledVersion();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                createdActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Called first by each screen that shows ads: hands the ad manager the screen being created,
     * so its ads show over it, and preloads the rewarded ad there.
     */
    public static void createAdManager() {
        // Throws a NullPointerException if no activity has been created yet. Each call replaces
        // the previous manager, and the same activity fills both of the first two arguments.
        adManager = new AdManager(createdActivity, createdActivity, createdActivity.getLocalClassName(), false, true);
    }
}
