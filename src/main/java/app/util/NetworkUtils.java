/*
 * Classifies the current connection using the Android connectivity service. It gives a type code,
 * an access level, an APN marker name or a fast flag, and also reports proxy settings and whether
 * a listed Wi-Fi network is current. Every query reads the static appContext set by init and
 * returns a fallback when it is null. Mobile links are told apart by substrings of their trimmed,
 * lower-cased extra info, and by whether a proxy host is set. getNetworkKind and getApnName also
 * set the shared isWap flag, which setWap writes and DeviceInfo reads.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.storage.AppFiles;

import java.util.List;

public class NetworkUtils {
	/**
	 * Matched as a substring of the lower-cased SSID, with or without quotes.
	 */
	static final String MCDONALD_SSID = "mcdonald";
	/**
	 * The entries include the double quotes, so they match only an SSID stored with its quotes,
	 * ignoring case.
	 */
	static final String[] WHITELIST_SSIDS = { "\"" + "CMCC" + "\"",
			"\"" + "CMCC-EDU" + "\"", "\"" + "ChinaUnicom" + "\"",
			"\"" + "ChinaNet" + "\"", "\"" + "CMCC-Starbucks" + "\"" };
	/**
	 * getNetworkKind returns only UNKNOWN, WIFI, CMWAP or CMNET, while getNetworkType can return
	 * any of these codes.
	 */
	public static final int NET_TYPE_WIFI = 1;
	public static final int NET_TYPE_CMNET = 2;
	public static final int NET_TYPE_CMWAP = 3;
	public static final int NET_TYPE_3GNET = 4;
	public static final int NET_TYPE_3GWAP = 5;
	public static final int NET_TYPE_OTHER = 6;
	public static final int NET_TYPE_UNKNOWN = 0;
	/**
	 * Null until init and again after close.
	 */
	public static Context appContext = null;

	private static int proxyPort = -1;
	/**
	 * Set as a side effect of getNetworkKind and getApnName, and directly by setWap.
	 */
	private static boolean isWap = false;

	
	/**
	 * Results of getNetworkLevel.
	 */
	public static final int ACCESS_NONE = 0;
	public static final int ACCESS_MOBILE = 1;
	public static final int ACCESS_WIFI = 2;
	public static final int ACCESS_UNAVAILABLE = 99;

	/**
	 * 获取当前的有效链接信息
	 */
	private static NetworkInfo getActiveNetworkInfo() {
		if (appContext == null)
			return null;

		ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return null;

		// If the active network is missing or not connected, the first connected entry is used
		// instead. When none is connected, the original value is returned, which may be null or a
		// disconnected network.
		NetworkInfo activeInfo = manager.getActiveNetworkInfo();
		if (activeInfo == null || !activeInfo.isConnected()) {
			NetworkInfo[] allInfo = manager.getAllNetworkInfo();
			if (allInfo != null) {
				for (int i = 0; i < allInfo.length; i++) {
					if (allInfo[i] != null && allInfo[i].isConnected()) {
						activeInfo = allInfo[i];
						break;
					}
				}
			}
		}
		return activeInfo;
	}

	/**
	 * 获取链接网络的类型
	 */
	public static int getNetworkKind() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null) {
			return NET_TYPE_UNKNOWN;
		}

		final int type = info.getType();
		String extra = info.getExtraInfo();// //net|wap
		// Null extra info becomes "", so no marker check matches it.
		extra = extra == null ? "" : extra.trim().toLowerCase();

		if (type == ConnectivityManager.TYPE_WIFI) {
			isWap = false;
			return NET_TYPE_WIFI;
		}

		if (type == ConnectivityManager.TYPE_MOBILE) {
			// A wap marker, or a proxy host without any net marker, makes the link wap. For
			// example, "3gwap" gives NET_TYPE_CMWAP and isWap true.
			if (extra.contains("cmwap") || extra.contains("uniwap") || extra.contains("3gwap") || extra.contains("ctwap")
					|| (getProxyHost() != null && !extra.contains("cmnet") && !extra.contains("ctnet") && !extra.contains("uninet") && !extra.contains("3gnet"))) {
				isWap = true;
				return NET_TYPE_CMWAP;
			} else if (extra.contains("cmnet") || extra.contains("ctnet") || extra.contains("#777")) {
				isWap = false;
				return NET_TYPE_CMNET;
			} else {
				isWap = false;
				return NET_TYPE_CMNET;
			}
		}
		// Any type that is neither Wi-Fi nor mobile is reported as NET_TYPE_WIFI.
		isWap = false;
		return NET_TYPE_WIFI;
	}

	/**
	 * 获取链接网络的详细类型
	 */
	public static int getNetworkType() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null) {
			return NET_TYPE_UNKNOWN;
		}

		final int type = info.getType();
		String extra = info.getExtraInfo();
		extra = extra == null ? "" : extra.trim().toLowerCase();

		if (type == ConnectivityManager.TYPE_WIFI) {
			return NET_TYPE_WIFI;
		}

		if (type == ConnectivityManager.TYPE_MOBILE) {
			// Unlike getNetworkKind, "3gwap" is not a marker here and this method leaves isWap
			// untouched. So "3gwap" reaches NET_TYPE_3GWAP, unless a proxy host is set, in which
			// case the proxy clause returns NET_TYPE_CMWAP first.
			if (extra.contains("cmwap") || extra.contains("uniwap") || extra.contains("ctwap")
					|| (getProxyHost() != null && !extra.contains("cmnet") && !extra.contains("ctnet") && !extra.contains("uninet") && !extra.contains("3gnet"))) {
				return NET_TYPE_CMWAP;
			} else if (extra.contains("cmnet") || extra.contains("uninet") || extra.contains("ctnet") || extra.contains("#777")) {
				return NET_TYPE_CMNET;
			} else if (extra.contains("3gwap")) {
				return NET_TYPE_3GWAP;
			} else if (extra.contains("3gnet")) {
				return NET_TYPE_3GNET;
			} else {
				return NET_TYPE_OTHER;
			}
		}
		// Types other than Wi-Fi and mobile give NET_TYPE_OTHER.
		return NET_TYPE_OTHER;
	}

	/**
	 * Starts at ACCESS_UNAVAILABLE and keeps it for a missing context, a null network list, no
	 * active network, or a type other than Wi-Fi and mobile.
	 */
	public static int getNetworkLevel() {
		int level = ACCESS_UNAVAILABLE;
		if (appContext == null)
			return level;
		ConnectivityManager ncmgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info[] = ncmgr.getAllNetworkInfo();
		if (info == null) {
			return level;
		}

		// Uses the manager's active network directly, without the connected check or the fallback
		// of getActiveNetworkInfo.
		NetworkInfo netWorkInfo = ncmgr.getActiveNetworkInfo();
		if (netWorkInfo == null) {
			return level;
		}
		final int type = netWorkInfo.getType();
		String extra = netWorkInfo.getExtraInfo();// //net|wap
		extra = extra == null ? "" : extra.trim().toLowerCase();
		// Wap gives ACCESS_NONE, a net marker gives ACCESS_MOBILE, and an unmarked mobile link
		// gives ACCESS_UNAVAILABLE. For example, "3gnet" with no proxy gives ACCESS_MOBILE.
		if (type == ConnectivityManager.TYPE_MOBILE) {
			if (extra.contains("cmwap") || extra.contains("uniwap") || extra.contains("3gwap") || extra.contains("ctwap")
					|| (getProxyHost() != null && !extra.contains("cmnet") && !extra.contains("ctnet") && !extra.contains("uninet") && !extra.contains("3gnet"))) {
				level = ACCESS_NONE;
			} else if (extra.contains("cmnet") || extra.contains("ctnet") || extra.contains("uninet") || extra.contains("3gnet") || extra.contains("#777")) {
				level = ACCESS_MOBILE;
			} else {
				level=ACCESS_UNAVAILABLE;
			}
		} else if (type == ConnectivityManager.TYPE_WIFI) {
			level = ACCESS_WIFI;
		}
		return level;
	}

	/**
	 * 链接网络当前的APN名称
	 */
	public static String getApnName() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null) {
			return null;
		}
		final int type = info.getType();
		String extra = info.getExtraInfo();
		extra = extra == null ? "" : extra.trim().toLowerCase();

		if (type == ConnectivityManager.TYPE_MOBILE) {
			String apn = null;
			// The first marker found in this order sets both the name and the flag. For example,
			// "3gnet" returns "3gnet" with isWap false. The proxy host is not considered here.
			if (extra.contains("cmwap")){
				apn="cmwap";
				isWap=true;
			}else if (extra.contains("cmnet")) {
				apn="cmnet";
				isWap=false;
			}else if (extra.contains("uniwap")){
				apn="uniwap";
				isWap=true;
			}else if (extra.contains("uninet")){
				apn="uninet";
				isWap=false;
			}else if (extra.contains("3gwap")){
				apn="3gwap";
				isWap=true;
			}else if (extra.contains("3gnet")){
				apn="3gnet";
				isWap=false;
			}else if (extra.contains("ctwap")){
				apn="ctwap";
				isWap=true;
			}else if (extra.contains("ctnet")){
				apn="ctnet";
				isWap=false;
			}else {
				isWap=false;
			}
			// A mobile link with no marker returns null.
			return apn;
		}

		// Any non-mobile type is named "wifi".
		isWap = false;
		return "wifi";
	}

	/**
	 * Same effect as a plain assignment.
	 */
	public static void setWap(boolean wap) {
		if (isWap != wap) {
			isWap = wap;
		}
	}

	/**
	 * Wi-Fi counts as fast, and so does a mobile link with the UMTS subtype.
	 */
	public static boolean isFastNetwork() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null) {
			return false;
		}

		final int type = info.getType();
		final int subType = info.getSubtype();
		if (type == ConnectivityManager.TYPE_WIFI) {
			return true;
		}

		if (type == ConnectivityManager.TYPE_MOBILE && subType == TelephonyManager.NETWORK_TYPE_UMTS) {
			return true;
		}

		final String typeName = info.getSubtypeName();
		// Otherwise the link is fast only when the subtype name is empty or exactly "HSDPA", with
		// case mattering; a null name gives false.
		return "".equals(typeName) || "HSDPA".equals(typeName);
	}

	public static boolean isWap() {
		return isWap;
	}

	/**
	 * True as soon as any configured network whose status is CURRENT matches the list or the
	 * substring.
	 */
	public static boolean hasWhitelistedWifi() {
		if (appContext == null)
			return false;

		WifiManager manager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		if (manager == null)
			return false;

		List<WifiConfiguration> list = manager.getConfiguredNetworks();
		if (list == null)
			return false;

		for (WifiConfiguration c : list) {
			if (c != null && c.status == WifiConfiguration.Status.CURRENT) {
				for (int j = 0; j < WHITELIST_SSIDS.length; ++j) {
					// equalsIgnoreCase with a null SSID is false, so a null SSID falls through to
					// the null check below.
					if (WHITELIST_SSIDS[j].equalsIgnoreCase(c.SSID))
						return true;
				}

				if (c.SSID != null && c.SSID.toLowerCase().contains(MCDONALD_SSID)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The last host read.
	 */
	private static String proxyHost;

	public static String getProxyHost() {
		if (appContext == null)
			return null;

		// Proxy.getHost is queried on every call, so the field never saves a lookup.
		if (proxyHost == null || !proxyHost.equals(Proxy.getHost(appContext))) {
			proxyHost = Proxy.getHost(appContext);
		}
		return proxyHost;
	}

	/**
	 * Returns -1 without a context; otherwise it returns the port freshly read from Proxy.
	 */
	public static int getProxyPort() {
		if (appContext == null) return -1;

		if (proxyPort != Proxy.getPort(appContext)) {
			proxyPort = Proxy.getPort(appContext);
		}
		return proxyPort;
	}

	/**
	 * A null context is allowed, and every query then returns its fallback.
	 */
	public static void init(Context context) {
		appContext = context;
		if (appContext == null) {
			return;
		}
	}

	public static void close() {
		appContext = null;
	}

	public static void reset() {
		Context localContext = AppFiles.context;
		if (appContext == null) {
		}
	}
}
