package com.uc.browser;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.FileOpener;
import app.util.NetworkUtils;
import com.uc.base.DeviceInfo;
import com.uc.download.task.DownloadManager;
import com.uc.page.BrowserCallback;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.settings.BrowserSettings;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public final class ModelBrowser {

	private long lastChooseTime;
	private BroadcastReceiver broadcastReceiver;
	View currentView;
	ActivityBrowser activity;
	private Activity hostActivity;
	ViewMainpage mainPage;
	ViewWebSchMainPage webSchMainPage;
	private URLSearchBarManager urlSearchBarManager;
	private WebsiteSearchSchDialog schSearchDialog;
	private WebsiteSearchWebDialog webSearchDialog;
	MultiWindowManager windowManager;
	WindowUCWeb webWindow;
	private RelativeLayout rootLayout;
	private RelativeLayout mainBarContainer;
	private ViewMainBar mainBar;
	ViewControlBarFullScreen fullScreenBar;
	String downloadFileName;
	PowerManager.WakeLock wakeLock;
	ViewPageUpDownButton pageUpDownButton;
	private WebViewSafePopup safePopup;
	ViewCloseRefreshTimer closeRefreshTimer;
	DriftEditTextForRelativeLayout driftEditText = null;
	boolean exiting = false;
	ViewZoomControls zoomControls;
	BrowserCallback callback;

	public void showWebSearchDialog(String url, int showType)
	{
		// If no dialog exists yet, showWebSearch is called first; the calls below rely on it
		// having set webSearchDialog.
		if(webSearchDialog == null)
		{
			showWebSearch();
		}
		// The main page always opens the dialog with an empty url; a null url elsewhere is also
		// shown as empty.
		if(currentView != mainPage)
		{
			if(url != null)
				webSearchDialog.setUrl(url);
			else {
				webSearchDialog.setUrl("");
			}
		}
		else {
				webSearchDialog.setUrl("");
		}
		webSearchDialog.show();
	}
	public void hideWebSearch()
	{
		if(webSearchDialog == null)
			showWebSearch();
		webSearchDialog.hide();
	}
	protected void hideSchSearch()
	{
		if(schSearchDialog == null)
			showSchSearch();
		schSearchDialog.hide();
	}
	public void refreshSearchViews() {
		// The refresh runs only while PageManager reports its state. It ends by saving false.
		if(PageManager.getInstance().getState()){	
		if(mainPage != null)
		{
			if(PageManager.getInstance().isOnline())
			{
				mainPage.refreshNaviView();
				PageManager.getInstance().setNetState();
			}
			mainPage.refreshBookmarks();
			mainPage.refreshChannels();
		}
		if(schSearchDialog == null)
			showSchSearch();
		schSearchDialog.setupViews();
		PageManager.getInstance().saveState(false);
	}
	}
	public void addCloseRefreshTimer(){
		if (closeRefreshTimer == null) {
			closeRefreshTimer = new ViewCloseRefreshTimer(activity);
			closeRefreshTimer.setVisibility(View.INVISIBLE);
			if (webWindow != null) {
				webWindow.setTimerEnabled(false);
			}
		}
		if (rootLayout != null && closeRefreshTimer != null) {
			// A second call adds the same view again, and addView throws because it already has a
			// parent. The empty catch lets the method be called repeatedly.
			try{
				rootLayout.addView(closeRefreshTimer);
				closeRefreshTimer.bringToFront();
			}catch(Exception e){
				
			}
		}
	}
	public void addDriftEditText() {
		if (driftEditText == null) {
			driftEditText = new DriftEditTextForRelativeLayout(activity);
			driftEditText.setBinder(new DriftEditTextForRelativeLayout.IDriftEditTextForRelativeLayoutBinder() {
	
				public void setLayoutParams(View v) {
					// 處代工具懸浮時，不顯示widget
					if (rootLayout != null && closeRefreshTimer != null) {
						if (closeRefreshTimer.getVisibility() == View.VISIBLE) {
							closeRefreshTimer.setVisibility(View.GONE);
						}
					}
					if (zoomControls != null) {
						if(fullScreenBar!=null)
						fullScreenBar.setZoomVisibility(View.GONE);
						if (zoomControls.getVisibility() == View.VISIBLE) {
							zoomControls.setVisibility(View.GONE);
						}
					}
					if (v == driftEditText) {
						if(driftEditText!=null)
							driftEditText.bringToFront();
					}
				}
			});
		}
		// Both a null rootLayout and an already attached view end in this empty catch.
		try {
			rootLayout.addView(driftEditText);
			driftEditText.bringToFront();
		} catch (Exception e2) {
		}
	}
	public void addPageUpDownButton() {
		if (pageUpDownButton == null) {
			pageUpDownButton = new ViewPageUpDownButton(activity);
			String value = PageManager.getInstance().getHistoryHelper().getValue(
					"uc_pref_page_up_down_location");
			// 2 is the default location. It is kept when the preference is missing or not a
			// number.
			int loc = 2;
			try{
				if(value!=null)	loc=Integer.parseInt(value);
			}catch (Exception e) {
			}
			pageUpDownButton.setState(loc);
			pageUpDownButton.setVisibility(View.GONE);
		}
		
		if (rootLayout != null) {
			try {
				rootLayout.addView(pageUpDownButton);
				pageUpDownButton.bringToFront();
			} catch (Exception e) {
			}
		}
	}
	
	public void handleWindowMessage(int method, Object window)
	{
		if(0 == method)
		{			
			// -1 means the current window is not in speed mode. Only 0x01 is ever passed to the
			// new window.
			int tmpSpeedMode = -1;

			if((null != webWindow) && (true == webWindow.isSpeedMode()))
			{
				tmpSpeedMode = 0x01;
			}
			
			WindowUCWeb newWindow = windowManager.createWindowForTransport((Message)window,
					activity);
			
			if((newWindow != null) && (tmpSpeedMode == 0x01))
			{				
				newWindow.setSpeedMode((byte) tmpSpeedMode);
			}
		}
		else if(1 == method)
		{
			String url = (String) window;
			if(url != null){
				windowManager.createWindowWithUrl(url);
			}
		}
		else if(2 == method)
		{
			String url = null;
			String openUrlDirectly = null;
			// A String[] must hold at least two elements: [0] the url and [1] openUrlDirectly.
			// Anything else must be a String, or the cast fails.
			if (window instanceof String[]) {
				url = ((String[]) window)[0];
				openUrlDirectly = ((String[]) window)[1];
			}else{
				url = (String) window;
			}
			
			if(url != null){
				if(url.startsWith("ext:dt_search/") || url.startsWith("ext:dt_xhtml_page/")
						|| url.startsWith("ext:dt_page/") || url.startsWith("ext:cm_page/") || openUrlDirectly != null)
				{
					// The prefix checks run before openUrlDirectly, so a prefixed url keeps its
					// prefix type even when openUrlDirectly is set. For example, "ext:dt_page/x"
					// with openUrlDirectly "1" gives type 1, not 3.
					int specialType = -1;
					
					if (url.startsWith("ext:dt_search/")
							|| url.startsWith("ext:dt_xhtml_page/")) {
						specialType = 0;
					} else if (url.startsWith("ext:dt_page/")) {
						specialType = 1;
					} else if (url.startsWith("ext:cm_page/")) {
						specialType = 2;
					} else if(openUrlDirectly != null) {
						specialType = 3;
					}
					
					// At most one window per special type is kept. An existing one is replaced at
					// the same index instead of a new window being opened.
					int findIndex = windowManager.findWindowIndex((byte)specialType);
					if (-1 != findIndex)
					{						
						windowManager.removeWindow(findIndex);

						currentView = null;

						WindowUCWeb ucWindow = windowManager.insertWindow(findIndex, url);
						if (null != ucWindow)
						{
							ucWindow.setOpenUrl(openUrlDirectly);
						}
					}
					else
					{
						if (!windowManager.canAddWindow())
						{
							// When no window can be added, the last window (index count - 1) is
							// closed to make room. With 9 windows, index 8 is closed.
							findIndex = windowManager.getWindowCount() - 1;
							windowManager.closeWindow(findIndex);
						}
						WindowUCWeb ucWindow = windowManager.createWindowWithUrl(url);
						if (null != ucWindow)
						{
							ucWindow.setOpenUrl(openUrlDirectly);
						}
					}
				
				} else {
					
					
					// With no room, an ordinary url does not replace a window. The multi-window
					// view is dismissed and the url goes through command 11 instead.
					if(!windowManager.canAddWindow()){
						dismissMultiWindow();						
						sendCommand(11,url);
					}else{
						windowManager.createWindowWithUrl(url);
					}
				}
				
				{
					// These stored modes are re-applied after every method 2 open with a non-null
					// url. Each is applied only when its preference is exactly "1"; a null value
					// skips it.
					String pref = PageManager.getInstance().getHistoryHelper().getValue("uc_full_screen");
					
					if ("1".equals(pref))
					{
						this.sendCommand(18, 1);
					}
					
					pref = PageManager.getInstance().getHistoryHelper().getValue("uc_pref_night_mode");
					
					if ("1".equals(pref))
					{
						this.sendCommand(33, 3);
					}
					
					pref = PageManager.getInstance().getHistoryHelper()
					.getValue("uc_pref_novel_mode");
					
					if ("1".equals(pref)) {
						this.sendCommand(70, 3);
					}
				}
			}
		}
	}
	public void handleNewWindowRequest(){
		if(activity!=null)
		{
			// A null windowManager skips the limit of 3 flagged windows.
			if (windowManager != null
					&& windowManager.countFlaggedWindows() >= 3) {
				Toast.makeText(activity,
						R.string.max_flaged_windows_open_tip,
						Toast.LENGTH_SHORT).show();
			} else {
				boolean flag = false;
				// Exact class comparison: a subclass of WebViewJUC is not treated as one.
				if (currentView != null && currentView.getClass() == WebViewJUC.class) {
					WebViewJUC webview = (WebViewJUC) currentView;
					if (1 == webview.getViewMode()) {
						flag = true;
					}
				}
				if (flag) {
					showNumberInputDialog("30");
				} else if (currentView.getClass() == WebViewZoom.class) {{
						Toast.makeText(activity,
								R.string.browser_not_support_mutiwin,
								Toast.LENGTH_SHORT).show();
					}
				} else if (currentView.getClass() == ViewMainpage.class) {
					Toast.makeText(activity,
							R.string.page_not_support_mutiwin,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity,
							R.string.not_support_mutiwin,
							Toast.LENGTH_LONG).show();
				}
				
			}
		}
			
			
		
	}
	public void dispatchToWebView(int action)
	{
		WebViewJUC	webView = getCurrentWebView();
		
		if (null != webView)
		{
			webView.coreScrollBy(action);
		}
	}
	public void bringControlsToFront() {
		if(pageUpDownButton != null)
			pageUpDownButton.bringToFront();
		
		if(safePopup != null)
			safePopup.bringToFront();
		
		if(closeRefreshTimer != null)
			closeRefreshTimer.bringToFront();
			
		if(zoomControls != null)
			zoomControls.bringToFront();
		
		if(fullScreenBar != null)
			fullScreenBar.bringToFront();
	}
	public void updateDriftEditVisibility() {
		if(((currentView != null && currentView.getClass() == ViewMainpage.class) 
				|| (currentView != null && currentView.getClass() == WebViewJUC.class))
				&& driftEditText != null){
			//Clear focus when goto main page or new tab.   
			driftEditText.dismiss(true);
		}
		if(driftEditText != null){					
			driftEditText.dismiss(false);
		}
	}
    void checkMemory()
    {
    	ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) activity
	    		.getSystemService(Activity.ACTIVITY_SERVICE);
		am.getMemoryInfo(memoryInfo);
		if (memoryInfo.availMem < memoryInfo.threshold)
		{
		}    	
    }
	public boolean getFullScreen() {
		return fullScreen;
	}
	private boolean fullScreen;
	
	public boolean getNetworkAvailable()
	{
		return networkAvailable;
	}
	
	private boolean networkAvailable;	
	
    public BroadcastReceiver getReceiver()
    {
        return broadcastReceiver;
    }
    
    /**
     * 处理wifi模式相关的设置
     */
    public void applyWifiMode() {
        networkAvailable = isOnWifi();
        // contains is used, so any value with a "1" in it counts. Performance mode is applied only
        // on wifi; networkAvailable is overwritten on every call.
        boolean nowifi_mode = PageManager.getInstance().getPreference(
                "uc_pref_wifi_mode")
                .contains("1");
        if (networkAvailable && nowifi_mode) {
            applyPerformanceMode(true);
        }
    }
    public int getBrowserState()
    {
    	return activity.getPopupAnimState();
    }

    private View noticeView;
    
    public boolean updateDownloadState()
	{
		// pauseAllTasks returns how many tasks it paused. hasDownloads records whether anything
		// needs resuming later.
		hasDownloads = DownloadManager.getInstance().pauseAllTasks() > 0;
		postMessage(141);
		
		if (hasDownloads
				&& downloadToastShown)
		{
			downloadToastShown = false;
			
			Toast.makeText(activity, R.string.download_task_is_paused,
					Toast.LENGTH_SHORT).show();
		}
		
		return true;
	}

    public void stopDownloadMonitor() {
        // Tasks are resumed only if a pause actually paused some, and the flag is reset so a
        // second call does not resume again.
        if (hasDownloads) {
            DownloadManager.getInstance().resumeAllTasks();

            hasDownloads = false;
        }
    }
    private boolean hasDownloads;
    private boolean downloadToastShown;
    final Handler mHandler;

	public void refreshFullScreenBar(){
		if(fullScreenBar != null){
			fullScreenBar.updateWindowCount();
		}
	}

	public void uploadFont() 
	{
		Bundle name=new Bundle();
		name.putString("uploadfont", "uploadfont");
		final Intent intent = new Intent(activity, ActivityUploadFont.class);
		intent.putExtras(name);
		activity.startActivity(intent);
	}
	
	/**
	 * @param scan
	 * @param url
	 */
	public void reportScanResult(int scan ,String url)
	{		
		//　url 为null不能给网页发信号
		if(url!=null)
			if(scan>0) // > 0 是有用结果
			{
				String anatag=PageManager.getInstance().getTitle();				
				if(anatag!=null)
				{									
				 anatag+="&scan_result="+scan+"&web_url="+URLEncoder.encode(url);
				 	 peekInstance().sendCommand(11, anatag);
				}	 	
			}
	}
	/**
	 * 给当前窗口加遮罩层
	 * @param view
	 */
	public void showOverlayView(View view){
		 noticeView=view;
		 if(activity!=null){
			 try {			
					// A view that already has a parent is only shown again and brought to front,
					// never added twice. noticeView is stored even when activity is null.
					if(view.getParent()==null)
						activity.addContentView(noticeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
					noticeView.setVisibility(View.VISIBLE);
					noticeView.bringToFront();
			}
			catch(Exception e)
			{
			}
		  }
	}
	
	//  stop some actions for the web view
	public void runCurrentWebViewAction()
	{
		try{
			
			WebViewJUC webview = getCurrentWebView();
			if(webview != null)
			{	
				webview.stopRollPage();
			}
		}catch(Exception e)
		{
		}
		
	}

	public boolean isMainPage()
	{
		// The class must match exactly, so a subclass of ViewMainpage does not count. currentView
		// must be non-null here.
		return (currentView.getClass() == ViewMainpage.class);
	}
	
	public boolean hasTitleAndUrl() {
		if(isMainPage()) return false;
		if(getPageTitle()!=null&&getPageTitle().length()>0){
			if(getPageUrl()!=null&&getPageUrl().length()>0){
				return true;
			}
		}
		return false;
	}
	public boolean isWebPage() {
		if(isMainPage()) return false;
		return true;
	}
	public boolean hasLoadedUrl(){
		if(isMainPage()) return false;
		// An empty url counts as no loaded url.
		if(webWindow.getUrl() != null && !webWindow.getUrl().equals(""))
			return true;
		return false;
	}
	
	public void checkNetworkAndStop(){
		stopLoading();
		// A network kind of 0 only reports the fixed message through command 62. Otherwise loading
		// is also stopped in PageManager and the back button is disabled.
		if( NetworkUtils.getNetworkKind() == 0){
			sendCommand(62, "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u8bbe\u7f6e\uff01");
		}else{
			PageManager.getInstance().stopLoading();
			if (fullScreenBar != null) {
				fullScreenBar.setBackButtonState(false);
			}
			postMessage(67);
		}
	}

	public void showContextMenu() {
		if (currentView != null) {
			WebViewJUC webView = null;
			// On the main page its embedded web view gets the menu. Other view types get none.
			if (currentView instanceof ViewMainpage) {
				webView = ((ViewMainpage) currentView).getWebView();
				if (webView == null) {
					return;
				}
			} else if (currentView instanceof WebViewJUC) {
				webView = (WebViewJUC) currentView;
				if (webView == null) {
					return;
				}
			}
			if (webView != null) {
				activity.openContextMenu(webView);
			}
		}
	}

	public void chooseFile(int source, Object data) {
		// Ignore repeated requests within 500 ms
		if (System.currentTimeMillis() - lastChooseTime >= 500L) {
			lastChooseTime = System.currentTimeMillis();
			if (source == 0) {
				if (UcCamera.isAvailable()) {
					Intent intent = new Intent(activity.getBaseContext(), ActivityCamera.class);
					activity.startActivityForResult(intent, 5);
				} else {
					Intent intent = new Intent(activity, ActivityChooseFile.class);
					intent.putExtra("file_choose_state", 1);
					activity.startActivityForResult(intent, 6);
				}
			} else if (1 == source) {
				if (UcCamera.isAvailable()) {
					startCamera();
				} else {
					Intent intent = new Intent(activity, ActivityChooseFile.class);
					intent.putExtra("file_choose_state", 1);
					activity.startActivityForResult(intent, 6);
				}
			} else {
				Intent intent = new Intent(activity, ActivityChooseFile.class);
				intent.putExtra("file_choose_state", 1);
				activity.startActivityForResult(intent, 6);
			}
		}
	}

	protected void clearCacheDir(Context context) {
		try {
			File cacheDir = context.getCacheDir();
			if (cacheDir != null && cacheDir.isDirectory()) {
				deleteFiles(cacheDir);
			}
		} catch (Exception e) {
		}
	}

	public void startDownload(String[] info) {
		// "mounted" is the value of Environment.MEDIA_MOUNTED. Downloads need external storage in
		// that state.
		if (!Environment.getExternalStorageState().equals("mounted")) {
			Toast.makeText(activity, 2131296697, Toast.LENGTH_LONG).show();
		} else {
			if (info.length > 3) {
				// info[3] is the file name. It is trimmed and formatted before every later check
				// uses it.
				info[3] = PageManager.getInstance().formatFileName(info[3].trim());
			}
			if (true != handleSpecialDownload(info)) {
				if (!BrowserSettings.getInstance().shouldAskFileName()
						&& PageManager.getInstance().getDownloadHelper().isValidFileName(info[3])) {
					if (true == PageManager.getInstance().getDownloadHelper().fileExists(info[3])) {
						String name = PageManager.getInstance().getUniqueFileName(info[3]);
						if (name != null) {
							info[3] = name;
						}
					}
					if ("1".equals(PageManager.getInstance().getPreference("uc_pref_download_in_background"))) {
						PageManager.getInstance().setCallback(false, callback);
						PageManager.getInstance().getDownloadHelper().addTask(info);
					} else {
						Intent intent = new Intent(activity, ActivityDownload.class);
						intent.putExtra("downloadinfo", info);
						activity.startActivity(intent);
					}
				} else {
					View view = LayoutInflater.from(activity).inflate(2130903064, null);
					((TextView) view.findViewById(2131099741)).setTextColor(ResourceManager.getInstance().getColor(78));
					final UCAlertDialog dialog = new UCAlertDialog.Builder(activity).setTitle(2131296650).setView(view).create();
					final View okButton = view.findViewById(2131099743);
					View cancelButton = view.findViewById(2131099744);
					final EditText nameText = (EditText) view.findViewById(2131099742);
					int length = info.length;
					// The dialog edits a copy, so the caller's array keeps the name it passed in.
					final String[] fileInfo = new String[length];
					for (int i = 0; i < length; i++) {
						fileInfo[i] = info[i];
					}
					// This block runs only while downloadFileName is null. Once it is set, later
					// dialogs show the incoming name unchanged.
					if (downloadFileName == null) {
						if (true == PageManager.getInstance().getDownloadHelper().fileExists(fileInfo[3])) {
							downloadFileName = PageManager.getInstance().getDownloadHelper().getUniqueFileName(fileInfo[3]);
						}
						if (downloadFileName != null && !downloadFileName.equals(fileInfo[3])) {
							fileInfo[3] = downloadFileName;
						}
					}
					nameText.setText(fileInfo[3]);
					if (fileInfo[3] != null && !"".equals(fileInfo[3])) {
						// Select the name without its extension
						int lastIndexOf = fileInfo[3].lastIndexOf('.');
						// For "song.mp3" lastIndexOf is 4, so "song" is selected. A name without a
						// dot gets no selection.
						if (lastIndexOf != -1) {
							nameText.setSelection(0, lastIndexOf);
						}
					}
					View.OnClickListener listener = new View.OnClickListener() {
						public void onClick(View v) {
							if (v == okButton) {
								// Ok and cancel share this listener. Only ok starts the download,
								// with the trimmed edited name; both dismiss the dialog.
								fileInfo[3] = nameText.getText().toString().trim();
								Intent intent = new Intent(activity, ActivityDownload.class);
								intent.putExtra("downloadinfo", fileInfo);
								activity.startActivity(intent);
							}
							dialog.dismiss();
						}
					};
					okButton.setOnClickListener(listener);
					cancelButton.setOnClickListener(listener);
					dialog.show();
				}
			}
		}
	}

	public void share(int type, final Object data) {
		final Intent intent = new Intent("android.intent.action.SEND");
		// Type 0 needs a String[] of at least 3 elements: [0] is the text, and [1] and [2] go to
		// shareByMessage. Type 2 also expects a String[], and every other type expects a Uri.
		if (type != 0 || data != null && data instanceof String[] && ((String[]) data).length >= 3) {
			if (type == 0) {
				intent.setType("text/plain");
				intent.putExtra("android.intent.extra.TEXT", ((String[]) data)[0]);
			} else if (type == 2) {
				intent.setType("text/plain");
				intent.putExtra("android.intent.extra.TEXT", ((String[]) data)[0]);
			} else {
				intent.setType("image/*");
				intent.putExtra("android.intent.extra.STREAM", (Uri) data);
			}
			// A share support value of 0 skips the system chooser. Type 0 falls back to
			// shareByMessage, and type 2 does nothing.
			if (DeviceInfo.getShareSupport() == 0) {
				if (type == 0) {
					shareByMessage(((String[]) data)[1], ((String[]) data)[2]);
				} else if (type != 2) {
					Toast.makeText(activity, 2131296269, Toast.LENGTH_SHORT).show();
				}
			} else {
				List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
				if (list.size() == 0) {
					if (type == 0) {
						shareByMessage(((String[]) data)[1], ((String[]) data)[2]);
					} else if (type != 2) {
						Toast.makeText(activity, 2131296269, Toast.LENGTH_SHORT).show();
					}
				} else {
					if (type == 0) {
						// Entry for sharing inside this application
						ResolveInfo info = new ResolveInfo();
						ActivityInfo activityInfo = new ActivityInfo();
						activityInfo.packageName = activity.getPackageName();
						info.activityInfo = activityInfo;
						list.add(0, info);
					}
					FileOpener.showChooser(activity, "\u5206\u4eab\u5230", list, new FileOpener.OnChooseListener() {
						public void onChoose(ResolveInfo info) {
							if (activity.getPackageName().equals(info.activityInfo.packageName)) {
								shareByMessage(((String[]) data)[1], ((String[]) data)[2]);
							} else {
								intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
								activity.startActivity(intent);
							}
						}
					});
				}
			}
		}
	}

	public void onWebViewLayout(View view) {
		if (view != null && view instanceof WebViewJUC) {
			WebViewJUC webView = (WebViewJUC) view;
			if (webView.isLayoutChanged()) {
				updateReadingTail(webView.getCoreHeight(), 0);
			}
		}
	}

	protected void refreshWindowMode() {
		if (windowManager != null) {
			windowManager.setWindowMode(PageManager.getInstance().getWindowHelper().getWindowMode());
		}
	}

	public Context getContext() {
		return activity != null ? activity : null;
	}

	public Activity getHostActivity() {
		return hostActivity;
	}

	public ViewMainpage getMainPage() {
		if (mainPage == null) {
			// Built once. init must run before getNaviView, and the search bar is set before
			// initViews. urlSearchBarManager must already exist.
			mainPage = (ViewMainpage) LayoutInflater.from(activity).inflate(2130903075, null);
			mainPage.init();
			webSchMainPage = mainPage.getNaviView().getSearchMainPage();
			webSchMainPage.setSearchBar(urlSearchBarManager.getSearchBar());
			webSchMainPage.initViews();
			mainPage.setWindow(webWindow);
		}
		return mainPage;
	}

	protected void showClearChoiceDialog() {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity, false);
		builder.setTitleText(activity.getResources().getString(2131296791));
		builder.setSingleChoiceItems(new String[]{activity.getString(2131296790), activity.getString(2131296789)}, -1, false,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only the first choice clears data; the second just closes the dialog.
						if (which == 0) {
							clearPrivateData();
						}
					}
				});
		builder.setNeutralButton(2131296272, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	protected void clearPrivateData() {
		// Cache, cache directory, search history, history, window records and other records are
		// cleared in this order.
		clearCache(true);
		clearCacheDir(activity);
		PageManager.getInstance().getSearchHistory().clear();
		PageManager.getInstance().getHistoryManager().clearHistory();
		PageManager.getInstance().getWindowHelper().clearWindowRecords();
		PageManager.getInstance().clearRecords();
	}

	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			mHandler.removeMessages(25);
			// release() on a wake lock that is not held throws, hence the isHeld check. Pending
			// message 25 is dropped together with the release.
			wakeLock.release();
		}
	}

	public void hideMainBar() {
		mainBarContainer.setVisibility(View.GONE);
	}

	public void showMainBar() {
		if (mainBarContainer != null) {
			// mainBar is added only when the container is empty and full screen is off.
			if (!ActivityBrowser.fullScreenMode && mainBarContainer.getChildCount() == 0) {
				mainBarContainer.setVisibility(View.VISIBLE);
				mainBarContainer.removeView(mainBar);
				mainBarContainer.addView(mainBar);
			} else {
				mainBarContainer.setVisibility(View.GONE);
			}
		}
	}

	public void hideFullScreenBar() {
		fullScreenBar.setVisibility(View.GONE);
	}

	public void showFullScreenBar() {
		fullScreenBar.setVisibility(View.VISIBLE);
	}

	public void showZoomModeTips() {
		// A missing preference shows the tip; only "false" suppresses it.
		if (!"false".equals(PageManager.getInstance().getHistoryHelper().getValue("should_show_zoom_mode_tips"))) {
			createZoomModeTipsDialog(activity).show();
		}
	}

	public void showNovelModeTips() {
		if (!"0".equals(PageManager.getInstance().getHistoryHelper().getValue("should_show_novel_mode_tips"))) {
			createNovelModeTipsDialog(activity).show();
		}
	}

	public void showPageUpDownTips() {
		boolean showTips = !"0".equals(PageManager.getInstance().getHistoryHelper().getValue("should_show_page_up_down_mode_tips"));
		// The tip also needs browser model "2" after trimming.
		boolean pageMode = PageManager.getInstance().getHistoryHelper().getValue("uc_pref_browser_model").trim().equals("2");
		if (showTips && pageMode) {
			createPageUpDownTipsDialog(activity).show();
		}
	}

	public void showNightModeTips() {
		if (!"0".equals(PageManager.getInstance().getHistoryHelper().getValue("should_show_nightmode_tips"))) {
			createNightModeTipsDialog(activity).show();
		}
	}

	public void addShortcut() {
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra("android.intent.extra.shortcut.INTENT", new Intent(activity, ActivityUpdate.class));
		intent.putExtra("android.intent.extra.shortcut.NAME", activity.getString(2131296258));
		intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				Intent.ShortcutIconResource.fromContext(activity, 2130837504));
		// "duplicate" false asks the launcher not to create a second shortcut.
		intent.putExtra("duplicate", false);
		activity.sendBroadcast(intent);
	}

	public void hideDriftEditIme() {
		if (driftEditText != null && driftEditText.getVisibility() == View.VISIBLE) {
			driftEditText.hideIme(true);
		}
	}

	public void shutdown() {
		// exiting is set before PageManager shuts down, and the callback is removed only
		// afterwards.
		exiting = true;
		PageManager.getInstance().shutdown();
		PageManager.getInstance().removeCallback(callback);
	}

	public void showNoticeDialog() {
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
		builder.setTitle(2131296733);
		builder.setMessage(ResourceManager.getInstance().getString(2131296510));
		builder.setPositiveButton(2131296646, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(2131296272, null);
		builder.show();
	}

	public boolean isSafePopupShowing() {
		return safePopup != null && safePopup.getVisibility() == View.VISIBLE;
	}

	public boolean addSafePopup() {
		if (safePopup == null) {
			safePopup = new WebViewSafePopup(activity);
			safePopup.setVisibility(View.GONE);
		}
		// The popup is created hidden and added only when it has no parent. false is returned only
		// when addView throws.
		if (safePopup.getParent() == null) {
			try {
				rootLayout.addView(safePopup);
				safePopup.bringToFront();
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

}
