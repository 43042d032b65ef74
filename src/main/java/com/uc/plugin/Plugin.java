/*
 * Holds one embedded flash plugin: a PluginView whose contents follow a five-value state field,
 * from the start placeholder through confirm, downloading and loading to the loaded plugin window.
 * Each show method sets state, clears the view, applies the day or night background and inflates
 * the matching layout with a fresh click listener. refreshView replays the current view after a
 * night-mode change. Work from loader and download callbacks reaches the view through Runnables
 * posted to mHandler. Events sent before the plugin class is loaded wait in three parallel
 * vectors, which onLoaded replays into the new PluginInstance bridge.
 */
package com.uc.plugin;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import app.dialog.StatStore;

import com.uc.browser.ModelBrowser;
import com.uc.browser.R;
import com.uc.browser.UCAlertDialog;
import com.uc.browser2.Bookmarks;

import java.lang.reflect.Method;
import java.util.Vector;

public class Plugin implements PluginListener{
	/**
	 * State values. Only stateLoaded skips the PRESS click-through in EventDispatchRunnable, and
	 * only for it does refreshView send NIGHTMODE instead of rebuilding the view.
	 */
	static final int stateIdle = 0;
	static final int stateDownloading = 1;
	static final int stateConfirm = 2;
	static final int stateLoaded = 3;
	static final int stateLoading = 4;
	Handler mHandler;
	Context mContext;
	boolean loaded = false;
	String type;
	Vector paramNames;
	Vector paramValues;
	int state = stateIdle;
	PluginView pluginView;
	boolean nightMode = false;
	/**
	 * The active download, or null when none is running; loadSrc sets it, and the load callbacks,
	 * StopLoadListener and loadSrc(null) clear it.
	 */
	Bookmarks downloader;
	/**
	 * Used for dialogs when non-null; otherwise mContext is used.
	 */
	Context dialogContext = null;
	String sourceName = "";
	/**
	 * Parallel queues of events that arrived while bridge was null. Index i in each belongs to the
	 * same event, and onLoaded empties the queues and sets them back to null.
	 */
	Vector pendingEvents = null;
	Vector pendingData1 = null;
	Vector pendingData2 = null;
	UrlListener urlListener = null;

	/**
	 * Set only by onLoaded; while it is null, EventDispatchRunnable queues events instead of
	 * delivering them.
	 */
	PluginInstance bridge = null;
	
	public Plugin(String type, Vector paramNames, Vector paramValues, Context context, Handler handler, Context dialogCtx) {
		mHandler = handler;
		this.type = type;
		this.paramNames = paramNames;
		this.paramValues = paramValues;
		mContext = context;
		dialogContext = dialogCtx;
		pluginView = new PluginView(mContext);
		// register returns the registry's current night-mode flag, so a plugin created at night
		// starts dark. It must come before showStartView, which reads nightMode.
		nightMode = PluginRegistry.register(this);
		showStartView();
	}
	
	private void showStartView() {
		state = stateIdle;
		pluginView.removeAllViews();
		pluginView.setBackgroundResource(nightMode?R.drawable.app_background_dark:R.drawable.app_background);
		// Static inflate with pluginView as root attaches the layout inside it.
		PluginView.inflate(mContext, nightMode?R.layout.content_flash_night:R.layout.content_flash, pluginView);
		((Button)pluginView.findViewById(R.id.flash_btn)).setOnClickListener(new StartDownloadClickListener(this));
	}
	
	void showConfirmView() {
		state = stateConfirm;
		pluginView.removeAllViews();
		pluginView.setBackgroundResource(nightMode?R.drawable.app_background_dark:R.drawable.app_background);
		PluginView.inflate(mContext, nightMode?R.layout.comfirm_flash_night:R.layout.comfirm_flash, pluginView);
		((Button)pluginView.findViewById(R.id.flash_btn)).setOnClickListener(new ConfirmStateClickListener(this));
	}
	
	final void showDownloadView() {
		state = stateDownloading;
		pluginView.removeAllViews();
		pluginView.setBackgroundResource(nightMode?R.drawable.app_background_dark:R.drawable.app_background);
		PluginView.inflate(mContext, nightMode?R.layout.content_flash_downloading_night:R.layout.content_flash_downloading, pluginView);
		((Button)pluginView.findViewById(R.id.flash_btn)).setOnClickListener(new ShowDownloadDialogListener(this));
	}
	
	/**
	 * Reuses the downloading layouts but wires the button to CancelLoadClickListener, which pauses
	 * the download and offers to cancel it.
	 */
	final void showLoadingView() {
		state = stateLoading;
		pluginView.removeAllViews();
		pluginView.setBackgroundResource(nightMode?R.drawable.app_background_dark:R.drawable.app_background);
		PluginView.inflate(mContext, nightMode?R.layout.content_flash_downloading_night:R.layout.content_flash_downloading, pluginView);
		((Button)pluginView.findViewById(R.id.flash_btn)).setOnClickListener(new CancelLoadClickListener(this));
	}
	
	/**
	 * No layout is inflated: the bridge is initialised with the stored parameters and its window
	 * fills pluginView. Each call runs bridge.init again.
	 */
	final void showLoadedView() {
		state = stateLoaded;
		pluginView.removeAllViews();
		pluginView.setBackgroundResource(nightMode?R.drawable.app_background_dark:R.drawable.app_background);
		bridge.init(mContext, paramNames, paramValues);
		pluginView.addFullSizeView(bridge.getWindow());
	}

	public void enableNightMode() {
		nightMode = true;
		refreshView();
	}
	
	public void disableNightMode(){
		nightMode = false;
		refreshView();
	}
	
	void refreshView() {
		// The background is set here as well as in each show method, because the loaded branch
		// only dispatches NIGHTMODE and rebuilds nothing.
		pluginView.setBackgroundResource(nightMode?R.drawable.app_background_dark:R.drawable.app_background);
		switch (state) {
		case stateIdle:
			showStartView();
			break;
		case stateDownloading:
			showDownloadView();
			break;
		case stateConfirm:
			showConfirmView();
			break;
		case stateLoaded:
			// nightMode is autoboxed to a Boolean and sent as data1.
			dispatchEvent("NIGHTMODE", nightMode, null);
			break;
		case stateLoading:
			showLoadingView();
			break;
		}
	}
	
	public PluginView getPluginView() {
		return pluginView;
	}
	
	/**
	 * Undoes both registrations made at creation: the registry entry from the constructor and the
	 * slot listener added by PluginManager.
	 */
	public void release() {
		PluginRegistry.unregister(this);
		PluginManager.getPluginSlot(getType()).removeListener(this);
	}

	public void setUrlListener(UrlListener urlListener) {
		this.urlListener = urlListener;
	}

	@Override
	public void onLoaded(Class pluginClass, Method initMethod, Method getWindowMethod, Method onEventMethod) {
		bridge = new PluginInstance(this, pluginClass, initMethod, getWindowMethod, onEventMethod);
		loaded = true;
		// deliver the events queued before the plugin was loaded
		if (pendingEvents != null && pendingData1 != null && pendingData2 != null) {
			int size = pendingEvents.size();
			for (int i = 0; i < size; ++i) {
				String name = (String) pendingEvents.get(i);
				Object data1 = pendingData1.get(i);
				Object data2 = pendingData2.get(i);
				bridge.onEvent(name, data1, data2);
			}
			pendingEvents.clear();
			pendingData1.clear();
			pendingData2.clear();
			pendingEvents = null;
			pendingData1 = null;
			pendingData2 = null;
		}
		ShowLoadedViewRunnable r = new ShowLoadedViewRunnable(this);
		mHandler.post(r);
	}

	/**
	 * Every event goes through mHandler; EventDispatchRunnable decides between delivery and
	 * queueing when it runs, not when it is posted.
	 */
	public void dispatchEvent(String name, Object data1, Object data2) {
		Runnable r = new EventDispatchRunnable(this).bind(name, data1, data2);
		mHandler.post(r);
	}

	@Override
	public void onProgress(int percent) {
		Runnable r = new ProgressUpdateRunnable(this).withProgress(percent);
		mHandler.post(r);
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * Same posting pattern as onProgress, but through ProgressUpdater; PluginLoadCallback feeds it
	 * download percentages.
	 */
	void postProgress(int progress) {
		Runnable r = new ProgressUpdater(this).setProgress(progress);
		mHandler.post(r);
	}
	
	/**
	 * 
	 * @param url 插件下载路径，为null则终止 
	 */
	public void loadSrc(String url, String name) {
		// A null url stops the current download, if one is active; downloader may be null when
		// nothing is downloading.
		if(url == null){
			// The view switch is posted to the handler's thread, so it does not wait for the
			// cancel below.
			Runnable r = new ShowLoadedAfterStopRunnable(this);
			mHandler.post(r);			
			if (downloader != null) {
				downloader.cancel();
			}
			downloader = null;
		}else{
			// The loading view is posted before the download starts, and PluginLoadCallback
			// receives the download's progress and outcome.
			sourceName = name;
			PluginLoadCallback callback = new PluginLoadCallback(this);
			Runnable r = new ShowLoadingViewRunnable(this);
			mHandler.post(r);
			downloader = new Bookmarks(null, url, name, callback);
			downloader.start();
		}
	}

	/**
	 * A null url is ignored. Message code 11 hands the url to the browser model, and urlListener
	 * hears of it only if that send did not throw; any exception is swallowed.
	 */
	public void loadUrl(String url) {
		if (url != null) {
			try {
				ModelBrowser.peekInstance().sendMessage(11, url);
				if (urlListener != null) {
					urlListener.onUrlLoaded(url);
				}
			} catch (Exception t) {
			}
		}
	}
	
	/**
	 * Shared by the start and confirm views' listeners. The positive button gets the clicked view
	 * so that ConfirmDownloadListener can detach its click listener.
	 */
	void showDownloadConfirm(View view) {
		UCAlertDialog.Builder builder;
		if(dialogContext == null){
			builder = new UCAlertDialog.Builder(mContext);
		}else{
			builder = new UCAlertDialog.Builder(dialogContext);
		}
		builder.setTitle("提示");
		builder.setCancelable(false);
		builder.setMessage("确认下载插件吗？");
		builder.setPositiveButton("确定",new ConfirmDownloadListener(this).bindView(view))
			   .setNegativeButton("取消",new DismissListener(this));
		builder.create();
		builder.show();
	}

	/**
	 * Increments the StatStore counter for key and name.
	 */
	public void stat(int key, String name, String param, int value) {
		StatStore.increment(key, name);
	}
	
}
