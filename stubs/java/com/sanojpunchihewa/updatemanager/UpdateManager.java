// Stand-in for the in-app update library's UpdateManager (the store's update service is not
// served here): reports the installed versionCode as the available one, unless a test set
// another with setAvailableVersionCode, and opens the store page for a result when started.
package com.sanojpunchihewa.updatemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class UpdateManager {

    public static final int REQUEST_CODE_FLEXIBLE = 781;
    public static final int REQUEST_CODE_IMMEDIATE = 782;

    private static Integer availableVersionCode;

    private final Activity activity;
    private int mode = UpdateManagerConstant.FLEXIBLE;

    private UpdateManager(Activity activity) {
        this.activity = activity;
    }

    public static UpdateManager Builder(Activity activity) {
        return new UpdateManager(activity);
    }

    /** Sets the version code reported as available instead of the installed one. */
    public static void setAvailableVersionCode(int code) {
        availableVersionCode = code;
    }

    public UpdateManager mode(int mode) {
        this.mode = mode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivityForResult(intent,
                mode == UpdateManagerConstant.IMMEDIATE ? REQUEST_CODE_IMMEDIATE : REQUEST_CODE_FLEXIBLE);
    }

    public void addUpdateInfoListener(final UpdateInfoListener listener) {
        if (listener == null)
            return;
        final int available = availableVersionCode();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveVersionCode(available);
                // Staleness is always reported as 0 days here, while the library passes on the
                // value from the Play update service.
                listener.onReceiveStalenessDays(0);
            }
        });
    }

    /**
     * The listener is dropped, so no download progress is ever reported, unlike in the library.
     */
    public void addFlexibleUpdateDownloadListener(FlexibleUpdateDownloadListener listener) {
    }

    private int availableVersionCode() {
        if (availableVersionCode != null)
            return availableVersionCode;
        try {
            return activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public interface UpdateInfoListener {
        void onReceiveVersionCode(int code);

        void onReceiveStalenessDays(int days);
    }

    public interface FlexibleUpdateDownloadListener {
        void onDownloadProgress(long bytesDownloaded, long totalBytes);
    }
}
