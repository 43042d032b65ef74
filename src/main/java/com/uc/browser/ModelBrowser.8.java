package com.uc.browser;

import android.os.Handler;
import android.os.PowerManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.menu.MenuEntries;
import com.uc.menu.MenuLoader;
import com.uc.page.BrowserCallback;
import com.uc.page.PageManager;

/**
 * Central browser controller: holds the current window and view, builds context menus, routes key
 * events and drives the pause, resume and destroy steps.
 */
public final class ModelBrowser {
    // for activity
    ActivityBrowser activity;
	BrowserCallback eventListener; // 事件监听
    // 窗口管理
    MultiWindowManager windowManager;
    WindowUCWeb webWindow;
    
    /**
     * Back presses at the root with nothing left to go back to: 0 shows the exit hint, 1 exits.
     */
    protected int exitPressCount = 0; // 退出计数
    
    // 暂停时置位, 恢复时处理
    private boolean loading = false;
    
    View currentView;
    ViewMainpage mainPage;
    ViewReadingPageTail readingPageTail;
    
    //导航条
    private ViewMainBar mainBar;
    
    // 全屏的显示条
    ViewControlBarFullScreen fullScreenBar;
    
    // 菜单
    MenuDialog menuDialog;
    
    // for notification
    NotificationMgr notificationMgr;
    
    private TextView titleView;
    
    private WebsiteSearchSchDialog schSearchDialog;
    private WebsiteSearchWebDialog webSearchDialog;
    
    DriftEditTextForRelativeLayout driftEditText = null;
    
    // 锁屏的unlock
    PowerManager.WakeLock wakeLock;
    private boolean needReset = false;

    // 加载通知消息
    final Handler mHandler; // Handler 对象用于通知UI更新
	
    // 菜单弹出通知
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Menu.findItem returns null for an id the populated entry set lacks, and the setVisible
        // calls on it are unchecked; catching Throwable stops that from escaping, leaving the menu
        // as built so far.
        try {
            if (v instanceof WebViewZoom) {
                WebView.HitTestResult hitTestResult = ((WebViewZoom) currentView).getHitTestResult();
                if (hitTestResult != null) {
                    int hitType = hitTestResult.getType();
                    // Unknown and edit-text hits get no menu at all.
                    if (hitType != WebView.HitTestResult.UNKNOWN_TYPE
                        && WebView.HitTestResult.EDIT_TEXT_TYPE != hitType)
                    {
                        String extra = hitTestResult.getExtra();
                        switch (hitType) {
                        case WebView.HitTestResult.IMAGE_TYPE:
                        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                            MenuLoader.populateMenu(activity, MenuEntries.webImageEntries, menu);
                            menu.findItem(655364)
                                .setVisible(false);
                            menu.findItem(655367)
                                .setVisible(false);
                            break;
                        case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                            MenuLoader.populateMenu(activity, MenuEntries.webAnchorEntries, menu);
                            menu.findItem(655364)
                                .setVisible(false);
                            if (getPageTitle() != null && getPageTitle().length() > 0 && getPageUrl() != null && getPageUrl().length() > 0 && !getPageUrl().startsWith("ext:")) {
                                menu.findItem(655367)
                                    .setTitle(activity.getString(2131296264));
                                menu.findItem(655367)
                                    .setVisible(true);
                            }
                            break;
                        default:
                            MenuLoader.populateMenu(activity, MenuEntries.webDefaultEntries, menu);
                            menu.findItem(655367)
                                .setVisible(false);
                            break;
                        }
                        // Runs after the switch and only for a plain image, not an image inside an
                        // anchor.
                        if (WebView.HitTestResult.IMAGE_TYPE == hitType) {
                            menu.findItem(655363)
                                .setVisible(false);
                        }
                        // These lookups are null-checked because not every entry set populated
                        // above has all three ids.
                        if (!windowManager.canOpenNewWindow()) {
                            MenuItem item = menu.findItem(655361);
                            if (item != null) {
                                item.setVisible(false);
                            }
                            MenuItem item1 = menu.findItem(655369);
                            if (item1 != null) {
                                item1.setVisible(false);
                            }
                            MenuItem item2 = menu.findItem(655364);
                            if (item2 != null) {
                                item2.setVisible(false);
                            }
                        }
                        // && binds tighter than ||: hide when the link is an "ext:" one, or when
                        // no new window can be opened.
                        if (extra != null && extra.contains("ext:")
                            || null != windowManager && !windowManager.canOpenNewWindow())
                        {
                            menu.findItem(655361)
                                .setVisible(false);
                            menu.findItem(655369)
                                .setVisible(false);
                        }
                        // Must stay after the hide above, since it overrides it and shows both
                        // items again for extension URLs when a window can still open.
                        if (isExtensionUrl(extra)
                            && null != windowManager && windowManager.canOpenNewWindow())
                        {
                            menu.findItem(655361)
                                .setVisible(true);
                            menu.findItem(655369)
                                .setVisible(true);
                        }
                        // With one window or none, 655368 is hidden.
                        if (1 >= windowManager.getWindowCount()) {
                            menu.findItem(655368)
                                .setVisible(false);
                        }
                    }
                }
            } else if (v instanceof WebViewJUCMainpage) {
                WebViewJUC pageView = (WebViewJUC) v;
                int urlType = pageView.getUrlType();
                if (pageView.hasFocusItem()) {
                    switch (urlType) {
                    // Type 0 falls through to case 1 only when the focus has a URL; otherwise no
                    // menu is built.
                    case 0:
                        if (!pageView.hasFocusUrl()) break;
                    case 1:
                        MenuLoader.populateMenu(activity, MenuEntries.sessionEntriesB, menu);
                        if (null != windowManager && 1 >= windowManager.getWindowCount()) {
                            menu.findItem(720897)
                                .setVisible(false);
                        }
                        // Hide-then-reshow, as in the web view branch: the next block re-shows
                        // these for extension URLs, so the order matters.
                        if (!pageView.hasFocusUrl()
                            || pageView.getFocusUrl() != null && pageView.getFocusUrl().startsWith("ext:")
                            || !windowManager.canOpenNewWindow())
                        {
                            menu.findItem(720901)
                                .setVisible(false);
                            menu.findItem(720898)
                                .setVisible(false);
                        }
                        if (pageView.hasFocusUrl() && isExtensionUrl(pageView.getFocusUrl())
                            && null != windowManager && windowManager.canOpenNewWindow())
                        {
                            menu.findItem(720901)
                                .setVisible(true);
                            menu.findItem(720898)
                                .setVisible(true);
                        }
                        pageView.setMenuShowing(true);
                        break;
                    // Any url type other than 0 or 1.
                    default:
                        MenuLoader.populateMenu(activity, MenuEntries.sessionEntriesA, menu);
                        if (null != windowManager && 1 >= windowManager.getWindowCount()) {
                            menu.findItem(720897)
                                .setVisible(false);
                        }
                        // This reads the window manager through peekInstance(), not through the
                        // windowManager field.
                        if (null != ModelBrowser.peekInstance()
                            && null != ModelBrowser.peekInstance().getMultiWindowManager())
                        {
                            if (ModelBrowser.peekInstance().getMultiWindowManager().canOpenNewWindow()) {
                                menu.findItem(720900)
                                    .setVisible(true);
                            } else {
                                menu.findItem(720900).
                                	setVisible(false);
                            }
                        }
                    }
                }
            } else if (v instanceof WebViewJUC) {
                WebViewJUC urlView;
                int urlType;
                // When the current view is not a WebViewJUC, urlView stays null and the focus
                // check below fails, so no menu is added.
                if (currentView instanceof WebViewJUC) {
                    WebViewJUC tempView = (WebViewJUC) currentView; 
                    if(tempView == null) {
                    	return;
                    }
                    urlView = (WebViewJUC) currentView;
                    urlType = urlView.getUrlType();
                } else {
                    urlView = null;
                    urlType = 2;
                }
                if (null != urlView && urlView.hasFocusItem()) {
                    switch (urlType) {
                    case 2:
                    case 3:
                        MenuLoader.populateMenu(activity, MenuEntries.storeEntriesC, menu);
                        if (null != windowManager && 1 >= windowManager.getWindowCount()) {
                            menu.findItem(589832)
                                .setVisible(false);
                        }
                        if (null != ModelBrowser.peekInstance()
                            && null != ModelBrowser.peekInstance().getMultiWindowManager())
                        {
                            if (!ModelBrowser.peekInstance().getMultiWindowManager().canOpenNewWindow()) {
                                menu.findItem(589828)
                                	.setVisible(false);
                            }
                        }
                        // Saved pages and url type 3 hide 589835.
                        if (null != urlView && urlView.isSavedPage()
                            || 3 == urlType)
                        {
                            menu.findItem(589835)
                            	.setVisible(false);
                        }
                        // Each case sets its own title string on 589831 before showing it.
                        if  (true == hasTitleAndUrl()) {
							menu.findItem(589831)
							    .setTitle(activity.getString(2131296265));

                            menu.findItem(589831)
                                .setVisible(true);
                        } else {
                            menu.findItem(589831)
                                .setVisible(false);
                        }
                        urlView.setMenuShowing(true);
                        break;
                    case 1:
                        MenuLoader.populateMenu(activity, MenuEntries.storeEntriesB, menu);
                        if (null != windowManager && 1 >= windowManager.getWindowCount()) {
                            menu.findItem(589832)
                                .setVisible(false);
                        }
                        if (!urlView.hasFocusUrl()
                            || urlView.getFocusUrl() != null && urlView.getFocusUrl().startsWith("ext:")
                            || !windowManager.canOpenNewWindow())
                        {
                            menu.findItem(589836)
                                .setVisible(false);
                            menu.findItem(589833)
                                .setVisible(false);
                        }
                        if (urlView.hasFocusUrl() && isExtensionUrl(urlView.getFocusUrl())
                            && null != windowManager && windowManager.canOpenNewWindow())
                        {
                            menu.findItem(589836)
                                .setVisible(true);
                            menu.findItem(589833)
                                .setVisible(true);
                        }
                        if  (true == hasTitleAndUrl()) {
							menu.findItem(589831)
							    .setTitle(activity.getString(2131296264));

                            menu.findItem(589831)
                                .setVisible(true);
                        } else {
                            menu.findItem(589831)
                                .setVisible(false);
                        }
                        urlView.setMenuShowing(true);
                        break;
                    case 0:
                        MenuLoader.populateMenu(activity, MenuEntries.storeEntriesA, menu);
                        if (null != urlView) {
                            if (urlView.isFocusDisabled()) {
                                menu.findItem(589825)
                                    .setVisible(false);
                            }
                            // Exactly one of 589826 and 589837 is hidden, chosen by focus type.
                            if (1 == urlView.getFocusType()) {
                                menu.findItem(589826)
                                    .setVisible(false);
                            } else {
                                menu.findItem(589837).setVisible(false);
                            }
                        }
                        if (!urlView.hasFocusUrl()) {
                            menu.findItem(589827)
                                .setVisible(false);
                        }
                        if (null != windowManager && 1 >= windowManager.getWindowCount()) {
                            menu.findItem(589832)
                                .setVisible(false);
                        }
                        if (null != ModelBrowser.peekInstance()
                            && null != ModelBrowser.peekInstance().getMultiWindowManager())
                        {
                            if (!ModelBrowser.peekInstance().getMultiWindowManager().canOpenNewWindow()) {
                                menu.findItem(589828)
                                	.setVisible(false);
                            }
                        }
                        // Runs after the hide of 589828 above, so a page with a title and a
                        // non-"ext:" URL shows it again even when no new window can open.
                        if (getPageTitle() != null && getPageTitle().length() > 0 && getPageUrl() != null && getPageUrl().length() > 0 && !getPageUrl().startsWith("ext:")) {
                            menu.findItem(589831)
                            	.setVisible(true);
							menu.findItem(589831)
							    .setTitle(activity.getString(2131296266));

                            menu.findItem(589831).setVisible(true);
                            menu.findItem(589828).setVisible(true);
                        } else {
                            menu.findItem(589831).setVisible(false);
                        }
                        urlView.setMenuShowing(true);
                        break;
                    default:
                        break;
                    }
                }
            }
        } catch (Throwable e) {
        }
    }
    
    // 按键按下
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key before dispatch.
        handleContextAction(false, 0);
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_CENTER:	
            // While the drift edit text is visible, left and right are not sent to the web window
            // and fall through to return false.
            if (null != driftEditText && driftEditText.getVisibility() == View.VISIBLE && (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode))
            {
                break;
            }
            if (null != webWindow && true == webWindow.dispatchKey(keyCode, event))
            {
                return true;
            }
            break;
        // Only recorded here and consumed; the menu is acted on in onKeyUp.
        case KeyEvent.KEYCODE_MENU:
            menuKeyDown = true;
            return true;
        // Order: main bar, then page history, then close-on-back, then the exit steps. Every path
        // returns true, so back is always consumed.
        case KeyEvent.KEYCODE_BACK:
            boolean result = mainBar.onKeyDown(keyCode, event);
            if (true == result)
            {
                return true;
            }
            if (null != webWindow && true == webWindow.canGoBack())
            {
                goHistory(-1);
                return true;
            }
            if (null != webWindow && true == webWindow.canCloseOnBack()) {
                launchCompletedBroadcast();
                return true;
            }

            // A preference of "1" exits at once and skips the press count.
            if (PageManager.getInstance().getPreference("never_tips_exit").equals("1")) {  // 不提示  直接退出
                handleExit();
            } else if (0 == exitPressCount) {
            	exitPressCount++;
				Toast.makeText(activity, 2131296783, Toast.LENGTH_SHORT).show();
            } else if (1 == exitPressCount) {
                if (PageManager.getInstance().isPlayerReady()) {
                	showConfirmDialog2();
                } else {
                	exitBrowser();
                }
            }
            return true;
        default:
            break;
        }
        return false;
    }
	
	/**
     * 手工处理KeyUp事件
     * 
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_CENTER:
            if (null != webWindow && true == webWindow.dispatchKey(keyCode, event)) {
                return true;
            }
            break;
        case KeyEvent.KEYCODE_MENU:
            // The break skips the reset below, so menuKeyDown stays set.
            if (currentView == mainPage && mainPage != null) {
                if (0 == mainPage.getFloatingSearchState()) { // 悬浮搜索框正在显示, 直接忽略菜单键
                    break;
                }
            }
            // A key-up with no key-down seen here is ignored; the flag is cleared whether or not
            // the main bar consumed the event.
            if (true == menuKeyDown) {
                if (null != mainBar && true == mainBar.onKeyUp(keyCode, event)) {
                    // In fullscreen, the fullscreen bar is hidden once the menu is visible.
                    if (!isMenuHidden() && ActivityBrowser.fullscreenEnabled) {
                        fullScreenBar.setBarVisible(false);
                    }
                    menuKeyDown = false;
                    return true;
                }
                menuKeyDown = false;
            }
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Notifications are cleared and the main view released before references are dropped;
     * windowManager is destroyed once and then nulled so a repeat call skips it.
     */
    protected void onDestroy() {
	
        if (notificationMgr != null) {
        	notificationMgr.clearNotifications();
        }

        if(PageManager.getInstance().hasMainView()) {
            PageManager.getInstance().releaseMainView();
        }
        
        if(null != webWindow) {
            webWindow = null;
        }
        
        if(null != currentView) {
            currentView = null;
        }
        
        if(null != windowManager) {
        	windowManager.destroy();
        	windowManager = null;
        }
        
    }
	
	void removeMessages(int msg) {
		mHandler.removeMessages(msg);
	}

    /**
     * setFlags with both bits in the mask leaves exactly one of FULLSCREEN and
     * FORCE_NOT_FULLSCREEN set.
     */
    protected void updateMenuDialog(boolean bIsSoftKeyEvent) {
        if (null != menuDialog) {
            if (ActivityBrowser.fullscreenEnabled) {
                menuDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                menuDialog.urlBarSuppressed = true;
            } else {
                menuDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                menuDialog.urlBarSuppressed = false;
            }

            menuDialog.wasHidden = bIsSoftKeyEvent;
            
            // Any view other than the main page gets the search page; the main page or no view
            // gets the plain menu.
            if (currentView != mainPage && null != currentView) { 
                menuDialog.showSearchPage(null, bIsSoftKeyEvent);
            } else {
                menuDialog.showMenu(bIsSoftKeyEvent);
            }
        }
    }

    /**
     * window must be non-null; it is dereferenced straight away.
     */
    public void setWindow(WindowUCWeb window) {
        this.webWindow = window;
    	activity.setTitle2(this.webWindow.getTitle());
        switchView(this.webWindow.getCurrentView(), true);
    }
    
    void stopLoading() {
		if (null != webWindow) {
            // A pending request is cancelled before the window stops loading.
            if (true == hasPendingRequest()) {
                cancelPendingRequest();
            }
			webWindow.stopLoading();
		}
    }
	/***
	 * 设置标题
	 */
    public void setTitle2(String s) {
        if(titleView != null) {
            titleView.setText(s);
        }
    }
	
    protected void onPause() {
        setMenuVisible(1);
        loading = true;
        // 后台仍在加载时保持唤醒, 5分钟后释放
        if (null != windowManager && windowManager.getCurrentWindowIndex() >= 0 && null != webWindow && !webWindow.isIdle()) {
            if (null != wakeLock) {
				wakeLock.acquire();
                mHandler.sendMessageDelayed(mHandler.obtainMessage(25), (1000 * 60 * 5));
            }
        }
        if (true == needReset) {
            needReset = false;
        }
		
		// The view is paused before its cleanup runs.
		if(currentView instanceof WebViewJUC){
			((WebViewJUC)currentView).onPauseView();
			((WebViewJUC)currentView).onPauseCleanup();
		}
        
        if(null != webWindow) {
            webWindow.onPause();
        }
    }
	
	private boolean fullScreen;

	 // 设置是否为加载页
    public void setLoadingFlag(boolean flag) {
        fullScreen = flag;
    }
	
	private boolean menuKeyDown;
    protected void onResume() {
        // The listener is rebound on every resume, not only after a pause.
        PageManager.sessionFlag = false;
    	PageManager.getInstance().setListener(eventListener);

        if(PageManager.getInstance().isPaused()) {
            PageManager.getInstance().buildMenu();
        }

        if (null != activity) {
			// Refreshed on each resume so the range matches the current display size.
			PageManager.getInstance().setRange(activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight());
        }
        
        if (loading) {
            // Errors from the window's resume are swallowed so the dialog resets and wake-lock
            // release below still run.
            try {
                loading = false;
                if (null != webWindow) {
                    webWindow.onResume();
                    webWindow.resumeTimers();
                }
            } catch (Exception e) { 
            }
            
            // Each dialog is created if absent only so dismiss() never sees null; the search page
            // state goes back to -1 after each.
            if (null == schSearchDialog) {
                showSchSearch();
            }
            
            schSearchDialog.dismiss();
            setSearchPageState(-1);
            
            if (null ==  webSearchDialog) {
                showWebSearch();
            }
            
            webSearchDialog.dismiss();
            setSearchPageState(-1);
            
            releaseWakeLock();
        }
    }

    // 切换省流量设置, 关闭时从备份恢复
    public void setSavingMode(boolean enabled) {
        PageManager manager = PageManager.getInstance();
        if (enabled) {
            manager.setPreference("uc_pref_picture_quality", "4");
            manager.setPreference("uc_pref_download_task_count", "6");
            manager.setPreference("uc_pref_word_subsection", "0");
            manager.setPreference("uc_pref_preread_total", "1");
            manager.setPreference("pre_read_flag", "3");
        } else {
            manager.setPreference("uc_pref_picture_quality", manager.getPreference("bak_pic_quality"));
            manager.setPreference("uc_pref_download_task_count", manager.getPreference("bak_dl_task_count"));
            manager.setPreference("uc_pref_word_subsection", manager.getPreference("bak_page_size"));
            manager.setPreference("pre_read_flag", manager.getPreference("bak_prerede_type"));
            manager.setPreference("uc_pref_preread_total", "0");
        }
    }

    /**
     * Only WebViewJUC views are handled; outside reading mode the tail is hidden if it exists.
     */
    public void updateReadingTail(int x, int y) {
        if (currentView instanceof WebViewJUC) {
            WebViewJUC view = (WebViewJUC) currentView;
            if (view.isReadingMode()) {
                showReadingTail(view, x, y);
            } else if (readingPageTail != null) {
                readingPageTail.setVisibility(View.GONE);
            }
        }
    }

    public void updateActivityState(boolean z) {
        int state = activity.updateState(z);
        // The confirm dialog is shown only when z is false and the state is -4.
        if (!z && state == -4) {
            showConfirmDialog();
        }
    }

}
