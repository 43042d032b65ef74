/*
 * Classifies the device's active network into one of the int constants below, using the Android
 * context stored by setContext. Until a context is set, or after releaseContext, both classifiers
 * return NONE. Each classifier call also refreshes the shared proxyHost and proxyPort fields from
 * the system proxy, and a non-null proxy host then counts as WAP on mobile networks.
 */
package solterix.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import solterix.J2MEAdapter;

public class ConnectivityStatus
{
	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int NET = 2;
	public static final int WAP = 3;
	public static final int NET_3G = 4;
	public static final int WAP_3G = 5;
	public static final int OTHER = 6;

	/**
	 * Shared by both classifiers; when null they return NONE before querying any service.
	 */
	private static Context appContext = null;

	public static void ensureContext()
	{
		Context adapterContext = J2MEAdapter.context;
		if (appContext == null)
		{
		}
	}

	public static void setContext(Context ac)
	{
		appContext = ac;
		if (appContext == null)
		{
		}
	}

	public static void releaseContext()
	{
		appContext = null;
	}

	/**
	 * Written only by the classifiers, so it reflects the proxy seen at the last call.
	 */
	public static String proxyHost;

	public static int proxyPort;

	public static int getNetworkType()
	{
		if (appContext == null)
			return NONE;
		ConnectivityManager connMgr = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo allinfo[] = connMgr.getAllNetworkInfo();
		if (allinfo == null)
		{
			return NONE;
		}
		android.net.NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info == null)
		{
			return NONE;
		}
		int type = info.getType();
		// The extra info is trimmed and lowercased, so " CMWAP" still matches "cmwap"; null
		// becomes empty so the contains checks below cannot throw.
		String name = info.getExtraInfo();
		if (name == null)
			name = "";
		else
			name = name.trim().toLowerCase();
		// Compares String references, so it re-reads host and port whenever a different String
		// object comes back.
		if (proxyHost != Proxy.getHost(ConnectivityStatus.appContext))
		{
			proxyHost = Proxy.getHost(appContext);
			proxyPort = Proxy.getPort(appContext);
		}
		if (type == ConnectivityManager.TYPE_WIFI)
		{
			return WIFI;
		}
		else if (type == ConnectivityManager.TYPE_MOBILE)
		{
			// Any proxy host alone is enough for WAP, so the "#777" clause never changes the
			// result.
			if (name.contains("cmwap") || name.contains("uniwap") || name.contains("3gwap") || name.contains("ctwap")
					|| (name.contains("#777") && proxyHost != null) || proxyHost != null)
			{
				return WAP;
			}
			else if (name.contains("cmnet") || name.contains("ctnet") || name.contains("#777")
					|| true)
			{
				// Because the condition ends in true, every mobile network not classed as WAP is
				// reported as NET.
				return NET;
			}
		}
		// Types other than wifi and mobile are also reported as WIFI here.
		return WIFI;
	}

	public static int getDetailedNetworkType()
	{
		if (appContext == null)
			return NONE;
		ConnectivityManager connMgr = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo allinfo[] = connMgr.getAllNetworkInfo();
		if (allinfo == null)
		{
			return NONE;
		}
		android.net.NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info == null)
		{
			return NONE;
		}
		int type = info.getType();
		String name = info.getExtraInfo();
		if (name == null)
			name = "";
		else
			name = name.trim().toLowerCase();
		if (proxyHost != Proxy.getHost(ConnectivityStatus.appContext))
		{
			proxyHost = Proxy.getHost(appContext);
			proxyPort = Proxy.getPort(appContext);
		}
		if (type == ConnectivityManager.TYPE_WIFI)
		{
			return WIFI;
		}
		else if (type == ConnectivityManager.TYPE_MOBILE)
		{
			// A proxy host still gives WAP first, so a "3gwap" name with a proxy set returns WAP,
			// not WAP_3G.
			if (name.contains("cmwap") || name.contains("uniwap") || name.contains("ctwap")
					|| (name.contains("#777") && proxyHost != null) || proxyHost != null)
			{
				return WAP;
			}
			else if (name.contains("cmnet") || name.contains("uninet") || name.contains("ctnet")
					|| name.contains("#777"))
			{
				return NET;
			}
			else if (name.contains("3gwap"))
			{
				return WAP_3G;
			}
			else if (name.contains("3gnet"))
			{
				return NET_3G;
			}
		}
		// Reached for non-wifi, non-mobile types and for mobile names matching no pattern when no
		// proxy is set.
		return OTHER;
	}
}
