/*
 * Implements the page engine's BrowserCallback by turning most requests into numbered messages
 * that it sends or posts to the owning ModelBrowser, whose own handler does the work. A few
 * methods answer directly instead: asset reads through the activity's AssetManager, the media-scan
 * broadcast, display-size queries, the input editor's visibility and the four loading frames
 * decoded from drawables. Showing and dismissing the progress hint run on the UI thread through
 * helper runnables, and showProgressHint checks the held dialog field before it queues a
 * dismissal. Most boolean methods return a fixed value whatever they dispatched.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.view.Display;
import android.view.View;

import app.ui.BitmapHolder;

import com.uc.page.BrowserCallback;
import com.uc.page.LifecycleListener;
import com.uc.page.PageManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class ModelBrowser$42 extends BrowserCallback {
	/**
	 * Owning browser; every callback reaches the activity, the views and the message queue through
	 * it.
	 */
	final ModelBrowser browser;
	/**
	 * Progress-hint dialog; null means none is held, and showProgressHint tests this before it
	 * queues a dismissal.
	 */
	Dialog dialog = null;

	ModelBrowser$42(ModelBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public void showProgressHint(String title, String message) {
		// When a dialog is held, dismissProgressHint is queued on the UI thread first, so it runs
		// before the hint task posted next.
		if (this.dialog != null) {
			this.dismissProgressHint();
		}

		this.browser.activity.runOnUiThread(new ModelBrowser$42$2(this, title, message));
	}

	@Override
	public void sendSms(String number, String body) {
		this.browser.sendSms(number, body);
	}

	@Override
	public void handleObject(Object data) {
		// The fixed "ext:null" text goes out as message 11 before message 63 carries the object,
		// in that order.
		this.browser.sendMessage(11, "ext:null");
		this.browser.sendMessage(63, data);
	}

	@Override
	public void showDownloadCompleteDialog(String title, String filePath, String fileName, String message, int safeStatus) {
		// Packs the five values into one String array because the message carries a single object,
		// so the receiver must read them by position; safeStatus goes in as decimal text at index
		// 4, e.g. 2 becomes "2".
		String[] values = new String[]{title, filePath, fileName, message, String.valueOf(safeStatus)};
		this.browser.sendMessage(136, values);
	}

	@Override
	public boolean showPromptDialog(String title, String message, int type, Object data, boolean flag) {
		// The type selects the message and the listener. Types 0, 5 and 7 send message 91 with the
		// type as the int argument and data cast to String. Types 1, 2 and 3 send 96, 97 and 99
		// with data cast to LifecycleListener. Types 4 and 6 send 96 with a listener built here.
		// Data of the wrong type for its case throws ClassCastException, any other type sends
		// nothing, and the result is false every time.
		switch (type) {
			case 0:
				this.browser.sendMessage(91, 0, new ModelBrowser$DownloadDlgData(this.browser, title, message, (String) data));
				break;
			case 1:
				ModelBrowser$YesOrNoDlgData dlgData1 = new ModelBrowser$YesOrNoDlgData(title, message, (LifecycleListener) data);
				this.browser.sendMessage(96, dlgData1);
				break;
			case 2:
				ModelBrowser$YesOrNoDlgData dlgData2 = new ModelBrowser$YesOrNoDlgData(title, message, (LifecycleListener) data);
				this.browser.sendMessage(97, dlgData2);
				break;
			case 3:
				ModelBrowser$YesOrNoDlgData dlgData3 = new ModelBrowser$YesOrNoDlgData(title, message, (LifecycleListener) data);
				this.browser.sendMessage(99, dlgData3);
				break;
			case 4:
				// Here data is a url; it is bound into a new listener with setUrl, and the
				// listener that call returns is the one the dialog receives.
				LifecycleListener boundListener = (new ModelBrowser$42$3(this)).setUrl((String) data);
				ModelBrowser$YesOrNoDlgData dlgData4 = new ModelBrowser$YesOrNoDlgData(title, message, boundListener);
				this.browser.sendMessage(96, dlgData4);
				break;
			case 5:
				this.browser.sendMessage(91, 5, new ModelBrowser$DownloadDlgData(this.browser, title, message, (String) data));
				break;
			case 6:
				ModelBrowser$42$4 confirmListener = new ModelBrowser$42$4(this);
				ModelBrowser$YesOrNoDlgData dlgData6 = new ModelBrowser$YesOrNoDlgData(title, message, confirmListener);
				this.browser.sendMessage(96, dlgData6);
				break;
			case 7:
				this.browser.sendMessage(91, 7, new ModelBrowser$DownloadDlgData(this.browser, title, message, (String) data));
		}

		return false;
	}

	@Override
	public void updateAvatar() {
		// Goes through the static instance rather than the browser field, so nothing is posted
		// while peekInstance returns null.
		if (ModelBrowser.peekInstance() != null) {
			ModelBrowser.peekInstance().postMessage(161);
		}
	}

	@Override
	public void reportLocation(boolean registerGps) {
		// Any exception from building the manager or from reporting is swallowed, so a location
		// failure never reaches the engine.
		try {
			new GeoLocationManager(this.browser.activity).reportLocation(registerGps);
		} catch (Exception e) {
		}

	}

	@Override
	public void showInfoDialog(String text) {
		this.browser.sendMessage(62, text);
	}

	@Override
	public boolean setPageTitle(String title) {
		// Null title sends nothing; the result is false either way.
		if (title != null) {
			this.browser.sendMessage(21, title);
		}

		return false;
	}

	@Override
	public boolean openInNewWindow(String url) {
		// Sends only while the window manager exists, but reports true regardless.
		if (this.browser.windowManager != null) {
			this.browser.sendMessage(39, 2, url);
		}

		return true;
	}

	@Override
	public void showToast(String text) {
		this.browser.sendMessage(65, text);
	}

	@Override
	public void showNotificationToast(String text) {
		this.browser.sendMessage(98, text);
	}

	@Override
	public byte[] readBytes(String path) {
		byte[] bytes = null;

		// Reads the whole asset with PageManager.readAll; if opening or reading throws
		// IOException, the result is null.
		try {
			InputStream stream = this.browser.activity.getAssets().open(path);
			byte[] read = PageManager.getInstance().readAll(stream);
			com.uc.browser2.StringUtil.closeQuietly(stream);
			bytes = read;
		} catch (IOException e) {
		}

		return bytes;
	}

	@Override
	public InputStream openAsset(String name) {
		InputStream stream = null;
		// Null names, names that are empty after trimming and a missing activity all return null.
		// Surrounding spaces are trimmed before the lookup, so " a.js " opens "a.js", and any
		// exception while opening also yields null.
		if (name == null) {
			return null;
		} else {
			try {
				name = name.trim();
				if (name.length() == 0) {
					return null;
				}

				if (this.browser.activity != null) {
					stream = this.browser.activity.getAssets().open(name);
				}
			} catch (Exception e) {
			}

			return stream;
		}
	}

	@Override
	public void scanMediaFile(String path) {
		// Broadcasts the standard media-scanner intent with a file: URI for the path, so the media
		// store indexes that file.
		Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		Uri uri = Uri.fromFile(new File(path));
		intent.setData(uri);
		this.browser.activity.sendBroadcast(intent);
	}

	@Override
	public boolean onProgressChanged(int progress) {
		// Progress of 0 or below does nothing. Anything of 100 or more is clamped to 99, so only
		// values of 99 and up clear exiting and send message 64 with 0. For example, 50 does
		// nothing, while 120 clamps to 99 and fires.
		if (progress > 0) {
			byte clamped;
			if (progress >= 100) {
				clamped = 99;
			} else {
				clamped = (byte) progress;
			}

			if (clamped >= 99) {
				this.browser.exiting = false;
				this.browser.sendMessage(64, Integer.valueOf(0));
			}
		}

		return false;
	}

	@Override
	public void cancelDownloadNotification(int taskId) {
		this.browser.sendMessage(139, Integer.valueOf(taskId));
	}

	@Override
	public void showDownloadNotification(int taskId, String fileName) {
		this.browser.sendMessage(137, taskId, fileName);
	}

	@Override
	public void invalidateCurrentView() {
		this.browser.postMessage(102);
	}

	@Override
	public void completeDownloadNotification(int taskId, String fileName) {
		this.browser.sendMessage(140, taskId, fileName);
	}

	@Override
	public boolean isCameraSupported() {
		return UcCamera.isSupported();
	}

	@Override
	public void onDataChanged() {
		// The menu is built only when no selector was requested and PageManager reports paused; in
		// every other case the paused flag is cleared instead.
		if (!this.browser.selectorRequested && true == PageManager.getInstance().isPaused()) {
			PageManager.getInstance().buildMenu();
		} else {
			PageManager.getInstance().setPaused(false);
		}

	}

	@Override
	public void updateDownloadNotification(Object progress) {
		this.browser.sendMessage(138, progress);
	}

	@Override
	public void onEnterFullscreen() {
		// Entering and exiting fullscreen both post the same message 165, so nothing here tells
		// the two apart.
		this.browser.postMessage(165);
	}

	@Override
	public void onExitFullscreen() {
		this.browser.postMessage(165);
	}

	@Override
	public void dismissProgressHint() {
		// The dismissal runs on the UI thread through a helper runnable, so callers on other
		// threads can use it.
		this.browser.activity.runOnUiThread(new ModelBrowser$42$1(this));
	}

	@Override
	public void saveSessionInBackground() {
		// Each call starts a fresh saving thread; repeated calls are not merged.
		ModelBrowser$saveCDDataThread saveCDDataThread = new ModelBrowser$saveCDDataThread(this.browser);
		saveCDDataThread.start();
	}

	@Override
	public boolean canGoBack() {
		// Posts message 52 only in multi-window mode, but always reports false.
		if (true == this.browser.isMultiWindowMode()) {
			this.browser.postMessage(52);
		}

		return false;
	}

	@Override
	public boolean requestRedraw() {
		// Redraws only two exact classes: the inner web view of a ViewMainpage, when it has one,
		// or a WebViewJUC itself. The getClass equality test skips subclasses, and postInvalidate
		// lets this run off the UI thread.
		if (this.browser.currentView != null) {
			WebViewJUC webView;
			if (this.browser.currentView.getClass() == ViewMainpage.class) {
				webView = ((ViewMainpage) this.browser.currentView).getWebView();
				if (webView != null) {
					webView.postInvalidate();
				}
			} else if (this.browser.currentView.getClass() == WebViewJUC.class) {
				webView = (WebViewJUC) this.browser.currentView;
				webView.postInvalidate();
			}
		}

		return false;
	}

	// Width of the display in portrait orientation
	@Override
	public int getViewWidth() {
		// In landscape the height is the portrait width; an 800x480 landscape
		// display gives 480. Returns 0 without an activity.
		int result = 0;
		if (this.browser.activity != null) {
			Display display = this.browser.activity.getWindowManager().getDefaultDisplay();
			int size = display.getWidth();
			Resources resources = this.browser.activity.getResources();
			Configuration configuration = resources.getConfiguration();
			if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
				size = display.getHeight();
				result = size;
			} else {
				result = size;
			}
		}

		return result;
	}

	// Height of the display in portrait orientation
	@Override
	public int getViewHeight() {
		// Mirrors getViewWidth: in landscape the display width is taken, so an 800x480 landscape
		// display gives 800, and without an activity the result is 0.
		int result = 0;
		if (this.browser.activity != null) {
			Display display = this.browser.activity.getWindowManager().getDefaultDisplay();
			int size = display.getHeight();
			Resources resources = this.browser.activity.getResources();
			Configuration configuration = resources.getConfiguration();
			if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
				size = display.getWidth();
				result = size;
			} else {
				result = size;
			}
		}

		return result;
	}

	@Override
	public boolean isInputEditorVisible() {
		boolean visible = false;
		// Only View.VISIBLE counts; a missing editor, INVISIBLE or GONE all give false.
		if (this.browser.driftEditText != null) {
			if (this.browser.driftEditText.getVisibility() == View.VISIBLE) {
				visible = true;
			}

			return visible;
		} else {
			return false;
		}
	}

	@Override
	public BitmapHolder[] getFrames() {
		// Fills slots 0 to 3 from the four loading_frame drawables in order, so each index matches
		// its frame number; this needs a non-null activity.
		BitmapHolder[] frames = new BitmapHolder[4];
		Resources resources = this.browser.activity.getResources();
		BitmapHolder frame = BitmapHolder.decodeResource(resources, R.drawable.loading_frame_0);
		frames[0] = frame;
		resources = this.browser.activity.getResources();
		frame = BitmapHolder.decodeResource(resources, R.drawable.loading_frame_1);
		frames[1] = frame;
		resources = this.browser.activity.getResources();
		frame = BitmapHolder.decodeResource(resources, R.drawable.loading_frame_2);
		frames[2] = frame;
		resources = this.browser.activity.getResources();
		frame = BitmapHolder.decodeResource(resources, R.drawable.loading_frame_3);
		frames[3] = frame;
		return frames;
	}

	@Override
	public void cancelAllDownloadNotifications() {
		this.browser.postMessage(141);
	}

	@Override
	public void onAnimationStart() {
	}

	@Override
	public void onAnimationEnd() {
		// Animation end sends message 142 with no payload, while animation start does nothing.
		this.browser.sendMessage(142, null);
	}

	@Override
	public void refreshNaviView() {
		this.browser.postMessage(131);
	}

	@Override
	public boolean shouldOverrideUrlLoading(String url) {
		// Every url is forwarded as message 11, and false is returned whatever the url.
		this.browser.sendMessage(11, url);
		return false;
	}
}
