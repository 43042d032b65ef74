/*
 * Turns queued Message codes into browser actions. handleMessage switches on msg.what and calls
 * into the ModelBrowser given at construction, reading its payload from arg1, obj or the data
 * Bundle, depending on the code. All state lives in that ModelBrowser, chiefly activity,
 * currentView, webWindow, mainPage, menuDialog, pageUpDownButton and notificationMgr, and many
 * cases check one of these for null before using it. Some cases queue further messages: 24 rearms
 * itself, 49 asks for 129 and then 10, and 116 may send 90. Codes with no case fall to default and
 * do nothing.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

import app.dialog.FileOpener;

import com.uc.app.PlayerSupport;
import com.uc.browser2.HistoryStore;
import com.uc.page.BrowserCallback;
import com.uc.page.PageManager;
import com.uc.page.TimedEntry;
import com.uc.settings.BrowserSettings;

import java.util.HashMap;
import java.util.Vector;

class ModelBrowser$1 extends Handler
{
	/**
	 * This is the handler's only link to browser state; each case reads or changes fields of this
	 * ModelBrowser, and the handler keeps no state of its own.
	 */
	final ModelBrowser browser;

	ModelBrowser$1(ModelBrowser browser)
	{
		this.browser = browser;
	}

	/**
	 * Each code expects its own payload type in obj or arg1. A wrong or null payload throws a
	 * ClassCastException or NullPointerException out of this method. The exception is the cases
	 * wrapped in try blocks, which drop the error and skip the rest of their work.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		// While ActivityBrowser.exiting is set, every message is dropped, not deferred, so nothing
		// sent during that time runs later.
		if (!ActivityBrowser.exiting)
			switch (msg.what)
			{
			default:
				break;
			// obj must be an Object[] of at least five entries, read in order as title, file path,
			// file name, message and safe status and copied into extras for
			// ActivityDownloadDialog. A short array or a null entry is caught below, and no dialog
			// opens.
			case 136:
				try
				{
					if (browser.activity != null)
					{
						Object[] obj = (Object[]) msg.obj;
						String title = obj[0].toString();
						String filepath = obj[1].toString();
						String filename = obj[2].toString();
						String message = obj[3].toString();
						String safestatus = obj[4].toString();
						Intent intent = new Intent();
						intent.putExtra("title", title);
						intent.putExtra("filePath", filepath);
						intent.putExtra("fileName", filename);
						intent.putExtra("message", message);
						intent.putExtra("safestatus", safestatus);
						intent.setClass(browser.activity, ActivityDownloadDialog.class);
						browser.activity.startActivity(intent);
					}
				} catch (Exception e)
				{
				}
				break;
			case 154:
				browser.showRenameAction();
				break;
			case 130:
				browser.handleStopAndBack();
				break;
			case 22:
				browser.updateProgress(msg.arg1);
				break;
			case 15:
				Toast.makeText(browser.activity, R.string.download_exists, Toast.LENGTH_SHORT).show();
				break;
			case 146:
				// Hands the Activity in obj to setActivity; later cases use browser.activity for
				// toasts, preferences and intents.
				browser.setActivity((Activity) msg.obj);
				break;
			case ModelBrowser.MSG_NIGHT_MODE:
				// obj is converted with toString, so any non-null payload is accepted here, while
				// a null one throws.
				browser.setNightMode(msg.obj.toString());
				break;
			case 85:
				browser.setZoom(msg.obj);
				break;
			case 23:
				browser.onLoadStateChanged();
				break;
			case 115:
				browser.startFlashActivity((Bundle) msg.obj);
				break;
			case 132:
				// A search or address dialog has opened: a menu that shows closes under it.
				if (browser.menuDialog != null && !browser.menuDialog.isHidden())
				{
					browser.menuDialog.resetState();
				}
				break;
			case 133:
				if (browser.currentView != null)
				{
					// When the main page is showing, it is laid out again itself; otherwise the
					// whole browserLayout is. With no current view nothing is redrawn, yet the gc
					// request below still runs.
					if (browser.currentView == browser.mainPage)
					{
						browser.currentView.requestLayout();
						browser.currentView.invalidate();
					} else if (browser.browserLayout != null)
					{
						browser.browserLayout.requestLayout();
						browser.browserLayout.invalidate();
					}
				}
				System.gc();
				break;
			case 16:
				browser.setWindow((WindowUCWeb) msg.obj);
				break;
			case 67:
				browser.restartToInitial();
				break;
			case 66:
				browser.showZoomModeTips();
				break;
			case 65:
				// A null obj is skipped, so no empty toast is shown.
				if (msg.obj != null)
					Toast.makeText(browser.activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 64:
				// An arg1 of 1 shows the progress bar; 0 or any other value hides it.
				if (1 == msg.arg1)
				{
					browser.setProgressBarVisible(true);
				} else
				{
					browser.setProgressBarVisible(false);
				}
				break;
			case 63:
				// Both the web window and the payload must exist; if either is null the case ends
				// without an update.
				if (browser.webWindow != null && msg.obj != null)
				{
					browser.webWindow.updateContent(msg.obj);
				}
				break;
			case 28:
				if (browser.webWindow != null)
				{
					browser.webWindow.updateText((String) msg.obj);
				}
				break;
			case 109:
				browser.updateClock();
				break;
			case 11:
				browser.openUrl((String) msg.obj);
				break;
			case 53:
			{
				Object[] obj = (Object[]) msg.obj;
				// Needs at least two windows in the array, passed to switchWindow as a pair
				// together with arg1. Case 17 makes the same call with one window and null.
				if (obj != null && obj.length > 1)
				{
					browser.switchWindow((WindowUCWeb) obj[0], (WindowUCWeb) obj[1], msg.arg1);
				}
				break;
			}
			case 163:
				// The head image URL is opened as a passport page. A value not already starting
				// with "ext:es" gets the "ext:es:passport:" prefix, so "abc" becomes
				// "ext:es:passport:abc"; a null value opens nothing.
				String email = PageManager.getInstance().getHeadImageUrl();
				if (email != null)
				{
					if (!email.startsWith("ext:es"))
						email = "ext:es:passport:" + email;

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(browser.activity);
					// The tip shows only if obj is true, the stored counter is below 5 and
					// passportTipsShown is still false. Each showing adds one to the counter, so
					// with the counter at 4 the tip shows once more, 5 is stored, and it never
					// shows again.
					int ticks = prefs.getInt("passport_tips_counter", 0);
					if (ticks < 5 && browser.passportTipsShown == false)
					{
						Boolean showTips = (Boolean) msg.obj;
						if (showTips)
						{
							Toast.makeText(browser.activity, R.string.passport_tip, Toast.LENGTH_SHORT).show();
							browser.passportTipsShown = true;

							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("passport_tips_counter", ++ticks).commit();
						}
					}

					// The page opens whether or not the tip was shown.
					browser.openUrl(email);
				}
				break;
			case 162:
				// Applies the same prefix rule as case 163 to the passport URL, without the tip
				// counter.
				String username = PageManager.getInstance().getPassportUrl();
				if (username != null)
				{
					if (!username.startsWith("ext:es"))
						username = "ext:es:passport:" + username;

					browser.openUrl(username);
				}
				break;
			case 129:
				if (browser.mainPage != null)
				{
					browser.mainPage.refreshBookmarks();
				}
				break;
			case 10:
				// tab defaults to 1 when obj is null, and only tab 1 also refreshes the navigation
				// view. For example, obj 2 calls openMainPage(2) and skips the refresh.
				int tab = 1;
				if (msg.obj != null)
					tab = (Integer) msg.obj;
				browser.openMainPage(tab);
				if (tab == 1 && browser.mainPage != null)
					browser.mainPage.refreshNaviView();
				break;
			case 145:
				browser.dismissProgress();
				break;
			case 12:
				browser.stopLoading();
				break;
			case 19:
				browser.refresh();
				break;
			case 21:
				// Calls straight into activity with no null check, unlike case 136.
				browser.activity.setPageTitle((String) msg.obj);
				break;
			case 86:
				browser.stopRollPage();
				break;
			case 98:
				try
				{
					if (msg.obj != null)
					{
						// The notification is added only when the sound preference is "1", and the
						// toast shows whenever obj is non-null. Any exception here ends the case
						// silently, before the toast if the preference read is what throws.
						if (PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_enable_sound").equals("1"))
						{
							browser.activity.showNotification();
						}
						Toast.makeText(browser.activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e)
				{
				}
				break;
			case 48:
				browser.uploadFont();
				break;
			case 128:
				browser.showClearChoiceDialog();
				break;
			case 88:
				if (msg.obj != null)
				{
					browser.showNumberInputDialog(msg.obj.toString());
				}
				break;
			case 61:
				browser.showContextMenu();
				break;
			case 55:
				if (browser.currentView instanceof WebViewJUC)
				{
					// Case 56 sends KEYCODE_DPAD_RIGHT the same way, and both act only on WebViewJUC
					// views.
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
					((WebViewJUC) browser.currentView).coreKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, keyEvent);
				}
				break;
			case 56:
				if (browser.currentView instanceof WebViewJUC)
				{
					KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
					((WebViewJUC) browser.currentView).coreKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, keyEvent);
				}
				break;
			case 104:
				try
				{
					WebViewJUC webView = browser.getCurrentWebView();
					if (webView != null)
						webView.zoomByStep(Integer.parseInt(msg.obj.toString()));
				} catch (Exception e)
				{
				}
				break;
			case 105:
				browser.showBrowserModelDialog();
				break;
			case 35:
				// obj must be a non-null Integer: 1 hides the main bar, 0 shows it, and other
				// values leave it as it is.
				if (1 == (Integer) msg.obj)
				{
					browser.hideMainBar();
				} else if ((Integer) msg.obj == 0)
				{
					browser.showMainBar();
				}
				break;
			case 49:
				// Asks the shared ModelBrowser instance for 129 (bookmark refresh) and then 10
				// (open the main page) instead of doing that work inline.
				ModelBrowser.peekInstance().postMessage(129);
				ModelBrowser.peekInstance().sendMessage(10, 0);
				break;
			case 17:
				browser.switchWindow((WindowUCWeb) msg.obj, null, msg.arg1);
				break;
			case 14:
				browser.showMultiWindow();
				break;
			case 50:
				browser.checkNoticeDialog();
				break;
			case 161:
				if (browser.webSchMainPage != null)
					browser.webSchMainPage.updateAvatar();
				break;
			case 156:
				browser.updateMenuDialog((Boolean) msg.obj);
				break;
			case 44:
				// The bookmark store is set up before the gc request.
				PageManager.getInstance().getEntryFacade().initBookmarkStore();
				System.gc();
				break;
			case 103:
				System.gc();
				break;
			case 164:
				browser.pauseWebView();
				break;
			case 24:
				// Removing pending 24s first keeps at most one periodic check queued. Each pass
				// rearms itself 30 s ahead before checking memory.
				browser.mHandler.removeMessages(24);
				browser.mHandler.sendMessageDelayed(browser.mHandler.obtainMessage(24), ModelBrowser.CHECK_INTERVAL_MS);
				browser.checkMemory();
				break;
			case 47:
				// Clears the saved form data in the platform WebView database for the browser's
				// activity context.
				WebViewDatabase.getInstance(browser.activity).clearFormData();
				System.gc();
				break;
			case 51:
				browser.refreshSearchViews();
				System.gc();
				break;
			case 142:
				Toast.makeText(browser.activity, R.string.download_added, Toast.LENGTH_SHORT).show();
				break;
			case 39:
				browser.handleWindowMessage(msg.arg1, msg.obj);
				break;
			case ModelBrowser.MSG_FULL_SCREEN:
				// obj must be a non-null Integer, since it is unboxed for toggleFullScreen.
				browser.toggleFullScreen((Integer) msg.obj);
				break;
			case 13:
				browser.goBackOrForward((Integer) msg.obj);
				break;
			case 54:
				browser.closeCurrentWindow();
				System.gc();
				break;
			case 59:
				browser.showLandscapeLockDialog();
				break;
			case 83:
				browser.handleSelectionAction(msg.obj, msg.arg1);
				break;
			case 80:
				// Matches only the exact WebViewJUC class, so a subclass instance does not start a
				// link download, unlike the instanceof checks of cases 55, 56 and 57.
				if (browser.currentView != null && browser.currentView.getClass() == WebViewJUC.class)
				{
					WebViewJUC juc = (WebViewJUC) browser.currentView;
					if (juc != null)
					{
						juc.downloadFocusedLink();
					}
				}
				break;
			case ModelBrowser.MSG_NOVEL_MODE:
				boolean novelMode = false;
				// Any obj above 0 turns novel mode on, and 0 or below turns it off. Only exactly 1
				// also shows the tips, so 2 turns the mode on without them.
				if ((Integer) msg.obj > 0)
				{
					novelMode = true;
				}
				browser.setNovelMode(Boolean.valueOf(novelMode));
				if ((Integer) msg.obj == 1)
				{
					browser.showNovelModeTips();
				}
				break;
			case 58:
				try
				{
					// Catching OutOfMemoryError lets the low-memory toast fail without ending the
					// handler.
					Toast.makeText(browser.activity, R.string.low_memory, Toast.LENGTH_SHORT).show();
				} catch (OutOfMemoryError e)
				{
				}
				break;
			case 32:
				browser.handleNewWindowRequest();
				break;
			case 126:
				browser.clearPrivateData();
				break;
			case 81:
				browser.applyZoomLevel(msg.obj);
				break;
			case 71:
				// The URL comes from the data Bundle under "url", obj carries a HashMap, and arg1
				// is passed along unchanged.
				Bundle bundle = msg.getData();
				String urlText = (String) bundle.get("url");
				browser.handleLinkAction(urlText, (HashMap) msg.obj, msg.arg1);
				break;
			case 72:
				try
				{
					browser.openFileChooser(msg.obj);
				} catch (Exception e)
				{
				}
				break;
			case 37:
				if (browser.webWindow != null)
					browser.loadInCurrentPage(msg.obj.toString());
				break;
			case 78:
				// Cases 78 and 77 differ only in the value passed, 1 and 0.
				browser.dispatchToWebView(1);
				break;
			case 77:
				browser.dispatchToWebView(0);
				break;
			case 60:
				// The button is added first; the toggled state, where above 0 means on, is
				// mirrored into the menu check and persisted through BrowserSettings. The button is
				// shown only over a WebViewJUC whose isCoreFlagAe is false.
				browser.addPageUpDownButton();
				if (browser.pageUpDownButton != null)
				{
					browser.pageUpDownButton.toggleState();
					int currentState = browser.pageUpDownButton.getState();
					if (currentState > 0)
					{
						if (browser.currentView instanceof WebViewJUC && !((WebViewJUC) browser.currentView).isCoreFlagAe())
						{
							browser.pageUpDownButton.setVisibility(View.VISIBLE);
						}
						browser.menuDialog.setPageUpDownItem(true);
						browser.showPageUpDownTips();
					} else
					{
						browser.pageUpDownButton.setVisibility(View.GONE);
						browser.menuDialog.setPageUpDownItem(false);
					}
					BrowserSettings.getInstance().setPageUpDownLocation(currentState);
				}
				break;
			case 38:
				browser.updateDriftEditVisibility();
				break;
			case 36:
				browser.showDriftEditText(msg.obj);
				break;
			case 87:
				browser.applyCurrentView();
				break;
			case 143:
				Boolean show = (Boolean) msg.obj;
				break;
			case 114:
				browser.showSafePopup(msg.arg1 == 1, (String) msg.obj);
				break;
			case 106:
				if (msg.obj != null && msg.obj instanceof View)
				{
					// obj must be a View that is also a ViewZoomControls.ZoomController; a null or
					// non-View payload is ignored.
					browser.updateZoomControls((ViewZoomControls.ZoomController) msg.obj, msg.arg1);
				}
				break;
			case 116:
				// Without the "uc.ucplayer" package installed, message 90 is sent with 2 and the
				// byte[] in obj is not opened.
				if (!(PlayerSupport.isPackageInstalled(browser.activity, "uc.ucplayer")))
				{
					browser.sendMessage(90, 2);
				} else
				{
					byte[] buffer = (byte[]) msg.obj;
					FileOpener.openUcsBuffer(browser.activity, buffer);
				}
				break;
			case 134:
				if (browser.mainPage != null)
				{
					browser.mainPage.getNaviView().reset();
				}
				break;
			case 101:
				if (browser.activity != null)
				{
					browser.activity.showMainView();
				}
				break;
			case 96:
				browser.showYesNoDialog((ModelBrowser$YesOrNoDlgData) msg.obj);
				break;
			case 99:
				// Cases 99 and 97 share showConfirmWithOptions, with true here and false in case
				// 97.
				browser.showConfirmWithOptions((ModelBrowser$YesOrNoDlgData) msg.obj, true);
				break;
			case 97:
				// Unless the save-password preference equals "1", the listener hears "no" (finish) at
				// once, so the requester gets an answer without any dialog.
				if (PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_save_psw_juc").equals("1"))
					browser.showConfirmWithOptions((ModelBrowser$YesOrNoDlgData) msg.obj, false);
				else
					((ModelBrowser$YesOrNoDlgData) msg.obj).listener.onTaskFinish();
				break;
			case 74:
				browser.stopCurrentLoad();
				break;
			case 89:
				WebViewJUC webview = browser.getCurrentWebView();
				if (webview != null)
				{
					webview.refreshOrientation();
				}
				break;
			case 127:
				browser.updateUrlDisplay((String) msg.obj, "UPDATE_PROGRESS_URL");
				break;
			case 153:
				browser.updateWifiMode(msg.arg1);
				break;
			case 151:
				PageManager.getInstance().releaseAll();
				break;
			case 90:
				PageManager.setDisplayMode((Integer) msg.obj);
				break;
			case 91:
				browser.showDownloadDialog((ModelBrowser$DownloadDlgData) msg.obj, msg.arg1);
				break;
			case 92:
				browser.updateDownloadProgress((TimedEntry) msg.obj);
				break;
			case 112:
				// Same call as case 145.
				browser.dismissProgress();
				break;
			case 93:
				try
				{
					if (msg.obj != null)
					{
						Bundle smsData = (Bundle) msg.obj;
						// The Bundle carries the recipient under "towhere" and the text under
						// "mmscontent"; a wrong payload type is caught and nothing is sent.
						String to = smsData.getString("towhere");
						String content = smsData.getString("mmscontent");
						browser.sendSms(to, content);
					}
				} catch (Exception e)
				{
				}
				break;
			case 137:
				if (browser.notificationMgr != null)
					browser.notificationMgr.updateProgress(msg.arg1, msg.obj.toString(), 0);
				break;
			case 138:
				if (browser.notificationMgr != null)
				{
					Object[] objs = (Object[]) msg.obj;
					// obj must be {Integer, String, Integer}, in the order updateProgress takes
					// them.
					browser.notificationMgr.updateProgress((Integer) objs[0], (String) objs[1], (Integer) objs[2]);
				}
				break;
			case 139:
				if (browser.notificationMgr != null)
					browser.notificationMgr.cancel((Integer) msg.obj);
				break;
			case 140:
				if (browser.notificationMgr != null)
					browser.notificationMgr.completeNotification(msg.arg1, (String) msg.obj);
				break;
			case 141:
				if (browser.notificationMgr != null)
				{
					browser.notificationMgr.cancelAll();
				}
				break;
			case 147:
				browser.showTrafficStats();
				break;
			case 113:
				browser.chooseFile(msg.arg1, msg.obj);
				break;
			case 152:
				// A touch on the page closes the floating edit field's keyboard.
				browser.hideDriftEditIme();
				break;
			case 119:
				browser.showWebSearchDialog((String) msg.obj, msg.arg1);
				break;
			case 120:
				browser.showSchSearchWith((String) msg.obj);
				break;
			case 121:
				browser.hideWebSearch();
				break;
			case 122:
				browser.hideSchSearch();
				break;
			case 123:
				browser.setSearchMode(msg.arg1);
				break;
			case 159:
				// Same action as case 67.
				browser.restartToInitial();
				break;
			case 165:
				browser.onRestoreState();
				break;
			case 25:
				// isHeld is checked first, so a repeated 25 does not release a lock that is no
				// longer held.
				if (browser.wakeLock != null && browser.wakeLock.isHeld())
				{
					browser.wakeLock.release();
				}
				break;
			case 26:
			{
				String[] info = (String[]) msg.obj;
				// Entries 0 and 3 must be non-null; index 3 is the slot that ModelBrowser$15 reads
				// and overwrites as the file name in its download info.
				if (info != null && info[0] != null && info[3] != null)
				{
					browser.startDownload(info);
				}
				break;
			}
			case 27:
				browser.refreshFullScreenBar();
				break;
			case 29:
				browser.clearCache(true);
				break;
			case 30:
				if (browser.webWindow != null)
				{
					browser.webWindow.expand();
				}
				break;
			case 31:
				if (browser.webWindow != null)
				{
					browser.webWindow.collapse();
				}
				break;
			case 34:
				browser.setControlBarState(msg.arg1);
				break;
			case 40:
				browser.handleStop();
				break;
			case 41:
				browser.setTitleText(browser.getPageTitle());
				break;
			case 42:
				browser.openBookmarkEditor(false);
				break;
			case 43:
				// Same setZoom call as case 85, followed by the zoom mode tips.
				browser.setZoom(msg.obj);
				browser.showZoomModeTips();
				break;
			case 52:
				browser.dismissMultiWindow();
				break;
			case 57:
			{
				// Unlike case 60, the state is set straight from obj without toggling, and nothing
				// is persisted or changed in the menu. The button can only be made visible here,
				// never hidden.
				int state = (Integer) msg.obj;
				browser.addPageUpDownButton();
				if (browser.pageUpDownButton != null)
				{
					browser.pageUpDownButton.setState(state);
					if (browser.currentView instanceof WebViewJUC && !((WebViewJUC) browser.currentView).isCoreFlagAe())
					{
						browser.pageUpDownButton.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			case 62:
				if (msg.obj != null)
				{
					browser.showInfoDialog(msg.obj.toString());
				}
				break;
			case 69:
				browser.bringControlsToFront();
				System.gc();
				break;
			case 76:
				browser.showPageInfo();
				break;
			case ModelBrowser.MSG_SHARE:
				browser.share(msg.arg1, msg.obj);
				break;
			case 95:
			{
				Vector vector = PageManager.getInstance().getHistoryList();
				// When share targets exist, ActivitySelector opens for a result with request code
				// 4 and the case ends. Otherwise selectorRequested is set and
				// ext:update_sharepage loads.
				if (vector != null && !vector.isEmpty())
				{
					Intent intent = new Intent(browser.activity.getBaseContext(), ActivitySelector.class);
					browser.activity.startActivityForResult(intent, 4);
					break;
				}
				browser.selectorRequested = true;
				browser.openUrl("ext:update_sharepage");
				break;
			}
			case 102:
				if (browser.currentView != null)
					browser.currentView.invalidate();
				break;
			case 108:
				browser.setToolbarVisible((Boolean) msg.obj);
				break;
			case 110:
				// Fixes setMenuVisible at 0, while case 117 passes arg1 through.
				browser.setMenuVisible(0);
				break;
			case 111:
				browser.showProgress(msg.obj);
				break;
			case 117:
				browser.setMenuVisible(msg.arg1);
				break;
			case 118:
				// Same call as case 156.
				browser.updateMenuDialog((Boolean) msg.obj);
				break;
			case 131:
				if (browser.mainPage != null)
				{
					browser.mainPage.refreshNaviView();
				}
				break;
			case 135:
				browser.switchView(browser.currentView, true);
				break;
			case 148:
				if (msg.obj != null)
				{
					Object[] objs = (Object[]) msg.obj;
					// objs[0] must be a Context and objs[1] the path, whose text also picks the
					// file type index; arrays shorter than 2 are ignored.
					if (objs != null && objs.length >= 2)
					{
						FileOpener.openFileAs((Context) objs[0], objs[1].toString(), FileOpener.getFileTypeIndex(objs[1].toString()));
					}
				}
				break;
			case 149:
				// Same call as case 27.
				browser.refreshFullScreenBar();
				break;
			case 150:
				if (msg.obj != null)
				{
					Object[] objs = (Object[]) msg.obj;
					// obj must hold at least three entries: the dialog data, the text and the
					// extra text.
					ModelBrowser$YesOrNoDlgData data = (ModelBrowser$YesOrNoDlgData) objs[0];
					String text = (String) objs[1];
					String extraText = (String) objs[2];
					browser.showCustomYesNo(data, text, extraText);
				}
				break;
			case 155:
				if (msg.obj != null)
				{
					String keyword = (String) msg.obj;
					browser.openUrl(keyword);
				}
				break;
			case 157:
			{
				int[] values = (int[]) msg.obj;
				// obj must be an int[] of at least two values, passed in order to
				// updateReadingTail.
				browser.updateReadingTail(values[0], values[1]);
				break;
			}
			case 158:
				try
				{
					if (msg.obj != null)
					{
						Object[] objs = (Object[]) msg.obj;
						// objs[0] gives the key through toString, and objs[1] must be a
						// BrowserCallback. A bad payload is caught and no entry is added, just as
						// when webWindow is null.
						String key = objs[0].toString();
						BrowserCallback entry = (BrowserCallback) objs[1];
						if (browser.webWindow != null)
						{
							browser.webWindow.addEntry(key, entry);
						}
					}
				} catch (Exception e)
				{
				}
				break;
			case 160:
				// An arg1 of 0 passes true, and any other value passes false.
				HistoryStore.getInstance().updateEntry((Object[]) msg.obj, msg.arg1 == 0);
				break;
			case 166:
				browser.showMessage(msg);
				break;
			case 167:
				// Same call as case 87.
				browser.applyCurrentView();
				break;
			case 168:
				// Stores "0" for the website security hint preference; no case in this handler
				// sets it back.
				PageManager.getInstance().setPreference("uc_pref_website_security_hint", "0");
				break;
			}
	}
}
