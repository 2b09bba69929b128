/*
 * Plain holder for an app version's type, name and code, with a toString listing all three.
 */
package com.valmetro.diwalipuja.support;

public class AppVersionInfo {

	public String versionType;
	public String versionName;
	public int versionCode;

	@Override
	public String toString() {
		return "AppVersionInfo{" +
				"versionType='" + versionType + '\'' +
				", versionName='" + versionName + '\'' +
				", versionCode=" + versionCode +
				'}';
	}
}
