/*
 * Reports free bytes on mounted external storage as block size times available blocks, or -1 when
 * the storage is not mounted.
 */
package com.uc.app;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {
    public static long getAvailableBytes() {
        if (!isExternalMounted()) {
            return -1;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The 1L makes the multiplication long, so large volumes don't overflow int.
        return 1L * statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    public static final boolean isExternalMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
