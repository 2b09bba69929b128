/*
 * Reads and writes the app's version record in the GeneralSettings preferences and compares it
 * with the installed package version. versionInfo is static, so every instance shares one record.
 * loadInstalledVersion fills it from the package manager, hasVersionChanged compares it with the
 * saved values, and saveVersionInfo stores a record. saveVersionInfo writes through the
 * SettingsPrefs handle without assigning it, so one of the read methods must have run first.
 */
package com.valmetro.diwalipuja.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Calendar;

public class VersionChecker {
	public static AppVersionInfo versionInfo = new AppVersionInfo();
	private Context context;
	
	public VersionChecker(Context context) {
		this.context = context;
	}
	
	public AppVersionInfo getVersionInfo() {
		return this.versionInfo;		
	}
	
	public String getFileName(String filePath) {
		// Returns the text after the last slash, so "a/b.txt" gives "b.txt"; a path without a
		// slash comes back whole, because lastIndexOf gives -1.
		int pos = filePath.lastIndexOf("/");
		return filePath.substring((pos+1));
	}
	
	public AppVersionInfo readSavedVersion() {
		AppVersionInfo savedVersion = new AppVersionInfo();
		
		SettingsPrefs.preferences = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
		// A missing saved name or code defaults to the in-memory value, so before anything is
		// saved the saved record matches versionInfo.
		savedVersion.versionName = SettingsPrefs.preferences.getString("VersionName", versionInfo.versionName);
		savedVersion.versionCode = SettingsPrefs.preferences.getInt("VersionCode", versionInfo.versionCode);
		savedVersion.versionType = SettingsPrefs.preferences.getString("VersionType", "lite");
		
		return savedVersion;
	}
	
	public boolean getSavedBoolean(String key, boolean defValue) {
		SettingsPrefs.preferences = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
		
		return SettingsPrefs.preferences.getBoolean(key, defValue);
	}
	
	public int getSettingCount() {
		SettingsPrefs.preferences = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
		return SettingsPrefs.preferences.getAll().size();
	}
	
	/**
	 * Overwrites the shared static record with the saved values or the defaults "1.0", 1 and
	 * "lite", and uses the passed context rather than the stored one.
	 */
	public AppVersionInfo loadVersionInfo(Context context) {
		SettingsPrefs.preferences = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
		
		versionInfo.versionType = SettingsPrefs.preferences.getString("VersionType", "lite");
		versionInfo.versionName = SettingsPrefs.preferences.getString("VersionName", "1.0");
		versionInfo.versionCode = SettingsPrefs.preferences.getInt("VersionCode", 1);
		
		return versionInfo;
	}
	
	public boolean isUnlocked() {
		boolean result = false;

		Calendar cal = Calendar.getInstance();
		SettingsPrefs.preferences = context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
		long unlock_upto = SettingsPrefs.preferences.getLong("unlock_upto", 0);
		
		// unlock_upto is compared as epoch milliseconds with now, so the default of 0 gives false.
		if(unlock_upto > cal.getTimeInMillis()) {
			result = true;
		}
		
		return result;
	}
	
	public boolean hasVersionChanged(){
		// True when either the name or the code differs from the saved record; the preferences are
		// read twice, once per field.
		return !(versionInfo.versionName.equals(readSavedVersion().versionName) && versionInfo.versionCode == readSavedVersion().versionCode);
	}
	
	public void loadInstalledVersion() {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			versionInfo.versionName = packageInfo.versionName;
			versionInfo.versionCode = packageInfo.versionCode;
			// The type is reset to "lite" each time, whatever was saved; if the package lookup
			// fails, the record is left as it was.
			versionInfo.versionType = "lite";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void saveVersionInfo(AppVersionInfo mVersionInfo) {
		try {
			// Begin saving preferences
			SharedPreferences.Editor editor = SettingsPrefs.preferences.edit();
			editor.putString("VersionName", mVersionInfo.versionName);
			editor.putInt("VersionCode", mVersionInfo.versionCode);
			editor.putString("VersionType", mVersionInfo.versionType);
			// commit writes synchronously; if the preferences handle was never assigned, the
			// resulting exception is caught and only printed.
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
}
