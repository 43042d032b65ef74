package com.uc.app;

import android.content.Intent;

import app.storage.AppFiles;

/**
 * What the shell knows of the device: its IMEI and whether anything on it takes a share.
 */
public final class DeviceInfo {
	/**
	 * Read from the TelephonyManager by ModelBrowser while empty; the engine gets a copy as
	 * BrowserController.deviceId.
	 */
	public static String imei;

	/**
	 * The number of activities that take shared text (ACTION_SEND, text/plain); 0 means the device
	 * cannot share. Needs AppFiles.context.
	 */
	public static int getShareSupport() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		return AppFiles.context.getPackageManager().queryIntentActivities(intent, 0).size();
	}
}
