/*
 * Checks whether an external player package is installed and asks its content provider whether it
 * supports RTSP. isPlayerInstalled and isPackageInstalled ask the package manager,
 * hasPlayerResolver scans intent-resolution results for the player package, and supportsRtsp reads
 * the support column of the provider's first row.
 */
package com.uc.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.Iterator;
import java.util.List;

public class PlayerSupport {
    public static final String PLAYER_PACKAGE = "uc.ucplayer";
    public static final String SUPPORT_COLUMN = "support";
    public static final Uri SUPPORT_URI = Uri.parse("content://uc.ucplayer.provider.InfoProvider/getsupport");

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Installation is inferred from getPackageInfo succeeding; an absent package throws
            // NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasPlayerResolver(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // The list must hold ResolveInfo items; the first one whose activity is in the player
            // package ends the scan.
            if (((ResolveInfo) it.next()).activityInfo.packageName.equals(PLAYER_PACKAGE)) {
                return true;
            }
        }
        return false;
    }

    public static boolean supportsRtsp(Context context) {
        boolean supported = true;
        Cursor query = context.getContentResolver().query(SUPPORT_URI, null, null, null, null);
        if (query == null) {
            return false;
        }
        try {
            int index = query.getColumnIndex(SUPPORT_COLUMN);
            // Gives false for an empty cursor, a missing or null support column, or text without
            // RTSP; a value such as HTTP,RTSP gives true.
            if (!query.moveToFirst() || index < 0 || query.isNull(index)
                    || !query.getString(index).contains("RTSP")) {
                supported = false;
            }
        } finally {
            // Closing in finally releases the cursor even when reading it throws.
            query.close();
        }
        return supported;
    }

    public static boolean isPlayerInstalled(Context context) {
        return isPackageInstalled(context, PLAYER_PACKAGE);
    }
}
