/*
 * Assembles user-agent and client-tag strings from resource strings, the OS release, the device
 * model, the screen size and app version fields. The screen size is read once from the default
 * display and cached in static fields. getUserAgent also reads the wap flag kept by NetworkUtils,
 * so its output depends on which NetworkUtils call last set that flag.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.uc.browser.R;
import com.uc.browser2.BrowserController;

/**
 * Builds user-agent and client-tag strings. Requires NetworkUtils.init; otherwise this throws
 * NullPointerException.
 */
public class DeviceInfo {
	/**
	 * Zero for both means the size has not been read yet.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Only read and written through the accessors below.
	 */
	private static boolean enabled = false;

	/**
	 * Produces " (<res> <release>; <res>; <model>; <w>*<h>)". For example, model "Nexus One" at
	 * 480x800 gives "...; Nexus_One; 480*800)".
	 */
	public static String getUserAgentSuffix() {
		StringBuffer sb = new StringBuffer();
		sb.append(" (").append(NetworkUtils.appContext.getString(R.string.ua_android));
		sb.append(' ');
		final String version = android.os.Build.VERSION.RELEASE;
		// A null or empty release falls back to a resource string.
		if (version != null && version.length() > 0) {
			sb.append(version);
		} else {
			sb.append(NetworkUtils.appContext.getString(R.string.ua_fault));
		}
		sb.append("; ");
		sb.append(NetworkUtils.appContext.getString(R.string.android_uc)).append("; ");
		final String model = Build.MODEL;
		if (model.length() > 0) {
			sb.append(model.replaceAll(" ", "_"));
		}
		sb.append("; ");
		// Re-reads only when both are zero, so a single nonzero value keeps the cached pair.
		if (screenHeight == 0 && screenWidth == 0) {
			updateScreenSize();
		}
		sb.append(screenWidth).append("*").append(screenHeight);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Same as getUserAgentSuffix, but with another leading resource string and " Build/<id>" after
	 * the model.
	 */
	public static String getUserAgentSuffixWithBuild() {
		StringBuffer sb = new StringBuffer();
		sb.append(" (").append(NetworkUtils.appContext.getString(R.string.ua_android_build));
		sb.append(' ');
		final String version = android.os.Build.VERSION.RELEASE;
		if (version != null && version.length() > 0) {
			sb.append(version);
		} else {
			sb.append(NetworkUtils.appContext.getString(R.string.ua_fault));
		}
		sb.append("; ");
		sb.append(NetworkUtils.appContext.getString(R.string.android_uc)).append("; ");
		final String model = Build.MODEL;
		if (model.length() > 0) {
			sb.append(model.replaceAll(" ", "_"));
		}
		sb.append(" Build/").append(Build.ID).append("; ");

		if (screenHeight == 0 && screenWidth == 0) {
			updateScreenSize();
		}
		sb.append(screenWidth).append("*").append(screenHeight);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Gives " <res><appVersion>/<buildId>/<patch>".
	 */
	private static String getAppVersionPart() {
		StringBuffer sb = new StringBuffer();
		sb.append(' ').append(NetworkUtils.appContext.getString(R.string.version_uc))
				.append(BrowserController.appVersion).append("/").append(BrowserController.buildId)
				.append("/").append(BrowserController.PATCH_VERSION);
		return sb.toString();
	}

	// Same as getAppVersionPart, without the leading space
	private static String getAppVersionPartTrimmed() {
		StringBuffer sb = new StringBuffer();
		sb.append(NetworkUtils.appContext.getString(R.string.version_uc)).append(BrowserController.appVersion)
				.append("/").append(BrowserController.buildId).append("/")
				.append(BrowserController.PATCH_VERSION);
		return sb.toString();
	}

	/**
	 * Joins the product string, the build suffix, a space and the locale string. When the wap flag
	 * is false, "/" and the trimmed version part follow.
	 */
	public static String getUserAgent() {
		boolean isWap = NetworkUtils.isWap();
		StringBuffer sb = new StringBuffer();
		sb.append(NetworkUtils.appContext.getString(R.string.product_uc))
				.append(getUserAgentSuffixWithBuild()).append(' ')
				.append(NetworkUtils.appContext.getString(R.string.locale_uc));
		if (!isWap) {
			sb.append("/").append(getAppVersionPartTrimmed());
		}
		return sb.toString();
	}

	/**
	 * Height and width are fetched from the display in two separate lookups.
	 */
	public static void updateScreenSize() {
		screenHeight = ((WindowManager) NetworkUtils.appContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight();
		screenWidth = ((WindowManager) NetworkUtils.appContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		DeviceInfo.enabled = enabled;
	}

	/*
	 * brief = true 时，不附加版本信息
	 */
	public static String getClientTag(int chnid, boolean brief) {

		// chnid 1, 2 or 3 picks the leading string, and any other value returns "". brief drops
		// the version part, and for 2 and 3 the suffix too. For example, (3, false) gives
		// platform, suffix and version, while (3, true) gives the platform only.
		StringBuffer sb = new StringBuffer();

		if (!brief) {
			switch (chnid) {
				case 1:
					sb.append(NetworkUtils.appContext.getString(R.string.pc_ctag)).append(
							getUserAgentSuffix()).append(getAppVersionPart());
					break;
				case 2:
					sb.append(NetworkUtils.appContext.getString(R.string.platform_apad)).append(
							getUserAgentSuffix()).append(getAppVersionPart());
					break;
				case 3:
					sb.append(NetworkUtils.appContext.getString(R.string.platform_ag30)).append(
							getUserAgentSuffix()).append(getAppVersionPart());
					break;
				default:
					break;
			}
		} else {
			switch (chnid) {
				case 1:
					sb.append(NetworkUtils.appContext.getString(R.string.pc_ctag)).append(
							getUserAgentSuffix());
					break;
				case 2:
					sb.append(NetworkUtils.appContext.getString(R.string.platform_apad));
					break;
				case 3:
					sb.append(NetworkUtils.appContext.getString(R.string.platform_ag30));
					break;
				default:
					break;
			}
		}

		return sb.toString();
	}

}
