package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.MelvaLor.main.UCMobile;
import com.uc.diagnostics.DismissListener;
import com.uc.diagnostics.MenuAdapter;
import com.uc.page.PageManager;

/**
 * The main screen. ModelBrowser builds and drives everything on it; this activity attaches the
 * model, hands on what UCMobile left pending, and forwards its lifecycle, key, result,
 * configuration and context-menu calls to the model.
 */
public class ActivityBrowser extends ActivityWithUCMenu implements DownloadListener, DismissListener {
	/** True while the browser shows in full screen; sub-activities and dialogs follow it. */
	public static boolean fullscreenEnabled = false;
	/**
	 * Set by ModelBrowser.exitBrowser. While it is set the model's handler drops its messages; a
	 * new ActivityBrowser clears it.
	 */
	public static boolean exiting = false;

	private static final String PREF_POPUP_ANIM = "pref_key_popup_anim";

	private ModelBrowser model;
	/** -1 until ModelBrowser picks 0 (normal) or 1 (small screen). */
	private int layoutMode = -1;

	/** True when the night-mode preference is "1". */
	public static boolean isNightMode() {
		return "1".equals(PageManager.getInstance().getPreference("uc_pref_night_mode"));
	}

	/** Applies the stored night brightness (25..255) to the activity's window. */
	public static void applyNightBrightness(Activity activity) {
		int brightness;
		try {
			brightness = Integer.parseInt(PageManager.getInstance().getPreference("uc_pref_night_mode_brightness"));
		} catch (Exception e) {
			brightness = -1;
		}
		setScreenBrightness(activity, brightness);
	}

	/** Sets the window brightness from 0..255; -1 returns to the system setting. */
	public static void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = brightness < 0 ? -1.0f : brightness / 255.0f;
		activity.getWindow().setAttributes(params);
	}

	/** Gives a sub-activity's window the browser's full-screen state. */
	public static void applyDisplaySettings(Activity activity) {
		if (fullscreenEnabled) {
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	/** A sub-activity's configuration changed: its window settings are applied again. */
	public static void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
		applyDisplaySettings(activity);
	}

	/**
	 * Applies the landscape lock (uc_pref_auto_landscape_lock: 1 portrait, 2 landscape). Without a
	 * lock the screen follows the sensor when uc_pref_auto_landscape is "1", and stays portrait
	 * otherwise.
	 */
	public static void applyOrientation(Activity activity) {
		String lock = PageManager.getInstance().getPreference("uc_pref_auto_landscape_lock");
		if ("1".equals(lock)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ("2".equals(lock)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ("1".equals(PageManager.getInstance().getPreference("uc_pref_auto_landscape"))) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exiting = false;
		model = ModelBrowser.getInstance();
		model.attach(this);
		model.initBrowser();
		applyOrientation(this);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Takes over what UCMobile left pending. The prefix of pendingUrl tells where it came from:
	 * a view, desktop or barcode URL is loaded, a search query goes to the default engine, a
	 * buffer is shown under its URL, and a shared text and URL go out by message.
	 */
	private void handleIntent(Intent intent) {
		AppNotificationManager.getInstance().handleIntent(intent);
		String url = UCMobile.pendingUrl;
		byte[] buffer = UCMobile.pendingBuffer;
		String text = UCMobile.pendingText;
		UCMobile.resetState();
		if (url == null) {
			return;
		}
		if (url.startsWith(UCMobile.VIEW_ACTION_PREFIX)) {
			model.sendMessage(11, url.substring(UCMobile.VIEW_ACTION_PREFIX.length()));
		} else if (url.startsWith(UCMobile.DESKTOP_ACTION_PREFIX)) {
			// the desktop's pages open in the WebView engine, which "ext:webkit:" marks
			url = url.substring(UCMobile.DESKTOP_ACTION_PREFIX.length());
			model.sendMessage(11, url.startsWith("ext:webkit:") ? url : "ext:webkit:" + url);
		} else if (url.startsWith(UCMobile.BARCODE_ACTION)) {
			model.sendMessage(11, url.substring(UCMobile.BARCODE_ACTION.length()));
		} else if (url.startsWith(UCMobile.SEARCH_ACTION_PREFIX)) {
			String query = url.substring(UCMobile.SEARCH_ACTION_PREFIX.length());
			byte engine = (byte) PageManager.getInstance().getNavigationFacade().getSelectedEngineIndex();
			model.sendMessage(ModelBrowser.MSG_SEARCH, 2, PageManager.getInstance().getNavigationFacade().buildSearchUrl(query, engine));
		} else if (url.startsWith(UCMobile.BUFFER_ACTION_PREFIX)) {
			if (buffer != null) {
				// after the messages already queued, such as the first window's on a cold start
				final String base = url.substring(UCMobile.BUFFER_ACTION_PREFIX.length());
				final String data = new String(buffer);
				model.mHandler.post(new Runnable() {
					public void run() {
						model.loadDataWithBaseUrl(base, data);
					}
				});
			}
		} else if (url.startsWith(UCMobile.UCSHARE_ACTION_PREFIX)) {
			model.shareByMessage(text, url.substring(UCMobile.UCSHARE_ACTION_PREFIX.length()));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		model.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		model.onPause();
	}

	@Override
	protected void onDestroy() {
		model.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return model.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return model.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		model.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		model.onConfigurationChanged(newConfig);
	}

	/** The grid menu is built by the base class; the model fills in the page's items. */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		model.onCreateContextMenu(menu, v, menuInfo);
		((MenuAdapter) menu).notifyDataSetChanged();
	}

	/** Text-edit items are the base class's; every other item is the model's. */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item) || model.onContextItemSelected(item);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && isNightMode()) {
			applyNightBrightness(this);
		}
	}

	/**
	 * A download from the Android WebView goes the way of the page's own download links: link
	 * URL, page URL, cookie, guessed file name and source.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		String[] info = new String[5];
		info[0] = url;
		info[1] = model.getPageUrl();
		CookieSyncManager.createInstance(getApplicationContext());
		info[2] = CookieManager.getInstance().getCookie(url);
		info[3] = URLUtil.guessFileName(url, contentDisposition, mimetype);
		info[4] = "down:webkit";
		model.startDownload(info);
	}

	/** The channel page's grid menu closed; nothing stays open for it here. */
	@Override
	public void onDismiss() {
	}

	/** Shows the home page; called by ModelBrowser.attach once the layout is built. */
	public void showMainView() {
		model.openMainPage(1);
	}

	/**
	 * Puts a page title, the loading text or the browser's name in the activity's own title (the
	 * window title beside its left and right icons); the page's title bar is ModelBrowser's.
	 */
	public void setPageTitle(String title) {
		setTitle(title);
	}

	/** Plays the default notification sound (message 98). */
	public void showNotification() {
		Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}

	/** The shorter side of the display in pixels. */
	public int getSmallerDisplaySize() {
		Display display = getWindowManager().getDefaultDisplay();
		return Math.min(display.getWidth(), display.getHeight());
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	public void setLayoutMode(int mode) {
		layoutMode = mode;
	}

	/** Menu animation: 0 off, 1 measured on the device (the default), 2 on. */
	public int getPopupAnimState() {
		return PreferenceManager.getDefaultSharedPreferences(this).getInt(PREF_POPUP_ANIM, 1);
	}

	public void setPopupAnimState(int state) {
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(PREF_POPUP_ANIM, state).commit();
	}
}
