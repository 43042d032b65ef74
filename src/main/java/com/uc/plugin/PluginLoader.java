/*
 * Loads one plugin from an apk in its private directory, downloads and installs new packages, and
 * reports progress and load completion to registered PluginListener objects. The constructor first
 * applies a package staged at the pending path by an earlier install, then loads, and on success
 * schedules a version check. A download is a Bookmarks object created with this loader as its
 * listener, so onProgress, onComplete, onFailure and onInfo receive its events. ready is false
 * while a download runs, and silent suppresses progress notices during the cancel dialog and after
 * a download ends.
 */
package com.uc.plugin;

import android.content.Context;
import android.view.View;

import com.uc.browser.UCAlertDialog;
import com.uc.browser2.Bookmarks;
import com.uc.browser2.EventListener;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.Vector;

public class PluginLoader implements EventListener {
	/**
	 * Stays "0" until loadPlugin reads the version from the plugin's Info class.
	 */
	String version;
	private String name;
	private Method initMethod;
	private Method getWindowMethod;
	private Method onEventMethod;
	private Class pluginClass;
	/**
	 * Once true, loadPlugin returns at once without reloading.
	 */
	private boolean loaded;
	/**
	 * False from startDownload until onComplete or onFailure; addListener withholds onLoaded
	 * meanwhile.
	 */
	private boolean ready;
	Vector listeners;
	final PluginManager host;
	/**
	 * Non-null only while a download is active; cleared on completion, failure or confirmed
	 * cancel.
	 */
	Bookmarks downloader;
	boolean silent;
	static final String LAST_CHECK_KEY = "PLUGINLASTCHECK";
	static final long CHECK_INTERVAL = 604800000L; //7天

	PluginLoader(PluginManager host, String name) {
		this.host = host;
		this.loaded = false;
		this.ready = true;
		this.downloader = null;
		this.silent = false;
		this.version = "0";
		this.listeners = new Vector();

		this.name = name;
		// installFromFile moves a package here when a plugin is already loaded, so it is applied
		// on the next construction and then deleted whatever the outcome.
		File pendingFile = new File("/data/data/com.uc.browser/tmp_local");
		if (pendingFile.exists()) {
			installFromFile("/data/data/com.uc.browser/tmp_local");
			pendingFile.delete();
		}
		if (loadPlugin()) {
			scheduleVersionCheck();
		}
	}

	private void copyFile(String source, String target) {
		File sourceFile = new File(source);
		File targetFile = new File(target);

		File targetDir = new File(targetFile.getParent());

		// If the parent directory cannot be made, nothing is copied and no error is reported.
		if ((targetDir.exists() || targetDir.mkdirs())) {
			FileInputStream is = null;
			FileOutputStream os = null;
			boolean success = false;
			try {
				byte[] buf = new byte[10240];

				int len;
				is = new FileInputStream(sourceFile);
				os = new FileOutputStream(targetFile);

				// Copies in 10 KB chunks; any exception leaves success false and the partial
				// target is deleted below.
				while (is.available() > 0) {
					len = is.read(buf);
					os.write(buf, 0, len);
				}
				success = true;
			} catch (Exception e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}				
			}
			if (!success) {
				targetFile.delete();
			}
		}
	}

	private String getEntryClassName(ClassLoader classLoader) {
		return "FlashPlugin";
	}

	private void notifyProgress(int progress) {
		for (int i = 0; i < this.listeners.size(); i++) {
			((PluginListener) this.listeners.get(i)).onProgress(progress);
		}
	}

	private String getPackage() {
		return "com.uc.plugins.flash";
	}

	private String getPluginId() {
		return "flash";
	}

	private String getPluginDir() {
		return "/data/data/com.uc.browser/plugins/" + getPluginId()+"/";
	}

	private boolean loadPlugin() {
		if (loaded)
			return true;
		// The plugin directory serves as both the optimized-dex output and the native library
		// search path.
		DexClassLoader classLoader = new DexClassLoader(getPluginDir()+getPluginId()+".apk",
				getPluginDir(),getPluginDir(),ClassLoader.getSystemClassLoader());
		try {
			pluginClass = classLoader.loadClass(getPackage()+"."+getEntryClassName(classLoader));
		} catch (ClassNotFoundException e) {
			return false;
		}

		try {
			// initPlugin, getWindow and onEvent must all exist with these exact parameter types,
			// or loading fails and loaded stays false.
			final Class initParamTypes[] = { Context.class, Vector.class, Vector.class, Object.class, Method[].class };
			initMethod = this.pluginClass.getMethod("initPlugin", initParamTypes);
			getWindowMethod = this.pluginClass.getMethod("getWindow");
			
			final Class eventParamTypes[] = { String.class, Object.class, Object.class };
			onEventMethod = this.pluginClass.getMethod("onEvent", eventParamTypes);

		} catch (SecurityException e) {
			// ignore
			return false;
		} catch (NoSuchMethodException e) {
			return false;
		}

		try {
			// The version comes from a static getVersion on the package's Info class; any failure
			// there also fails the load.
			Class cls = classLoader.loadClass(getPackage()+".Info");
			Method getVersionMethod = cls.getMethod("getVersion");
			this.version = (String) getVersionMethod.invoke(null);
		} catch (Exception e) {
			return false;
		}

		loaded = true;
		return true;
	}

	private void notifyLoaded() {
		for (int i = 0; i < this.listeners.size(); i++) {
			((PluginListener) this.listeners.get(i)).onLoaded(
					this.pluginClass, this.initMethod, this.getWindowMethod,this.onEventMethod);
		}
	}

	/**
	 * A listener added after a finished load gets onLoaded immediately; it is still stored so
	 * later reloads reach it too.
	 */
	public void addListener(PluginListener listener) {
		if (this.loaded && this.ready)
			(listener).onLoaded(this.pluginClass, this.initMethod, this.getWindowMethod,this.onEventMethod);
		this.listeners.add(listener);
	}

	@Override
	public void onProgress(String what, String arg, int done, int total) {
		if (!this.silent) {
			// Scales to 0..95 with integer math, e.g. 50 of 200 bytes gives 95*50/200 = 23.
			notifyProgress(95 * done / total);
		}
	}

	public void removeListener(PluginListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Clears ready and silent and reports 0 before the download starts, so listeners reset their
	 * progress display first.
	 */
	public synchronized void startDownload(String url) {
		this.ready = false;
		this.silent = false;
		notifyProgress(0);
		this.downloader = new Bookmarks(null, url, "/data/data/com.uc.browser/tmp", this);
		this.downloader.start();
	}

	public synchronized void downloadPlugin(String url) {
		startDownload(url);
	}

	/**
	 * Returns false if the package fails validation. A valid package is also copied to external
	 * storage. If a plugin is already loaded, the package is staged at the pending path for the
	 * next start, a restart toast is posted and true is returned; otherwise a fresh FlashInstaller
	 * extracts it into the plugin directory.
	 */
	public boolean installFromFile(String path) {
		FlashInstaller flashInstaller = new FlashInstaller(new File(path),
				new File(getPluginDir()), PluginManager.activity);
		if (!flashInstaller.isValid()) {
			return false;
		} else {
			copyFile(path, "/sdcard/СкачаноБраузером/flash.upp");
			if (loaded) {
				new File(path).renameTo(new File("/data/data/com.uc.browser/tmp_local"));
				InstallDoneToast installDone = new InstallDoneToast(this);
				PluginManager.mHandler.post(installDone);
				return true;
			}
			FlashInstaller flashInstaller2 = new FlashInstaller(new File(path),
					new File(getPluginDir()), PluginManager.activity);
			return flashInstaller2.extractToTarget();
		}
	}

	@Override
	public void onComplete(String url, String filePath) {
		if (filePath != null) {
			this.downloader = null;
			// Acts only for a download begun by startDownload and not yet finished; setting silent
			// stops further progress notices.
			if (!this.ready) {
				this.ready = true;
				this.silent = true;
				installPlugin(filePath, true);
				// A package that installed but still did not load is handled as a failed download.
				if (!this.loaded) {
					onFailure(url, filePath);
				}
			}
		}
	}

	/**
	 * Posts the failure toast, resets state, deletes any partial file and reports -1, which
	 * ProgressUpdater ignores.
	 */
	@Override
	public void onFailure(String url, String filePath) {
		DownloadFailedToast dlFailed = new DownloadFailedToast(this);
		PluginManager.mHandler.post(dlFailed);
		this.silent = true;
		this.ready = true;
		this.downloader = null;
		if (filePath != null)
			new File(filePath).delete();
		notifyProgress(-1);
	}

	/**
	 * Any info event ends the download as a failure.
	 */
	@Override
	public void onInfo(String url, String filePath) {
		onFailure(url, filePath);
	}

	/**
	 * Succeeds only if the package installs and the plugin then loads; listeners are told, and the
	 * source file is deleted only on success when deleteFile is set.
	 */
	public boolean installPlugin(String path, boolean deleteFile) {
		if (installFromFile(path) && loadPlugin()) {
			notifyLoaded();
			if (deleteFile)
				new File(path).delete();
			return true;
		}
		return false;
	}

	/**
	 * Pauses the download and asks whether to cancel: confirm cancels via CancelConfirmListener,
	 * decline resumes via ResumeDownloadListener. With no download only silent is set.
	 */
	public void showCancelDialog(View view) {
		this.silent = true;
		if (this.downloader != null) {
			this.downloader.pause();
			UCAlertDialog.Builder builder;
			// Prefers PluginManager.context when set, falling back to the activity.
			if (PluginManager.context == null) {
				builder = new UCAlertDialog.Builder(PluginManager.activity);
			} else {
				builder = new UCAlertDialog.Builder(PluginManager.context);
			}
			builder.setTitle("插件");
			builder.setCancelable(false);
			builder.setMessage("是否取消插件下载？");
			builder.setPositiveButton("确定", new CancelConfirmListener(this)
					.setView(view))
					.setNegativeButton("取消", new ResumeDownloadListener(this));
			builder.create();
			builder.show();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Each call creates a new Timer that runs one VersionCheckTask on its own thread after 5
	 * seconds.
	 */
	void scheduleVersionCheck() {
		new Timer().schedule(new VersionCheckTask(this), 5000L);
	}
}
