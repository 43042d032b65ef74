/*
 * Shows a loading screen at startup while the page engine is prepared, then opens ActivityBrowser
 * or, in the other launch modes, waits for a network check or a home-page data refresh.
 * startLaunch picks the path. With no main view yet, an enterUcwebThread initializes the engine in
 * the background. Otherwise intent extras set launchMode. The BrowserCallback receives progress
 * reports and moves between modes through the shared fields launchMode, browserStarted and
 * backPressed, which the key handler and the init thread also read. Text and view changes from
 * other threads go through sendMessage to the main-thread Handler.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.storage.AppFiles;
import com.MelvaLor.main.UCMobile;
import app.ui.BitmapHolder;
import app.util.DeviceInfo;
import app.util.NetworkUtils;

import com.uc.app.OsVersion;
import com.uc.page.BrowserCallback;
import com.uc.page.PageManager;
import com.uc.settings.BrowserSettings;

import java.io.IOException;
import java.io.InputStream;

public class ActivityInitial extends ActivityWithUCMenu {
	/**
	 * Values for loadStage, which only launchMode 3 reads: idle until the refresh finishes or Back
	 * is pressed.
	 */
	public final static byte STAGE_IDLE = 0;
	public final static byte STAGE_LOADING = 1;
	public final static byte STAGE_DONE = 2;
	// handler
	private final int msgEnterBrowser = 1;
	private final int msgSetText = 2;
	private final int msgShowLoading = 3;
	private final int msgShowButtons = 4;
	private final int msgHideRetry = 5;

	BrowserCallback callback = new BrowserCallback() {
		@Override
		public byte[] readBytes(String name) {
			byte[] data = null;
			try {
				// Returns null if the asset cannot be opened or read, since the IOException is
				// swallowed.
				InputStream stream = ActivityInitial.this.getAssets().open(name);
				data = PageManager.getInstance().readAll(stream);
				stream.close();
			} catch (IOException e) {
			}
			return data;
		}

		@Override
		public InputStream openAsset(String name) {
			InputStream stream;
			// Null, blank or unopenable names all yield null; the name is trimmed before opening.
			if (name == null) {
				stream = null;
			} else {
				stream = null;
				try {
					String path = name.trim();
					stream = path.length() == 0 ? null : ActivityInitial.this.getAssets().open(path);
				} catch (Exception e) {
				}
			}
			return stream;
		}

		@Override
		public boolean onLoadingProgress(int progress) {
			// Values of 99 or above count as completion; -1, -2 and -4 are treated as failure
			// codes. For example, in mode 1 a progress of 100 switches to mode 2 and requests home
			// data; if no request is made the activity finishes, otherwise the next 100 arrives in
			// mode 2 and finishes it.
			if (progress >= 99) {
				if (!browserStarted) {
					if (launchMode == 0) {
						enterBrowser();
					} else if (1 == launchMode) {
						launchMode = 2;
						if (!fetchHomePage()) {
							browserStarted = true;
							ActivityInitial.this.finish();
						} else {
							sendMessage(msgSetText, "\u83b7\u53d6\u9996\u9875\u6570\u636e\u4e2d");
						}
					} else if (2 == launchMode) {
						browserStarted = true;
						if (ModelBrowser.peekInstance() != null) {
							ModelBrowser.peekInstance().postMessage(51);
						}
						ActivityInitial.this.finish();
					} else if (3 == launchMode && loadStage == STAGE_IDLE) {
						String text = ActivityInitial.this.getString(R.string.home_data_updated);
						sendMessage(msgSetText, text);
						sendMessage(msgShowButtons, null);
						if (ModelBrowser.peekInstance() != null) {
							ModelBrowser.peekInstance().postMessage(51);
						}
						loadStage = STAGE_DONE;
					}
				}
			} else {
				// A failed network check in mode 1 moves to mode 2, so a later completion finishes
				// instead of fetching home data.
				if ((-1 == progress || -2 == progress) && 1 == launchMode) {
					launchMode = 2;
				}
				String text = PageManager.getInstance().getNavigationFacade().getStatusText(progress, 0);
				if (-1 != progress && -2 != progress && -4 != progress) {
					if (launchMode == 3) {
						text = ActivityInitial.this.getString(R.string.home_data_updating);
					}
				} else {
					// On a failure code in mode 3, the failure text is shown and the calling
					// thread pauses 500 ms before the activity finishes.
					PageManager.getInstance().setSilentMode(true);
					if (launchMode == 3) {
						text = ActivityInitial.this.getString(R.string.home_data_update_failed);
						sendMessage(msgSetText, text);
						sendMessage(msgHideRetry, null);
						try {
							Thread.sleep(500L);
						} catch (InterruptedException e) {
						}
						ActivityInitial.this.finish();
					}
				}
				sendMessage(msgSetText, text);
			}
			// Always returns false whatever the progress.
			return false;
		}

		@Override
		public void onInitStart() {
			PageManager.getInstance().attachBrowser();
		}

		@Override
		public int getViewWidth() {
			// In landscape the display height is returned, so the result is the portrait width;
			// for example an 800x480 screen held sideways returns 480.
			Display display = ActivityInitial.this.getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			return Configuration.ORIENTATION_LANDSCAPE == ActivityInitial.this.getResources().getConfiguration().orientation
					? display.getHeight() : width;
		}

		@Override
		public int getViewHeight() {
			Display display = ActivityInitial.this.getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			return Configuration.ORIENTATION_LANDSCAPE == ActivityInitial.this.getResources().getConfiguration().orientation
					? display.getWidth() : height;
		}

		@Override
		public BitmapHolder[] getFrames() {
			// Four frames are decoded anew on every call.
			return new BitmapHolder[] {
					BitmapHolder.decodeResource(ActivityInitial.this.getResources(), R.drawable.loading_frame_0),
					BitmapHolder.decodeResource(ActivityInitial.this.getResources(), R.drawable.loading_frame_1),
					BitmapHolder.decodeResource(ActivityInitial.this.getResources(), R.drawable.loading_frame_2),
					BitmapHolder.decodeResource(ActivityInitial.this.getResources(), R.drawable.loading_frame_3) };
		}

		@Override
		public boolean canEnterBrowser() {
			// Only normal mode (0) may enter the browser, and only once.
			return launchMode == 0 && !browserStarted;
		}

		@Override
		public boolean isRunning() {
			// Reports not running once Back has been pressed, so loading can stop.
			return !backPressed;
		}
	};
	/**
	 * Current refresh stage in mode 3; set to STAGE_IDLE in onCreate.
	 */
	byte loadStage;
	ViewInitialLoading loadingView;
	/**
	 * Written on the main thread and polled by enterUcwebThread's loop, which ends when it becomes
	 * true.
	 */
	volatile boolean browserStarted = false;
	boolean backPressed = false;
	/**
	 * 0 opens the browser directly, 1 checks the network, 2 finishes on the next completion, 3
	 * refreshes home data with buttons shown.
	 */
	int launchMode = 0;
	/**
	 * Start of the minimum splash interval; reset in onCreate and onResume.
	 */
	private long lastResumeTime = 0;
	// minimum time during which we will show our splash screen
	private final long minSplashMillis = 1000;

	public void startLaunch() {
		// The extras are only read when a main view already exists; a fresh start always runs the
		// init thread in mode 0.
		if (!PageManager.getInstance().hasMainView()) {
			Thread thread = new enterUcwebThread();
			thread.start();
		}
		else {
			Intent intent = getIntent();
			intent.getExtras();
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if (bundle.getString("networkcheck") != null) {
						launchMode = 1;
					} else if (bundle.getString("fresh_us_data") != null) {
						launchMode = 3;
					}
				}
			}
			backPressed = false;
			if (launchMode == 0) {
				enterBrowser();
			} else if (1 == launchMode) {
				// check network status
				PageManager.getInstance().getNavigationFacade().openLoadingPage(callback);
			} else if (3 == launchMode) {
				this.fetchHomePage();
			}
		}
	}

	public void setLoadStage(byte stage) {
		loadStage = stage;
	}

	/**
	 * Callable from any thread; mHandler delivers the message on the thread whose looper it was
	 * built with.
	 */
	public void sendMessage(int what, Object obj) {
		mHandler.sendMessage(Message.obtain(null, what, obj));
	}
	/**
	 * Created with the activity instance, so it is bound to the main thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Process incoming messages
			switch (msg.what) {
			case msgEnterBrowser:
				enterBrowser();
				break;
			case msgSetText:
				if (msg.obj != null && loadingView != null)
					loadingView.setText(msg.obj.toString());
				break;
			case msgShowLoading:
				// Builds a fresh loading view and starts its animation.
				loadingView = new ViewInitialLoading(ActivityInitial.this);
				setContentView(loadingView);
				if (loadingView != null) {
					loadingView.startAnimation();
				}
				break;
			case msgShowButtons:
				if (loadingView != null) {
					loadingView.showButtons();
				}
				break;
			case msgHideRetry:
				if (loadingView != null) {
					loadingView.hideRetry();
				}
				break;
			default:
				break;
		}
	}
};

	public void enterBrowser() {
		// show at least a start interface
		long curTime = System.currentTimeMillis();
		// Example: resumed at t=1000 and called at t=1400, so time=400 and the wait is 600 ms. On
		// the main thread it reposts msgEnterBrowser 600 ms later instead of blocking; on another
		// thread it sleeps 600 ms.
		if (!browserStarted && !backPressed) {
			long time = curTime - lastResumeTime;
			if (time < minSplashMillis) {
				if (Looper.myLooper() == Looper.getMainLooper()) {
					mHandler.sendEmptyMessageDelayed(msgEnterBrowser, minSplashMillis - time);
					return;
				}
				try {
					Thread.sleep(minSplashMillis - time);
				} catch (InterruptedException e) {
				}
			}
			// Checked again because Back may have been pressed during the sleep.
			if (!backPressed) {
				browserStarted = true;
				// Browser preparation is skipped when UCMobile.noUrl is set.
				if (!UCMobile.noUrl) {
					PageManager.getInstance().prepareBrowser();
				}
				startActivity(new Intent(ActivityInitial.this,
						ActivityBrowser.class));
				finish();
				PageManager.getInstance().getNavigationFacade().syncLoadState();
			}
		}
	}

	public void unregisterCallback() {
		// Registers callback as the navigation facade's listener; called after engine
		// initialization.
		PageManager.getInstance().getNavigationFacade().setListener(callback);
	}

	public boolean fetchHomePage() {
		// request home page data
		return PageManager.getInstance().getNavigationFacade().requestHomePageData(callback);
	}

	public void applyLayoutSizes() {
		// Reads layout sizes from dimension resources and passes them to the page engine; runs on
		// the init thread before initialize.
		float scaleRate[] = new float[3];
		scaleRate[0] = getResources().getDimension(R.dimen.float_scale_rate0);
		scaleRate[1] = getResources().getDimension(R.dimen.float_scale_rate1);
		scaleRate[2] = getResources().getDimension(R.dimen.float_scale_rate2);
		// scale rate and image size
		PageManager.getInstance().configureLayout(
			(int) getResources().getDimension(R.dimen.scale_image_width),
			(int) getResources().getDimension(R.dimen.scale_image_height),

			// thumb width and height
			(int) getResources().getDimension(R.dimen.thumb_image_width),
			(int) getResources().getDimension(R.dimen.thumb_image_height),

			(int) getResources().getDimension(R.dimen.mt_image_width),
			(int) getResources().getDimension(R.dimen.mt_image_height),
			(int) getResources().getDimension(R.dimen.small_image_width),
			(int) getResources().getDimension(R.dimen.small_image_height),
			(int) getResources().getDimension(R.dimen.tile_image_width),
			getResources().getDimension(R.dimen.float_scale_rate),
			getResources().getDisplayMetrics().xdpi, scaleRate,
			(int) getResources().getDimension(R.dimen.frame_image_width));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	class enterUcwebThread extends Thread {
		@Override
		public void run() {
			// Gives this thread a Looper so Handlers built during engine initialization can be
			// constructed.
			Looper.prepare();
			try {
				// After the main view exists, each pass only yields until enterBrowser sets
				// browserStarted or Back ends the start.
				do {
					// prepare main view
					if (!PageManager.getInstance().hasMainView()) {
						try {
							applyLayoutSizes();
							// The device and subscriber ids are read only when no device id is
							// stored yet.
							if (OsVersion.deviceId == null
								|| OsVersion.deviceId.length() == 0) {
								final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
								OsVersion.deviceId = tm.getDeviceId();
								PageManager.getInstance().setDeviceId(
										OsVersion.deviceId);
								String phoneID = tm.getSubscriberId();
								PageManager.getInstance().setDeviceModel(phoneID);
							}

							PageManager.getInstance().initialize(callback);
							
							// set tab index
							PageManager.getInstance()
								.setMaxHistoryCount(
									(int) getResources().getDimension(R.dimen.tab_index));

							// Back during initialization finishes the activity and releases the
							// engine instead of entering the browser.
							if (backPressed && !browserStarted) {
								finish();
								PageManager.getInstance().release(true);
								return;
							}
							String startPage = DeviceInfo.getUserAgent();
							BrowserSettings.getInstance().setUserAgentOverride(startPage);
							unregisterCallback();
							PageManager.getInstance().refreshMainView();
						} catch (Exception e) {
							// A failed set-up goes to the crash handler and ends the start, as Back does.
							getUncaughtExceptionHandler().uncaughtException(this, e);
							finish();
							PageManager.getInstance().release(true);
							return;
						}
					}
					Thread.yield();
					if (backPressed && !browserStarted)
					{
						finish();
						PageManager.getInstance().release(true);
						break;
					}
				} while (browserStarted == false);
			} catch (Exception e) {
				try {
					if (backPressed && !browserStarted)
					{
						finish();
						PageManager.getInstance().release(true);
					}
				} catch (Exception e1) {
				}
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before startLaunch so the minimum splash time counts from creation.
		lastResumeTime = System.currentTimeMillis();

		// prepare main view
		this.startLaunch();

		NetworkUtils.init(this);
		AppFiles.setContext(this);

		// apply full screen
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean isFullScreen = p.getBoolean("state_full_screen", false);
		if (isFullScreen) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		// for loading tip page
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		loadingView = new ViewInitialLoading(this);
		// The refresh mode shows a title and starts from the idle stage.
		if (3 == launchMode) {
			loadingView.showTitle();
			loadStage = ActivityInitial.STAGE_IDLE;
		}
		setContentView(loadingView);
		loadingView.startAnimation();
	}

	@Override
	protected void onDestroy() {
		// Detaches the listener and replaces the content with an empty View before the loading
		// view is destroyed.
		PageManager.getInstance().setListener(null);
		callback = null;
		loadingView.destroy();
		loadingView = null;
		View view = new View(ActivityInitial.this);
		setContentView(view);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按键被消耗，没有回传到主模块
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// In refresh mode, Back passes the key to the facade only while still idle, then
			// finishes with RESULT_CANCELED.
			if (3 == launchMode) {
				if (ActivityInitial.this.loadStage == ActivityInitial.STAGE_IDLE)
				{
					loadStage = ActivityInitial.STAGE_LOADING;
					PageManager.getInstance().getNavigationFacade().selectHistoryItem(keyCode);
				}
				setResult(Activity.RESULT_CANCELED);
				finish();
			} else {
				PageManager.getInstance().getNavigationFacade().selectHistoryItem(keyCode);
				// In mode 0, Back only sets the flag; enterBrowser and the init thread see it and
				// stop. Modes 1 and 2 finish at once.
				if (launchMode == 0) {
					backPressed = true;
				} else if (2 == launchMode) {
					if (ModelBrowser.peekInstance() != null) {
						ModelBrowser.peekInstance().postMessage(51);
					}
					backPressed = true;
					finish();
				} else {
					backPressed = true;
					finish();
				}
			}
			return true;
		} else {
			// 接下来就是原来的默认处理流程
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The search key is consumed here.
		if (KeyEvent.KEYCODE_SEARCH == keyCode) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loadingView != null) {
			loadingView.stopAnimation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the minimum splash interval on each resume.
		lastResumeTime = System.currentTimeMillis();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (ActivityBrowser.isNightMode()) {
				try {
					// Blocks the main thread 300 ms before night brightness is applied.
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				ActivityBrowser.applyNightBrightness(this);
			}
		}
	}
}
