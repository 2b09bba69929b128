/*
 * Holds one SharedPreferences handle in a static field, which VersionChecker reassigns and writes
 * through.
 */
package com.valmetro.diwalipuja.support;

import android.content.SharedPreferences;

public final class SettingsPrefs {
	public static SharedPreferences preferences;
}
