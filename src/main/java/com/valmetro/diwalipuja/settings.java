/*
 * Lets the user choose which of three text variants are shown, stored as the "sanskrit",
 * "hinditext" and "durgaupasana" booleans. onCreate reads the saved values through VersionChecker
 * and sets each switch before any listener is attached, so the initial state is not written back.
 * Each listener keeps at least one option on: switching off the last enabled one is refused,
 * otherwise the new value is committed and mirrored in the matching field. The listeners write
 * through SettingsPrefs.preferences, which must already be loaded.
 */
package com.valmetro.diwalipuja;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.valmetro.diwalipuja.support.SettingsPrefs;
import com.valmetro.diwalipuja.support.VersionChecker;

public class settings extends AppCompatActivity {
    private SwitchMaterial sanskritSwitch, hindiTextSwitch, durgaUpasanaSwitch;
    private VersionChecker settingsHelper;
    /**
     * These mirror the saved values; each listener reads the other two to tell whether any option
     * would still be on.
     */
    private boolean sanskritEnabled = true;
    private boolean hindiTextEnabled = false;
    private boolean durgaUpasanaEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valmetro.diwalipuja.R.layout.activity_settings);
        settingsHelper = new VersionChecker(this);
        sanskritSwitch = findViewById(com.valmetro.diwalipuja.R.id.swSanskrit);
        hindiTextSwitch = findViewById(com.valmetro.diwalipuja.R.id.swHindiText);
        durgaUpasanaSwitch = findViewById(com.valmetro.diwalipuja.R.id.swDurgaUpasana);
        // These defaults match the ones the splash screen writes on first run: Sanskrit on, the
        // other two off.
        sanskritEnabled = settingsHelper.getSavedBoolean("sanskrit",true);
        hindiTextEnabled = settingsHelper.getSavedBoolean("hinditext",false);
        durgaUpasanaEnabled = settingsHelper.getSavedBoolean("durgaupasana",false);
        if(sanskritEnabled)
            sanskritSwitch.setChecked(true);
        else sanskritSwitch.setChecked(false);
        if(hindiTextEnabled)
            hindiTextSwitch.setChecked(true);
        else hindiTextSwitch.setChecked(false);
        if(durgaUpasanaEnabled)
            durgaUpasanaSwitch.setChecked(true);
        else durgaUpasanaSwitch.setChecked(false);
        sanskritSwitch.setOnCheckedChangeListener(
                (compoundButton, isOn) -> {
                    // Example: with only Sanskrit on, switching it off shows a toast and checks it
                    // again; that setChecked call fires this listener again with isOn true, which
                    // saves true.
                    if (!isOn && (!hindiTextEnabled && !durgaUpasanaEnabled)) {
                        Toast.makeText(settings.this, "You can not hide all.", Toast.LENGTH_SHORT).show();
                        sanskritSwitch.setChecked(true);
                    } else {
                        android.content.SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                        editor.putBoolean("sanskrit", isOn);
                        editor.commit();
                        sanskritEnabled = isOn;
                    }
                }
        );
        hindiTextSwitch.setOnCheckedChangeListener(
                (compoundButton, isOn) -> {
                    if (!isOn && (!sanskritEnabled && !durgaUpasanaEnabled)) {
                        Toast.makeText(settings.this, "You can not hide all.", Toast.LENGTH_SHORT).show();
                        hindiTextSwitch.setChecked(true);
                    } else {
                        android.content.SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                        editor.putBoolean("hinditext", isOn);
                        editor.commit();
                        hindiTextEnabled = isOn;
                    }
                }
        );
        durgaUpasanaSwitch.setOnCheckedChangeListener(
                (compoundButton, isOn) -> {
                    if (!isOn && (!hindiTextEnabled && !sanskritEnabled)) {
                        Toast.makeText(settings.this, "You can not hide all.", Toast.LENGTH_SHORT).show();
                        durgaUpasanaSwitch.setChecked(true);
                    } else {
                        android.content.SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
                        editor.putBoolean("durgaupasana", isOn);
                        editor.commit();
                        durgaUpasanaEnabled = isOn;
                    }
                }
        );
    }
}
