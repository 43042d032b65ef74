/*
 * A confirm dialog preference whose OK action depends on its key: clearing cache, cookies, saved
 * passwords, form data, history, or reloading settings. The hosting context must be an
 * ActivityPreference. After any confirmed action the preference is disabled. The static helpers
 * delete cache directories depth-first.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;

import com.uc.page.PageManager;

import java.io.File;

public class PrefClear extends DialogPreference {

	public PrefClear(Context context, AttributeSet attrs) {

		super(context, attrs);

		setPositiveButtonText(R.string.dlg_ok);
		setNegativeButtonText(R.string.dlg_cancel);
	}

	public static void clearCache(Context context) {

		try {
			// Both the app cache directory and the flash cache folder are removed, including the
			// directories themselves; any exception is swallowed.
			File dir = context.getCacheDir();

			if (dir != null && dir.isDirectory()) {

				deleteRecursive(dir);
			}

			/*
			 * 清除flash缓存
			 */
			File flashCache = new File("/sdcard/UCDownloads/cache/flash/");
			if (flashCache != null && flashCache.isDirectory()) {
				deleteRecursive(flashCache);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Deletes children before their directory and stops with false at the first failed delete; a
	 * plain file is just deleted.
	 */
	public static boolean deleteRecursive(File dir) {
		// 目录删除缓存所有文件
		if (dir != null && dir.isDirectory()) {

			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursive(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// 在递归删除子目录下的所有文件就可以删除目录
		return dir.delete();
	}

	@Override
	protected void onClick() {

		super.onClick();

		String key = getKey();
		if ("uc_pref_save_and_exit".equals(key)) {

			((Activity) getContext()).finish();
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		super.onDialogClosed(positiveResult);

		if (!positiveResult) {
			// clicking cancel.
			return;
		}

		ActivityPreference host = (ActivityPreference) getContext();
		String key = getKey();

		if ("uc_pref_clear_cache".equals(key)) {

			if (ModelBrowser.getInstance() != null) {

				// The cache is cleared only when a browser instance exists, and message 29 is
				// posted before the files are removed.
				ModelBrowser.getInstance().postMessage(29);
				clearCache(getContext());
			}

		} else if ("uc_pref_clear_cookie".equals(key)) {

			// The cookie state is saved before all cookies are removed.
			PageManager.getInstance().getPreferenceKeys().saveCookieState();
			CookieManager.getInstance().removeAllCookie();

		} else if ("uc_pref_clear_psw".equals(key)) {

			WebViewDatabase db = WebViewDatabase.getInstance(getContext());
			db.clearUsernamePassword();
			db.clearHttpAuthUsernamePassword();

			PageManager.getInstance().clearFormData();

			// Asks the host activity to restart after saved credentials and form data are cleared.
			host.needsRestart = true;

		} else if ("uc_pref_clear_form".equals(key)) {

			if (ModelBrowser.getInstance() != null) {

				ModelBrowser.getInstance().postMessage(47);
			}

			WebViewDatabase db = WebViewDatabase.getInstance(getContext());
			db.clearFormData();

			PageManager.getInstance().clearFormData();

		} else if ("uc_pref_clear_history".equals(key)) {

			PageManager.getInstance().getHistoryManager().clearHistory();
			PageManager.getInstance().getDataBridge().clearVisitRecords();
			PageManager.getInstance().clearBrowseOftenFiles();

		} else if ("uc_pref_reset".equals(key)) {

			UCSettings settings = UCSettings.getInstance();
			settings.reload();
			host.applySettings(settings);
		}
		// Disabling the preference stops the same action from being run again on this screen.
		setEnabled(false);
	}
}
