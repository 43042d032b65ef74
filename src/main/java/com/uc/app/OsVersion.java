/*
 * Maps Build.VERSION.RELEASE to a small byte code by checking prefixes from 1.5 up to 2.3. The
 * result is cached in a static field, where -1 means not yet computed.
 */
package com.uc.app;

import android.os.Build;

public final class OsVersion {
    public static final byte OS_CUPCAKE = 0;
    public static final byte OS_DONUT = 1;
    public static final byte OS_ECLAIR = 2;
    public static final byte OS_ECLAIR_MR1 = 3;
    public static final byte OS_FROYO = 4;
    public static final byte OS_GINGERBREAD = 5;
    public static final byte OS_UNKNOWN = 99;
    private static byte cachedCode = -1;
    public static String deviceId = null;

    // Stays -1 for releases newer than 2.3.
    public static byte getOsVersionCode() {
        if (-1 != cachedCode) {
            return cachedCode;
        }
        // Matching is by prefix, so release 2.2.1 gives OS_FROYO (4).
        String release = Build.VERSION.RELEASE;
        // A null release is cached as OS_UNKNOWN, so later calls return 99 directly.
        if (release == null) {
            cachedCode = OS_UNKNOWN;
            return cachedCode;
        } else if (release.startsWith("1.5")) {
            cachedCode = OS_CUPCAKE;
            return cachedCode;
        } else if (release.startsWith("1.6")) {
            cachedCode = OS_DONUT;
            return cachedCode;
        } else if (release.startsWith("2.0")) {
            cachedCode = OS_ECLAIR;
            return cachedCode;
        } else if (release.startsWith("2.1")) {
            cachedCode = OS_ECLAIR_MR1;
            return cachedCode;
        } else if (release.startsWith("2.2")) {
            cachedCode = OS_FROYO;
            return cachedCode;
        } else if (!release.startsWith("2.3")) {
            return cachedCode;
        } else {
            cachedCode = OS_GINGERBREAD;
            return cachedCode;
        }
    }
}
