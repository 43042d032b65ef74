package com.uc.browser;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.FileOpener;
import app.dialog.StatStore;

import com.uc.browser2.BoostCache;
import com.uc.browser2.TrafficSaver;
import com.uc.display.DisplayUtil;
import com.uc.page.PageManager;
import com.uc.page.PreferenceKeys;
import com.uc.resource.ResourceManager;
import com.uc.settings.BrowserSettings;

import java.io.File;

public final class ModelBrowser {

	/**
	 * Created eagerly, so peekInstance returns an object until releaseInstance clears it; after
	 * that only getInstance makes a new one.
	 */
	private static ModelBrowser instance = new ModelBrowser();

	/**
	 * Both dimensions are -1 (MATCH_PARENT). This one params object is shared by every page view
	 * that switchView adds to rootLayout.
	 */
	private static final RelativeLayout.LayoutParams FULL_LAYOUT_PARAMS = new RelativeLayout.LayoutParams(-1, -1);

	/**
	 * Used by checkNoticeDialog as the screen-diagonal threshold for the large-screen branch. It
	 * is not compared with any memory value here.
	 */
	public static int lowMemoryLevel = 7;

	private String pendingLinkUrl;

	private ProgressDialog progressDialog;

	// 当前显示的View
	View currentView;

	// 主程序
	ActivityBrowser activity;

	// 根布局
	private RelativeLayout rootLayout;

	RelativeLayout browserLayout;

	// 主页(窗口)
	ViewMainpage mainPage;

	// 多窗口管理
	MultiWindowManager windowManager;

	// 当前窗口
	WindowUCWeb webWindow;

	private ViewMainBar mainBar;
	private RelativeLayout mainBarContainer;

	// 全屏操作条
	ViewControlBarFullScreen fullScreenBar;

	private TitleBarLayout titleBar;
	private TextView titleView;
	private TextView clockView;
	private ProgressBar progressBar2;

	private WebsiteSearchSchDialog schSearchDialog;
	private WebsiteSearchWebDialog webSearchDialog;
	private URLSearchBarManager searchBarManager;

	ViewPageUpDownButton pageUpDownButton;
	private WebViewSafePopup safePopup;

	ViewCloseRefreshTimer closeRefreshTimer;

	private boolean titleBarVisible = false;

	DriftEditTextForRelativeLayout driftEditText = null;

	boolean exiting = false;

	// 放大缩小按钮
	ViewZoomControls zoomControls;

	/**
	 * -1 on the first run (no stored counter); otherwise the count stored before this launch. See
	 * updateInstallCounters.
	 */
	int installCount;

	private int helpTipCount;

	private TextView memoryInfoView;

	private View noticeView;

	// 屏幕退出提示是否出现
	private boolean noticeShown;

	private Dialog dialog2;

	/**
	 * 1 for the JPEG family and 0 for PNG. It is passed to coreSaveFile and reset to 1 on each
	 * prepareShareImage call.
	 */
	byte shareImageType;

	/**
	 * Never creates an instance, so it returns null after releaseInstance.
	 */
	public static ModelBrowser peekInstance() {
		return instance;
	}

	public static synchronized ModelBrowser getInstance() {
		if (instance == null)
			instance = new ModelBrowser();
		return instance;
	}

	public static void releaseInstance() {
		if (instance != null)
			instance = null;
	}
	
	/**
	 * Types 0, 1 and 3 each get their own message; any other type gets none. Type 3 has only a
	 * positive button with no listener, so that button just dismisses. The other types get an OK
	 * action and a Cancel button.
	 */
	private Dialog createAlertDialog(Context context, int type) {
		UCAlertDialog$Builder localBuilder = new UCAlertDialog$Builder(context);
		if (type == 0) {
			localBuilder.setMessage(context.getString(R.string.alert_dialog_sure_exit_short));
		} else if (type == 1) {
			localBuilder.setMessage(context.getString(R.string.alert_dialog_sure_exit_long));
		} else if (type == 3) {
			localBuilder.setMessage(context.getString(R.string.text_notice_device_exit));
		}
		if (type == 3) {
			localBuilder.setPositiveButton(R.string.menu_lock, null);
		} else {
			localBuilder.setPositiveButton(R.string.alert_dialog_ok, new ModelBrowser$20(this));
		}
		if (type != 3)
			localBuilder.setNegativeButton(R.string.button_cancel, null);
		Dialog dialog = localBuilder.create();
		dialog.setOnDismissListener(new ModelBrowser$21(this, context));
		return dialog;
	}

	/**
	 * A null view is ignored. The main page replaces the whole content view; any other view is
	 * placed full-size inside rootLayout under browserLayout.
	 */
	private void switchView(View view, boolean force) {
		if (view != null) {
			setReadingTail(Boolean.valueOf(false), 0);
			resetTopBar();
			if (view == mainPage) {
				if (rootLayout != null)
					rootLayout.removeView(currentView);
				currentView = view;
				activity.setContentView(mainPage);
				mainPage.updateNavi();
				postMessage(23);
			} else {
				if (currentView != view) {
					try {
						// The lines below dereference rootLayout, so it must be built first.
						if (rootLayout == null) {
							showContentView(view, true);
						}
						activity.setContentView(browserLayout);
						rootLayout.removeView(currentView);
						currentView = view;
						rootLayout.removeView(view);
						// Removing first lets addView succeed when the view is already a child of
						// rootLayout. Re-adding moves it to the end of the child list.
						rootLayout.addView(view, FULL_LAYOUT_PARAMS);
						updateTitleBar(view);

						// The overlays below are removed and re-added after the page view so they
						// draw above it. Each step has its own catch, so one failure does not skip
						// the rest.
						if (driftEditText != null) {
							try {
								rootLayout.removeView(driftEditText);
								rootLayout.addView(driftEditText);
							} catch (Exception e) {
							}
						}

						if (mainBarContainer != null) {
							if (!ActivityBrowser.fullscreenEnabled) {
								mainBarContainer.setVisibility(View.VISIBLE);
								mainBarContainer.removeView(mainBar);
								mainBarContainer.addView(mainBar);
							} else {
								mainBarContainer.setVisibility(View.GONE);
							}
						}

						if (pageUpDownButton != null) {
							pageUpDownButton.setVisibility(View.GONE);
							try {
								rootLayout.removeView(pageUpDownButton);
								rootLayout.addView(pageUpDownButton);
							} catch (Exception e) {
							}
							pageUpDownButton.bringToFront();
						}

						if (closeRefreshTimer != null) {
							try {
								rootLayout.removeView(closeRefreshTimer);
								rootLayout.addView(closeRefreshTimer);
							} catch (Exception e) {
							}
						}

						if (fullScreenBar != null) {
							try {
								rootLayout.removeView(fullScreenBar);
								rootLayout.addView(fullScreenBar);
							} catch (Exception e) {
							}
						}

						view.requestFocus();
					} catch (Exception e) {
					}
					// If an exception ended the block above, the steps from here on still run.
					// currentView may then already point at the new view.
					if (currentView instanceof WebViewZoom) {
						if (safePopup != null) {
							safePopup.setVisibility(View.GONE);
						}
					}
				}
				if (closeRefreshTimer != null) {
					closeRefreshTimer.setVisibility(View.INVISIBLE);
					if (webWindow != null) {
						webWindow.setRefreshTimerShown(false);
					}
				}
				if (zoomControls != null) {
					zoomControls.setVisibility(View.GONE);
				}

				// The page up/down button is only re-evaluated on a forced switch.
				if (force) {
					updatePageUpDownButton(view);
				}
				postMessage(23);
				updateBars();
				// The same flag hides the main-bar menu and sets the full-screen bar's refresh
				// state.
				boolean isDisabled = webWindow.hidesTitleBar(currentView);
				ViewMainBar.setMenuHidden(isDisabled);
				if (fullScreenBar != null) {
					fullScreenBar.setRefreshEnabled(isDisabled);
				}
				if (currentView != null && currentView instanceof WebViewJUC) {
					int height = ((WebViewJUC) currentView).getCoreHeight();
					updateReadingTail(height, 0);
				}
				refreshNavigationBar();

				// Runs after every switch to a non-main-page view.
				BoostCache.getInstance().recycleBuffers();
			}
		}
	}

	final void clearCache(boolean s) {
		if (windowManager != null) {
			windowManager.trimWindows();
		}
		PageManager.getInstance().refreshSettings(s);
	}

	/**
	 * Does nothing unless view, titleView and clockView are all set. Hides the title bar when the
	 * window hides it for this view, or when a full-screen bar exists and the preference has no
	 * "1". rootLayout is then anchored below layout_around instead of title_bar.
	 */
	private void updateTitleBar(View view) {
		if (view != null && titleView != null && clockView != null) {
			String fullScreenTitle = PageManager.getInstance().getHistoryHelper()
					.getPrefString("uc_pref_titlebar_fullscreen");
			// Any value containing a '1' counts as enabled.
			boolean fullscreenEnabled = fullScreenTitle.contains("1");
			if ((webWindow != null && webWindow.hidesTitleBar(view)) || (fullScreenBar != null && !fullscreenEnabled)) {
				titleBar.setVisibility(View.GONE);
				titleBarVisible = false;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
				lp.addRule(RelativeLayout.BELOW, R.id.layout_around);
				rootLayout.setLayoutParams(lp);
				if (webWindow != null && webWindow.isLoading()) {
					updateProgress(webWindow.getProgress());
				}
			} else {
				titleBar.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.VISIBLE);
				progressBar2.setVisibility(View.GONE);
				titleBarVisible = true;
				if (webWindow != null && webWindow.isLoading()) {
					updateProgress(webWindow.getProgress());
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootLayout
						.getLayoutParams();
				lp.addRule(RelativeLayout.BELOW, R.id.title_bar);
				rootLayout.setLayoutParams(lp);
			}
			onStateChanged();
			if (webWindow != null) {
				webWindow.updateOffset(0);
			}
		}
	}

	/**
	 * Only WebViewJUC views get the button. It is created on first use and reattached if it has
	 * lost its parent. It is hidden when isCoreFlagAe is set.
	 */
	private void updatePageUpDownButton(View view) {
		if (view instanceof WebViewJUC) {
			WebViewJUC webview = (WebViewJUC) view;
			if (pageUpDownButton == null) {
				addPageUpDownButton();
			}

			if (pageUpDownButton.getParent() == null) {
				rootLayout.addView(pageUpDownButton);
			}
			pageUpDownButton.bringToFront();

			if (!webview.isCoreFlagAe()) {
				pageUpDownButton.setVisibility(View.VISIBLE);
			} else {
				pageUpDownButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads parameters[0] to [3], so the array needs at least four elements. Returns true only
	 * when the app-download setting is 1, neither [3] nor [0] maps to file type 22, 24 or 25, and
	 * startDownload does not return -4.
	 */
	private boolean handleDownloadRequest(String[] parameters) {
		if (1 == BrowserSettings.getInstance().getDownloadApp()) {
			int ftIndex = FileOpener.getFileTypeIndex(parameters[3]);
			if (ftIndex != 22 && ftIndex != 24 && ftIndex != 25) {
				ftIndex = FileOpener.getFileTypeIndex(parameters[0]);
				if (ftIndex != 22 && ftIndex != 24 && ftIndex != 25) {
					// The second and third elements are passed in swapped order.
					if (-4 != startDownload(new String[] { parameters[0], parameters[2], parameters[1] })) {
						return true;
					}
					// the download could not be started: turn the app download setting off
					BrowserSettings settings = BrowserSettings.getInstance();
					settings.setDownloadApp(0);
					PreferenceKeys helper = PageManager.getInstance().getHistoryHelper();
					helper.putString("uc_pref_download_app", String.valueOf(0));
					helper.save();
					Toast.makeText(activity, 2131296546, Toast.LENGTH_LONG).show();
				}
			}
		}

		return false;
	}

	private void showWebsiteSearch(Context context) {
		WebsiteSearchSchDialog websiteSearchSchDialog = new WebsiteSearchSchDialog(context);
		websiteSearchSchDialog.setupViews();
		websiteSearchSchDialog.setActionClickListener(new ModelBrowser$7(this, context, websiteSearchSchDialog));
		websiteSearchSchDialog.showWithQuery("");
	}

	private void createMemoryInfoView() {
		memoryInfoView = new TextView(activity);
		ResourceManager resourceManager = ResourceManager.getInstance();
		memoryInfoView.setTextSize(resourceManager.getDimensionPixelSize(R.dimen.rs_download_status));
		memoryInfoView.setTextColor(Color.WHITE);
		memoryInfoView.setBackgroundDrawable(resourceManager.getDrawable(10209));
		memoryInfoView.setPadding(2, 0, 3, 0);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.BELOW, R.id.layout_around);
		memoryInfoView.setLayoutParams(layout);
		if (rootLayout != null) {
			rootLayout.addView(memoryInfoView);
		}
	}

	/**
	 * Needs memoryInfoView non-null; detachMemoryInfoView nulls it. The first step attaches an
	 * orphan view. The second moves it out of any other parent into rootLayout.
	 */
	private void attachMemoryInfoView() {
		if (memoryInfoView.getParent() == null && rootLayout != null) {
			rootLayout.addView(memoryInfoView);
		}

		if (rootLayout != null && rootLayout != memoryInfoView.getParent()) {
			((ViewGroup) memoryInfoView.getParent()).removeView(memoryInfoView);
			rootLayout.addView(memoryInfoView);
		}
	}

	/**
	 * Clears the field, so createMemoryInfoView must run again before attachMemoryInfoView.
	 */
	private void detachMemoryInfoView() {
		if (memoryInfoView != null && rootLayout != null) {
			rootLayout.removeView(memoryInfoView);
			memoryInfoView = null;
		}
	}

	private boolean isOnWifi() {
		ConnectivityManager cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo current = cManager.getActiveNetworkInfo();
		// With no active network this returns false.
		if (current != null && current.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Both counters stay -1 on the run that first writes the key. Later runs read the stored value
	 * and store one more. For example, the second launch reads 1 and stores 2.
	 */
	private void updateInstallCounters() {
		installCount = -1;
		helpTipCount = -1;
		SharedPreferences pref = activity.getSharedPreferences("uc_install_prefname", 0);
		if (!pref.contains("uc_install_ex")) {
			pref.edit().putInt("uc_install_ex", 1).commit();
		} else {
			installCount = pref.getInt("uc_install_ex", 0);
			pref.edit().putInt("uc_install_ex", installCount + 1).commit();
		}

		if (!pref.contains("uc_help_tips")) {
			pref.edit().putInt("uc_help_tips", 1).commit();
		} else {
			helpTipCount = pref.getInt("uc_help_tips", 0);
			pref.edit().putInt("uc_help_tips", helpTipCount + 1).commit();
		}
	}

	private void showSchSearch() {
		schSearchDialog = new WebsiteSearchSchDialog(activity);
		schSearchDialog.setActionClickListener(searchBarManager.getSchDialogListener());
	}

	private void showWebSearch() {
		webSearchDialog = new WebsiteSearchWebDialog(activity);
		webSearchDialog.setUrlBarListener(searchBarManager.getWebDialogListener());
	}

	private void showConfirmDialog() {

		UCAlertDialog$Builder deleteCacheDialogBuilder = new UCAlertDialog$Builder(activity);

		deleteCacheDialogBuilder.setTitle(R.string.setting_text_deletecache);
		deleteCacheDialogBuilder.setMessage(R.string.setting_deletecache_messgae);
		deleteCacheDialogBuilder.setPositiveButton(R.string.setting_deletecache_ok, new ModelBrowser$9(this));
		deleteCacheDialogBuilder.setNegativeButton(R.string.alert_dialog_cancel, new ModelBrowser$10(this));
		deleteCacheDialogBuilder.create().show();
	}

	private void showBoostCacheDialog() {
		UCAlertDialog$Builder b = new UCAlertDialog$Builder(activity, true);
		b.setTitle("boost cache setting");
		LinearLayout ll = new LinearLayout(activity);

		final EditText et = new EditText(activity);
		// Prefills the field with the current ratio.
		et.setText("" + BoostCache.nextRatio);
		TextView tv = new TextView(activity);
		tv.setText("val mus be >0&&<=1");

		ll.addView(tv);
		Button btn = new Button(activity);
		btn.setText("BOOM!");

		ll.addView(et);
		ll.addView(btn);

		b.setCustomView(ll);

		Dialog d = b.create();
		btn.setOnClickListener(new ModelBrowser$2(this, et, d));
		if (d != null) {
			d.show();
		}

	}

	final void showTrafficStats() {
		TrafficSaver.getInstance().reset();
		dispatchCommand(11, "ext:trafficstatpage");
		if (activity != null) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.setting_traffic_saver_stat_percent_toast),
					Toast.LENGTH_SHORT).show();
		}
	}

	final void pauseWebView() {
		if (currentView != null && currentView instanceof WebViewJUC) {
			WebViewJUC webView = (WebViewJUC) currentView;
			webView.refreshCache();
		}
	}

	final void refreshBarState() {
		ViewMainBar bar = (currentView instanceof ViewMainpage) ? ((ViewMainpage) currentView)
				.getMainBar() : mainBar;
		bar.startHomeAnimation();
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * noticeShown is cleared once the dialog is shown.
	 */
	final Dialog showScreenNotice(Context context) {
		Dialog alertDialog = new ScreenNoticeDialog(context);
		alertDialog.show();
		noticeShown = false;
		alertDialog.setOnDismissListener(new ModelBrowser$16(this));
		return alertDialog;
	}

	/**
	 * Shows the pending dialog at most once and then drops the reference.
	 */
	final void showPendingDialog() {
		if (dialog2 != null) {
			dialog2.show();
		}
		dialog2 = null;
	}

	final void checkNoticeDialog() {
		int screenW = activity.getWindowManager().getDefaultDisplay().getWidth();
		int screenH = activity.getWindowManager().getDefaultDisplay().getHeight();
		boolean largeScreen = false;

		// If the diagonal cannot be read, the screen is treated as not large.
		try {
			int diagonal = DisplayUtil.getScreenDiagonal();
			largeScreen = diagonal >= lowMemoryLevel ? true : false;
		} catch (Throwable e) {
		}

		if (largeScreen) {
			if (installCount <= 0) {
				createAlertDialog(activity, 3).show();
				noticeShown = true;
			}
		} else {
			// Area is width × height of the default display in pixels. For example, 240 × 400 =
			// 96000 passes this check.
			if (PageManager.getAppName().equals("139") && screenW * screenH <= 96000) {
				createAlertDialog(activity, 0).show();
				noticeShown = true;
			} else if (PageManager.getAppName().equals("140") && screenW * screenH >= 126800) {
				createAlertDialog(activity, 1).show();
				noticeShown = true;
			} else if (installCount <= 0) {
				createLeaveDialog(activity).show();
				noticeShown = true;
			}
		}
	}

	// Saves the current image for sharing and returns its uri.
	private Uri prepareShareImage() {
		String suffix = "shareImage";
		shareImageType = 1;

		WebViewJUC w = currentView instanceof WebViewJUC ? (WebViewJUC) currentView : null;
		Uri imagePath = null;
		if (w != null && currentView.getClass() == WebViewJUC.class) {
			String url = w.getCoreTitle();
			if (url != null) {
				int dotPos = url.lastIndexOf('.');
				int slashPos = url.lastIndexOf('/');
				// Falls back to .jpg when there is no slash, the slash is at index 0, or the last
				// dot is not after the last slash. For example, ".../pic.PNG" gives
				// "shareImage.PNG" with type 0.
				if (slashPos <= 0 || dotPos <= slashPos || dotPos >= url.length()) {
					suffix += ".jpg";
				} else {
					dotPos++;
					// Text after a trailing dot is empty and falls through to .jpg.
					String ext = new String(url.substring(dotPos, url.length()));
					if ("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)
							|| "jpe".equalsIgnoreCase(ext) || "jfif".equalsIgnoreCase(ext)) {
						suffix += ("." + ext);
						shareImageType = 1;
					} else if ("png".equalsIgnoreCase(ext)) {
						suffix += ("." + ext);
						shareImageType = 0;
					} else {
						suffix += ".jpg";
						shareImageType = 1;
					}
				}
			} else {
				suffix += ".jpg";
			}

			PreferenceKeys helper = PageManager.getInstance().getHistoryHelper();
			String downloadPath = helper.getPrefString("uc_pref_download_path");
			File imageDir = new File(downloadPath + "/Images/");
			try {
				if (!imageDir.exists()) {
					imageDir.mkdirs();
				}
				// A plain file occupying the Images path is deleted and replaced by a directory.
				if (!imageDir.isDirectory()) {
					imageDir.delete();
					imageDir.mkdirs();
				}
				File screenShot = new File(downloadPath + "/Images/" + suffix);
				if (w.coreSaveFile(screenShot, shareImageType)) {
					imagePath = android.net.Uri.fromFile(screenShot);
				}

			} catch (Exception e) {
			}

		}
		return imagePath;
	}

	final void closeCurrentWindow2() {
		if (windowManager != null) {
			windowManager.closeWindow(windowManager.getCurrentIndex());
			ViewMainBar.refreshWindowState();
			if (fullScreenBar != null) {
				fullScreenBar.updateWindowCount();
			}
			// Assumes a current window still exists after the close.
			String url = windowManager.getCurrentWindow().getUrl();
			updateUrlDisplay(url, "closeCurrentWindow()");
		}

	}

	/**
	 * noticeView must be non-null. It is only hidden, never removed.
	 */
	final void hideNotice() {
		if (noticeView.getParent() != null) {
			noticeView.setVisibility(View.GONE);
		}
	}

	private void onStateChanged() {
	}

	/**
	 * Values are bytes divided by 1024. For example, availMem 52428800 is shown as 51200K.
	 */
	private String getMemoryInfo2() {
		String result = "";

		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(info);

		result = "Memory Info: available=";
		result += info.availMem / 1024;
		result += "K";
		result += " threshold=";
		result += info.threshold / 1024;
		result += "K";
		return result;
	}

	final void refreshNavState() {
		boolean navEnable = webWindow.isLoading();
		ViewMainBar.updateNavState(navEnable);
		ViewMainBar.setForwardEnabled(canGoForward());
		if (fullScreenBar != null) {
			fullScreenBar.updateBackButton(canGoBack(), isAtFirstPage());
			fullScreenBar.setForwardEnabled(canGoForward());
		}
	}

	final void onLoadStateChanged() {
		if (webWindow != null) {
			boolean isLoading = webWindow.isLoading();
			refreshNavState();
			ViewMainBar.updateNavState(isLoading);
			// Once loading stops, progress is forced to 100.
			if (!isLoading) {
				updateProgress(100);
			}
			if (fullScreenBar != null) {
				fullScreenBar.setBackButtonState(isLoading);
			}
			boolean isDisabled = webWindow.hidesTitleBar(webWindow.getCurrentView());
			ViewMainBar.setMenuHidden(isDisabled);
			if (fullScreenBar != null) {
				fullScreenBar.setRefreshEnabled(isDisabled);
			}
		}
	}

	/**
	 * Performs exactly one action. It stops an ongoing load, or clears the exit flag and stops
	 * PageManager, or goes back one history step, or sends the completed broadcast when at the
	 * first page.
	 */
	final void handleStop() {
		if (webWindow != null) {
			if (webWindow.isLoading()) {
				if (isPopupShowing()) {
					dismissPopup();
				}

				webWindow.stopLoading();
			} else if (exiting) {
				exiting = false;
				if (isPopupShowing()) {
					dismissPopup();
				}
				PageManager.getInstance().stopLoading();
			} else {
				if (!isAtFirstPage()) {
					navigateHistory(Integer.valueOf(-1));
					StatStore.increment(0, StatStore.keyA17);
				} else {
					launchCompletedBroadcast();
				}
			}
		}
	}

	/**
	 * Unlike handleStop, it always goes on to step back or broadcast, even after stopping a load.
	 */
	final void handleStopAndBack() {
		if (webWindow != null) {
			if (webWindow.isLoading()) {
				if (isPopupShowing()) {
					dismissPopup();
				}

				webWindow.stopLoading();
			} else if (exiting) {
				exiting = false;
				if (isPopupShowing()) {
					dismissPopup();
				}
				PageManager.getInstance().stopLoading();
			}
			if (!isAtFirstPage()) {
				navigateHistory(Integer.valueOf(-1));
				StatStore.increment(0, StatStore.keyA17);
			} else {
				launchCompletedBroadcast();
			}
		}
	}

	/**
	 * Toggles the page: refreshes when idle, stops when loading.
	 */
	final void handleReload() {
		if (webWindow != null) {
			if (!webWindow.isLoading()) {
				webWindow.refresh();
			} else {
				webWindow.stopLoading();
			}
		}
	}

	final void showPageInfo() {
		if (webWindow != null) {
			View content = LayoutInflater.from(activity).inflate(R.layout.page_info_content,
					null);

			Button copyTitle = (Button) content.findViewById(R.id.btn_copy_title);
			Button copyUrl = (Button) content.findViewById(R.id.btn_copy_url);
			Button copyScanUrl = (Button) content.findViewById(R.id.btn_copy_scan_url);

			String title = webWindow.getTitle();
			String url = webWindow.getUrl();
			String scanUrl = webWindow.getLinkUrl();
			// A stored pendingLinkUrl is consumed here and cleared, so it is shown at most once.
			if (scanUrl == null) {
				scanUrl = pendingLinkUrl;
				pendingLinkUrl = null;
			}
			String siteInfoUrl = webWindow.getSiteInfo();
			if (title == null)
				title = "";

			// disable button if no data
			if (url == null || url.length() == 0 || url.equals("ext:waiting")) {
				copyTitle.setVisibility(View.INVISIBLE);
			}
			if (scanUrl == null || scanUrl.length() == 0) {
				copyUrl.setVisibility(View.INVISIBLE);
			}

			if (siteInfoUrl == null || siteInfoUrl.length() == 0) {
				content.findViewById(R.id.site_info_label).setVisibility(View.GONE);
				((TextView) content.findViewById(R.id.site_info)).setVisibility(View.GONE);
				copyScanUrl.setVisibility(View.GONE);
			}

			copyTitle.setOnClickListener(new ModelBrowser$12(this, url));

			copyUrl.setOnClickListener(new ModelBrowser$13(this, scanUrl));

			copyScanUrl.setOnClickListener(new ModelBrowser$14(this, siteInfoUrl));

			((TextView) content.findViewById(R.id.page_title)).setText(title);
			((TextView) content.findViewById(R.id.page_url)).setText(url);
			((TextView) content.findViewById(R.id.page_link_url)).setText(scanUrl);
			((TextView) content.findViewById(R.id.site_info)).setText(siteInfoUrl);

			UCAlertDialog$Builder builder = new UCAlertDialog$Builder(activity);
			builder.setTitle(R.string.page_info).setCustomView(content)
					.setPositiveButton(R.string.alert_dialog_cancel, null).create().show();

		}
	}

	private Dialog createLeaveDialog(final Context context) {
		UCAlertDialog$Builder localBuilder = new UCAlertDialog$Builder(context);
		localBuilder.setTitle(context.getString(R.string.alert_dialog_sure_leave));
		localBuilder.setMessage(context.getString(R.string.alert_dialog_sure_exit_newway));
		localBuilder.setPositiveButton(R.string.button_confirm, new ModelBrowser$17(this));
		localBuilder.setNegativeButton(R.string.button_cancel, new ModelBrowser$18(this));
		Dialog dialog = localBuilder.create();
		dialog.setOnDismissListener(new ModelBrowser$19(this, context));
		return dialog;
	}

	/**
	 * cancelListener must be a DialogInterface.OnCancelListener or null, or the cast throws. This
	 * overwrites progressDialog, so dismissProgress only closes the latest dialog.
	 */
	private void showProgress(Object cancelListener) {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.progress_text_dialog));
		DialogInterface.OnCancelListener listener = (DialogInterface.OnCancelListener) cancelListener;
		progressDialog.setOnCancelListener(listener);
		progressDialog.show();
	}

	final void openDownloads() {
		Intent i = new Intent(activity, ActivityDownload.class);
		activity.startActivity(i);
	}

	/**
	 * Other view types get no response.
	 */
	final void showRenameAction() {
		if ((currentView instanceof WebViewZoom)) {
			Toast.makeText(activity, R.string.snapshot_note_for_adaptation, Toast.LENGTH_SHORT)
					.show();
		} else if (currentView instanceof WebViewJUC) {
			if (!((WebViewJUC) currentView).isCoreFlagAt()) {
				Toast.makeText(activity, R.string.snapshot_not_alone, Toast.LENGTH_SHORT).show();
			} else {
				createRenameDialog().show();
			}
		}
	}

	private Dialog createRenameDialog() {
		View view = LayoutInflater.from(activity).inflate(R.layout.rename_snapshot, null);

		UCAlertDialog dialog = new UCAlertDialog$Builder(activity).setTitle(R.string.rename)
				.setCustomView(view).create();

		String title = getPageTitle();
		// An empty or null title is replaced by a fixed default string.
		if (title == null || title.length() == 0) {
			title = "\u672a\u547d\u540d";
		}

		EditText edit = (EditText) view.findViewById(R.id.title_editor);
		edit.setText(title);

		TextView label = (TextView) view.findViewById(R.id.title_label);
		label.setTextColor(ResourceManager.getInstance().getColor(78));

		View okBtn = view.findViewById(R.id.positive_button);
		View cancelBtn = view.findViewById(R.id.negative_button);
		// Both buttons share one listener, which receives the editor and the dialog.
		android.view.View.OnClickListener l = new ModelBrowser$62(this, edit, dialog);
		okBtn.setOnClickListener(l);
		cancelBtn.setOnClickListener(l);

		return dialog;
	}

}
