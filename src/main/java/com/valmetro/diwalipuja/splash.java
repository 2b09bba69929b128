/*
 * Starts the app: records a deep-link content ID from the intent, seeds default preferences when
 * none exist, saves version info if it changed, then opens the next screen after a 50 ms delay and
 * finishes. The first run goes to the walkthrough or the main screen and clears the first-run
 * flag; later runs open the deep-link screen when an ID was found, otherwise the main screen. The
 * order in onCreate matters: the deep-link fields are set before navigateNext reads them, and
 * defaults are written before the first-run flag is checked.
 */
package com.valmetro.diwalipuja;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.valmetro.diwalipuja.support.SettingsPrefs;
import com.valmetro.diwalipuja.support.VersionChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class splash extends AppCompatActivity {
    private boolean ready = true;
    private TextView errorText, footerText;
    private SpinKitView progressBar;
    private VersionChecker settingsHelper = new VersionChecker(this);
    List<String> pathSegments;
    String contentId = "";
    boolean hasContentId = false;

    /**
     * Posts the launch on a Handler created on the calling thread; each params entry becomes a
     * string extra, and the splash finishes so going back does not return to it.
     */
    private void launchAfterDelay(Class activity, int duration, HashMap<String, String> params) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    Intent launch = new Intent(splash.this, activity);
                    if (params != null)
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            launch.putExtra(entry.getKey(), entry.getValue());
                        }
                    splash.this.startActivity(launch);
                    splash.this.finish();
                }
            }, duration);
        } catch (Exception e) {
            Log.v("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    private void initDefaultPrefs() {
        // Runs only when no settings exist at all, so later launches keep the user's stored
        // values.
        if (settingsHelper.getSettingCount() < 1) {
            android.content.SharedPreferences.Editor settingsEditor = SettingsPrefs.preferences.edit();
            settingsEditor.putBoolean("FirstTimeRun", true);
            settingsEditor.putBoolean("FirstTimeRunWalkthrough", true);
            settingsEditor.putBoolean("SendToWalkthrough", true);
            settingsEditor.putString("AppLanguage", "en_IN");
            settingsEditor.putString("VersionType", "lite");
            // The version name and code stored on first run come from VersionChecker.
            settingsEditor.putString("VersionName", settingsHelper.getVersionInfo().versionName);
            settingsEditor.putInt("VersionCode", settingsHelper.getVersionInfo().versionCode);
            settingsEditor.putBoolean("PurchaseVerified", false);
            settingsEditor.putString("PurchaseInfo", "");
            settingsEditor.putString("PurchaseInfoSignature", "");
            settingsEditor.putString("PurchaseInfoResponseData", "");
            settingsEditor.putLong("PurchaseTime", 0);
            settingsEditor.putBoolean("PaymentLockScreen", false);
            settingsEditor.putBoolean("SettingsLockScreen", false);
            settingsEditor.putBoolean("NoADVT", false);
            settingsEditor.putInt("credits", 0);
            settingsEditor.putLong("unlock_upto", 0);
            settingsEditor.putBoolean("sanskrit",true);
            settingsEditor.putBoolean("hinditext",false);
            settingsEditor.putBoolean("durgaupasana",false);
            settingsEditor.putInt("FontSize", 55);
            settingsEditor.commit();
        }
    }

    private void navigateNext() {
        if (ready) {
            Class nextActivity = null;
            // The flag is cleared before launching, so only the first launch after seeding takes
            // this branch; a deep link arriving on that launch is not followed.
            if (settingsHelper.getSavedBoolean("FirstTimeRun", false)) {
                android.content.SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                editor.putBoolean("FirstTimeRun", false);
                editor.commit();
                if (settingsHelper.getSavedBoolean("SendToWalkthrough", false)) {
                    nextActivity = walkthrough.class;
                } else nextActivity = MainActivity.class;
                launchAfterDelay(nextActivity, 50, null);
            } else {
                if (hasContentId) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("CONTENT_ID", contentId);
                    // The content ID travels to the deep-link screen as the "CONTENT_ID" extra.
                    launchAfterDelay(DeeplinkContent.class, 50, params);
                } else {
                    nextActivity = MainActivity.class;
                    launchAfterDelay(nextActivity, 50, null);
                }
            }
        } else {
            errorText.setText("Something is wrong.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valmetro.diwalipuja.R.layout.activity_splash);
        Intent _intent = getIntent();
        String action = _intent.getAction();
        Uri data = _intent.getData();
        // A VIEW intent with data takes the last path segment as the content ID; an empty or
        // missing segment means no deep link.
        if (data != null && action.equals(Intent.ACTION_VIEW)) {
            pathSegments = data.getPathSegments();
            // Example: a link whose path is /puja/abc yields the ID "abc".
            contentId = pathSegments.isEmpty() ? "" : pathSegments.get(pathSegments.size() - 1);
            if (!contentId.isEmpty()) {
                hasContentId = true;
            }
        }
        settingsHelper.loadInstalledVersion();
        initDefaultPrefs();
        errorText = findViewById(com.valmetro.diwalipuja.R.id.splashError);
        footerText = findViewById(com.valmetro.diwalipuja.R.id.splashFooter);
        progressBar = findViewById(com.valmetro.diwalipuja.R.id.progressbar);
        // Saves the current version info only when VersionChecker reports it differs from the
        // stored one.
        if (settingsHelper.hasVersionChanged()) {
            settingsHelper.saveVersionInfo(VersionChecker.versionInfo);
        }
        // Appends the installed version name to the footer's existing text.
        footerText.setText(footerText.getText() + " ver: " + settingsHelper.getVersionInfo().versionName);
        navigateNext();
        Log.d(getLocalClassName(), "onCreateEnd");
    }
}
