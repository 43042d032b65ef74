/*
 * Creates plugin objects for embedded content and runs one shared loader that downloads, installs
 * and dynamically loads the plugin's classes. createPlugin checks the enabled flag and the MIME
 * type, lazily builds the single factory, and its attachPlugin lazily builds one PluginLoader and
 * registers each new Plugin with it as a listener. On construction the loader installs any staged
 * package, loads the classes through DexClassLoader and resolves three reflective entry points,
 * which listeners get through onLoaded either at once or after a download installs. The static
 * handler and activity are shared by every plugin: setActivity should run before createPlugin or
 * the cancel dialog, and initHandler before a package is installed over a loaded plugin.
 */
package com.uc.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.uc.jcore.NetworkEngine;
import com.uc.jcore.NetworkEngine.DownloadProgressCallback;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.Vector;

/**
 * 插件生产工厂
 */
public class PluginFactory {
	/**
	 * Root for plugin packages; getPluginDir appends one subdirectory per plugin name.
	 */
	public static final String PLUGIN_DIR = "/data/data/com.uc.browser/plugins/";
	/**
	 * A package downloaded while classes are already loaded is moved here; the next PluginLoader
	 * constructor unpacks it and then deletes it.
	 */
	public static final String TMP_LOCAL_PATH = "/data/data/com.uc.browser/tmp_local";
	/**
	 * Destination that startDownload passes to NetworkEngine.
	 */
	private static final String TMP_PATH = "/data/data/com.uc.browser/tmp";
	/**
	 * Lazily created single factory; createPlugin builds it on the first accepted request.
	 */
	static PluginFactory instance = null;
	/**
	 * Read only by createPlugin; enable and disable are instance methods but write this static, so
	 * the switch affects every caller.
	 */
	static boolean enabled = true;
	/**
	 * Handler() binds to the calling thread's Looper, so ReloadTask posted by installPackage runs
	 * on the thread that called initHandler.
	 */
	static Handler handler = null;
	static Activity activity = null;
	
	/**
	 * Built once by attachPlugin, with the MIME string as its downloadUrl argument, and shared by
	 * every Plugin.
	 */
	PluginLoader loader = null;
	
	private PluginFactory(){		
	}	
	/**
	 * 请求创建插件
	 * @param mime 插件对应的mime类型
	 * @param keys 参数名
	 * @param values 参数值
	 * @return 插件功能已启用且mime为flash时返回新建的插件实例，否则返回null
	 */
	public static synchronized Plugin createPlugin(String mime,Vector keys,Vector values){		
		if(enabled == false){return null;}
		
		// Only the one supported MIME type is accepted, compared without regard to letter case; a
		// null type is refused.
		if(mime == null || 
		   mime.equalsIgnoreCase("application/x-shockwave-flash") == false)
		{
			return null;
		}
		
		// The method is static synchronized, so concurrent first calls still create only one
		// factory.
		if(instance == null){
			instance = new PluginFactory();
		}		
		return instance.attachPlugin(mime, keys, values);		
	}
	
	/**
	 * 获取插件加载器
	 * @param mime 插件对应的mime类型
	 * @return 插件加载器或null(当工厂尚未创建时)
	 */
	public static PluginLoader getLoader(String mime){
		// The mime argument is not consulted: the one shared loader is returned, or null before
		// the first accepted createPlugin.
		return instance == null ? null : instance.loader;
	}
	
	/**
	 * 绑定当前Activity
	 */
	public static void setActivity(Activity activity_){
		activity = activity_;
	}
	
	/**
	 * 绑定插件。
	 * 1.必要时创建插件加载器。
	 * 2.生成插件实例并注册到加载器。
	 */
	private synchronized Plugin attachPlugin(String mime,Vector keys,Vector values){		
		if(loader == null){									//如果插件未创建
			loader = new PluginLoader(this,mime);	
		}
		
		// Each call yields a new Plugin bound to the current static activity and handler;
		// addListener delivers onLoaded at once if the classes are loaded and no download is
		// running.
		Plugin plugin = new Plugin(mime,keys,values,activity,handler,null);
		loader.addListener(plugin);
		
		return plugin;
	} 
	
	public static void initHandler(){
		handler = new Handler();
	}
	
	/**
	 * 启用插件功能
	 */
	public void enable(){
		enabled = true;
	}
	
	/**
	 * 禁用插件功能
	 */
	public void disable(){
		enabled = false;
	}

	/**
	 * 插件加载器
	 * 执行插件的下载，安装
	 */
	public static class PluginLoader implements DownloadProgressCallback {

		/**
		 * Reflective handles filled in by loadPlugin and passed unchanged to every listener
		 * through onLoaded.
		 */
		private Class pluginClass;
		final PluginFactory owner;
		String version;

		private Method initMethod;
		private Method getWindowMethod;
		private Method onEventMethod;

		/**
		 * Set only after the class, all three methods and the version resolve; once true,
		 * loadPlugin returns at once and installPackage stages instead of unpacking.
		 */
		private boolean loaded;
		private boolean ready;// 下载期间为false

		private String downloadUrl;
		/**
		 * Non-null only while a download runs; showCancelDialog returns early without it.
		 */
		NetworkEngine downloader;
		/**
		 * While true, onDownloadProgress reports nothing; startDownload clears it, and
		 * cancellation and download end set it.
		 */
		boolean cancelled;
		static final String CHECK_KEY = "PLUGINLASTCHECK";
		static final long ONE_WEEK_MILLIS = 604800000L; // 一周的毫秒数

		/**
		 * PluginListener objects, notified in insertion order.
		 */
		Vector listeners; // 关注该插件的对象

		PluginLoader(PluginFactory owner_, String downloadUrl_) {
			owner = owner_;
			loaded = false;
			ready = true;
			downloader = null;
			cancelled = false;
			version = "0";// 初始版本号
			listeners = new Vector();

			downloadUrl = downloadUrl_;

			// loaded is still false here, so installPackage unpacks the staged file into the
			// plugin directory; the file is deleted whether or not that succeeds, before
			// loadPlugin reads the directory.
			File tmpFile = new File(TMP_LOCAL_PATH);
			if (tmpFile.exists()) {
				installPackage(TMP_LOCAL_PATH);
				tmpFile.delete();
			}

			if (loadPlugin()) {
				// 插件已加载，延时执行检查
				scheduleLoadCheck();
			}
		}

		/**
		 * 获取插件class的类名
		 * 
		 * @return 插件class的类名
		 */
		private String getPluginClassName(ClassLoader loader) {
			// The loader argument is ignored; the fixed name is joined to getPluginPackage to form
			// the full class name.
			return "FlashPlugin";
		}

		/**
		 * 通知各监听对象下载过程中的进度。
		 * 
		 * @param progress
		 *            下载进度（百分比）。下载开始时为0，下载结束（取消或出错）时为-1.
		 */
		private void notifyProgress(int progress) {
			// Progress values are 0 at start, 0 to 95 while downloading and -1 at the end.
			for (int i = 0; i < listeners.size(); ++i) {
				PluginListener listener = (PluginListener) listeners
						.elementAt(i);
				listener.onProgress(progress);
			}
		}

		/**
		 * 加载插件，动态加载class
		 */
		private boolean loadPlugin() {
			if (loaded) {
				return true;
			}

			// Dex path is the plugin directory plus name plus ".apk"; the same directory serves as
			// optimized-output and native-library path, and the system class loader is the parent.
			ClassLoader parentLoader = ClassLoader.getSystemClassLoader();
			DexClassLoader loader = new DexClassLoader(getPluginDir()
					+ getPluginName() + ".apk", getPluginDir(), getPluginDir(),
					parentLoader);
			try {
				pluginClass = loader.loadClass(getPluginPackage() + "."
						+ getPluginClassName(loader));
			} catch (ClassNotFoundException e) {
				// Every failure returns false and leaves loaded false, so a later call tries
				// again.
				return false;
			}

			try {
				// getMethod finds only public methods, so initPlugin must be public and take
				// exactly Context, Vector, Vector, Object and Method[]; getWindow takes nothing
				// and onEvent takes String, Object, Object.
				Class[] pList = new Class[5];
				pList[0] = Context.class;
				pList[1] = Vector.class;
				pList[2] = Vector.class;
				pList[3] = Object.class;
				pList[4] = Method[].class;
				initMethod = pluginClass.getMethod("initPlugin", pList);

				pList = new Class[0];
				getWindowMethod = pluginClass.getMethod("getWindow", pList);

				pList = new Class[3];
				pList[0] = String.class;
				pList[1] = Object.class;
				pList[2] = Object.class;
				onEventMethod = pluginClass.getMethod("onEvent", pList);
			} catch (SecurityException e) {
				return false;
			} catch (NoSuchMethodException e) {
				return false;
			}
			try {
				// The version comes from the static getVersion of an Info class in the same
				// package; the null receiver only works for a static method.
				Class c = loader.loadClass(getPluginPackage() + ".Info");
				Method m = c.getMethod("getVersion", new Class[0]);
				version = (String) m.invoke(null, (Object[]) null);

			} catch (Exception e) {
				return false;
			}

			loaded = true;
			return true;
		}

		/**
		 * 通知该插件到达可用状态
		 */
		private void notifyPluginReady() {
			for (int i = 0; i < listeners.size(); ++i) {
				PluginListener listener = (PluginListener) listeners
						.elementAt(i);
				listener.onLoaded(pluginClass, initMethod, getWindowMethod, onEventMethod);
			}
		}

		/**
		 * 插件名称
		 * 
		 * @return 插件名称
		 */
		private String getPluginName() {
			return "flash";
		}

		/**
		 * 插件所在目录的路径
		 * 
		 * @return 插件所在目录路径
		 */
		private String getPluginDir() {
			return PluginFactory.PLUGIN_DIR + getPluginName() + "/";
		}

		/**
		 * 包名称
		 * 
		 * @return 包名称
		 */
		private String getPluginPackage() {
			return "com.uc.plugins." + getPluginName();
		}

		void scheduleLoadCheck() {
			// Each call makes a new Timer, so LoadCheckTask runs on that timer's background thread
			// after 5000 ms, not on the UI thread.
			new Timer().schedule(new LoadCheckTask(this), 5000L);
		}

		/**
		 * 显示取消下载的确认对话框。
		 * 
		 * @param v
		 *            交给确认按钮监听器的视图
		 */
		public void showCancelDialog(View v) {
			// cancelled is set before the null check, so progress reports stop even when no
			// download is active.
			cancelled = true;

			if (downloader == null) {
				return;
			}

			// The download is paused, not stopped; the dialog's buttons decide what follows, and
			// the positive listener receives v.
			downloader.pauseDownload();

			AlertDialog.Builder builder = new AlertDialog.Builder(
					PluginFactory.activity);
			builder.setTitle("插件");
			builder.setCancelable(false);
			builder.setMessage("是否取消插件下载？");
			builder.setPositiveButton("确定", new PositiveClickListener(this).withView(v))
					.setNegativeButton("取消", new NegativeClickListener(this));
			builder.create();
			builder.show();
		}

		/**
		 * 添加监听对象
		 * 
		 * @param listener
		 */
		public void addListener(PluginListener listener) {
			// A listener added during a download gets no call here and is notified later by
			// notifyPluginReady.
			if (loaded && ready) {
				listener.onLoaded(pluginClass, initMethod, getWindowMethod, onEventMethod);// 插件已经加载，则立即通知listener
			}
			listeners.addElement(listener);
		}

		/**
		 * 开始下载插件
		 */
		public synchronized void startDownload(String url) {
			// ready false makes addListener hold back onLoaded; progress 0 is sent before the
			// engine starts.
			ready = false;
			cancelled = false;
			notifyProgress(0);// 下载开始
			downloader = new NetworkEngine(null, url, TMP_PATH, this);
			downloader.start();
		}

		@Override
		public void onDownloadStart(String local, String file) {
			// A non-null file is handled as the finished download; the !ready check makes a
			// repeated call a no-op.
			if (file != null) {
				downloader = null;
				if (!ready) {
					ready = true;
					cancelled = true;
					// If classes were already loaded, installPackage stages the file and
					// loadPlugin returns true, so listeners get the existing handles again; if
					// nothing is loaded and install or load fails, onDownloadComplete deletes the
					// file and reports -1.
					if (installPackage(file) && loadPlugin()) {
						notifyPluginReady();
						// 安装完成, 删除安装包
						File installFile = new File(file);
						installFile.delete();
					} else if (!loaded) {
						onDownloadComplete(local, file);
					}
				}
			}
		}

		@Override
		public void onDownloadProgress(String local, String file, int downloaded,
				int total) {
			if (!cancelled) {
				// Scaled to 0..95 with integer division: 512 of 1024 bytes gives 512*95/1024 = 47.
				notifyProgress(downloaded * 95 / total);
			}
		}

		/**
		 * 删除监听对象
		 * 
		 * @param listener
		 */
		public void removeListener(PluginListener listener) {
			listeners.removeElement(listener);
		}

		/**
		 * 重试下载插件
		 */
		public synchronized void retryDownload(String url) {
			// Same as a fresh start: ready and cancelled are reset and progress 0 is sent.
			startDownload(url);
		}

		@Override
		public void onDownloadComplete(String local, String file) {
			// Common end path: the downloaded file is deleted and -1 tells listeners the download
			// is over.
			cancelled = true;
			ready = true;
			downloader = null;
			if (file != null) {
				File f = new File(file);
				f.delete();
			}
			notifyProgress(-1);// 下载结束
		}

		public boolean isLoaded() {
			return loaded;
		}

		/**
		 * 安装插件
		 * 
		 * @param downloadFile
		 *            插件安装包
		 * @return 执行成功
		 */
		public boolean installPackage(String downloadFile) {
			boolean returnValue = false;
			// Loaded classes cannot be swapped in place, so the package is moved to the staging
			// path for the next loader construction, a ReloadTask is posted, and true is returned
			// whatever renameTo reports.
			if (loaded) {
				// 需要重启
				File dest = new File(TMP_LOCAL_PATH);
				File src = new File(downloadFile);
				src.renameTo(dest);

				ReloadTask reloadTask = new ReloadTask(this);
				PluginFactory.handler.post(reloadTask);
				returnValue = true;
			} else {
				// With nothing loaded, the package is unpacked straight into the plugin directory
				// and install's result is returned.
				PluginPkgInstaller installer = new PluginPkgInstaller(new File(
						downloadFile), new File(getPluginDir()));
				returnValue = installer.install();
			}

			return returnValue;
		}

	}
}
