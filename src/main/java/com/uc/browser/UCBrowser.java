/*
 * Application entry that installs the crash handler first in onCreate, then sets the heap
 * utilization target and initializes cookie sync, the network utilities, app file storage and the
 * screen helper with this context.
 */
package com.uc.browser;

import android.app.Application;
import android.webkit.CookieSyncManager;

import app.storage.AppFiles;
import app.util.NetworkUtils;
import com.uc.app.ScreenHelper;

import dalvik.system.VMRuntime;

public class UCBrowser extends Application {
	long mainThreadId = 0;
	String mainThreadName = null;
	Thread.UncaughtExceptionHandler defaultHandler = null;

	/**
	 * A non-null saved handler marks the install as done. The calling thread's id and name are
	 * recorded as the main thread the handler compares against, and the earlier default handler is
	 * kept so the new one can delegate to it.
	 */
	synchronized void installCrashHandler() {
		if (defaultHandler != null) {
			return;
		}
		mainThreadId = Thread.currentThread().getId();
		mainThreadName = Thread.currentThread().getName();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UCBrowser$1(this));
	}
	
	@Override
	public void onCreate() {
		installCrashHandler();
		super.onCreate();
		
		//设置GC阈值
        VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);

        CookieSyncManager.createInstance(this);
        
        NetworkUtils.init(this);

        AppFiles.setContext(this);
        
        ScreenHelper.setContext(getApplicationContext());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

}
