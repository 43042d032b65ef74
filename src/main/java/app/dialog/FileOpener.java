/*
 * Static helpers that turn a file path, byte buffer, link or phone URL into an Android Intent and
 * start it, reporting the outcome as an int code plus a short toast. Most file paths end in
 * openFileInContext, which sends torrent paths to openDownloadTask, theme paths to installTheme,
 * null or UPP MIME types to FlashInstaller, UHTML to the browser model, and everything else to an
 * ACTION_VIEW intent. The single-argument helpers use the shared appContext, so setContext must be
 * called first and close clears it; without a context they return ERR_NO_CONTEXT. MIME_TYPES and
 * FILE_EXTENSIONS are parallel tables indexed by the type constants, and getFileTypeIndex maps a
 * path's extension back to such an index.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.uc.app.OsVersion;
import com.uc.app.PlayerSupport;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.AdapterApplicationList;
import com.uc.browser.ModelBrowser;
import com.uc.browser.R;
import com.uc.browser.UCAlertDialog;
import com.uc.page.BrowserCallback;
import com.uc.pay.PayController;
import com.uc.plugin.FlashInstaller;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinManager;

import java.io.File;
import java.util.List;

public class FileOpener {
	/**
	 * Type indices: each value is a position in both MIME_TYPES and FILE_EXTENSIONS, so the three
	 * lists must keep the same order and length (27 entries, 0 to 26).
	 */
	public static final int NONE = 0;
	public static final int IMAGE = 1;
	public static final int AUDIO = 2;
	public static final int VIDEO = 3;
	public static final int TEXT = 4;
	public static final int PDF = 5;
	public static final int APK = 6;
	public static final int DOC = 7;
	public static final int XLS = 8;
	public static final int PPT = 9;
	public static final int CHM = 10;
	public static final int FLV = 11;
	public static final int SWF = 12;
	public static final int JAD = 13;
	public static final int JAR = 14;
	public static final int MP3 = 15;
	public static final int AVI = 16;
	public static final int JPG = 17;
	public static final int PNG = 18;
	public static final int GIF = 19;
	public static final int ZIP = 20;
	public static final int PLAIN_TEXT = 21;
	public static final int UCS = 22;
	public static final int TORRENT = 23;
	public static final int UCT = 24;
	public static final int UPP = 25;
	public static final int UHTML = 26;

	/** 函数执行成功 */
	public static final int SUCCESS = 0;

	/** 参数不合法 */
	public static final int ERR_NO_CONTEXT = -1;

	/** 无法识别文件类型 */
	public static final int ERR_NO_HANDLER = -2;

	/** 没有找到可打开的应用程序 */
	public static final int ERR_NOT_FOUND = -3;

	/** 启动失败 */
	public static final int ERR_START_FAILED = -4;

	/** 传入路径参数无效 */
	public static final int ERR_INVALID_PATH = -6;

	/** 传入数据参数无效 */
	public static final int ERR_INVALID_DATA = -7;

	/** 未知错误 */
	public static final int ERR_UNKNOWN = -8;

	public static final int ERROR = -5;

	/**
	 * Shared context used by every helper that takes no Context argument, and by installTheme for
	 * its SkinManager; it stays null until setContext and again after close.
	 */
	private static Context appContext;

	static String currentPath;

	/** MIME类型，供打开文件使用 */
	public static final String[] MIME_TYPES = { "", // NONE
			"image/*", // IMAGE
			"audio/*", // AUDIO
			"video/*", // VIDEO
			"text/plain", // TEXT
			"application/pdf", // PDF
			"application/vnd.android.package-archive", // APK
			"application/msword", // DOC
			"application/msexcel", // XLS
			"application/mspowerpoint", // PPT
			"application/mshelp", // CHM
			"video/x-flv", // FLV
			"application/x-shockwave-flash", // SWF
			"text/vnd.sun.j2me.app-descriptor", // JAD
			"application/java-archive", // JAR
			"audio/*", // MP3
			"video/x-msvideo", // AVI
			"image/jpeg",// JPG
			"image/png",// PNG
			"image/gif",// GIF
			"application/zip",// ZIP
			"text/plain", "video/ucs", // UCS
			"application/x-bittorrent", // TORRENT
			"resource/uct", // UCT
			"resource/upp", // UPP
			"resource/uhtml"// UHTML
	};

	/** 文件扩展名，用于识别文件类型 */
	private static final String[][] FILE_EXTENSIONS = { {}, // NONE
			{ "gif", "tif", "tiff", "bmp", "wbmp", "cod", "fif" }, // IMAGE
			{ "wma", "aif", "aiff", "mid", "midi", "mp2", "acc", "wav", "ram",
					"ra", "stream", "rpm", "au", "snd", "es", "voi" }, // AUDIO
			{ "wmv", "mpeg", "mpg", "mpe", "qt", "mov", "rm", "3gp", "mp4",
					"mkv", "rmvb", "viv", "vivo", "movie" }, // VIDEO
			{ "txt" }, // TEXT
			{ "pdf" }, // PDF
			{ "apk" }, // APK
			{ "doc", "docx", "dot" }, // DOC
			{ "xls", "xlsx", "xla" }, // XLS
			{ "ppt", "pptx", "pps", "pot", "ppz" }, // PPT
			{ "chm", "hlp" }, // CHM
			{ "flv" },// FLV
			{ "swf" },// SWF
			{ "jad" },// JAD
			{ "jar" },// JAR
			{ "mp3" },// MP3
			{ "avi" },// AVI
			{ "jpg", "jpeg", "jpe" },// JPEG
			{ "png" },// PNG
			{ "gif" },// GIF
			{ "zip", "rar" },// ZIP
			{ "htm", "html" },// PLAIN_TEXT
			{ "ucs" },// UCS
			{ "torrent" },// TORRENT
			{ "uct" },// UCT
			{ "upp" },// UPP
			{ "uhtml" }// UHTML
	};

	/**
	 * These toast texts are public and not final, so callers can replace them at runtime.
	 */
	public static String MSG_NO_APP = "没有可用程序打开本文件";

	public static String MSG_UNKNOWN_TYPE = "无法识别文件类型";

	public static String MSG_OPEN_ERROR = "打开文件出现异常";

	/**
	 * 打开指定类型的文件
	 * 
	 * 
	 * @param path
	 *            文件的路径
	 * @param mime
	 *            mime类型
	 * @return 打开结果代码
	 */
	public static int openFile(String path, String mime) {
		// Uses appContext, so this returns ERR_NO_CONTEXT until setContext has been called.
		return openFileInContext(appContext, path, mime);
	}

	/**
	 * 打开指定类型的文件
	 * 
	 * @param path
	 *            文件的路径
	 * @param extensionsIndex
	 *            文件类型索引，即MIME_TYPES的下标
	 * @return 打开结果代码
	 */
	public static int openFileAs(Context context, String path, int extensionsIndex) {
		// extensionsIndex must be 0 to 26 or the array lookup throws; index 0 gives the empty MIME
		// type, which ends in the unknown-type toast and ERR_NO_HANDLER.
		return openFileInContext(context, path, MIME_TYPES[extensionsIndex]);
	}

	/**
	 * 代理播放器打开缓存buffer
	 * 
	 * @param buffer
	 *            缓存数据
	 * @return 打开结果代码
	 */
	public static int openUcsBuffer(Context serverContext, byte[] buffer) {
		// Checks run in order, so a null context is reported before bad data.
		if (serverContext == null)
			return ERR_NO_CONTEXT;
		if (buffer == null || buffer.length <= 0)
			return ERR_INVALID_DATA;

		int ret = SUCCESS;
		// The raw bytes travel as the "ucsbuffer" extra of an action-only intent, so whichever
		// activity handles that action is chosen by the system.
		Intent intent = new Intent("uc.ucplayer.intent.action.OPENUCS");
		intent.putExtra("ucsbuffer", buffer);
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// A missing handler gives ERR_NOT_FOUND and any other launch failure gives
		// ERR_START_FAILED; both also show a toast.
		try {
			serverContext.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// 没有应用程序可以打开
			Toast.makeText(serverContext, MSG_NO_APP, Toast.LENGTH_SHORT).show();
			ret = ERR_NOT_FOUND;
		} catch (Exception ex) {
			// 打开异常
			Toast.makeText(serverContext, MSG_OPEN_ERROR, Toast.LENGTH_SHORT)
					.show();
			ret = ERR_START_FAILED;
		}
		return ret;
	}

	/**
	 * 向下载管理器添加下载任务
	 * 
	 * @param params
	 *            任务参数
	 * @return 操作结果
	 */
	public static int openDownloadTask(Context serverContext, String[] params) {
		if (serverContext == null)
			return ERR_NO_CONTEXT;
		// Only the URL entry is validated, but lines below also read entries 1 and 2, so params
		// must hold at least three elements: URL, cookie and referrer.
		if (params == null || params.length <= 0 || params[0] == null
				|| params[0].length() <= 0)
			return ERR_INVALID_PATH;

		int ret = SUCCESS;
		Intent intent = new Intent("uc.ucdl.intent.action.NEW_TASK");
		// 准备参数
		String temp = params[0];
		temp = temp.startsWith("/sdcard/") ? "file://" + temp : temp;
		intent.putExtra("url", temp);
		// Null cookie or referrer entries are replaced with "" in the caller's own array before
		// being sent.
		if (params[1] == null)
			params[1] = "";
		intent.putExtra("cookie", params[1]);
		if (params[2] == null)
			params[2] = "";
		intent.putExtra("ref", params[2]);
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try {
			serverContext.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// 没有应用程序可以打开
			Toast.makeText(serverContext, MSG_NO_APP, Toast.LENGTH_SHORT).show();
			ret = ERR_NOT_FOUND;
		} catch (Exception ex) {
			// 打开异常
			Toast.makeText(serverContext, MSG_OPEN_ERROR, Toast.LENGTH_SHORT)
					.show();
			ret = ERR_START_FAILED;
		}
		return ret;
	}

	/**
	 * 显示一个APP列表
	 * 
	 * @param serverContext
	 *            api调用者的context
	 * @param title
	 *            显示列表的标题
	 * @param list
	 *            缓存app对象的列表
	 * @param listener
	 *            点击监听对象
	 * @return 显示的对话框，或null
	 */
	public static Dialog showAppChooser(Context serverContext, String title,
			List<ResolveInfo> list, AdapterView.OnItemClickListener listener) {
		// Returns null without showing anything when the OS version code is 0.
		if (OsVersion.getOsVersionCode() == 0) {
			return null;
		}
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(serverContext);
		LayoutInflater factory = LayoutInflater.from(serverContext);
		final View contentEntryView = factory.inflate(
				R.layout.alert_dialog_file_open, null);
		builder.setCustomView(contentEntryView);
		builder.setTitle(title);
		builder.setNegativeButton(R.string.cm_cancel, null);
		AdapterApplicationList adapter = new AdapterApplicationList();
		adapter.setResolveInfos(list);
		ListView appListView = (ListView) contentEntryView
				.findViewById(R.id.application_listview);
		appListView.setVerticalFadingEdgeEnabled(false);
		// The selector and divider drawables are fetched from ResourceManager by numeric id.
		appListView.setSelector(ResourceManager.getInstance().getDrawable(
				10238));
		appListView.setDivider(ResourceManager.getInstance().getDrawable(
				10057));
		appListView.setDividerHeight(2);
		// A transparent cache color hint lets the dialog background show through while the list
		// scrolls.
		appListView.setCacheColorHint(Color.TRANSPARENT);
		appListView.setAdapter(adapter);
		// The dialog is created before the listener is wrapped so the wrapper can be handed the
		// dialog instance alongside the caller's listener.
		Dialog alert = builder.create();
		DismissingItemClickListener dismissingItemListener = new DismissingItemClickListener(
				listener, alert);

		appListView.setOnItemClickListener(dismissingItemListener);
		alert.show();
		return alert;
	}

	/**
	 * 使用PayController处理一个链接
	 * 
	 * @param serverContext
	 *            上下文
	 * @param url
	 *            要处理的url
	 * @param renderer
	 *            回调对象
	 */
	public static void openWithHandler(Context serverContext, String url,
			BrowserCallback renderer) {
		// Any null argument makes this return silently with no feedback.
		if (serverContext == null || url == null || renderer == null)
			return;
		// A new PayController is built for every call, bound to the given context and callback.
		PayController payController = new PayController(serverContext, renderer);
		payController.pay(url);
	}

	/**
	 * 打开指定类型的图片
	 * 
	 * @param path
	 *            图片路径
	 * @return 打开结果代码
	 */
	public static int openImage(String path) {
		return openFileInContext(appContext, path, MIME_TYPES[IMAGE]);
	}

	/**
	 * 在指定的context中打开文件，返回启动结果代码
	 * 
	 * @param serverContext
	 *            指定的context
	 * @param path
	 *            文件路径
	 * @param mime
	 *            MIME类型
	 * @return 启动结果代码
	 */
	public static int openFileInContext(Context serverContext, String path,
			String mime) {

		// 校验参数
		if (serverContext == null)
			return ERR_NO_CONTEXT;
		if (path == null)
			return ERR_INVALID_PATH;
		// Suffix checks run before the MIME type is looked at, so a path ending in ".torrent" goes
		// to the download manager whatever mime says; the comparison is case-sensitive.
		if (path.endsWith("." + FILE_EXTENSIONS[TORRENT][0]))
			return openDownloadTask(serverContext, new String[] { path, "", "" });
		// Paths ending in ".uct" go to the theme install dialog instead of an intent.
		if (path.endsWith("." + FILE_EXTENSIONS[UCT][0]))
			return installTheme(serverContext, path);
		// A null MIME type or "resource/upp" hands the path to FlashInstaller and returns 1, which
		// is not one of the named result codes.
		if (mime == null || mime.equals(MIME_TYPES[UPP])) {
			FlashInstaller.installFlash(serverContext, path);
			return 1;
		}
		// 准备uri
		Uri uri;
		int ret = SUCCESS;
		if (path.startsWith("/sdcard/")) {
			uri = Uri.parse("file://" + path);
		} else {
			uri = Uri.parse(path);
		}

		// UHTML content is passed to the browser model as message 155 with the URI string, then
		// the browser activity is brought up; ret is 1 even when no model instance exists and
		// nothing opens.
		if (MIME_TYPES[UHTML].equals(mime)) {
			ModelBrowser model = ModelBrowser.peekInstance();
			if (model != null) {
				model.sendMessage(155, uri.toString());
				serverContext.startActivity(new Intent(serverContext,
						ActivityBrowser.class));
			}
			ret = 1;
		} else {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			// An empty MIME type, such as MIME_TYPES[NONE], means the type was not recognised, so
			// no intent is started.
			if (mime != null && !mime.equals(MIME_TYPES[NONE])) {
				intent.setDataAndType(uri, mime);
				// For the UCS MIME type the intent is pinned to the splash activity in the
				// uc.ucplayer package rather than left to the system chooser.
				if ((mime == null)
						|| (mime.equals(MIME_TYPES[UCS]))) {
					intent
							.setClassName("uc.ucplayer",
									"uc.ucplayer.activity.ActivitySplash");
				}
				intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				try {
					serverContext.startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					// 没有应用程序可以打开
					Toast.makeText(serverContext, MSG_NO_APP,
							Toast.LENGTH_SHORT).show();
					ret = ERR_NOT_FOUND;
				} catch (Exception ex) {
					// 打开异常
					Toast.makeText(serverContext, MSG_OPEN_ERROR,
							Toast.LENGTH_SHORT).show();
					ret = ERR_START_FAILED;
				}
			} else {
				Toast.makeText(serverContext, MSG_UNKNOWN_TYPE,
						Toast.LENGTH_SHORT).show();
				ret = ERR_NO_HANDLER;
			}
		}
		return ret;
	}

	/**
	 * 在指定的context中打开rtsp
	 * 
	 * @param serverContext
	 *            指定的context
	 * @param source
	 *            包含rtsp的url
	 */
	public static void openRtsp(Context serverContext, String source) {
		// 校验参数
		if ((serverContext == null) || (source == null)) {
			return;
		}

		try {
			// 根据source提取出rtsp地址
			final String RTSP_PROTOCOL = "rtsp://";
			String lowercaseSource = source.toLowerCase();
			int startIndex = lowercaseSource.indexOf(RTSP_PROTOCOL);
			if (startIndex == -1) {
				return;
			}

			String prefix = RTSP_PROTOCOL;
			String tempPath = source.substring(startIndex
					+ RTSP_PROTOCOL.length());
			String rtspPath = prefix + tempPath;

			// 准备uri
			Uri uri = Uri.parse(rtspPath);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);

			// 准备intent，进行跳转
			if (OsVersion.getOsVersionCode() == 0) {
				serverContext.startActivity(intent);
			} else {
				PackageManager pkgManager = serverContext.getPackageManager();
				// Otherwise the activities that can view this URI are listed so the user can pick
				// one.
				List<ResolveInfo> list = pkgManager.queryIntentActivities(
						intent, 0);

				// If none of the resolvers is the UC player but the player is installed, a minimal
				// ResolveInfo carrying only its package name is put first so it appears at the top
				// of the chooser.
				if (!PlayerSupport.hasPlayerResolver(list)
						&& PlayerSupport.isPlayerInstalled(serverContext)) {
					ResolveInfo resolveInfo = new ResolveInfo();
					ActivityInfo activityInfo = new ActivityInfo();
					activityInfo.packageName = "uc.ucplayer";
					resolveInfo.activityInfo = activityInfo;
					// 将UCPlayer的Resolver添加到列表首位作为默认的Resolver
					list.add(0, resolveInfo);
				}

				// Only a non-empty list opens the chooser; the ShareTargetClickListener is given
				// the URI and intent for the selected target.
				if (list != null && list.size() != 0) {
					ShareTargetClickListener shareListener = new ShareTargetClickListener(
							serverContext, uri, intent);
					showAppChooser(serverContext, "请选择播放器", list,
							shareListener);
				} else {
					Toast.makeText(serverContext, MSG_NO_APP, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * 关闭
	 */
	public static void close() {
		// After this, helpers that rely on appContext return ERR_NO_CONTEXT until setContext is
		// called again.
		appContext = null;
	}

	/**
	 * 获取文件类型索引
	 * 
	 * @param path
	 *            文件路径
	 * @return 文件类型索引
	 */
	public static int getFileTypeIndex(String path) {
		if (path == null)
			return NONE;
		int index = NONE;
		// The last dot is used, so "a.tar.zip" checks "zip"; a path without a dot returns NONE.
		int begIndex = path.lastIndexOf('.');
		if (begIndex != -1) {
			int endIndex = begIndex + 8;
			// 防止越界
			if (endIndex > path.length()) {
				endIndex = path.length();
			}
			String extension = path.substring(begIndex + 1, endIndex);
			int queryIndex = extension.indexOf('?');
			// A '?' right after the dot (index 0) is not cut, so such an extension matches
			// nothing.
			if (queryIndex > 0)
				extension = extension.substring(0, queryIndex);
			extension = extension.toLowerCase();
			// Index 0 (NONE) is skipped and the first match wins, so "gif" returns IMAGE (1), not
			// GIF (19), because IMAGE is listed first.
			for (int i = 1; i < FILE_EXTENSIONS.length; i++) {
				String[] extData = FILE_EXTENSIONS[i];
				for (String element : extData) {
					if (extension.equals(element))
						return i;
				}
			}
		}
		// Still NONE here; any match has already returned inside the loop.
		return index;
	}

	/**
	 * 打开指定类型的音频
	 * 
	 * @param path
	 *            音频路径
	 * @return 打开结果代码
	 */
	public static int openAudio(String path) {
		return openFileInContext(appContext, path, MIME_TYPES[AUDIO]);
	}

	/**
	 * 打开指定类型的视频
	 * 
	 * @param path
	 *            视频路径
	 * @return 打开结果代码
	 */
	public static int openVideo(String path) {
		return openFileInContext(appContext, path, MIME_TYPES[VIDEO]);
	}

	/**
	 * 打开文本文件
	 * 
	 * @param path
	 *            文件路径
	 * @return 打开结果代码
	 */
	public static int openText(String path) {
		return openFileInContext(appContext, path, MIME_TYPES[TEXT]);
	}

	/**
	 * 打开APK文件
	 * 
	 * @param path
	 *            文件路径
	 * @return 打开结果代码
	 */
	public static int openApk(String path) {
		return openFileInContext(appContext, path, MIME_TYPES[APK]);
	}

	/**
	 * 设置上下文
	 * 
	 * @param context
	 *            要设置的context
	 */
	public static void setContext(Context context) {
		appContext = context;
	}

	/**
	 * 以UCPlayer为播放器打开指定类型的文件
	 * 
	 * @param serverContext
	 *            上下文
	 * @param path
	 *            ucs路径
	 * @return 打开结果代码
	 */
	public static int openUcs(Context serverContext, String path) {
		// Same checks and error codes as openUcsBuffer, but this also rejects an empty path.
		if (serverContext == null)
			return ERR_NO_CONTEXT;
		if (path == null || path.length() <= 0)
			return ERR_INVALID_PATH;

		int ret = SUCCESS;
		Intent intent = new Intent("uc.ucplayer.intent.action.OPENUCS");
		path = path.startsWith("/sdcard/") ? "file://" + path : path;
		intent.putExtra("ucs", path);
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try {
			serverContext.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// 没有应用程序可以打开
			Toast.makeText(serverContext, MSG_NO_APP, Toast.LENGTH_SHORT).show();
			ret = ERR_NOT_FOUND;
		} catch (Exception ex) {
			// 打开异常
			Toast.makeText(serverContext, MSG_OPEN_ERROR, Toast.LENGTH_SHORT)
					.show();
			ret = ERR_START_FAILED;
		}
		return ret;
	}

	public static int installTheme(Context serverContext, String path) {
		currentPath = path;
		if (currentPath != null && currentPath.startsWith("file://")) {
			currentPath = path.substring(7, path.length());
		}
		if (serverContext == null)
			return ERR_NO_CONTEXT;
		if (currentPath == null || currentPath.length() <= 0)
			return ERR_INVALID_PATH;
		// 先创建文件夹
		File f = new File("/data/data/com.uc.browser/theme");
		if (!f.exists())
			f.mkdir();
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(
				serverContext);
		builder.setTitle("皮肤安装");
		// The SkinManager is built from the shared appContext, not from serverContext.
		SkinManager themePackage = new SkinManager(appContext);

		// The prompt asks whether to overwrite when the skin at this path matches one SkinManager
		// already knows.
		if (themePackage.isSameSkin(currentPath)) {
			builder.setMessage("皮肤已经存在，覆盖安装并应用皮肤吗？");
		} else {
			builder.setMessage("安装并应用皮肤吗？");
		}
		// Confirming hands the SkinManager and caller context to SkinDialogClickListener; cancel
		// only closes the dialog.
		builder.setPositiveButton(R.string.ok, new SkinDialogClickListener(
				themePackage, serverContext));
		builder.setNegativeButton(R.string.cm_cancel, null);
		Dialog alert = builder.create();
		alert.show();
		// SUCCESS means only that the dialog was shown, not that the user accepted it.
		return SUCCESS;
	}

	/**
	 * @param serverContext
	 *            上下文
	 * @param source
	 *            网页的源url
	 */
	public static void dialPhone(Context serverContext, String source) {
		if (serverContext == null || source == null)
			return;

		try {
			// 根据source提取出号码
			final String WTAI_PROTOCOL = "wtai://wp/mc;";
			final String EXT_PROTOCOL = "ext:tel/";
			int startIndex;
			String phoneNumber;
			String lowercaseSource = source.toLowerCase();
			startIndex = lowercaseSource.indexOf(WTAI_PROTOCOL);
			if (startIndex != -1) {
				phoneNumber = source.substring(startIndex
						+ WTAI_PROTOCOL.length());
			} else {
				startIndex = lowercaseSource.indexOf(EXT_PROTOCOL);
				if (startIndex != -1) {
					phoneNumber = source.substring(startIndex
							+ EXT_PROTOCOL.length());
				} else {
					phoneNumber = source;
				}
			}
			phoneNumber = phoneNumber.trim();
			// A blank number after trimming starts nothing.
			if (phoneNumber.length() == 0) {
			} else {
				// 准备uri
				Uri uri = Uri.parse("tel:" + phoneNumber);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				// 准备intent，直接进行跳转
				serverContext.startActivity(intent);
			}
		} catch (Exception ex) {
			// Launch failures are swallowed silently.
			return;
		}
	}

	/**
	 * 打开指定类型的文件
	 * 
	 * @param path
	 *            文件路径
	 * @param type
	 *            指定类型
	 * @return 操作结果
	 */
	public static int openFileWithType(String path, int type) {
		// type must be 0 to 26 or the array lookup throws; the shared appContext is used.
		return openFileInContext(appContext, path, MIME_TYPES[type]);
	}
}
